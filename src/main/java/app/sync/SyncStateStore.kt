/*
 * Persists a sync watermark and first-sync flag in the settings store under names supplied by each
 * subclass. The watermark Timestamp is split into seconds, stored as a Long, and nanoseconds,
 * stored as an Int, under two keys, and getLastSync rebuilds it. Missing values default to zero
 * and false.
 */
package app.sync

import app.db.SingletonUserDatabase
import app.model.BooleanSetting
import app.model.IntField
import app.model.NumericEntry
import com.google.firebase.Timestamp

abstract class SyncStateStore(private val db: SingletonUserDatabase) {

    private val nanosKey: String = ""
    private val secondsKey: String = ""
    private val firstSyncDoneKey: String = ""

    protected abstract fun nanosKey(): String
    protected abstract fun secondsKey(): String
    protected abstract fun firstSyncDoneKey(): String

    fun isFirstSyncDone(): Boolean = db.settingsStore.getBoolean(BooleanSetting(firstSyncDoneKey(), false))

    /**
     * With nothing stored this returns Timestamp(0, 0), so a greater-than query on edited matches
     * every document that has a later edited time.
     */
    fun getLastSync(): Timestamp {
        val seconds = db.settingsStore.getLong(NumericEntry(secondsKey(), 0L))
        val nanos = db.settingsStore.getInt(IntField(nanosKey(), 0))
        return Timestamp(seconds, nanos)
    }

    fun setFirstSyncDone(complete: Boolean) {
        val doneSetting = BooleanSetting(firstSyncDoneKey(), false)
        doneSetting.value = complete
        db.settingsStore.putBoolean(doneSetting)
    }

    fun setLastSync(stamp: Timestamp) {
        val secondsSetting = NumericEntry(secondsKey(), 0L)
        secondsSetting.value = stamp.seconds
        db.settingsStore.putLong(secondsSetting)
        val nanosSetting = IntField(nanosKey(), 0)
        nanosSetting.value = stamp.nanoseconds
        db.settingsStore.putInt(nanosSetting)
    }
}
