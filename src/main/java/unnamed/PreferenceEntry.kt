package unnamed

/**
 * A text setting kept in the Preferences table under key with Type "String"; value starts at the default.
 */
class PreferenceEntry(val name: String, val defaultValue: String) {
    var value: String = defaultValue
    val key: String get() = name
    val type: String get() = "String"
    val textValue: String get() = value

    fun applyTextValue(text: String) {
        value = text
    }
}
