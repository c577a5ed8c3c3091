package unnamed

/**
 * An integer setting kept in the Preferences table under key with Type "Integer". value starts at the
 * default; a load replaces it with the stored number. Its row's Action is the one of PreferenceRow.
 */
class IntSetting(name: String, val defaultIntValue: Int) : PreferenceRow() {
    var value: Int = defaultIntValue
    val key: String get() = name
    var intValue: Int
        get() = value
        set(v) { value = v }

    init {
        this.name = name
        this.type = "Integer"
    }
}
