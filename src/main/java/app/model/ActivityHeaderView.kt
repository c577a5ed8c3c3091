/*
 * Builds one collapsible group of fitness activities for the day page: a header row with the group
 * name and rounded total distance, and one row per activity with its source, distance, duration
 * and optional step count. checkList inflates a fresh header and rows and binds them, keeping the
 * rows in activityViews. attachViews then places the header and rows into the container's slots
 * and shows the container only when there are rows. clearActivities empties the rows and marks the
 * group detached, so the next collapse attaches again.
 */
package app.model

import android.content.Context
import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.obvolix.caloriecount.R
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols

class ActivityHeaderView(
    inflater: LayoutInflater,
    private val containerId: Int,
    private val headerName: String,
    private val resources: Resources
) : ActivityGroup() {
    companion object

    var isExpanded: Boolean = true
    var isDetailed: Boolean = true
    /** Set when the group must be rebuilt on the next load of the day page (new data, detail mode). */
    private var changed: Boolean = true
    var headerView: View? = null
        private set
    private val activityViews = ArrayList<View>()
    /**
     * Inflated without a parent. It receives its id and starts hidden in init, and becomes visible
     * only through updateVisibility.
     */
    private val container: LinearLayout = inflater.inflate(R.layout.P, null) as LinearLayout
    private var isAttached: Boolean = false
    /**
     * Both formats always use '.' as the separator, whatever the device locale. headerFormat
     * rounds to whole numbers and stepsFormat keeps one decimal, so 12.34 shows as "12" and
     * "12.3".
     */
    private val headerFormat = DecimalFormat("0", DecimalFormatSymbols().apply { decimalSeparator = '.' })
    private val stepsFormat = DecimalFormat("0.0", DecimalFormatSymbols().apply { decimalSeparator = '.' })

    init {
        container.id = containerId; container.tag = "google.fit"; container.visibility = View.GONE
    }

    fun setChanged(changed: Boolean) {
        this.changed = changed
    }

    fun isChanged(): Boolean {
        return changed
    }

    fun getHeaderName(): String {
        return headerName
    }

    fun getContainer(): LinearLayout {
        return container
    }

    fun hasActivities(): Boolean {
        return activityViews.isNotEmpty()
    }

    /**
     * Does nothing until checkList has created the header.
     */
    fun setHeaderTextColor(color: Int) {
        if (headerView != null) {
            headerView!!.findViewById<TextView>(R.id.j0)!!.setTextColor(color)
            headerView!!.findViewById<TextView>(R.id.f0)!!.setTextColor(color)
        }
    }

    /**
     * Each slot is emptied before it is filled, so calling this again does not add a second copy
     * of the header or the rows.
     */
    fun attachViews() {
        container.findViewById<ViewGroup>(R.id.d6)!!.let { activityList ->
            activityList.findViewById<ViewGroup>(R.id.T5)!!.let { header ->
                header.removeAllViews()
                header.addView(headerView)
            }
            activityList.findViewById<ViewGroup>(R.id.U6)!!.let { listContainer ->
                listContainer.removeAllViews()
                for (activityView in activityViews) {
                    listContainer.addView(activityView)
                }
            }
        }
        isAttached = true
        updateVisibility()
    }

    fun updateVisibility() {
        if (hasActivities()) {
            container.visibility = View.VISIBLE
        } else {
            container.visibility = View.GONE
        }
    }

    fun collapse() {
        // Attaches only once; after that, only clearActivities resets isAttached.
        if (!isAttached) attachViews()
        isExpanded = false
    }

    /**
     * Views already placed in the container stay there until the next attachViews replaces them.
     */
    fun clearActivities() {
        activityViews.clear()
        isAttached = false
    }

    /**
     * Each activity takes the source of the first session with the same activityName, and that
     * session is then moved to the front of the list. The break is required because the list has
     * just been modified, and continuing the loop would fail. Activities with no matching session
     * keep their own source.
     */
    fun resetActivitiesList(activities: ArrayList<FitnessSession>, sessions: ArrayList<FitnessSession>) {
        for (activity in activities) {
            for (session in sessions) {
                if (activity.activityName == session.activityName) {
                    activity.source = session.source
                    sessions.remove(session)
                    sessions.add(0, session)
                    break
                }
            }
        }
        super.setActivities(activities)
    }

    /**
     * The view is recorded in activityViews here but only enters the layout when attachViews runs.
     */
    fun bindView(view: View, activity: FitnessSession, resources: Resources) {
        activityViews.add(view)
        val activityDistance = view.findViewById<TextView>(R.id.f0)!!
        val activityTitle = view.findViewById<TextView>(R.id.j0)!!
        val activityText = view.findViewById<TextView>(R.id.k0)!!
        activityDistance.text = stepsFormat.format(activity.distance)
        activityTitle.text = activity.source
        val timeUnits = resources.getStringArray(R.array.h)
        // Minutes are rounded before the unit is chosen, so 4.6 becomes "5" and takes index 2.
        val duration = headerFormat.format(activity.durationMinutes)
        var durationUnit = ""
        val minutes = duration.toInt()
        // Unit index: 0 when the last digit is 1, 1 for 2..4, 2 otherwise and for last two digits
        // 5..20. So 21 takes index 0, 23 index 1, 12 and 112 index 2. The array needs at least
        // three entries.
        if (minutes % 100 in 5..20) {
            durationUnit = timeUnits[2]
        } else {
            val ones = minutes % 10
            if (ones == 0) {
                durationUnit = timeUnits[2]
            } else if (ones == 1) {
                durationUnit = timeUnits[0]
            } else if (ones in 2..4) {
                durationUnit = timeUnits[1]
            } else if (ones in 5..9) {
                durationUnit = timeUnits[2]
            }
        }
        // A negative minute count matches no branch, which leaves the unit empty.
        var text: String = resources.getString(R.string.l0) + " " + headerFormat.format(activity.durationMinutes) + " " + durationUnit
        if (activity.steps > 0) {
            var stepUnit = ""
            val stepsUnits = resources.getStringArray(R.array.k)
            // Uses the same unit rule as minutes: 112 steps take index 2, 1003 take index 1, and
            // 21 take index 0.
            if (activity.steps % 100 in 5..20) {
                stepUnit = stepsUnits[2]
            } else {
                val ones = activity.steps % 10
                if (ones == 0) {
                    stepUnit = stepsUnits[2]
                } else if (ones == 1) {
                    stepUnit = stepsUnits[0]
                } else if (ones in 2..4) {
                    stepUnit = stepsUnits[1]
                } else if (ones in 5..9) {
                    stepUnit = stepsUnits[2]
                }
            }
            text += "; " + headerFormat.format(activity.steps) + " " + stepUnit
        }
        activityText.text = text
    }

    /**
     * Requires headerView to be set, which checkList does before calling this.
     */
    fun bindHeaderView(color: Int, collapsedColor: Int) {
        val headerView = headerView!!

        val activityTitle = headerView.findViewById<TextView>(R.id.j0)!!
        activityTitle.text = headerName
        activityTitle.setTextColor(color)

        val activityDistance = headerView.findViewById<TextView>(R.id.f0)!!
        activityDistance.text = headerFormat.format(getTotalDistance())
        activityDistance.setTextColor(color)

        // The later assignments win. The view ends with collapsedColor at alpha 0, so it is fully
        // transparent after binding.
        val open = headerView.findViewById<View>(R.id.Ab)!!
        open.setBackgroundColor(color)
        open.alpha = 0.5f
        open.setBackgroundColor(collapsedColor)
        open.alpha = 0.0f
    }

    /**
     * Rows are appended to activityViews and never cleared here, so clearActivities should run
     * first to avoid duplicates. context must be non-null whenever at least one row is built,
     * because the background colour lookup needs it. Only the inflater can fall back to the
     * container's context.
     */
    fun checkList(context: Context?, color: Int, collapsedColor: Int) {
        val inflater = LayoutInflater.from(context ?: container.context)
        val headerView: View = inflater.inflate(R.layout.q0, null)
        this.headerView = headerView
        bindHeaderView(color, collapsedColor)
        for (activity in if (isDetailed) groupByName() else activities) {
            val activityView: View = inflater.inflate(R.layout.w0, null)
            activityView.isClickable = false
            activityView.setBackgroundColor(ContextCompat.getColor(context!!, R.color.j0))
            bindView(activityView, activity, resources)
        }
    }
}
