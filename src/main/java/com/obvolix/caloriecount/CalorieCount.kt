package com.obvolix.caloriecount

import android.app.Application
import app.db.SingletonUserDatabase
import com.google.firebase.FirebaseApp
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreSettings
import unnamed.NutritionRepository
import unnamed.PartnerDatabaseHelper
import unnamed.PreferenceColumns
import unnamed.UserDatabase
import unnamed.getSelectedLanguage
import unnamed.setSelectedLanguage
import java.util.Locale

class CalorieCount : Application() {

  @get:JvmName("userDatabaseField")
  lateinit var userDatabase: UserDatabase

  fun getUserDatabase(): UserDatabase = userDatabase

  /** The app/ stores' helper over the same User.db. */
  fun getDatabase(): SingletonUserDatabase = SingletonUserDatabase.getOrCreateUserDatabase(applicationContext)

  /** The interface language chosen in onCreate (or later in the settings). */
  fun getLanguage(): String = getSelectedLanguage(userDatabase)

	override fun onCreate() {
		super.onCreate()

		// Firestore.getInstance() below needs a default FirebaseApp, so initialization comes
		// first.
		FirebaseApp.initializeApp(applicationContext)

		// Firebase Init
		val db = FirebaseFirestore.getInstance()

		// Firestore accepts settings only before the instance is used for anything else, so they
		// are assigned right after getInstance().
		val settings = FirebaseFirestoreSettings.Builder()
			.setPersistenceEnabled(false)
			.build()
		db.firestoreSettings = settings

		// Database
		userDatabase = UserDatabase.sharedHelper.getUserDatabase(applicationContext)

		// Localization
		val lang = getSelectedLanguage(userDatabase)
		val defaultLang = Locale.getDefault()

		if (lang.isEmpty()) {
			var local: String = defaultLang.language
			// Only "pl" and "uk" keep their own code; the listed codes fall back to "ru" and all
			// others to "en". For example, "kk" gives "ru" and "de" gives "en".
			when (local) {
				"pl" -> {local = "pl"}
				"uk" -> {local = "uk"}
				"be", "et", "lv", "kk", "ky", "hy", "ka", "uz", "tg", "tk", "az", "ru", "bg", "mo", "ro", "cs", "lt", "hu", "sk" -> {local = "ru"}
				else -> {local = "en"}
			}
			var code = local
			// A stored language preference wins over the one derived from the locale
			val cursor = userDatabase.settingsRepo.openHelper.readableDatabase.query(
				"Preferences", PreferenceColumns.projection, "Type = ? AND Name = ?",
				arrayOf("String", "Localizer.Selected.Language"), null, null, null)
			if (cursor.moveToFirst()) {
				// A null Value counts as empty, so the locale-derived code is kept.
				val value = cursor.getString(cursor.getColumnIndexOrThrow("Value")) ?: ""
				if (value.isNotEmpty()) code = value
			}
			cursor.close()
			setSelectedLanguage(userDatabase, code)
		}
	}

  /**
   * Drops the cached partner database instance and opens it again.
   */
  fun releaseDatabase() {
    // Only clearing the cached instance is locked; reopening happens after the lock is released.
    synchronized(PartnerDatabaseHelper.converter) {
      PartnerDatabaseHelper.converter.instance = null
    }
    // The other open helpers of Partner.db read user.directory again on their next use.
    app.database2.PartnerDatabase.clearInstance()
    com.obvolix.caloriecount.database.partner.PartnerDatabase.closeInstance()
    PartnerDatabaseHelper.converter.getPartnerDatabase(applicationContext)
    NutritionRepository.reopen()
  }

  fun reopenUserDatabase() {
    synchronized(UserDatabase.sharedHelper) {
      UserDatabase.sharedHelper.instance = null
    }
    // The other open helpers of User.db (the day page's, the screens') read user.directory again
    // on their next use.
    SingletonUserDatabase.clearUserDatabase()
    com.obvolix.caloriecount.database.user.SingletonUserDatabase.closeWorkInstance()
    // The field now points at the fresh instance.
    userDatabase = UserDatabase.sharedHelper.getUserDatabase(applicationContext)
    NutritionRepository.reopen()
  }
}
