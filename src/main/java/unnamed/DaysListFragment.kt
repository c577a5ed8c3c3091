/*
 * A screen that shows a scrollable list of days. onCreateView inflates the layout and binds its
 * views through bindViews, stopping early with null if any view is missing. It then replaces the
 * toolbar title, starts the animated navigation icon and builds the adapter over dayItems. Next it
 * wires the two scroll buttons, item clicks and list scrolling to listener objects that receive
 * this fragment. Last, it starts LoadDaysTask from the date in the arguments, or from now when
 * none is given. onSaveInstanceState later reads the adapter's days to record which day sits at
 * the top of the list.
 */
package unnamed

import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import androidx.core.content.ContextCompat
import androidx.viewbinding.ViewBindings
import com.obvolix.caloriecount.R
import com.obvolix.caloriecount.view.ColoredImageButton

import java.util.Calendar

class DaysListFragment : BaseFragment() {
    /**
     * Stays null until onCreateView binds the layout, and stays null if any required view was not
     * found.
     */
    var viewsHolder: DaysListViews? = null
    /**
     * The !! throws NullPointerException when this is read before views are bound or after binding
     * failed.
     */
    private val views: DaysListViews
        get() = viewsHolder!!
    /**
     * Replaced with a fresh list on every onCreateView and handed to the adapter as the same list
     * object; onSaveInstanceState reassigns it from the adapter's days.
     */
    var dayItems = ArrayList<DayItem>()
    /**
     * Reset to the current time in onCreateView; its millis are the fallback start date when the
     * arguments hold no "long.date".
     */
    var currentCalendar: Calendar = Calendar.getInstance()
    var calendar: Calendar = Calendar.getInstance()

    val pastDaysLimit = 10
    val maxDaysCount = 365
    var initialLoadCount = 20
    var loadMoreCount = 25

    lateinit var daysListAdapter: DaysListAdapter

    /**
     * Inflates days_list_menu with a new MenuInflater built on hostContext, not with the inflater
     * passed in.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        MenuInflater(hostContext()).inflate(R.menu.days_list_menu, menu)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val viewRoot = inflater.inflate(R.layout.fragment_dayslist, null, false)
        // On a missing view this returns null before any toolbar, adapter or listener setup runs.
        viewsHolder = bindViews(viewRoot) ?: return null

        // Keeps the toolbar's current title, or an empty string if it has none, under "old.title"
        // before it is replaced; requireArguments throws if the fragment has no arguments.
        requireArguments().putString("old.title", views.toolbar.title?.toString() ?: "")
        views.toolbar.title = res().getString(R.string.ActivityDaysListName)
        (activity as AppCompatActivity).apply {
            setSupportActionBar(views.toolbar)
            if (supportActionBar != null) {
                supportActionBar?.setDisplayHomeAsUpEnabled(true)
                supportActionBar?.setHomeButtonEnabled(true)
            }
        }

        views.toolbar.setNavigationIcon(R.drawable.frame_by_frame)
        views.toolbar.setBackgroundColor(themeColor())
        // The cast throws ClassCastException unless frame_by_frame inflates to an
        // AnimationDrawable, and start() then plays its frames.
        val frameAnimation = views.toolbar.navigationIcon as AnimationDrawable
        frameAnimation.start()

        dayItems = ArrayList()

        ContextCompat.getColor(requireContext(), R.color.background_green3)
        // The adapter is given the same dayItems list, and days for the current date are drawn in
        // the theme color.
        daysListAdapter = DaysListAdapter(context, dayItems, database(), res()).apply {
            this.todayColor = themeColor()
        }
        calendar = Calendar.getInstance()
        currentCalendar = Calendar.getInstance()

        views.daysList.adapter = daysListAdapter
        val almostWhite = ContextCompat.getColor(requireContext(), R.color.almost_white)
        val darkGrey = ContextCompat.getColor(requireContext(), R.color.grey_icon_background_pressed)
        // Keeps almostWhite's red, green and blue but sets alpha to 229 of 255, about 90% opaque;
        // both scroll buttons use it for their image.
        val color2 = Color.argb(229, Color.red(almostWhite), Color.green(almostWhite), Color.blue(almostWhite))
        views.scrollForward.setButtonColorsWithRatio(0.2F, themeColor(), darkGrey)
        views.scrollForward.setImageColor(color2)
        views.scrollForward.setOnClickListener(ScrollForwardClickListener(this))

        views.scrollBackward.setButtonColorsWithRatio(0.2F, themeColor(), darkGrey)
        views.scrollBackward.setImageColor(color2)
        views.scrollBackward.setOnClickListener(ScrollBackwardClickListener(this))

        views.daysList.onItemClickListener = ListItemClickListener(this, 1)
        views.daysList.setOnScrollListener(DaysListScrollListener(this))
        // Falls back to currentCalendar, which was just reset to now, when the arguments lack
        // "long.date".
        val chosenDayMillis = requireArguments().getLong("long.date", currentCalendar.timeInMillis)
        // Starts only after the adapter and all listeners are attached, so loaded days have a list
        // and handlers to reach.
        LoadDaysTask(this, true, chosenDayMillis).execute()

        // A clickable root consumes touches, so taps on empty areas of this screen do not reach
        // views beneath it.
        viewRoot.isClickable = true
        return viewRoot
    }

    // Looks up the layout's views and reports the first one that is missing
    private fun bindViews(viewRoot: View): DaysListViews? {
        // missingId always holds the id being looked up, so the error below names the first view
        // not found. The lookup order is daysList, scrollBackward, scrollForward, toolbar.
        var missingId = R.id.daysList
        val daysList = ViewBindings.findChildViewById(viewRoot, missingId) as ListView?
        if (daysList != null) {
            // The root must be a RelativeLayout and serves as both rootView and rootLayout.
            val rootLayout = viewRoot as RelativeLayout
            missingId = R.id.scrollBackward
            val scrollBackward = ViewBindings.findChildViewById(viewRoot, missingId) as ColoredImageButton?
            if (scrollBackward != null) {
                missingId = R.id.scrollForward
                val scrollForward = ViewBindings.findChildViewById(viewRoot, missingId) as ColoredImageButton?
                if (scrollForward != null) {
                    missingId = R.id.toolbar
                    val toolbar = ViewBindings.findChildViewById(viewRoot, missingId) as Toolbar?
                    if (toolbar != null) {
                        val binding = DaysListViews()
                        binding.rootView = rootLayout
                        binding.daysList = daysList
                        binding.rootLayout = rootLayout
                        binding.scrollBackward = scrollBackward
                        binding.scrollForward = scrollForward
                        binding.toolbar = toolbar
                        return binding
                    }
                }
            }
        }
        // getResourceName yields the full package:type/entry name of the id that failed.
        ErrorReporter.report("Missing required view with ID: " + viewRoot.resources.getResourceName(missingId))
        return null
    }

    override fun onSaveInstanceState(bundle: Bundle) {
        super.onSaveInstanceState(bundle)
        // Takes the adapter's current days back into dayItems, cast to ArrayList.
        dayItems = daysListAdapter.days as ArrayList<DayItem>
        // Saves the timestamp of the topmost visible row under "firstVisibleDate".
        val day = dayItems[views.daysList.firstVisiblePosition]
        bundle.putLong("firstVisibleDate", day.timestamp)
    }
}
