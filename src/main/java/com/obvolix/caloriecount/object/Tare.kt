/*
 * Mutable tare record whose computed flags read the action, document and id fields without storing
 * any state of their own.
 */
package com.obvolix.caloriecount.`object`

class Tare() {
    var id = 0
    var name = ""
    var weight = 0
    var image = ""
    var document = ""
    var action = 0

    // Action code 2 marks a deleted tare
    val isDeleted: Boolean
        get() = action == 2

    val isNotDeleted: Boolean
        get() = !isDeleted

    val isEmptyDocument: Boolean
        get() = document.isEmpty()

    val isNotEmptyDocument: Boolean
        get() = document.isNotEmpty()

    /**
     * A newly built tare keeps the default id 0, so this reports false until a positive id is
     * assigned.
     */
    val isExists: Boolean
        get() = id > 0

}
