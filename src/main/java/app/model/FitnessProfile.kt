package app.model

import app.sync.FirestoreSyncManager

/**
 * Open, so subclasses can override photoUrl and displayName. The other fields are fixed.
 */
open class FitnessProfile: FirestoreSyncManager.SyncWorker() {
    companion object
    open var photoUrl: String = ""
    open var displayName: String = ""
    var accountName: String = ""
    var note: String = ""

    val hasNote get() = note.isNotEmpty()
    val isNoteEmpty get() = note.isEmpty()

}
