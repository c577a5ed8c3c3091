/*
 * Ties a weekday string to a norm, keeping both the norm's id and a Norm object, along with a
 * document string. isExists needs a positive id.
 */
package com.obvolix.caloriecount.`object`

import com.obvolix.caloriecount.firestore.FirestoreManager

class NormSchedule : FirestoreManager.Action() {
    var id = 0
    var normId = 0
    var norm = Norm()
    var document = ""
    var weekday = ""

    fun isEmptyDocument(): Boolean {
        return document.isEmpty()
    }

    fun isNotEmptyDocument(): Boolean {
        return document.isNotEmpty()
    }

    val isExists: Boolean
        get() = id > 0

}
