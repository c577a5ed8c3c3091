/*
 * Copies user data from importDatabase into the app's own UserDatabase while a dialog with a Stop
 * button is shown. onCreateDialog builds the view and binds appDatabase, onStart launches an
 * ImportTask once, and each companion function copies one group of tables, taking the dialog for
 * its two databases and the task for cancellation checks and progress reports. Stop, or destroying
 * the fragment while the task runs, only flags the task as cancelled, so a function stops only at
 * the points where it checks isCancelled. Diary rows are merged against existing ones, Google Fit
 * dates and the Norm table are replaced, and preferences are overwritten, with defaults for
 * missing values.
 */
package unnamed

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.database.Cursor
import android.os.AsyncTask
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.TextView
import com.obvolix.caloriecount.R
import java.util.HashSet

class ImportDialogFragment : BaseDialogFragment(), DialogInterface.OnClickListener {
    lateinit var importNames: Array<String>
    lateinit var appDatabase: UserDatabase
    /**
     * Not assigned in onCreateDialog. It must be set before isDifferentUser or any import function
     * runs, because reading an unset lateinit property throws.
     */
    lateinit var importDatabase: UserDatabase
    lateinit var nameView: TextView
    /**
     * Null until onStart launches the import. It stays null in an instance whose arguments already
     * carry the started flag, so Stop and onDestroy then have nothing to cancel.
     */
    var importTask: ImportTask? = null

    /**
     * Compares the account mail stored in the imported data with the one in the app database.
     */
    fun isDifferentUser(): Boolean {
        val oldAccountMail = importDatabase.settingsRepo.loadAccountMail()
        val newAccountMail = appDatabase.settingsRepo.loadAccountMail()
        // An empty mail on either side counts as a different user. For example, "" vs "a" gives
        // true, "a" vs "b" gives true, and "a" vs "a" gives false.
        val differentUser = oldAccountMail.isEmpty() || newAccountMail.isEmpty() || oldAccountMail != newAccountMail
        return differentUser
    }

    /**
     * Only the positive button, labelled Stop, is handled. It cancels the import, reports
     * RESULT_OK to the target fragment and closes the dialog.
     */
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // Other button codes are ignored. cancel(false) only flags the task, so the running import
        // function goes on until its next isCancelled check.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            importTask?.cancel(false)
            targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_OK, Intent())
            dismiss()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(activity)
                .setTitle(res.getString(R.string.TitleImportDF))
                .setPositiveButton(res.getString(R.string.Stop), this)
        val inflater = LayoutInflater.from(context).inflate(R.layout.import_dialog, null)
        builder.setView(inflater)
        // appDatabase is bound here, before onStart launches the task, so the import functions can
        // read it.
        appDatabase = UserDatabase.getInstance(appContext)
        importNames = res.getStringArray(R.array.ImportNames)
        nameView = inflater.findViewById<TextView>(R.id.name)!!
        // Shows the first entry of the ImportNames array, so that array must not be empty or this
        // indexing throws.
        nameView.text = importNames[0]
        return builder.create()
    }

    override fun onDestroy() {
        super.onDestroy()
        // A task that is still pending or already finished is left alone.
        if (importTask?.status == AsyncTask.Status.RUNNING)
            // cancel(false) does not interrupt the worker. Steps that check isCancelled are
            // skipped, and the step under way still runs to its end.
            importTask?.cancel(false)
    }

    override fun onStart() {
        super.onStart()
        // The import starts only once per dialog. The started flag lives in the arguments, which
        // survive recreation, so coming back to the dialog does not start the import again.
        if (!requireArguments().getBoolean("importStarted")) {
            // The flag is written before the task is launched, so even a failing start is not
            // retried on return. requireArguments throws if the fragment was created without
            // arguments.
            requireArguments().putBoolean("importStarted", true)
            importTask = ImportTask(this@ImportDialogFragment, 2)
            importTask?.execute()
        }
    }

    companion object {
        /**
         * Merges diary rows. Import entries that match an existing row are marked through selected
         * and skipped, and the rest are written in batched transactions, with progress reported as
         * stage 0.
         */
        fun importDiary(dialogFragment: ImportDialogFragment, importTask: ImportTask) {
            if (dialogFragment.importDatabase.tableExists("Diary") && !importTask.isCancelled) {
                // Находим записи импортной БД, сохраняем их в общем массиве,
                // отмечаем в этом массиве совпадения с записями новой БД, и удаляем
                // их из массива. А при записи на новую БД проверяем эти записи.
                val importEntries = dialogFragment.importDatabase.mealsDao.loadAllDiary()
                val existingMarkedEntries = ArrayList<FoodItem>()
                val existingEntries = dialogFragment.appDatabase.mealsDao.loadAllDiary()
                for (index in importEntries.indices) {
                    if (importTask.isCancelled) break
                    val importEntry = importEntries[index]
                    for (i in existingEntries.indices) {
                        val existingEntry = existingEntries[i]
                        // Four fields must all match: date, category, mealTime and portions. Other
                        // fields, such as the food's values, are not compared.
                        if (importEntry.date == existingEntry.date && importEntry.category == existingEntry.category &&
                                importEntry.mealTime == existingEntry.mealTime && importEntry.portions == existingEntry.portions) {
                            importEntry.selected = true
                            // Removing the matched row means each existing row can absorb at most
                            // one import entry. For example, two identical import entries against
                            // one existing row leave the second unmarked, so it is written. The
                            // break right after the removal keeps the index loop from running on
                            // the shortened list.
                            existingEntries.remove(existingEntry)
                            break
                        }
                    }
                }
                // Writing proceeds in reversed load order. Marking is unaffected, since selected
                // is already set on the entries themselves.
                importEntries.reverse()
                var tranStarted = false
                var entry: FoodItem
                var whereString: String
                var whereArgs: Array<String>
                for (index in importEntries.indices) {
                    if (importTask.isCancelled) break
                    // A transaction is opened lazily at the first entry of each batch, so a cancel
                    // before any write opens none.
                    if (!tranStarted) {
                        dialogFragment.appDatabase.writableDatabase.beginTransaction()
                        tranStarted = true
                    }
                    entry = importEntries[index]
                    // Marked entries are skipped, but they still advance index, so they count
                    // toward batch boundaries and progress.
                    if (!entry.selected) {
                        // Standard items go through saveDiaryEntry with a where clause chosen by
                        // category and mealTime. Other items are merged when editable and inserted
                        // otherwise.
                        if (entry.isStandardItem) {
                            whereString = "Date = ? AND Priem_pishy = ?"
                            whereArgs = arrayOf(entry.date, entry.category)
                            // The base key is date and category. With category "Измерение" the key
                            // adds Weight, taken from portions. Otherwise, a mealTime equal to
                            // "Время приема пищи" adds Food_name, taken from mealTime. The first
                            // test wins when both hold.
                            if (whereArgs[1] == "Измерение") {
                                whereString = "Date = ? AND Priem_pishy = ? AND Weight = ?"
                                whereArgs = arrayOf(entry.date, entry.category, entry.portions.toString())
                            } else if (entry.mealTime == "Время приема пищи") {
                                whereString = "Date = ? AND Priem_pishy = ? AND Food_name = ?"
                                whereArgs = arrayOf(entry.date, entry.category, entry.mealTime)
                            }
                            dialogFragment.appDatabase.mealsDao.saveDiaryEntry(entry, whereString, whereArgs)
                        } else {
                            if (entry.isEditable) {
                                dialogFragment.appDatabase.mealsDao.mergeDiaryEntries(entry, true)
                            } else dialogFragment.appDatabase.mealsDao.insertDiaryEntry(entry)
                        }
                    }
                    // Commits at index 0, 100, 200 and so on, so the first batch holds one entry
                    // and later ones hold 100. With 250 entries, commits follow indices 0, 100 and
                    // 200, and entries 201 to 249 are committed after the loop.
                    if ((index % 100) == 0) {
                        dialogFragment.appDatabase.writableDatabase.setTransactionSuccessful()
                        dialogFragment.appDatabase.writableDatabase.endTransaction()
                        tranStarted = false
                        importTask.reportProgress(0, index, importEntries.size)
                    }
                }
                // This also covers a cancel that breaks the loop mid-batch: the open batch is
                // committed, so earlier writes in it are kept rather than rolled back.
                if (tranStarted) {
                    dialogFragment.appDatabase.writableDatabase.setTransactionSuccessful()
                    dialogFragment.appDatabase.writableDatabase.endTransaction()
                }
            }
        }

        /**
         * Saves each favorite sport from the import into the app database. Once the loop has begun
         * it does not check isCancelled, so it runs to the end.
         */
        fun importFavoriteSports(dialogFragment: ImportDialogFragment, importTask: ImportTask) {
            if (dialogFragment.importDatabase.tableExists("FavoriteSport") && !importTask.isCancelled) {
                val sports = ArrayList<SportItem>()
                sports.addAll(dialogFragment.importDatabase.normRepo.getFavoriteSports())
                // Progress is reported once per sport as stage 9.
                for (index in sports.indices) {
                    val sport = sports[index]
                    dialogFragment.appDatabase.normRepo.saveFavoriteSport(sport)
                    importTask.reportProgress(9, index, sports.size)
                }
            }
        }

        /**
         * Replaces Google Fit activity for every date found in the import, reporting stage 14 once
         * at the start. Nothing after the first check looks at isCancelled.
         */
        fun importGoogleFit(dialogFragment: ImportDialogFragment, importTask: ImportTask) {
            if (dialogFragment.importDatabase.tableExists("GoogleFit") && !importTask.isCancelled) {
                importTask.reportProgress(14, 1, 1)
                val exercises = ArrayList<ActivitySegment>()
                val cursor = dialogFragment.importDatabase.changesRepo.dbHelper.writableDatabase
                        .query("GoogleFit", GoogleFitColumns.columns, null, null, null, null, null)
                if (cursor.moveToFirst()) {
                    val count = cursor.count
                    // The loop is bounded by count after moveToFirst, with one moveToNext per row,
                    // so each row is read exactly once.
                    for (index in 0 until count) {
                        val exercise = NutritionDao.readFitActivity(cursor)
                        // Rows whose action is 2 are dropped, and their dates take no part in the
                        // deletion below.
                        if (exercise.action != 2) exercises.add(exercise)
                        cursor.moveToNext()
                    }
                }
                cursor.close()
                // A set so that each date is deleted only once, however many exercises it has.
                val dates = HashSet<String>()
                for (exercise in exercises) dates.add(exercise.date)
                // сначала удаляем в новой БД все записи за импортируемые даты
                for (stringId in dates) {
                    // Deletes run one per date, before the insert transaction begins. A date whose
                    // kept exercises all lack times ends up with no rows at all.
                    dialogFragment.appDatabase.changesRepo.dbHelper.writableDatabase.delete("GoogleFit", "Date = ?", arrayOf(stringId))
                }
                dialogFragment.appDatabase.writableDatabase.beginTransaction()
                var exercise: ActivitySegment
                for (index in exercises.indices) {
                    exercise = exercises[index]
                    // Only segments with both start and end time above zero are inserted. For
                    // example, start 0 and end 5000 is skipped.
                    if (exercise.startTime > 0 && exercise.endTime > 0)
                        dialogFragment.appDatabase.changesRepo.insertFitActivity(exercise)
                }
                dialogFragment.appDatabase.writableDatabase.setTransactionSuccessful()
                dialogFragment.appDatabase.writableDatabase.endTransaction()
            }
        }

        /**
         * Replaces the Norm table as a whole, reporting stage 6. The old rows are deleted only
         * when the import has at least one item, so an empty import leaves the existing norms
         * untouched.
         */
        fun importNorms(dialogFragment: ImportDialogFragment, importTask: ImportTask) {
            if (dialogFragment.importDatabase.tableExists("Norm") && !importTask.isCancelled) {
                importTask.reportProgress(6, 1, 1)
                val notifications: MutableList<Any> = dialogFragment.importDatabase.tareRepo.getAllItems()
                if (notifications.size > 0) {
                    val notificationRepo = dialogFragment.appDatabase.notificationRepo
                    dialogFragment.appDatabase.writableDatabase.beginTransaction()
                    // The delete and the inserts share one transaction, so the inserts are
                    // committed together with the delete.
                    notificationRepo.dbHelper.writableDatabase.delete("Norm", null, null)
                    for (index in 0 until notifications.size) {
                        // Each item is cast to Norm; an item of another type throws
                        // ClassCastException.
                        notificationRepo.insertNorm(notifications[index] as Norm)
                    }
                    dialogFragment.appDatabase.writableDatabase.setTransactionSuccessful()
                    dialogFragment.appDatabase.writableDatabase.endTransaction()
                }
            }
        }

        /**
         * Overwrites each listed preference in the app database. It also reports stage 6, the same
         * stage as importNorms. Most values are read from the Preferences rows by Type and Name,
         * and the rest come through the repo's load methods.
         */
        fun importPreferences(dialogFragment: ImportDialogFragment, importTask: ImportTask) {
            // getColumnIndexOrThrow("Value") below needs this projection to include a Value
            // column, or it throws IllegalArgumentException.
            val table = PreferenceColumns.columns
            var selectArgs: Array<String>
            var cursor: Cursor
            var doubleValue: Double

            if (dialogFragment.importDatabase.tableExists("Preferences") && !importTask.isCancelled) {
                val oldPrefs = dialogFragment.importDatabase.settingsRepo
                val dBase = dialogFragment.appDatabase.settingsRepo
                importTask.reportProgress(6, 1, 1)

                selectArgs = arrayOf("Integer", "gender.id")
                cursor = oldPrefs.dbHelper.readableDatabase.query("Preferences", table, "Type = ? AND Name = ?", selectArgs, null, null, null)
                // Same pattern for every read: a missing row, a null value or an unparsable string
                // all fall back to the default. For example, gender "x" yields 0, and no row also
                // yields 0.
                val genderId = if (cursor.moveToFirst()) (cursor.getString(cursor.getColumnIndexOrThrow("Value")) ?: "").toIntOrNull()
                    ?: 0 else 0
                cursor.close()
                dBase.saveGender(genderId)

                selectArgs = arrayOf("Float", "protein.percent")
                cursor = oldPrefs.dbHelper.readableDatabase.query("Preferences", table, "Type = ? AND Name = ?", selectArgs, null, null, null)
                // The defaults of 20, 30 and 50 percent add up to 100, but each value falls back
                // on its own, so mixed imported and default values need not sum to 100.
                if (cursor.moveToFirst()) doubleValue = (cursor.getString(cursor.getColumnIndexOrThrow("Value")) ?: "").toDoubleOrNull() ?: 20.0
                else doubleValue = 20.0
                cursor.close()
                dBase.saveProteinPercent(doubleValue)

                selectArgs = arrayOf("Float", "fat.percent")
                cursor = oldPrefs.dbHelper.readableDatabase.query("Preferences", table, "Type = ? AND Name = ?", selectArgs, null, null, null)
                if (cursor.moveToFirst()) doubleValue = (cursor.getString(cursor.getColumnIndexOrThrow("Value")) ?: "").toDoubleOrNull() ?: 30.0
                else doubleValue = 30.0
                cursor.close()
                dBase.saveFatPercent(doubleValue)

                selectArgs = arrayOf("Float", "uglevod.percent")
                cursor = oldPrefs.dbHelper.readableDatabase.query("Preferences", table, "Type = ? AND Name = ?", selectArgs, null, null, null)
                if (cursor.moveToFirst()) doubleValue = (cursor.getString(cursor.getColumnIndexOrThrow("Value")) ?: "").toDoubleOrNull() ?: 50.0
                else doubleValue = 50.0
                cursor.close()
                dBase.saveUglevodPercent(doubleValue)

                selectArgs = arrayOf("String", "birthdate")
                cursor = oldPrefs.dbHelper.readableDatabase.query("Preferences", table, "Type = ? AND Name = ?", selectArgs, null, null, null)
                var birthDate = if (cursor.moveToFirst()) (cursor.getString(cursor.getColumnIndexOrThrow("Value")) ?: "") else ""
                cursor.close()
                // An empty or missing birthdate is replaced by a fixed default string in the same
                // format.
                if (birthDate.isEmpty()) birthDate = "01.01.2010"
                dBase.saveBirthdate(birthDate)

                selectArgs = arrayOf("Integer", "heightInt")
                cursor = oldPrefs.dbHelper.readableDatabase.query("Preferences", table, "Type = ? AND Name = ?", selectArgs, null, null, null)
                val heightInt = if (cursor.moveToFirst()) (cursor.getString(cursor.getColumnIndexOrThrow("Value")) ?: "").toIntOrNull()
                    ?: 170 else 170
                cursor.close()
                dBase.saveHeight(heightInt)

                // Weight, the three energy values, interface color and calorie per step are copied
                // through load methods and are not read by Type and Name.
                dBase.saveWeight(oldPrefs.loadWeight())

                selectArgs = arrayOf("Integer", "current.norm")
                cursor = oldPrefs.dbHelper.readableDatabase.query("Preferences", table, "Type = ? AND Name = ?", selectArgs, null, null, null)
                val currentNorm = if (cursor.moveToFirst()) (cursor.getString(cursor.getColumnIndexOrThrow("Value")) ?: "").toIntOrNull()
                    ?: 1 else 1
                cursor.close()
                dBase.saveCurrentNorm(currentNorm)

                val proteinEnergy = oldPrefs.loadProteinEnergy()
                val fatEnergy = oldPrefs.loadFatEnergy()
                val uglevodEnergy = oldPrefs.loadUglevodEnergy()
                dBase.saveProteinEnergy(proteinEnergy)
                dBase.saveFatEnergy(fatEnergy)
                dBase.saveUglevodEnergy(uglevodEnergy)

                dBase.saveInterfaceColor(oldPrefs.loadInterfaceColor())

                selectArgs = arrayOf("Integer", "graphic.diapazon")
                cursor = oldPrefs.dbHelper.readableDatabase.query("Preferences", table, "Type = ? AND Name = ?", selectArgs, null, null, null)
                val graphicDiapazon = if (cursor.moveToFirst()) (cursor.getString(cursor.getColumnIndexOrThrow("Value")) ?: "").toIntOrNull()
                    ?: 0 else 0
                cursor.close()
                dBase.saveGraphicRange(graphicDiapazon)

                selectArgs = arrayOf("Boolean", "pref.show.all.points")
                cursor = oldPrefs.dbHelper.readableDatabase.query("Preferences", table, "Type = ? AND Name = ?", selectArgs, null, null, null)
                // toBooleanStrictOrNull accepts only "true" or "false" exactly, so "TRUE" or "1"
                // falls back to true.
                val showAllPoints = if (cursor.moveToFirst()) (cursor.getString(cursor.getColumnIndexOrThrow("Value")) ?: "").toBooleanStrictOrNull()
                    ?: true else true
                cursor.close()
                dBase.saveShowAllPoints(showAllPoints)

                dBase.saveCaloriePerStep(oldPrefs.loadCaloriePerStep())

                selectArgs = arrayOf("Integer", "pref.water.portion.one")
                cursor = oldPrefs.dbHelper.readableDatabase.query("Preferences", table, "Type = ? AND Name = ?", selectArgs, null, null, null)
                // The three water portions default to 100, 200 and 500 and are parsed
                // independently. For example, a bad value for the second portion yields 200 while
                // the others keep their imported values.
                val portionOne = if (cursor.moveToFirst()) (cursor.getString(cursor.getColumnIndexOrThrow("Value")) ?: "").toIntOrNull()
                    ?: 100 else 100
                cursor.close()
                dBase.saveWaterPortionOne(portionOne)

                selectArgs = arrayOf("Integer", "pref.water.portion.two")
                cursor = oldPrefs.dbHelper.readableDatabase.query("Preferences", table, "Type = ? AND Name = ?", selectArgs, null, null, null)
                val portionTwo = if (cursor.moveToFirst()) (cursor.getString(cursor.getColumnIndexOrThrow("Value")) ?: "").toIntOrNull()
                    ?: 200 else 200
                cursor.close()
                dBase.saveWaterPortionTwo(portionTwo)

                selectArgs = arrayOf("Integer", "pref.water.portion.three")
                cursor = oldPrefs.dbHelper.readableDatabase.query("Preferences", table, "Type = ? AND Name = ?", selectArgs, null, null, null)
                val portionThree = if (cursor.moveToFirst()) (cursor.getString(cursor.getColumnIndexOrThrow("Value")) ?: "").toIntOrNull()
                    ?: 500 else 500
                cursor.close()
                dBase.saveWaterPortionThree(portionThree)
            }
        }
    }
}
