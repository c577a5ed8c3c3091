package unnamed

/**
 * A long setting (a time in milliseconds, for example) kept in the Preferences table under key with Type
 * "Long". value is 0 until a load or a caller sets it.
 */
class LongSetting(val name: String) {
    var value: Long = 0L
    val key: String get() = name
    val type: String get() = "Long"
    var longValue: Long
        get() = value
        set(v) { value = v }
}
