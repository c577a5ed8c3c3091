/*
 * Persists a sync worker's first-sync flag and last check time in the user database's preferences,
 * under keys that subclasses supply. The base class keys are empty, so each worker overrides all
 * three. A Timestamp is split into a long seconds value and an int nanoseconds value kept under
 * two keys.
 */
package com.obvolix.caloriecount.firestore

import com.obvolix.caloriecount.database.user.SingletonUserDatabase
import com.obvolix.caloriecount.objects.BooleanPreference
import com.obvolix.caloriecount.objects.IntegerPreference
import com.obvolix.caloriecount.objects.LongPreference
import com.google.firebase.Timestamp

open class OwnerPreferenceAdapter(val userDb: SingletonUserDatabase) {
    protected open val firstSyncDone: String = ""
    protected open val checkSeconds: String = ""
    protected open val checkNanos: String = ""

    var checkTime: Timestamp
        get() {
            // Unset keys default to 0, so a worker that has never synced reads Timestamp(0, 0),
            // the epoch.
            val l = userDb.preferences.getLong(LongPreference(checkSeconds, 0))
            val i = userDb.preferences.getInteger(IntegerPreference(checkNanos, 0))
            return Timestamp(l, i)
        }
        set(value) {
            // Seconds and nanoseconds are written by two separate preference calls.
            userDb.preferences.setLong(
                LongPreference(checkSeconds, 0).apply {
                    longValue = value.seconds
                }
            )
            userDb.preferences.setInteger(
                IntegerPreference(checkNanos, 0).apply {
                    integerValue = value.nanoseconds
                }
            )
        }

    var isFirstSyncDone: Boolean
        get() =
            userDb.preferences.getBoolean(BooleanPreference(firstSyncDone, false))
        set(value) {
            userDb.preferences.setBoolean(
                BooleanPreference(firstSyncDone, false).apply {
                    booleanValue = value
                }
            )
        }
}
