/*
 * Holds a named string preference. Assigning an empty value makes value return defaultString, and
 * init assigns an empty value, so it starts at the default.
 */
package com.obvolix.caloriecount.objects

class StringPreference( override var name: String, private val defaultString: String): Preference(){
    var stringValue = defaultString

    override var value: String = ""
        get() = stringValue
        set(newValue) {
            field = newValue
            if (newValue.isEmpty()) stringValue=defaultString
            else stringValue=newValue
        }

    init {
        type = "String"
        value = ""
    }
}
