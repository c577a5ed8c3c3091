/*
 * Mutable formula record carried through FirestoreManager.Action, whose action value signals
 * deletion. isExists treats positive ids as already stored, and the document flags check whether a
 * Firestore document name is set.
 */
package com.obvolix.caloriecount.objects

import com.obvolix.caloriecount.firestore.FirestoreManager
import com.obvolix.caloriecount.firestore.FirestoreManager.Action

open class Formula : FirestoreManager.Action() {

    var id : Int = 0
    var type : Int = 0
    var normId : Int = 0
    var protein : Double = 0.0
    var fat : Double = 0.0
    var uglevod : Double = 0.0
    var calorie : Int = 0
    var percent : Double = 0.0
    var document = ""
    var weightType = 1
    var normDocument = ""

    val isExists: Boolean
        get() = id > 0

    val isEmptyDocument: Boolean

        /**
         * JvmName avoids a JVM signature clash with the isEmptyDocument() function below.
         */
        @JvmName("isEmptyDocumentValue") get() = document.isEmpty()

    fun isEmptyDocument(): Boolean = isEmptyDocument

    val isNotEmptyDocument: Boolean
        get() = document.isNotEmpty()

    // action == 2 означает удаление
    var isDeleted: Boolean = false
        get() = action == Action.delete
        set(value) {
            if (value) action = Action.delete
            field = value
        }

}
