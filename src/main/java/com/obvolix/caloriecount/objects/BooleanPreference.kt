package com.obvolix.caloriecount.objects

class BooleanPreference (override var name: String, private val defaultBoolean: Boolean) : Preference() {

    var booleanValue = defaultBoolean

    private var value: String = ""

    init {
        type = "Boolean"
    }

    override fun getValue(): String {
        return booleanValue.toString()
    }

    /**
     * Only the exact lowercase text "true" or "false" parses. Anything else, such as "TRUE",
     * yields defaultBoolean.
     */
    override fun setValue(newValue: String) {
        value = newValue
        booleanValue = newValue.toBooleanStrictOrNull() ?: defaultBoolean
    }


}
