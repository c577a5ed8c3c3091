/*
 * Stores one synced collection's check time and first-sync flag in the partner database's
 * preferences, under key names that each subclass supplies. The check time is kept as two entries,
 * whole seconds as a long and nanoseconds as an integer, and is rebuilt into a Timestamp on every
 * read.
 */
package com.obvolix.caloriecount.firestore.partner

import com.obvolix.caloriecount.database.partner.PartnerDatabase
import com.obvolix.caloriecount.objects.BooleanPreference
import com.obvolix.caloriecount.objects.IntegerPreference
import com.obvolix.caloriecount.objects.LongPreference
import com.google.firebase.Timestamp

open class FirestorePreferenceAdapter(private val partnerDb: PartnerDatabase) {

    // preference keys, overridden by each synced collection
    protected open val firstSyncDone = ""
    protected open val checkSeconds = ""
    protected open val checkNanos = ""

    /**
     * Each get reads both keys fresh, and both preference objects use 0 as their default. The
     * setter writes seconds first, then nanoseconds, as two separate calls.
     */
    var checkTime: Timestamp
        get(){
            val preference = LongPreference(checkSeconds, 0)
            val seconds = partnerDb.preferences.getLong(preference)
            val nanos = partnerDb.preferences.getInteger(IntegerPreference(checkNanos, 0 ))
            return Timestamp(seconds, nanos)
        }
        set(value) {
            val preference = LongPreference(checkSeconds, 0)
            preference.longValue = value.seconds
            partnerDb.preferences.setLong(preference)
            val  intPreference = IntegerPreference(checkNanos, 0)
            intPreference.integerValue = value.nanoseconds
            partnerDb.preferences.setInteger(intPreference)
        }

    /**
     * The flag is built with false as its default, and each get reads it again from preferences.
     */
    var isFirstSyncDone: Boolean
        get(){
            val  pref = BooleanPreference(firstSyncDone, false)
            return partnerDb.preferences.getBoolean(pref)
        }
        set(value){
            val  pref = BooleanPreference(firstSyncDone, false)
            pref.booleanValue = value
            partnerDb.preferences.setBoolean(pref)
        }

}
