/*
 * Shows one of the sport lists on the sport search screen and turns the results of the sport-entry
 * screens into diary rows. The fragment's view id tells which list it is (last used, favorites,
 * user or search). That id decides which context menu items appear and which store a delete
 * touches. onCreateView must run before anything else, since it sets appDatabase and the adapter
 * that all the other methods use. When a timed sport or a strength exercise comes back as an
 * activity result, a diary row is written for the date in the "sql.date" argument, the sport is
 * recorded as last used, and the host finishes with RESULT_OK.
 */
package com.obvolix.caloriecount.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ContextMenu
import android.view.LayoutInflater
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListView

import androidx.appcompat.app.AppCompatActivity

import com.obvolix.caloriecount.CalorieCount
import com.obvolix.caloriecount.R
import com.obvolix.caloriecount.activities.SportSearchActivity

import java.sql.Date
import java.util.Calendar

import unnamed.BaseFragment
import unnamed.CalorieSport
import unnamed.CreateSportDialog
import unnamed.DiaryColumns
import unnamed.DiaryColumns2
import unnamed.FoodItem
import unnamed.PowerSportData
import unnamed.SportAdapter
import unnamed.SportItemClickListener
import unnamed.SportItem
import unnamed.UserDatabase

class SportListFragment(): BaseFragment() {

    /**
     * Set in onCreateView; every list action reads and edits its items, so any use before the view
     * exists throws.
     */
    lateinit var adapter: SportAdapter
    /**
     * Set in onAttach and used after deletes to make the host rebuild all its lists; it stays null
     * when the context is not an AppCompatActivity.
     */
    var searchActivity: SportSearchActivity? = null

    /**
     * An empty Bundle is set at construction so the host can put "sql.date" into it.
     * onActivityResult reads that key, and a missing key fails its null assertion.
     */
    init {
        arguments = Bundle()
    }

    /**
     * Clears and refills the adapter's own list object and then redraws. A null newList throws
     * once the list has already been cleared.
     */
    fun replaceItems(newList: List<SportItem?>?) {
        val alList = adapter.items
        alList.clear()
        alList.addAll(newList!!)
        adapter.notifyDataSetChanged()
    }

    /**
     * Handles the two create screens by request code. Any result other than RESULT_OK, or any
     * other request code, leaves the diary unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // This is read before the result code is checked, so a missing date throws even for a
        // cancelled result.
        val sqlDate = arguments!!.getString("sql.date")!!
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CREATE_SPORT) {
                // If this extra is missing, sport!! below throws before anything is written.
                val sport = data!!.getSerializableExtra("extra.sport") as CalorieSport?
                val diaryValues = FoodItem()
                diaryValues.setDate(sqlDate)
                diaryValues.category = "Физическая нагрузка"
                diaryValues.setMealTime(sport!!.getTrimmedName())
                // The row as the day page reads a timed sport: Protein 0, Fat the load, Uglevod
                // the user's weight, Weight the minutes and Calorie the calories burnt.
                diaryValues.proteins = 0.0
                diaryValues.fats = sport.proteins
                diaryValues.carbs = sport.fats
                diaryValues.portions = sport.portions
                diaryValues.calories = sport.getCarbs()
                appDatabase!!.nutrition.insertDiaryEntry(diaryValues)
                val currDate = Calendar.getInstance()
                // This local shadows the outer sqlDate, so the last-used entry is stamped with
                // today's date from the clock, not with the diary date.
                val sqlDate = Date(currDate.timeInMillis)
                appDatabase!!.last.saveLastProduct(sport, sqlDate.toString())
                // Hands the host's own intent back as its result and closes the host, so one saved
                // entry ends the search screen.
                activity!!.setResult(Activity.RESULT_OK, activity!!.intent)
                activity!!.finish()
            } else if (requestCode == REQUEST_CREATE_POWER_SPORT) {
                val sport = data!!.getSerializableExtra("extra.power.sport") as PowerSportData
                val nutritionRepository = appDatabase!!.nutrition
                val dbHelper = nutritionRepository.database as UserDatabase
                val db = dbHelper.readableDatabase
                // Looks up the same day's weight row: Priem_pishy must equal the weight label and
                // Date must match. Only the first matching row is read.
                val cursor = db!!.query("Diary", DiaryColumns.DIARY_COLUMNS, "Priem_pishy = ? AND Date = ?", arrayOf("Вес", sqlDate), null, null, null)
                // When no row matches, a new FoodItem is used, and its meal time then decides the
                // weight below.
                var weight = FoodItem()
                if (cursor.moveToFirst()) {
                    weight = nutritionRepository.diaryFromCursor(cursor)
                }
                cursor.close()
                // Only a value that parses as a number is taken as the weight, e.g. "72.5" gives
                // 72.5 and "72" gives 72.0; anything else takes the settings default.
                if (weight.mealTime.toDoubleOrNull() != null) {
                    weight.gramsPerUnit = weight.mealTime.toDouble()
                } else {
                    val settings = dbHelper.settingsRepo
                    weight.gramsPerUnit = settings.defaultValue
                }
                // The loaded weight entry is reused as the new diary record
                val diaryValues = weight
                // Fields not set from here on, such as gramsPerUnit, reach insertDiaryEntry with
                // the values loaded or derived above.
                diaryValues.date = sqlDate
                diaryValues.category = "Силовое упражнение"
                diaryValues.setMealTime(sport.getTrimmedName())
                // Hours and minutes are packed into one number as hours * 1000 + minutes, e.g. 1 h
                // 30 min is stored as 1030.0.
                // As the day page reads a strength row: Protein the time, Fat and Uglevod the
                // sport's values, Weight the sets and repetitions, Calorie the calories burnt.
                diaryValues.proteins = sport.hours * 1000 + sport.minutes + 0.0
                diaryValues.fats = sport.proteins
                diaryValues.carbs = sport.fats
                // Sets and repetitions are packed as sets * 10000 + repetitions, e.g. 3 sets of 12
                // gives 30012. The two parts stay apart only while repetitions is below 10000.
                diaryValues.portions = sport.sets * 10000 + sport.repetitions
                diaryValues.calories = sport.carbs
                diaryValues.fiber = sport.fiber
                // An exercise with zero calories is not saved and not recorded as last used, yet
                // the screen still closes with RESULT_OK below.
                if (sport.carbs != 0.0) {
                    appDatabase!!.nutrition.insertDiaryEntry(diaryValues)
                    val currDate = Calendar.getInstance()
                    val sqlDate = Date(currDate.timeInMillis)
                    appDatabase!!.last.saveLastProduct(sport, sqlDate.toString())
                }
                activity!!.setResult(Activity.RESULT_OK, activity!!.intent)
                activity!!.finish()
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is AppCompatActivity) {
            // Keeps the host so the user and search list deletes can ask it to refresh every list.
            searchActivity = context as SportSearchActivity
        }
    }

    override fun onContextItemSelected(item: MenuItem): Boolean {
        // The isVisible check leaves hidden fragments to pass the item on. Items without list
        // position info also go to the superclass.
        if (item.menuInfo !is AdapterView.AdapterContextMenuInfo || !isVisible) {
            return super.onContextItemSelected(item)
        }
        val info: AdapterView.AdapterContextMenuInfo = item.menuInfo as AdapterView.AdapterContextMenuInfo
        val listPos = info.position.toLong()
        if (item.itemId == R.id.add_to_favorite_m) {
            val sport = adapter.sportAt(listPos.toInt())!!
            appDatabase!!.last.addFavorite(sport)
            val fragmentManager = fragmentManager
            // After a favorite is added, the favorites fragment found by this id is reloaded from
            // the store, so it must live in the same fragment manager.
            val fragment = fragmentManager!!.findFragmentById(R.id.favoriteSportList) as SportListFragment?
            fragment!!.replaceItems(appDatabase!!.last.loadFavorites())
            return true
        } else if (item.itemId == R.id.delete_m) {
            // The fragment's own view id picks the store: the last-used and favorites lists drop
            // only their own entry.
            if (id == R.id.lastSportList) {
                val sport = adapter.sportAt(listPos.toInt())!!
                appDatabase!!.last.deleteLastProduct(sport)
                adapter.items.remove(sport)
                adapter.notifyDataSetChanged()
            } else if (id == R.id.favoriteSportList) {
                val sport = adapter.sportAt(listPos.toInt())!!
                appDatabase!!.last.deleteFavorite(sport)
                adapter.items.remove(sport)
                adapter.notifyDataSetChanged()
            } else if (id == R.id.userSportList) {
                val sport = adapter.sportAt(listPos.toInt())!!
                val sportRepository = appDatabase!!.sport
                val dbHelper = sportRepository.database as UserDatabase
                val db = dbHelper.writableDatabase
                // The sport's mode holds its Sport table _id, the same value the edit branch
                // copies from _id into mode. The row goes, then its last-used and favorite
                // entries, and then the host rebuilds every list.
                db!!.delete("Sport", "_id = ?",
                        arrayOf(sport.mode.toString()))
                appDatabase!!.last.deleteLastProduct(sport)
                appDatabase!!.last.deleteFavorite(sport)
                adapter.items.remove(sport)
                searchActivity!!.refreshLists()
            } else if (id == R.id.searchSportList) {
                val sport = adapter.sportAt(listPos.toInt())!!
                val sportRepository = appDatabase!!.sport
                val dbHelper = sportRepository.database as UserDatabase
                val db = dbHelper.writableDatabase
                db!!.delete("Sport", "_id = ?",
                        arrayOf(sport.mode.toString()))
                appDatabase!!.last.deleteLastProduct(sport)
                appDatabase!!.last.deleteFavorite(sport)
                adapter.items.remove(sport)
                searchActivity!!.refreshLists()
            }
            return true
        } else if (item.itemId == R.id.edit_m) {
            val sport = adapter.sportAt(listPos.toInt())
            // Only sports from the user's database can be edited. The row is read again by _id, so
            // the dialog gets the stored values rather than the list item.
            if (sport!!.label == "User.db") {
                val where = "_id = ?"
                val whereArgs = arrayOf(sport.mode.toString())
                val foodDialog = CreateSportDialog()
                val calorieRepository = appDatabase!!.sport
                val yKal = CalorieSport()
                val dbHelper = calorieRepository.database as UserDatabase
                val db = dbHelper.writableDatabase
                val c = db!!.query("Sport", DiaryColumns2.SPORT_COLUMNS, where, whereArgs, null, null, "NameSearch")
                if (c.moveToFirst()) {
                    val colNumId = c.getColumnIndexOrThrow("_id")
                    val colNumName = c.getColumnIndexOrThrow("Name")
                    val colNumCalories = c.getColumnIndexOrThrow("Calorie")
                    val colNumNameSearch = c.getColumnIndexOrThrow("NameSearch")
                    val id = c.getInt(colNumId)
                    var name = c.getString(colNumName)
                    // Null text columns become empty strings before they are set on the sport
                    // handed to the dialog.
                    if (name == null) {
                        name = ""
                    }
                    val calories = c.getFloat(colNumCalories)
                    var nameSearch = c.getString(colNumNameSearch)
                    if (nameSearch == null) {
                        nameSearch = ""
                    }
                    yKal.mode = id
                    yKal.setNormalizedName(name)
                    yKal.setTrimmedText(nameSearch)
                    yKal.calories = calories
                    yKal.label = "User.db"
                }
                c.close()
                foodDialog.sport = yKal
                foodDialog.mode = 1
                foodDialog.show(fragmentManager!!, "createSportDF")
            }
        }
        return super.onContextItemSelected(item)
    }

    /**
     * Starts from the full menu and removes items. Edit goes for any sport not from the user's
     * database; in the search list, delete goes too for such sports; in the favorites list,
     * add-to-favorite goes.
     */
    override fun onCreateContextMenu(menu: ContextMenu, v: View,
                                     menuInfo: ContextMenu.ContextMenuInfo?) {
        super.onCreateContextMenu(menu, v, menuInfo)
        val mi = MenuInflater(requireContext())
        mi.inflate(R.menu.sport_search_context_menu, menu)
        val info = menuInfo as AdapterView.AdapterContextMenuInfo?
        val listPos = info!!.position.toLong()
        val item = adapter.sportAt(listPos.toInt())
        if (item!!.label != "User.db") {
            menu.removeItem(R.id.edit_m)
        }
        if (id == R.id.searchSportList) {
            if (item.label != "User.db") {
                menu.removeItem(R.id.delete_m)
                menu.removeItem(R.id.edit_m)
            }
        } else if (id == R.id.favoriteSportList) {
            menu.removeItem(R.id.add_to_favorite_m)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_list, container, false)
        // appDatabase is set here, so every other method relies on the view having been created.
        appDatabase = (activity!!.application as CalorieCount).userDatabase
        val lv = view.findViewById<View>(R.id.list) as ListView
        adapter = SportAdapter(requireContext())
        val listener = SportItemClickListener(this, 3)
        lv.onItemClickListener = listener
        lv.adapter = adapter
        registerForContextMenu(lv)

        // A clickable root takes the touches that would otherwise reach views underneath the
        // fragment.
        view.isClickable = true
        return view
    }

    companion object {
        /**
         * onActivityResult matches these codes to tell a timed sport from a strength exercise.
         */
        private const val REQUEST_CREATE_SPORT = 114
        private const val REQUEST_CREATE_POWER_SPORT = 200

        @JvmStatic
        fun getSportCalories(fragment: SportListFragment, sqlDate: String): Float {
            val nutritionRepository = fragment.appDatabase!!.nutrition
            val weight = nutritionRepository.loadLatestWeight(sqlDate)
            if (weight!!.mealTime.isNotEmpty()) {
                weight.carbs = weight.mealTime.toFloat().toDouble()
            }
            if (weight.carbs == 0.0) {
                val settings = fragment.appDatabase!!.settings
                weight.carbs = settings.defaultValue.toFloat().toDouble()
            }
            return weight.carbs.toFloat()
        }
    }
}
