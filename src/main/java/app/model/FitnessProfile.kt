package app.model

import app.sync.FirestoreSyncManager

/**
 * Open, so subclasses can override photoUrl and displayName. The other fields are fixed.
 */
open class FitnessProfile: FirestoreSyncManager.Syncable() {
    companion object {}
    open var photoUrl: String = ""
    open var displayName: String = ""
    var accountName: String = ""
    /** The setting's value type as stored in the Type column (the same field as accountName). */
    var type: String
        get() = accountName
        set(value) { accountName = value }
    var note: String = ""

    val hasNote get() = note.isNotEmpty()
    fun hasNote(): Boolean = note.isNotEmpty()
    val isNoteEmpty get() = note.isEmpty()

}
