package unnamed

/** Column list of the Preferences table (user and partner databases). */
object PreferencesTable {
    @JvmField
    val projection = PreferenceColumns.columns
}
