package unnamed

/**
 * A long text setting stored as numbered Preferences rows (keyPrefix + 0, keyPrefix + 1, ...) of the
 * given type; joinedValue holds the whole text.
 */
class SettingSeries(val keyPrefix: String, var joinedValue: String) {
    val type: String get() = "String"
}
