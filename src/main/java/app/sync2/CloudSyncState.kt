package app.sync2

import app.database2.PartnerDatabase
import app.model.BooleanSetting
import app.model.IntField
import app.model.NumericEntry
import com.google.firebase.Timestamp

/**
 * Database-backed sync state: a timestamp stored as a seconds and a nanos entry, and a
 * first-sync-done flag. Subclasses supply the key of each entry.
 */
abstract class CloudSyncState(private val db: PartnerDatabase) {

	/** Key of the nanoseconds part of the stored timestamp. */
	protected abstract fun nanosKey() : String

	/** Key of the seconds part of the stored timestamp. */
	protected abstract fun secondsKey() : String

	/** Key of the first-sync-done flag. */
	protected abstract fun firstSyncDoneKey() : String

	/**
	 * The stored timestamp, built from its seconds and nanos entries (both default to 0).
	 */
	fun readTimestamp() : Timestamp {
		// Both parts default to 0, so a state never written reads as the epoch, Timestamp(0, 0).
		val seconds = db.getPreferenceDao().readLong(NumericEntry(secondsKey(), 0L));
		val nanos = db.getPreferenceDao().readInt(IntField(nanosKey(), 0));
		return Timestamp(seconds, nanos);
	}

	/**
	 * True once the first sync has been marked as done.
	 */
	fun isFirstSyncDone() : Boolean {
		return db.getPreferenceDao().readBoolean(BooleanSetting(firstSyncDoneKey(), false));
	}

	/**
	 * Seconds and nanos are written as two separate entries. The 0 defaults are replaced before
	 * each write.
	 */
	fun writeTimestamp(value: Timestamp) {
		val seconds = NumericEntry(secondsKey(), 0L);
		seconds.setValue(value.seconds);
		db.getPreferenceDao().writeLong(seconds);
		val nanos = IntField(nanosKey(), 0);
		nanos.setValue(value.nanoseconds);
		db.getPreferenceDao().writeInt(nanos);
	}

	/**
	 * The flag has its own key, so setting it leaves the stored timestamp unchanged.
	 */
	fun setFirstSyncDone(value: Boolean) {
		val setting = BooleanSetting(firstSyncDoneKey(), false);
		setting.setValue(value);
		db.getPreferenceDao().writeBoolean(setting);
	}
}
