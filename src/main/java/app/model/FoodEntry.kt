/*
 * Holds one food entry's counts and text fields on top of Syncable, with flags derived from
 * positive counts and from the inherited sync state.
 */
package app.model

import app.sync.FirestoreSyncManager

class FoodEntry : FirestoreSyncManager.Syncable() {

    var amount: Int = 0
    var quantity: Int = 0
    var index: Int = 0
    var label: String = ""
    var unit: String = ""
    var group: String = ""
    var note: String = ""
    var code: String = ""

    /**
     * Reads the sync state inherited from Syncable.
     */
    val isTypeTwo: Boolean
        get() = getState() == 2

    /**
     * Zero and negative counts both read as false.
     */
    val hasAmount: Boolean get() = amount > 0
    val hasQuantity: Boolean get() = quantity > 0

    val isNotTypeTwo: Boolean get() = !isTypeTwo

}
