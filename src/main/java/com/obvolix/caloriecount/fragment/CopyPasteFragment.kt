/*
 * Shows a list of groups loaded from the user database and lets the user copy a group's items onto
 * the date passed in the arguments, or delete a group. onCreateView reads the selected and today
 * timestamps from the arguments and loads the meal summary for the selected date. It also builds a
 * DiaryAdapter with this fragment as its listener and takes over the activity toolbar. When a
 * group is duplicated, its items are written either straight away or after a meal is picked in
 * EatingListDialog; both paths post a fragment result and show a toast. setupToolbar saves the
 * previous toolbar title in the arguments, and restoreToolbar puts it back from onDestroy.
 */
package com.obvolix.caloriecount.fragment

import android.content.Intent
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
import androidx.appcompat.view.SupportMenuInflater
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

import com.obvolix.caloriecount.CalorieCount
import com.obvolix.caloriecount.R
import com.obvolix.caloriecount.view.CopyPasteListView

import adapter.DiaryAdapter
import app.dialog.EatingListDialog
import app.model.ItemList
import app.model.ListItem
import app.model.LocaleUtils

import java.sql.Date
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class CopyPasteFragment : BaseThemeFragment(), DiaryAdapter.Listener {

    /**
     * Set in onCreateView and read with !! by updateDateHeader and onResume, so both depend on the
     * view having been created.
     */
    private var rootView: View? = null
    private var adapter: DiaryAdapter? = null
    private var decimalFormat: DecimalFormat? = null
    /**
     * relativeDateFormat and dateFormat use the same dd.MM.yyyy pattern; only the relative one is
     * shown after a yesterday, today or tomorrow label.
     */
    private var relativeDateFormat: SimpleDateFormat? = null
    private var dateFormat: SimpleDateFormat? = null
    private var timeFormat: SimpleDateFormat? = null
    /**
     * Filled by loadSummary; onActivityResult looks up the chosen meal's display name in it.
     */
    private var summary: ItemList? = null

    /**
     * Backing list handed to the adapter; onCreateView replaces it and adds the groups from
     * deletedProductStore.
     */
    private var items = ArrayList<ListItem>()

    /**
     * Both calendars hold the current time only until onCreateView overwrites them from the
     * arguments; a missing argument reads as 0 milliseconds.
     */
    private var selectedDate = Calendar.getInstance()
    private var todayDate = Calendar.getInstance()

    /**
     * java.sql.Date.toString gives the selected day in yyyy-mm-dd form in the JVM default time
     * zone, and this string is the date key passed to the stores.
     */
    private val dateString: String
        get() {
            val date = Date(selectedDate.timeInMillis)
            return date.toString()
        }

    /**
     * Must run after selectedDate is set, as onCreateView does, because the meals are filled for
     * dateString.
     */
    private fun loadSummary() {
        val dateString = dateString
        val calorieCount = requireActivity().application as CalorieCount
        val db = calorieCount.getDatabase()
        // The visible meals are copied into a new ArrayList, so fillMeals works on this fragment's
        // own list.
        val day = ArrayList(db.stopwatchStore.getVisibleMeals())
        db.recipeStore.fillMeals(dateString, day)
        summary = ItemList(day)
    }

    /**
     * The item's count picks the path: 0 asks for a target meal, 1 copies straight away, and any
     * other count does nothing.
     */
    override fun onDuplicate(position: Int) {
        val dateStr = dateString
        val item = adapter!!.getItem(position) as ListItem
        if (item.count == 0) {
            // Keeps the chosen position in this fragment's own arguments.
            requireArguments().putInt("selected.position", position)
            val addHintDialogFragment = EatingListDialog.newInstance()
            val arguments = addHintDialogFragment.arguments
            // onActivityResult reads this same key from the result intent, with 0 as the default.
            arguments!!.putInt("bundle.copy.paste.item", position)
            arguments.putString("sql.date", dateStr)
            // Request code 100 is the only code that onActivityResult handles.
            addHintDialogFragment.setTargetFragment(this,
                100)
            addHintDialogFragment.show(requireFragmentManager(), "eating.dialog.fragment")
        } else if (item.count == 1) {
            val children = item.children
            // With a count of 1, the children are inserted for the selected date without showing
            // the dialog.
            userDb.eatingStore.insertItemsForDate(dateStr, children)
            // The empty Bundle carries no data; the result key alone serves as the signal.
            parentFragmentManager.setFragmentResult(
                "day.fragment.copypaste.fragment", Bundle())

            val str =
                languageResources.getString(R.string.i0)
            val toastText =
                (languageResources.getString(R.string.L3)
                        + " " + str)
            Toast.makeText(requireContext(), toastText, Toast.LENGTH_LONG).show()
        }
    }

    override fun onDelete(position: Int) {
        val item = adapter!!.getItem(position) as ListItem
        // Deletion goes by the item's index, not by its adapter position.
        userDb.deletedProductStore.deleteGroup(item.index)
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled dialog or a missing intent is ignored.
        if (resultCode == AppCompatActivity.RESULT_OK
            && data != null) {
            if (requestCode == 100) {
                // eating.id is dereferenced with !! below, so a result without it throws.
                val eatingId = data.getStringExtra("eating.id")
                val eatingIndex = data.getIntExtra(
                    "bundle.copy.paste.item", 0)
                val timeMillis = selectedDate.timeInMillis

                val date = Date(timeMillis)
                val item = adapter!!.getItem(eatingIndex) as ListItem
                val children = item.children
                userDb.eatingStore.addItemsToMeal(
                    eatingId!!, date.toString(),
                    children)
                parentFragmentManager.setFragmentResult(
                    "day.fragment.copypaste.fragment", Bundle())
                // The meal name comes from the summary that onCreateView loaded for the same
                // selected date.
                val itemList = summary!!.findByName(
                    eatingId
                )
                val eatingName = itemList.displayName
                val toastText =
                    (languageResources.getString(R.string.L3) + " "
                            + eatingName)
                Toast.makeText(requireContext(), toastText, Toast.LENGTH_LONG).show()
            }
        }
    }

    override fun onContextItemSelected(item: MenuItem): Boolean {
        return super.onContextItemSelected(item)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call, onCreateOptionsMenu is not invoked for this fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateContextMenu(menu: ContextMenu, v: View, menuInfo: ContextMenu.ContextMenuInfo?) {
        super.onCreateContextMenu(menu, v, menuInfo)
        // Menu titles come from languageContext rather than from the system-supplied inflater.
        val inflater: MenuInflater = SupportMenuInflater(languageContext)
        inflater.inflate(R.menu.j, menu)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Clears items added by the host or by other fragments before this fragment's own menu is
        // inflated.
        menu.clear()
        SupportMenuInflater(languageContext).inflate(
            R.menu.k, menu)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?): View? {
        // The colour from the arguments is used when present; otherwise the current colour is
        // kept.
        setColor2(requireArguments().getInt(
            "bundle.interface.color", color)
        )
        rootView = inflater.inflate(R.layout.X, container, false)
        val language = LocaleUtils.getLanguage2(userDb)
        val ruLocale = Locale(language)
        relativeDateFormat = SimpleDateFormat("dd.MM.yyyy", ruLocale)
        dateFormat = SimpleDateFormat("dd.MM.yyyy", ruLocale)
        timeFormat = SimpleDateFormat("HH:mm", ruLocale)

        // Wanted date
        val timeMillis = requireArguments().getLong("time.milliseconds")
        selectedDate = Calendar.getInstance()
        selectedDate.timeInMillis = timeMillis

        // Today date
        val todayMillis = requireArguments().getLong("today.milliseconds")
        todayDate = Calendar.getInstance()
        todayDate.timeInMillis = todayMillis
        loadSummary()
        // The separator is '.' whatever the locale, and "0.0" keeps one decimal, e.g. 12.34
        // formats as 12.3.
        val decimalFormatSymbols = DecimalFormatSymbols()
        decimalFormatSymbols.decimalSeparator = '.'
        decimalFormat = DecimalFormat("0.0", decimalFormatSymbols)
        items = ArrayList()
        items.addAll(userDb.deletedProductStore.getGroups())
        // The layout must contain android.R.id.list as a CopyPasteListView, or the !! throws.
        val tussLv = rootView!!.findViewById<CopyPasteListView>(android.R.id.list)!!
        val density = languageResources.displayMetrics.density
        val border = View(activity)
        // The footer is 70 dp in pixels, e.g. density 2.0 gives 140 px, and it is added as not
        // selectable.
        val round = (70 * density).toInt()
        border.minimumHeight = round
        border.minimumWidth = round
        tussLv.addFooterView(border, ListItem(), false)
        val header = View(activity)
        // The header is 8 dp, e.g. density 3.0 gives 24 px.
        val headerRound = (8 * density).toInt()
        header.minimumWidth = headerRound
        header.minimumHeight = headerRound
        tussLv.addHeaderView(header, ListItem(), false)
        adapter =
            DiaryAdapter(requireContext(), items, tussLv, languageResources)
        adapter!!.setListener(this)
        adapter!!.setImageColor(color)
        tussLv.setEmptyView(rootView!!.findViewById<TextView>(android.R.id.empty))
        // Has to come after rootView is inflated, because updateDateHeader looks up its header
        // view.
        setupToolbar()
        makeClickable(rootView!!)
        applyThemeColors(rootView!!)
        return rootView
    }

    private fun setupToolbar() {
        val toolbar = requireActivity().findViewById<Toolbar>(R.id.toolbar)!!
        // The old title is stored in the arguments so that restoreToolbar can put it back in
        // onDestroy.
        val previousTitle = toolbar.title.toString()
        requireArguments().putString("old.title", previousTitle)
        toolbar.title = languageResources.getString(R.string.v3)
        val activity = activity as AppCompatActivity
        activity.setSupportActionBar(toolbar)
        if (activity.supportActionBar != null) {
            activity.supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            activity.supportActionBar!!.setHomeButtonEnabled(true)
        }
        toolbar.setNavigationIcon(R.drawable.b)
        // Throws if R.drawable.b is not an AnimationDrawable.
        val navigationIcon = toolbar.navigationIcon as AnimationDrawable?
        navigationIcon!!.start()
        updateDateHeader()
    }

    private fun updateDateHeader() {
        // Yesterday, today and tomorrow are matched by year and day of year, so Dec 31 seen from
        // Jan 1 is yesterday. The array order used below is 0 yesterday, 1 today, 2 tomorrow.
        val selectedDayOfYear = selectedDate[Calendar.DAY_OF_YEAR]
        val todayDayOfYear = todayDate[Calendar.DAY_OF_YEAR]
        // Clones keep todayDate unchanged while tomorrow and yesterday are derived from it.
        val tomorrowDate = todayDate.clone() as Calendar
        tomorrowDate.add(Calendar.DAY_OF_YEAR, 1)
        val yesterdayDate = todayDate.clone() as Calendar
        yesterdayDate.add(Calendar.DAY_OF_YEAR, -1)
        val dateHeader = rootView!!.findViewById<TextView>(R.id.H2)!!
        dateHeader.setBackgroundColor(color)
        val dynamicStrings =
            languageResources.getStringArray(R.array.a)
        if (selectedDayOfYear == todayDayOfYear
            && selectedDate[Calendar.YEAR] == todayDate[Calendar.YEAR]) {
            val todayString = dynamicStrings[1]
            dateHeader.text = (todayString
                    + ": " + relativeDateFormat!!.format(selectedDate.time))
        } else if (selectedDayOfYear == tomorrowDate[Calendar.DAY_OF_YEAR] &&
            selectedDate[Calendar.YEAR] == tomorrowDate[Calendar.YEAR]) {
            val tomorrowString = dynamicStrings[2]
            dateHeader.text = (tomorrowString
                    + ": " + relativeDateFormat!!.format(selectedDate.time))
        } else if (selectedDayOfYear == yesterdayDate[Calendar.DAY_OF_YEAR]
            && selectedDate[Calendar.YEAR] == yesterdayDate[Calendar.YEAR]) {
            val yesterdayString = dynamicStrings[0]
            dateHeader.text = (yesterdayString
                    + ": " + relativeDateFormat!!.format(selectedDate.time))
        } else {
            // Dates outside the three-day window get the plain date with no label.
            dateHeader.text = dateFormat!!.format(selectedDate.time)
        }
    }

    private fun applyThemeColors(rootView: View) {
        val historyFiller = rootView.findViewById<View>(R.id.Gb)
        // These three views are optional, whereas R.id.w5 must exist.
        if (historyFiller != null) historyFiller.setBackgroundColor(color)
        val dateLayout = rootView.findViewById<View>(R.id.E7)
        if (dateLayout != null) dateLayout.setBackgroundColor(themeColor)
        val mainLayout = rootView.findViewById<View>(R.id.z5)
        if (mainLayout != null) mainLayout.setBackgroundColor(color)
        val rootLayout = rootView.findViewById<View>(R.id.w5)!!
        ViewCompat.setOnApplyWindowInsetsListener(rootLayout) { v: View, windowInsets: WindowInsetsCompat ->
            this.applyWindowInsets(v, windowInsets)
        }
    }

    /**
     * The left, right and bottom padding are set to 0, which replaces any padding from the layout.
     */
    private fun applyWindowInsets(v: View, windowInsets: WindowInsetsCompat): WindowInsetsCompat {
        // Получаем инсеты статус-бара и панели навигации
        val insets = windowInsets.getInsets(
            WindowInsetsCompat.Type.statusBars()
                    or WindowInsetsCompat.Type.navigationBars()
        )
        // Устанавливаем верхний отступ по верхнему инсету
        v.setPadding(0, insets.top, 0, 0)
        // Возвращаем CONSUMED, чтобы инсеты не передавались дальше
        return WindowInsetsCompat.CONSUMED
    }

    override fun onDestroy() {
        super.onDestroy()
        // The toolbar is restored in onDestroy, not in onDestroyView, so it keeps this fragment's
        // title while the fragment stays alive without a view.
        restoreToolbar()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // Regulate top placeholder height
        val toolbar = requireActivity().findViewById<Toolbar>(R.id.toolbar)!!
        val placeholder = rootView!!.findViewById<View>(R.id.pc)!!
        placeholder.setBackgroundColor(color)
        // Runs on every resume so the placeholder follows the toolbar's measured height; a toolbar
        // that has not been laid out yet reports 0.
        placeholder.minimumHeight = toolbar.height
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    private fun restoreToolbar() {
        // Falls back to an empty title if setupToolbar never stored one.
        val previousTitle = requireArguments().getString("old.title", "")
        val toolbar = requireActivity().findViewById<Toolbar>(R.id.toolbar)!!
        toolbar.title = previousTitle
        toolbar.setNavigationIcon(R.mipmap.b)
    }

    companion object {
        /**
         * The arguments start empty; callers must add "time.milliseconds" and
         * "today.milliseconds", otherwise both dates read as 0.
         */
        fun newInstance(): CopyPasteFragment {
            val fragment = CopyPasteFragment()
            val arguments = Bundle()
            fragment.setArguments(arguments)
            return fragment
        }
    }
}
