/*
 * Shows the meal groups that were copied earlier, so that one of them can be pasted into the diary
 * for the day given in the arguments. onCreateView reads that day and today as timestamps and
 * loads the meal list. It then reads group header rows and each group's food rows from the
 * CopyPaste table into copyPasteItems, which the CopyPasteAdapter displays. The fragment also
 * changes the shared activity toolbar's title and navigation icon, and it keeps the old title in
 * the arguments so onDestroy can put it back. When a result with request code 100 comes back,
 * onActivityResult writes the chosen group's foods into the diary table under the chosen meal and
 * this day's date.
 */
package unnamed

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.ContextMenu
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.obvolix.caloriecount.CalorieCount
import com.obvolix.caloriecount.R
import com.obvolix.caloriecount.view.CopyPasteListView

import java.sql.Date
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale

/**
 * The argument keys it reads are "bundle.interface.color", "time.milliseconds" and
 * "today.milliseconds". It also writes "old.title" into the same arguments Bundle and reads it
 * back later.
 */
class DayCopyPasteFragment : BaseFragment() {
    lateinit var adapter: CopyPasteAdapter
    lateinit var fragmentView: View
    /**
     * onCreateView replaces this list and then fills it. The adapter is given this same list
     * instance, so it shows the loaded groups.
     */
    var copyPasteItems = ArrayList<CopyPasteGroup>()
    lateinit var mealList: MealList
    lateinit var dayDateFormat: SimpleDateFormat
    lateinit var fullDateFormat: SimpleDateFormat
    /**
     * The initial instances are replaced in onCreateView with calendars set from the argument
     * timestamps.
     */
    var timeCalendar: Calendar = Calendar.getInstance()
    var todayCalendar: Calendar = Calendar.getInstance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The color passed in the arguments wins; when it is absent, the fragment's current
        // interface color is kept.
        val interfaceColor: Int = requireArguments().getInt("bundle.interface.color", getInterfaceColor())
        setInterfaceColor(interfaceColor)
        fragmentView = inflater.inflate(R.layout.fragment_copypaste, container, false)

        val locale = Locale(LocaleUtils.getLanguage(getStorage()))
        dayDateFormat = SimpleDateFormat("dd.MM.yyyy", locale)
        fullDateFormat = SimpleDateFormat("dd.MM.yyyy", locale)
        val timeFormat = SimpleDateFormat("HH:mm", locale)

        // Bundle.getLong returns 0 for a missing key, which would place the day at the epoch.
        val timeMilliseoin: Long = requireArguments().getLong("time.milliseconds")
        timeCalendar = Calendar.getInstance()
        timeCalendar.setTimeInMillis(timeMilliseoin)

        val todayMilliseon: Long = requireArguments().getLong("today.milliseconds")
        todayCalendar = Calendar.getInstance()
        todayCalendar.setTimeInMillis(todayMilliseon)

        val date: Date = Date(timeCalendar.getTimeInMillis())
        // java.sql.Date.toString gives a yyyy-mm-dd string. It is the date key used both for
        // filling ratings here and for new diary entries in onActivityResult.
        val dateString = date.toString()
        val application: Application = requireActivity().getApplication()
        val db: UserDatabase = (application as CalorieCount).getUserDatabase()
        val mealItems = ArrayList(db.tareRepo.getAll())
        db.ratingRepo.fillForDate(dateString, mealItems)
        mealList = MealList(mealItems)
        val c: Char? = '.'

        val decFormat = FormatUtils.decimalSymbols(c!!)
        val nutritionFormat = DecimalFormat("0.0", decFormat)

        copyPasteItems = ArrayList<CopyPasteGroup>()

        // loading copied groups and their food items
        val copyPasteTable: NutritionDatabase = getStorage().copyPasteTable
        val groups = ArrayList<CopyPasteGroup>()
        val openHelper: SQLiteOpenHelper = copyPasteTable.helper as UserDatabase
        val database: SQLiteDatabase = openHelper.getWritableDatabase()
        val columns = CopyPasteContract.COLUMNS
        // A row whose _id equals its groupId is a group header. Rows with a different _id that
        // share that groupId are the foods inside the group.
        val cursor: Cursor = database.query("CopyPaste", columns, "_id = groupId", null, null, null, null)
        if (cursor.moveToFirst()) {
            val count = cursor.getCount()
            for (index in 0 until count) {
                val group = CopyPasteGroup()
                val groupId = cursor.getInt(cursor.getColumnIndexOrThrow("_id"))
                // A null meal name is stored as an empty string so the group's eating field is
                // never null.
                val eating = cursor.getString(cursor.getColumnIndexOrThrow("priemPishy")) ?: ""
                val weight = cursor.getInt(cursor.getColumnIndexOrThrow("weight"))
                group.id = groupId
                group.eating = eating
                group.weight = weight
                groups.add(group)
                cursor.moveToNext()
            }
        }
        cursor.close()
        // Reverses the groups from the order the query returned them, so the list shows them the
        // other way round.
        groups.reverse()
        for (group in groups) {
            // One extra query runs per group. The group id is bound as a string argument to select
            // only the food rows of that group.
            val selectionArgs = arrayOf(group.id.toString())
            val itemsCursor: Cursor = openHelper.getWritableDatabase()
                .query("CopyPaste", columns, "_id != groupId AND groupId = ?", selectionArgs, null, null, null)
            if (itemsCursor.moveToFirst()) {
                val count = itemsCursor.getCount()
                for (index in 0 until count) {
                    // Builds a FoodItem from the cursor's current row, so moveToNext must follow
                    // each read.
                    val foodItem = NutritionDatabase.readFoodItem(itemsCursor)
                    group.foods.add(foodItem)
                    itemsCursor.moveToNext()
                }
            }
            itemsCursor.close()
        }
        copyPasteItems.addAll(groups)

        val listView = fragmentView.findViewById<CopyPasteListView>(android.R.id.list)

        // inserting footer and header to list view
        val listViewFooter = View(getActivity())
        val density = getAppResources().getDisplayMetrics().density
        // Converts 70 dp to pixels. For example, density 2.0 gives 140 px of empty space below the
        // last group.
        val spaceSize = (70f * density).toInt()
        listViewFooter.setMinimumHeight(spaceSize)
        listViewFooter.setMinimumWidth(spaceSize)
        // The spacer rows carry an empty CopyPasteGroup and are passed as not selectable, so taps
        // on them do nothing.
        listView.addFooterView(listViewFooter, CopyPasteGroup(), false)

        val listViewHeader = View(getActivity())
        // 8 dp of top spacing; at density 3.0 this is 24 px.
        val headerSpaceSize = (8f * density).toInt()
        listViewHeader.setMinimumHeight(headerSpaceSize)
        listViewHeader.setMinimumWidth(headerSpaceSize)
        listView.addHeaderView(listViewHeader, CopyPasteGroup(), false)

        // creating array adapter to list view
        adapter = CopyPasteAdapter(this.requireContext(), copyPasteItems, listView, getAppResources())
        // The adapter reports its events back to this fragment.
        adapter.mealListener = this
        adapter.imageColor = getInterfaceColor()
        listView.setEmptyView(fragmentView.findViewById<View>(android.R.id.empty) as TextView)

        val toolbar = requireActivity().findViewById<Toolbar>(R.id.toolbar)
        // The current toolbar title is stored before it is overwritten, so onDestroy can restore
        // it.
        requireArguments().putString("old.title", toolbar.getTitle().toString())
        toolbar.setTitle(getAppResources().getString(R.string.titleCopyPasteFragment))
        (getActivity() as AppCompatActivity).setSupportActionBar(toolbar)
        if ((getActivity() as AppCompatActivity).supportActionBar != null) {
            (getActivity() as AppCompatActivity).supportActionBar!!.m(true)
            (getActivity() as AppCompatActivity).supportActionBar!!.n()
        }
        toolbar.setNavigationIcon(R.drawable.frame_by_frame)
        // The frame_by_frame drawable is cast to AnimationDrawable and started, so the navigation
        // icon animates while this screen is shown.
        val navigationIcon = toolbar.getNavigationIcon() as AnimationDrawable?
        navigationIcon!!.start()

        val dateTextView = fragmentView.findViewById<TextView>(R.id.dateText)
        dateTextView.setBackgroundColor(getInterfaceColor())
        val dateString2 = getAppResources().getStringArray(R.array.Days)
        val calendarDay = timeCalendar.get(Calendar.DAY_OF_YEAR)
        val todayCalendarDay = todayCalendar.get(Calendar.DAY_OF_YEAR)

        // Date view --------------------------------------------------------------------------
        if ((calendarDay == todayCalendarDay) && (timeCalendar.get(Calendar.YEAR) == todayCalendar.get(Calendar.YEAR))) {
            dateTextView.setText(dateString2[1] + ": " + dayDateFormat.format(timeCalendar.getTime()))
        } else if ((calendarDay == todayCalendarDay + 1) && timeCalendar.get(Calendar.YEAR) == todayCalendar.get(Calendar.YEAR)) {
            dateTextView.setText(dateString2[2] + ": " + dayDateFormat.format(timeCalendar.getTime()))
        } else if ((calendarDay == todayCalendarDay - 1) && timeCalendar.get(Calendar.YEAR) == todayCalendar.get(Calendar.YEAR)) {
            dateTextView.setText(dateString2[0] + ": " + dayDateFormat.format(timeCalendar.getTime()))
        } else dateTextView.setText(fullDateFormat.format(timeCalendar.getTime()))

        // A clickable root handles touches itself, so they do not reach views behind this
        // fragment.
        fragmentView.setClickable(true)

        val statusBackground = fragmentView.findViewById<View>(R.id.statusBackground)
        // These background views may be absent from the layout, so they are set only when found.
        statusBackground?.setBackgroundColor(getInterfaceColor())
        val navigationBackground = fragmentView.findViewById<View>(R.id.navigationBackground)
        navigationBackground?.setBackgroundColor(navigationColor)
        val fullscreenContainer = fragmentView.findViewById<View>(R.id.fullscreenContainer)
        fullscreenContainer?.setBackgroundColor(getInterfaceColor())
        val fragmentInsetsContainer = fragmentView.findViewById<View>(R.id.fragmentInsetsContainer)

        InsetsHelper.setInsetsListener(fragmentInsetsContainer, InsetsCallback(17))

        return fragmentView
    }

    /**
     * This runs on resume, when the activity's toolbar is available. getHeight is 0 until the
     * toolbar has been laid out.
     */
    override fun onResume() {
        super.onResume()

        val toolbar = requireActivity().findViewById<Toolbar>(R.id.toolbar)
        val toolbarBackground = fragmentView.findViewById<View>(R.id.toolbarBackground)
        toolbarBackground.setBackgroundColor(getInterfaceColor())
        toolbarBackground.setMinimumHeight(toolbar.getHeight())
    }

    override fun onContextItemSelected(item: MenuItem): Boolean {
        return super.onContextItemSelected(item)
    }


    /**
     * Restores the title saved under "old.title" and the default navigation icon. It falls back to
     * an empty title if nothing was saved.
     */
    override fun onDestroy() {
        super.onDestroy()

        val oldTitle = requireArguments().getString("old.title", "")
        val toolbar = requireActivity().findViewById<Toolbar>(R.id.toolbar)
        toolbar.setTitle(oldTitle)
        toolbar.setNavigationIcon(R.mipmap.navigation_action)
    }

    // menu ------------------------------------------------------------------------------------------------------------/
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Clears items that other fragments or the activity added, so only portion_menu's items
        // are shown.
        menu.clear()
        val inflater: MenuInflater? = MenuInflater(getThemedContext())
        inflater!!.inflate(R.menu.portion_menu, menu)
    }

    override fun onOptionsItemSelected(item2: MenuItem): Boolean {
        return super.onOptionsItemSelected(item2)
    }

    override fun onCreateContextMenu(menu: ContextMenu, v: View, menuInfo: ContextMenu.ContextMenuInfo?) {
        super.onCreateContextMenu(menu, v, menuInfo)

        val inflater: MenuInflater? = MenuInflater(getThemedContext())
        inflater!!.inflate(R.menu.portion_context_menu, menu)
    }

    /**
     * Handles only request code 100 with RESULT_OK and a non-null Intent. Any other result is
     * ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                if (requestCode == 100) {
                    // The !! throws if the "eating.id" extra is missing.
                    val eatingID = data.getStringExtra("eating.id")!!
                    // The position indexes the adapter's items and defaults to 0 when the extra is
                    // absent.
                    val adapterPosition = data.getIntExtra("bundle.copy.paste.item", 0)
                    val date: Date = Date(timeCalendar.getTimeInMillis())
                    val pasteGroup = adapter.items[adapterPosition] as CopyPasteGroup?
                    val foodList: ArrayList<FoodItem> = pasteGroup!!.foods
                    val helper: NutritionDatabase = getStorage().diaryTable
                    val sqlDate = date.toString()

                    // Each FoodItem in the group is changed in place, getting this day's date and
                    // the chosen meal as its category, before its diary row is inserted.
                    for (foodItem: FoodItem? in foodList) {
                        foodItem!!.setDate(sqlDate)
                        foodItem.setCategory(eatingID)
                        helper.insertDiaryEntry(foodItem)
                    }

                    getParentFragmentManager().c0(Bundle(), "day.fragment.copypaste.fragment")

                    // Looks up the chosen meal by id in the list loaded in onCreateView, and names
                    // it in the confirmation toast.
                    val eatingName = mealList.findById(eatingID).getName()
                    val toastText = getAppResources().getString(R.string.toastPastedEating) + " " + eatingName
                    Toast.makeText(this.requireContext(), toastText, Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }
}
