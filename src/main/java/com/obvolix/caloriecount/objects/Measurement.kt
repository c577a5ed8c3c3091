/*
 * Holds one named body measurement with a value, a color, a document key and a used flag.
 */
package com.obvolix.caloriecount.objects

import com.obvolix.caloriecount.firestore.FirestoreManager

class Measurement : FirestoreManager.Action() {
    var id: Int = 0
    var name: String = ""
    var value: Float = 0.0f
    var color: String = ""
    var document: String = ""
    var isUsed: Boolean = false
    var used: Boolean
        /**
         * The JvmName renames keep these accessors from clashing on the JVM with those generated
         * for isUsed.
         */
        @JvmName("usedValue") get() = isUsed
        @JvmName("assignUsed") set(value) { isUsed = value }

    fun isEmptyDocument(): Boolean {
        return document.isEmpty()
    }

    fun isNotEmptyDocument(): Boolean {
        return document.isNotEmpty()
    }

    fun isExists(): Boolean {
        return id > 0
    }
}
