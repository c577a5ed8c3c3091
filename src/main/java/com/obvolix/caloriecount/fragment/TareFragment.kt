/*
 * Shows the tares kept in userDb.syncStore as a list, and returns the weight of a tapped tare to
 * the target fragment before going back. onCreateView reads the arguments (interface color,
 * selected and today times), builds the date format, then sets up the list, the add button, the
 * toolbar and the colors. Adding goes through a portion dialog that reports back to
 * onActivityResult with request code 10. After an add or a context-menu action, the list is
 * updated and the onTareChanged hook runs. setupToolbar stores the old toolbar title in the
 * arguments, and onDestroy puts it back.
 */
package com.obvolix.caloriecount.fragment

import adapter.DiaryAdapter
import com.obvolix.caloriecount.adapter.CopyPasteListAdapter
import com.obvolix.caloriecount.adapter.TareListAdapter
import android.app.Activity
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
import android.widget.AdapterView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.SupportMenuInflater
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import app.dialog.PortionWeightDialog
import com.obvolix.caloriecount.objects.Tare
import app.model.ListItem
import app.model.LocaleUtils
import com.obvolix.caloriecount.R
import com.obvolix.caloriecount.view.ColoredImageButton
import com.obvolix.caloriecount.view.CopyPasteListView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

open class TareFragment : BaseThemeFragment(), DiaryAdapter.Listener {
    /**
     * Hook for subclasses, called after a tare is added or acted on from the context menu; it does
     * nothing here.
     */
    protected open fun onTareChanged() {}
    protected lateinit var tareAdapter: TareListAdapter
    private lateinit var dateFormat: SimpleDateFormat
    /**
     * Both dates start as the current time; onCreateView overwrites them from the arguments when
     * arguments exist.
     */
    private val selectedDate: Calendar = Calendar.getInstance()
    private var todayDate: Calendar = Calendar.getInstance()

    private fun setupList() {
        val listView = rootView.findViewById<CopyPasteListView>(android.R.id.list)!!
        // Empty 70dp footer below the last row
        val footerView = View(activity)
        // Converts 70dp to pixels, so a density of 2.0 gives a 140px footer.
        val footerHeight = (70 * resources.displayMetrics.density).toInt()
        footerView.minimumHeight = footerHeight
        footerView.minimumWidth = footerHeight
        // Passing false makes the footer not selectable, so taps on the blank space after the last
        // row are not treated as item clicks.
        listView.addFooterView(footerView, ListItem(), false)
        val langResources = languageResources
        tareAdapter = TareListAdapter(requireContext(), langResources)
        // The list is filled once here; later adds replace the whole list with a fresh copy from
        // the store.
        tareAdapter.tares.addAll(userDb.syncStore.getAll())
        // Delete and paste clicks on a row go to onDelete and onDuplicate, which are empty in this
        // class.
        tareAdapter.setMenuClickListener(object : CopyPasteListAdapter.OnMenuClickListener { override fun onDeleteClicked(index: Int) = onDelete(index); override fun onPasteClicked(index: Int) = onDuplicate(index) })
        tareAdapter.setInterfaceColor(this.color)
        listView.adapter = tareAdapter
        // The click position indexes tares directly, because the only extra row is the footer
        // after the last tare.
        listView.setOnItemClickListener { adapterView: AdapterView<*>?, view: View?, i: Int, l: Long ->
            val tare: Tare = tareAdapter.tares[i]
            // The caller's item.id is echoed back so the target can match the chosen weight to its
            // item.
            val itemId = arguments?.getInt("item.id", 0)
            val intent = Intent()
            intent.putExtra("item.id", itemId)
            intent.putExtra("tare.weight", tare.weight)
            val targetFragment = targetFragment
            // The result is delivered and the screen closed only when a target fragment is set;
            // otherwise the tap does nothing.
            if (targetFragment != null) {
                targetFragment.onActivityResult(targetRequestCode, Activity.RESULT_OK, intent)
                val activity = activity
                activity?.onBackPressed()
            }
        }
        val emptyView = rootView.findViewById<TextView>(android.R.id.empty)!!
        listView.setEmptyView(emptyView)
        // The empty view's text is cleared, so an empty list shows only blank space.
        emptyView.text = ""
        registerForContextMenu(listView)
    }

    private fun setupToolbar() {
        val toolbar = requireActivity().findViewById<View>(R.id.toolbar) as Toolbar
        // The current title is saved before it is replaced; restoreToolbar reads it back, so this
        // must run before the title changes.
        arguments?.putString("old.title", toolbar.title.toString())
        toolbar.title = languageResources.getString(R.string.D3)
        val compatActivity = activity as AppCompatActivity?
        if (compatActivity != null) {
            compatActivity.setSupportActionBar(toolbar)
            val actionBar = compatActivity.supportActionBar
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true)
                actionBar.setHomeButtonEnabled(true)
            }
        }
        // Defaults to true both when the key is missing and when there are no arguments.
        var displayHomeIcon = arguments?.getBoolean("reset.navigation.icon", true) ?: true
        if (displayHomeIcon) {
            toolbar.setNavigationIcon(R.drawable.b)
            val arrowD = toolbar.navigationIcon as AnimationDrawable?
            arrowD?.start()
        }
        updateDateLabel()
    }

    private fun restoreToolbar() {
        // Falls back to an empty title when nothing was saved.
        val oldTitle = arguments?.getString("old.title", "")
        val toolbar = requireActivity().findViewById<View>(R.id.toolbar) as Toolbar
        toolbar.title = oldTitle
        var displayHomeIcon = arguments?.getBoolean("reset.navigation.icon", true) ?: true
        if (displayHomeIcon) {
            toolbar.setNavigationIcon(R.mipmap.b)
        }
    }

    private fun setupPortionButton(v: View) {
        val color = this.color
        val normalColor = ContextCompat.getColor(requireContext(), R.color.k)
        val pressedColor = ContextCompat.getColor(requireContext(), R.color.F)
        val button = v.findViewById<ColoredImageButton>(R.id.I0)!!
        button.imageColor = normalColor
        button.setColorsWithAlpha(color, pressedColor, 0.4f)
        button.setOnClickListener { view: View -> showPortionDialog(view) }
    }

    /**
     * Compares only year and day of year, so two times on the same calendar day match at any hour.
     */
    private fun isSameDay(a: Calendar, b: Calendar): Boolean {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR)
    }

    private fun updateDateLabel() {
        // Whether the date label is shown depends on the show.date argument.
        var displayDate = arguments?.getBoolean("show.date", true) ?: false
        val textDate = rootView.findViewById<TextView>(R.id.H2)!!
        textDate.setBackgroundColor(this.color)
        if (displayDate) {
            textDate.visibility = View.VISIBLE
        } else {
            textDate.visibility = View.GONE
        }
        val dateNames: Array<String>
        val resources = languageResources
        dateNames = resources.getStringArray(R.array.a)
        val format = dateFormat
        // Clones are used so todayDate itself stays unchanged; add rolls over the year, so adding
        // one day to 31 December gives 1 January of the next year.
        val tomorrowDate = todayDate.clone() as Calendar
        tomorrowDate.add(Calendar.DAY_OF_YEAR, 1)
        val yesterdayDate = todayDate.clone() as Calendar
        yesterdayDate.add(Calendar.DAY_OF_YEAR, -1)
        // Prefix the date with a relative day name when it is next to today
        if (isSameDay(selectedDate, todayDate)) {
            // A selected date equal to today gives dateNames[1], a colon, then the date in
            // dd.MM.yyyy; any other day that is not next to today gives the plain date.
            textDate.text = dateNames[1] + ": " + format.format(selectedDate.time)
        } else if (isSameDay(selectedDate, tomorrowDate)) {
            textDate.text = dateNames[2] + ": " + format.format(selectedDate.time)
        } else if (isSameDay(selectedDate, yesterdayDate)) {
            textDate.text = dateNames[0] + ": " + format.format(selectedDate.time)
        } else {
            textDate.text = format.format(selectedDate.time)
        }
    }

    private fun applyBackgroundColors(v: View) {
        val top = v.findViewById<View>(R.id.Gb)
        top?.setBackgroundColor(this.color)
        val header = v.findViewById<View>(R.id.E7)
        header?.setBackgroundColor(this.themeColor)
        val bottom = v.findViewById<View>(R.id.z5)
        bottom?.setBackgroundColor(this.color)
        val container = v.findViewById<View>(R.id.w5)!!
        // Pads only the top of the container by the top inset of the status and navigation bars;
        // returning CONSUMED stops the insets from reaching child views.
        ViewCompat.setOnApplyWindowInsetsListener(container) { view: View, windowInsets: WindowInsetsCompat ->
            val insets = windowInsets.getInsets(WindowInsetsCompat.Type.statusBars() or WindowInsetsCompat.Type.navigationBars())
            view.setPadding(0, insets.top, 0, 0)
            WindowInsetsCompat.CONSUMED
        }
    }

    protected lateinit var rootView: View

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results for request code 10 from showPortionDialog are handled, and only if they
        // carry a portion name.
        if (resultCode == Activity.RESULT_OK && data != null && requestCode == 10) {
            if (data.hasExtra("portion.name")) {
                val title = data.getStringExtra("portion.name")
                // A missing weight becomes 0, and a null name leaves the name Tare sets by
                // default.
                val weight = data.getIntExtra("portion.weight", 0)
                val tare = Tare()
                if (title != null) {
                    tare.name = title
                }
                tare.weight = weight
                val dao = userDb.syncStore
                dao.insert2(tare)
                // Reloads the whole list from the store instead of adding the new tare, so the
                // adapter matches what the store returns.
                tareAdapter.tares.clear()
                tareAdapter.tares.addAll(dao.getAll())
                tareAdapter.notifyDataSetChanged()
                onTareChanged()
            }
        }
    }

    override fun onContextItemSelected(item: MenuItem): Boolean {
        // Only this menu item is handled; the call still returns the superclass result after
        // handling it.
        if (item.itemId == R.id.q9) {
            val menuInfo = item.menuInfo as AdapterView.AdapterContextMenuInfo
            val position = menuInfo.position
            val tare = tareAdapter.getItem(position) as Tare
            // The tare is passed to the store's save and then removed from the adapter's list, so
            // the row disappears right away.
            userDb.syncStore.save(tare)
            tareAdapter.tares.remove(tare)
            tareAdapter.notifyDataSetChanged()
            onTareChanged()
        }
        return super.onContextItemSelected(item)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onCreateOptionsMenu would not be called for this fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateContextMenu(menu: ContextMenu, v: View, menuInfo: ContextMenu.ContextMenuInfo?) {
        super.onCreateContextMenu(menu, v, menuInfo)
        SupportMenuInflater(requireContext()).inflate(R.menu.j, menu)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Clears items added by the activity or other fragments, so only this fragment's menu is
        // shown.
        menu.clear()
        SupportMenuInflater(requireContext()).inflate(R.menu.k, menu)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val bundle = requireArguments()
        // The interface color comes from the arguments, or from the settings store when the key is
        // absent.
        color = bundle.getInt("bundle.interface.color", userDb.settingsStore.interfaceColor)
        rootView = inflater.inflate(R.layout.o0, container, false)
        val lang = LocaleUtils.getLanguage2(userDb)
        val locale = Locale(lang)
        dateFormat = SimpleDateFormat("dd.MM.yyyy", locale)
        val args = arguments
        if (args != null) {
            // getLong returns 0 for a missing key, which sets the calendar to the epoch.
            val itemTime = args.getLong("time.milliseconds")
            selectedDate.timeInMillis = itemTime
            val todayTime = args.getLong("today.milliseconds")
            todayDate = Calendar.getInstance()
            todayDate.timeInMillis = todayTime
        }
        // The date format and dates must be ready first, because setupToolbar calls
        // updateDateLabel.
        setupList()
        setupPortionButton(rootView)
        setupToolbar()
        makeClickable(rootView)
        applyBackgroundColors(rootView)
        return rootView
    }

    override fun onDelete(position: Int) {}
    override fun onDestroy() {
        super.onDestroy()
        // Puts back the title and icon that setupToolbar replaced.
        restoreToolbar()
    }

    override fun onDuplicate(position: Int) {}
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        val toolbar = requireActivity().findViewById<View>(R.id.toolbar) as Toolbar
        val view = rootView.findViewById<View>(R.id.pc)!!
        view.setBackgroundColor(this.color)
        // Done in onResume, when the toolbar has usually been laid out and has a real height.
        view.minimumHeight = toolbar.height
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    private fun showPortionDialog(v: View?) {
        val dialog = PortionWeightDialog.newInstance(0)
        // Request code 10 makes the dialog's result reach onActivityResult in this fragment.
        dialog.setTargetFragment(this, 10)
        val fragmentManager = fragmentManager
        // The dialog is not shown when the fragment has no fragment manager.
        if (fragmentManager != null) {
            dialog.show(fragmentManager, "createPortionDF")
        }
    }

    companion object {
        fun newInstance(): TareFragment {
            val fragment = TareFragment()
            // An empty Bundle keeps the arguments non-null, so setupToolbar can store old.title in
            // it.
            fragment.arguments = Bundle()
            return fragment
        }
    }
}
