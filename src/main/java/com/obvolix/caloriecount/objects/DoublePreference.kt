/*
 * Double preference kept as text: setting value parses it, using the default for unparseable text,
 * and reading gives the number back as text.
 */
package com.obvolix.caloriecount.objects

class DoublePreference(override var name: String, private val defaultDouble: Double) : Preference() {
    init {
        type = "Float"
    }
    var doubleValue = defaultDouble

    override var value: String = ""
        get() = doubleValue.toString()
        set(newValue) {
            field = newValue
            doubleValue = newValue.toDoubleOrNull() ?: defaultDouble
        }


}
