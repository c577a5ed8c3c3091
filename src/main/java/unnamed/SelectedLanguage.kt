package unnamed

/**
 * The language the user picked for the app (en, ru, uk, pl ...), kept in User.db's Preferences table as
 * the String "Localizer.Selected.Language". "" until one is stored.
 */
fun getSelectedLanguage(database: UserDatabase): String {
    val cursor = database.readableDatabase.query(
        "Preferences", PreferenceColumns.columns, "Type = ? AND Name = ?",
        arrayOf("String", "Localizer.Selected.Language"), null, null, null
    )
    var language = ""
    if (cursor.moveToFirst()) {
        language = cursor.getString(cursor.getColumnIndexOrThrow("Value")) ?: ""
    }
    cursor.close()
    return language
}

/** Stores the picked language; Action 1 marks the row for the next sync. */
fun setSelectedLanguage(database: UserDatabase, language: String) {
    val values = ContentValuesFactory2.createValues("Name", "Localizer.Selected.Language", "Type", "String", "Value", language)
    values.put("Action", 1)
    val db = database.writableDatabase
    val rows = db.update("Preferences", values, "Name = ?", arrayOf("Localizer.Selected.Language"))
    if (rows == 0) db.insert("Preferences", null, values)
}
