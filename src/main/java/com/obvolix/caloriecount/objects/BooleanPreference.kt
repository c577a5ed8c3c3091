/*
 * A Preference that holds a Boolean and exposes it through the string value property.
 */
package com.obvolix.caloriecount.objects

class BooleanPreference (override var name: String, private val defaultBoolean: Boolean) : Preference() {

    var booleanValue = defaultBoolean

    init {
        type = "Boolean"
    }

    override var value: String = ""
        get() = booleanValue.toString()
        set(newValue) {
            field = newValue
            // Only the exact strings "true" or "false" parse; anything else, such as "TRUE", falls
            // back to the default.
            booleanValue = newValue.toBooleanStrictOrNull() ?: defaultBoolean
        }


}
