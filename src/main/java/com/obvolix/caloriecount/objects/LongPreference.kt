/*
 * Long preference kept as text: setting value parses it, using the default for unparseable text;
 * reading gives the number back as text.
 */
package com.obvolix.caloriecount.objects

class LongPreference(override var name: String, private val defaultLong: Long) : Preference() {
    init {
        type = "Long"
    }
    var longValue = defaultLong

    override var value: String = ""
        get() = longValue.toString()
        set(newValue) {
            field = newValue
            longValue = newValue.toLongOrNull() ?: defaultLong
        }


}
