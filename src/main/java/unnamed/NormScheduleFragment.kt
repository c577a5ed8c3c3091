/*
 * Shows one row per weekday with the norm assigned to that day and lets the user change it.
 * onViewCreated loads the first norm as a default, applies the interface color, sets up the
 * toolbar and calls populateSchedules, which reads the NormSchedule table, attaches a norm to each
 * schedule and rebuilds the row views. A result with request code 113 stores a newly chosen norm
 * for a weekday and redraws the list. The toolbar title shown before the fragment opened is kept
 * in its arguments and put back in onDestroy.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.obvolix.caloriecount.R
import com.obvolix.caloriecount.view.ColorSampleView
import java.util.Calendar

class NormScheduleFragment: BaseFragment() {

    var scheduleBinding: CombinedHelper? = null
    lateinit var defaultNorm: Norm
    lateinit var normSchedules: ArrayList<NormSchedule>

    /**
     * Wraps the root layout and its days container in a CombinedHelper and returns its primary
     * view. scheduleBinding is only set on this path, and populateSchedules depends on it. If
     * R.id.days is absent, the error is reported with the resource name and null is returned.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_norm_schedule, container, false)
        val id = R.id.days
        optionalView@ run {
            val view = ViewUtils.findChildViewById(id, rootView)
                ?: return@optionalView

            scheduleBinding = CombinedHelper(
                14,
                rootView as LinearLayout,
                view as LinearLayout
            )

            (scheduleBinding!!.primary as LinearLayout).isClickable = true

            return scheduleBinding!!.primary
        }
        val resName = rootView.resources.getResourceName(id)
        ErrorReporter.report("Missing required view with ID: $resName")
        return null
    }

    fun populateSchedules() {
        val dbHelper = mainActivity().nutritionDao.dbHelper
        val list = ArrayList<NormSchedule>()
        // Rows come back ordered by _id, and each readNormSchedule call reads the cursor's current
        // row before the cursor moves on.
        val cursor = dbHelper.writableDatabase.query("NormSchedule", DbColumns.NORM_SCHEDULE, null, null, null, null, "_id")
        if (cursor.moveToFirst()) {
            val count = cursor.count
            for (i in 0 until count) {
                list.add(NutritionDao.readNormSchedule(cursor))
                cursor.moveToNext()
            }
        }
        cursor.close()

        // Fall back to the first norm when a schedule points to a missing one
        val normDao = NutritionDao(dbHelper, 8)
        list.forEach { schedule ->
            val norm = normDao.loadNorm(schedule.normId)
            if (norm.isValid()) {
                schedule.norm = norm
            } else {
                schedule.norm = normDao.loadFirstNorm()
            }
        }
        normSchedules = list

        // Sunday goes last when the week starts on Monday
        val calendar = Calendar.getInstance()
        // The first row is moved to the end; if rows are stored as weekdays 1 to 7, the order
        // becomes 2, 3, 4, 5, 6, 7, 1.
        if (calendar.firstDayOfWeek == Calendar.MONDAY) {
            val firstDay = normSchedules[0]
            normSchedules.remove(firstDay)
            normSchedules.add(firstDay)
        }

        // The weekday value is used directly as an index into R.array.weekdays, so the array needs
        // an entry at every stored weekday number.
        val stringArray = appResources().getStringArray(R.array.weekdays)
        normSchedules.forEach { schedule ->
            schedule.weekdayName = stringArray[schedule.weekday]
        }

        (scheduleBinding!!.secondary as LinearLayout).removeAllViews()
        normSchedules.forEach { schedule ->
            val layout = layoutInflater.inflate(R.layout.norm_shedule_item, null)

            // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. INVISIBLE hides the
            // today label but keeps its space in the layout.
            if (schedule.weekday != calendar[Calendar.DAY_OF_WEEK]) {
                layout.findViewById<TextView>(R.id.today).visibility = View.INVISIBLE
            }

            layout.findViewById<TextView>(R.id.weekday).text = schedule.weekdayName
            layout.findViewById<TextView>(R.id.itemId).text = schedule.weekday.toString()

            (scheduleBinding!!.secondary as LinearLayout).addView(layout)

            layout.findViewById<ColorSampleView>(R.id.colorSample).setColor(schedule.norm.getColor())
            layout.findViewById<TextView>(R.id.name).text = schedule.norm.name
            layout.findViewById<TextView>(R.id.calorie).text = schedule.norm.calories.toString()
            layout.setOnClickListener(ScheduleItemClickListener(this))
        }
    }

    /**
     * Because the title is stored only when no title was saved yet, a repeat call after today's
     * schedule changes does not replace the saved title with this fragment's own one.
     */
    fun setupToolbar() {
        val toolbar = requireActivity().findViewById<Toolbar>(R.id.toolbar)
        // Saves the current title in the arguments, once, so onDestroy can put it back.
        if (!requireArguments().containsKey("extra.old.title")) {
            requireArguments().putString("extra.old.title", toolbar.title.toString())
        }
        toolbar.title = appResources().getString(R.string.titleNormScheduleFragment)

        val activity = activity as AppCompatActivity
        activity.setSupportActionBar(toolbar)
        if (activity.supportActionBar != null) {
            activity.supportActionBar!!.m(true)
            activity.supportActionBar!!.n()
        }

        toolbar.setNavigationIcon(R.drawable.frame_by_frame)
        (toolbar.navigationIcon as AnimationDrawable).start()
    }

    /**
     * Falls back to an empty title when none was saved, then installs the toolbar as the support
     * action bar again.
     */
    override fun onDestroy() {
        super.onDestroy()

        val title = requireArguments().getString("extra.old.title", "")
        val toolbar = requireActivity().findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = title

        val activity = (activity as AppCompatActivity)
        activity.setSupportActionBar(toolbar)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 113 && data != null) {
            // A missing weekday extra defaults to 0, which fails the 1..7 check and leaves every
            // schedule untouched. A missing norm id defaults to 1.
            val weekday = data.getIntExtra("extra.weekday", 0)
            val selectedNormId = data.getIntExtra("extra.selected.id", 1)

            if (weekday in 1..7) {
                normSchedules.forEach { schedule ->
                    if (schedule.weekday == weekday) {
                        schedule.normId = selectedNormId
                        schedule.markModified(1)

                        // The change is written to the database before populateSchedules reloads
                        // all rows, so the redrawn list shows the new norm.
                        mainActivity().nutritionDao
                            .updateNormSchedule(schedule)

                        populateSchedules()

                        val calendar = Calendar.getInstance()
                        // Only a change to today's weekday is passed to the target fragment, with
                        // RESULT_OK and the new norm id under extra.norm.id, followed by a fresh
                        // setupToolbar call.
                        if (schedule.weekday == calendar[Calendar.DAY_OF_WEEK]) {
                            val intent = Intent().apply {
                                putExtra("extra.norm.id", schedule.normId)
                            }
                            targetFragment?.onActivityResult(
                                targetRequestCode,
                                Activity.RESULT_OK,
                                intent
                            )
                            setupToolbar()
                        }
                    }
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        defaultNorm = mainActivity().normDao.loadFirstNorm()

        // Without an extra.interface.color argument, the first norm's color is used.
        val color = requireArguments().getInt("extra.interface.color", defaultNorm.getColor())
        applyInterfaceColor(color)

        setupToolbar()
        populateSchedules()
    }
}
