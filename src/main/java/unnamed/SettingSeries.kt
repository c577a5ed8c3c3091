package unnamed

/**
 * A long text setting stored as numbered Preferences rows (keyPrefix + 0, keyPrefix + 1, ...) of the
 * given type; joinedValue holds the whole text. Callers set keyPrefix (also named lookupKey) after building it.
 */
class SettingSeries(val type: String, var joinedValue: String) {
    var keyPrefix: String = ""
    var lookupKey: String
        get() = keyPrefix
        set(v) { keyPrefix = v }
}
