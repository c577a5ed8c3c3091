/*
 * Wraps a PartnerDatabase and declares protected firstSyncDone, checkSeconds and checkNanos key
 * names with fixed getters.
 */
package com.obvolix.caloriecount.firestore.partner

import com.obvolix.caloriecount.database.partner.PartnerDatabase

class PartnerPreferenceAdapter(val database: PartnerDatabase) {

    protected val firstSyncDone: String
        get() = ""

    protected val checkSeconds: String
        get() = ""

    protected val checkNanos: String
        get() = ""

}
