/*
 * Holds one rating value linked to an item by id, database name and document, plus the action
 * state inherited from FirestoreManager.Action. isDeleted() compares that action with
 * Action.delete, and the existence checks treat positive ids as present.
 */
package com.obvolix.caloriecount.`object`

import com.obvolix.caloriecount.firestore.FirestoreManager
import com.obvolix.caloriecount.firestore.FirestoreManager.Action

class Rating : FirestoreManager.Action() {

    var id = 0
    var itemId = 0
    var value = 0
    var category = ""
    var itemDatabase = ""
    var document = ""
    var itemDocument = ""

    fun isDeleted(): Boolean {
        return action == Action.delete
    }

    fun isNotDeleted(): Boolean {
        return !isDeleted()
    }

    fun isExists(): Boolean {
        return id > 0
    }

    val isItemExists: Boolean
        get() = itemId > 0

    val isNotEmptyDocument: Boolean
        get() = document.isNotEmpty()

    val isEmptyDocument: Boolean
        get() = document.isEmpty()
}
