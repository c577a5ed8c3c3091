/*
 * Integer preference kept as text: setting value parses it, using the default for non-integer
 * text, and reading gives the number back as text.
 */
package com.obvolix.caloriecount.objects

class IntegerPreference(override var name: String, private val defaultInteger: Int) : Preference() {
    init {
        type = "Integer"
    }
    var integerValue = defaultInteger

    override var value: String = ""
        get() = integerValue.toString()
        set(newValue) {
            field = newValue
            integerValue = newValue.toIntOrNull() ?: defaultInteger
        }


}
