/*
 * Handles a click on the cleanup screen. It hides the cleanup and lock buttons, reads the
 * fragment's end date and checkbox states, and deletes matching data up to that date through the
 * meals DAO and the changes repository. Each diary option loads every entry up to the cutoff,
 * filters the entries by category in memory and deletes them one at a time inside a database
 * transaction. It then records the cutoff in the Preferences table under last.clean.up and
 * finishes the host activity with RESULT_OK. The fragment's rootView, endDate and checkedStates
 * must therefore be ready, and the fragment attached, when the click arrives.
 */
package unnamed

import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.view.View
import com.obvolix.caloriecount.CalorieCount
import com.obvolix.caloriecount.R
import com.obvolix.caloriecount.fragment.CleanupFragment
import java.sql.Date

class CleanupClickListener(private val fragment: CleanupFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        val cleanupButton = fragment.rootView.findViewById<View>(R.id.cleanup)!!
        val disableButton = fragment.rootView.findViewById<View>(R.id.lock)!!
        // Both buttons are hidden before any deletion, so they cannot be pressed again while this
        // synchronous work runs.
        cleanupButton.visibility = View.INVISIBLE
        disableButton.visibility = View.INVISIBLE
        val userDatabase: UserDatabase = (fragment.activity!!.application as CalorieCount)
            .getUserDatabase()
        // java.sql.Date prints as yyyy-mm-dd, so every DAO call below receives the cutoff day in
        // that form.
        val lastDate = Date(fragment.endDate.timeInMillis)
        val boxValues = fragment.checkedStates
        val d = userDatabase.mealsDao
        // When keys 100 and 101 are both set, the diary entries for the day comment, the calorie
        // norm supplement and the calorie norm are also removed. When only one key is set, only
        // its own deletions run.
        if (boxValues[100] as Boolean && boxValues[101] as Boolean) {
            d.deletePlannedEntries(lastDate.toString())
            d.deleteActivityEntries(lastDate.toString())
            userDatabase.changesRepo.cleanupGoogleFit(lastDate.toString())
            d.loadDiaryUntil(lastDate.toString())
                .also { items ->
                    val db = (d.database as UserDatabase).writableDatabase
                    // The removals share one transaction on the writable handle. If any removal
                    // throws, setTransactionSuccessful is skipped and endTransaction rolls the
                    // batch back.
                    try {
                        db.beginTransaction()
                        for (item in items) {
                            when (item.category) {
                                "Комментарий дня" ->
                                    d.removeDiaryEntry(item)
                                "Дополнение нормы калорий" ->
                                    d.removeDiaryEntry(item)
                                "Норма калорий" ->
                                    d.removeDiaryEntry(item)
                            }
                        }
                        db.setTransactionSuccessful()
                    } finally {
                        db.endTransaction()
                    }
                }
        } else if (boxValues[100] as Boolean)
            d.deletePlannedEntries(lastDate.toString())
        else
            if (boxValues[101] as Boolean) {
                userDatabase.changesRepo.cleanupGoogleFit(lastDate.toString())
                d.deleteActivityEntries(lastDate.toString())
            }
        if (boxValues[102] as Boolean) {
            // Each option reloads the diary, so entries removed by an earlier pass are not seen
            // again.
            d.loadDiaryUntil(lastDate.toString())
                .also { items ->
                    val db = (d.database as UserDatabase).writableDatabase
                    try {
                        db.beginTransaction()
                        for (item in items) {
                            // Only editable entries whose category contains the marker are
                            // removed; entries with the same marker that are not editable stay.
                            if (item.isEditable && item.category.contains("#%#"))
                                d.removeDiaryEntry(item)
                        }
                        db.setTransactionSuccessful()
                    } finally {
                        db.endTransaction()
                    }
                }
        }
        if (boxValues[104] as Boolean) {
            d.loadDiaryUntil(lastDate.toString())
                .also { items ->
                    val db = (d.database as UserDatabase).writableDatabase
                    try {
                        db.beginTransaction()
                        for (item in items) {
                            if (item.category == "Вес")
                                d.removeDiaryEntry(item)
                        }
                        db.setTransactionSuccessful()
                    } finally {
                        db.endTransaction()
                    }
                }
        }
        if (boxValues[103] as Boolean) {
            d.loadDiaryUntil(lastDate.toString())
                .also { items ->
                    val db = (d.database as UserDatabase).writableDatabase
                    try {
                        db.beginTransaction()
                        for (item in items) {
                            if (item.category == "Измерение")
                                d.removeDiaryEntry(item)
                        }
                        db.setTransactionSuccessful()
                    } finally {
                        db.endTransaction()
                    }
                }
        }
        val setting_values = ContentValues()
        setting_values.put("Name", "last.clean.up")
        setting_values.put("Type", "Long")
        setting_values.put("Value", fragment.endDate.timeInMillis.toString())
        setting_values.put("Action", 1)
        val preferencesDb = userDatabase.settingsRepo.dbHelper.writableDatabase
        // update returns the number of rows changed. Zero means no last.clean.up row exists yet,
        // so one is inserted instead.
        if (preferencesDb.update("Preferences", setting_values, "Name = ?", arrayOf("last.clean.up")) == 0) {
            preferencesDb.insert("Preferences", null, setting_values)
        }
        fragment.activity!!.setResult(Activity.RESULT_OK, Intent())
        fragment.activity!!.finish()
    }

}
