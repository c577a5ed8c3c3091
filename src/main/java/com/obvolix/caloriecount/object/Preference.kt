/*
 * Holds one named preference as a string value with a type label and a document string, and offers
 * a factory for integer preferences.
 */
package com.obvolix.caloriecount.`object`

import com.obvolix.caloriecount.firestore.FirestoreManager
import com.obvolix.caloriecount.firestore.FirestoreManager.Action
import kotlin.jvm.JvmStatic

class Preference : FirestoreManager.Action() {
    var name = ""
    var type = ""
    var value = ""
    var document = ""

    val isEmptyDocument: Boolean
        get() = document.isEmpty()

    val isNotEmptyDocument: Boolean
        get() = document.isNotEmpty()

    // Action code 2 marks a deleted record
    val isDeleted: Boolean
        get() = action == Action.delete

    val isNotDeleted: Boolean
        get() = action != Action.delete

    companion object {
        @JvmStatic
        fun intPreference(name: String, value: Int): Preference {
            // Stores the int as its decimal string under type "Integer" and marks the record with
            // Action.update.
            val pref = Preference()
            pref.name = name
            pref.type = "Integer"
            pref.value = value.toString()
            pref.action = Action.update
            return pref
        }
    }
}
