package unnamed

/**
 * An integer setting kept in the Preferences table under key with Type "Integer". value starts at the
 * default; a load replaces it with the stored number.
 */
class IntSetting(val name: String, val defaultIntValue: Int) {
    var value: Int = defaultIntValue
    val key: String get() = name
    val type: String get() = "Integer"
    var intValue: Int
        get() = value
        set(v) { value = v }
}
