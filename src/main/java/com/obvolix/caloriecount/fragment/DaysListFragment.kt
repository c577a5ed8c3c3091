/*
 * Shows a scrollable list of days, newest at the top, each row holding that day's nutrient totals,
 * and returns the tapped day's timestamp to the host activity as its result before finishing it.
 * onCreateView builds the adapter over the days list and wires the two floating buttons, row taps
 * and the scroll listener. It then starts a resetting DaysLoadTask around the "long.date"
 * argument, or the current time when that argument is absent. Each DaysLoadTask rebuilds or
 * snapshots days on the main thread in onPreExecute, fills rows that are not yet used from userDb
 * in the background, and refreshes the adapter through progress updates. Scrolling near either end
 * of the list adds rows on the main thread and then starts a non-resetting task to fill them.
 */
package com.obvolix.caloriecount.fragment

import android.app.Activity
import android.graphics.drawable.AnimationDrawable
import android.os.AsyncTask
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.AdapterView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.SupportMenuInflater
import androidx.core.content.ContextCompat
import app.databinding.ListViewBinding
import app.model.NutrientTotals
import adapter.DayTotalsAdapter
import com.obvolix.caloriecount.R
import com.obvolix.caloriecount.view.ColoredImageButton
import java.util.Calendar

/**
 * Scrollable list of days; selecting a day returns its date to the calling activity.
 */
class DaysListFragment : BaseThemeFragment() {
  /**
   * Set in onCreateView; reading binding before that throws.
   */
  private var _binding: ListViewBinding? = null
  private val binding get() = _binding!!

  private lateinit var daysListAdapter: DayTotalsAdapter
  /**
   * Ordered from the newest day at index 0 to the oldest; the adapter, the scroll listener and
   * DaysLoadTask all read and change it.
   */
  private var days = ArrayList<NutrientTotals>()
  /**
   * After a resetting load this is one day below the oldest of the 30 built rows; it is also the
   * fallback start when "long.date" is absent.
   */
  private var anchorDate = Calendar.getInstance()
  /**
   * Captured in onCreateView and compared with the visible rows in onScroll to choose which
   * floating button shows.
   */
  private var today = Calendar.getInstance()

  val startOffsetDays = 10 // Disposition in the list relative to current date
  val maxOffsetDays = 365 // Limits scrolling to a 1 year future

  /**
   * Number of rows prepended per load at the top; it grows by one after each such load, and
   * pageSize does the same for the bottom.
   */
  private var batchSize = 20
  private var pageSize = 25
  private var loadingNewer = false
  private var loadingOlder = false
  private var newerEnabled = true
  private var olderEnabled = true

  companion object {
    /**
     * The arguments Bundle is empty, so requireArguments succeeds and the first load starts from
     * the current time.
     */
    fun newInstance(): DaysListFragment {
      val args = Bundle()
      val fragment = DaysListFragment()
      fragment.arguments = args
      return fragment
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
  }

  override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
    super.onCreateOptionsMenu(menu, inflater)
    // Inflate the menu; this adds items to the action bar if it is present.
    SupportMenuInflater(languageContext).inflate(R.menu.c, menu)
  }

  override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    // Must run before setupToolbar, which reads binding.toolbar.
    _binding = ListViewBinding.inflate(inflater)

    setupToolbar()
    days = ArrayList()
    val todayColor = ContextCompat.getColor(requireContext(), R.color.g)

    daysListAdapter = DayTotalsAdapter(
      context,
      days,
      userDb,
      languageResources
    )
    daysListAdapter.setTodayColor(color)

    today = Calendar.getInstance()
    anchorDate = Calendar.getInstance()
    binding.list.adapter = daysListAdapter
    val buttonColor = ContextCompat.getColor(
      requireContext(),
      R.color.b
    )
    val buttonColorPressed = ContextCompat.getColor(requireContext(), R.color.F)
    val buttonAlphaColor = ColoredImageButton.adjustAlpha(buttonColor, 0.9f)
    binding.saveButton.setColorsWithAlpha(color, buttonColorPressed, 0.2f)
    binding.saveButton.imageColor = buttonAlphaColor
    // saveButton reloads the list around today, and addButton starts a resetting load as well.
    binding.saveButton.setOnClickListener {
      onTodayClicked(it)
    }
    binding.addButton.setColorsWithAlpha(color, buttonColorPressed, 0.2f)
    binding.addButton.imageColor = buttonAlphaColor
    binding.addButton.setOnClickListener {
      onCalendarClicked(it)
    }
    binding.list.onItemClickListener = AdapterView.OnItemClickListener { parent, v, position, id ->
      onDayItemClicked(
        parent,
        v,
        position,
        id
      )
    }
    binding.list.setOnScrollListener(object: AbsListView.OnScrollListener {
      override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
          Log.w("onScrollStateChanged", "SCROLL_STATE_IDLE")
        }
        val firstVisiblePosition = view.firstVisiblePosition
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && firstVisiblePosition < 5) {
          // scroll to future - load days and update display
          val index = binding.list.firstVisiblePosition
          val v = binding.list.getChildAt(0)
          val top = if (v == null) 0 else v.top

          loadingNewer = false

          val scrollY = view.scrollY
          val maxFutureDay = Calendar.getInstance()
          // Adds 365 days of 24 hours to the current time to get the furthest day the top can
          // reach.
          maxFutureDay.add(Calendar.HOUR, maxOffsetDays * 24)
          days = daysListAdapter.entries as ArrayList<NutrientTotals>
          val firstDay = days[0]
          val firstDayCalendar = Calendar.getInstance()
          firstDayCalendar.timeInMillis = firstDay.getTimestamp()
          // Prepends at most batchSize newer days above the current first row, never past
          // maxFutureDay.
          if (maxFutureDay.after(firstDayCalendar)) {
            var numLoaded = 0
            for (i in 0 until batchSize) {
              // Stops once less than a full day remains before the limit; for example, a first row
              // 364.5 days ahead adds nothing more.
              if (maxFutureDay.timeInMillis - firstDayCalendar.timeInMillis < 24 * 60 * 60 * 1000L) {
                break
              }
              firstDayCalendar.add(Calendar.DATE, 1)
              val nutrientTotals = NutrientTotals()
              nutrientTotals.setTimestamp(firstDayCalendar.timeInMillis)
              DayTotalsAdapter.updateDayTotals(nutrientTotals, userDb)

              // Inserting at index 0 pushes every existing row down by one, so numLoaded equals
              // the shift.
              days.add(0, nutrientTotals)
              ++numLoaded
            }
            daysListAdapter.notifyDataSetChanged()
            // Keeps the same rows on screen; for example, at index 3 with 20 rows added, row 23 is
            // selected at the same pixel offset.
            binding.list.setSelectionFromTop(index + numLoaded, top)
            ++batchSize
            val start: Long = arguments!!.getLong("long.date", firstDayCalendar.timeInMillis)
            // A non-resetting task only snapshots days and fills the rows that are not yet used,
            // so the new rows get their totals.
            DaysLoadTask(false, start).execute()
            newerEnabled = true
          }
        }
        val lastVisiblePosition = view.lastVisiblePosition
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastVisiblePosition > days.size - 5) {
          // scroll to past - load days and update display
          days = daysListAdapter.entries as ArrayList<NutrientTotals>
          val lastDay = days[days.size - 1]
          val lastDayCalendar = Calendar.getInstance()
          lastDayCalendar.timeInMillis = lastDay.getTimestamp()
          // Starts one day before the oldest row so no day repeats; an oldest row of day D gets
          // D-1 through D-25 on the first load.
          lastDayCalendar.add(Calendar.DATE, -1)
          for (i in 0 until pageSize) {
            val nutrientTotals = NutrientTotals()
            nutrientTotals.setTimestamp(lastDayCalendar.timeInMillis)
            DayTotalsAdapter.updateDayTotals(nutrientTotals, userDb)
            days.add(nutrientTotals)

            lastDayCalendar.add(Calendar.DATE, -1)
          }
          loadingOlder = false
          olderEnabled = true
          daysListAdapter.notifyDataSetChanged()
          ++pageSize
          val start: Long = arguments!!.getLong("long.date", lastDayCalendar.timeInMillis)
          DaysLoadTask(false, start).execute()
        }
      }

      override fun onScroll(
        view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int,
        totalItemCount: Int
      ) {
        if (firstVisibleItem < totalItemCount && firstVisibleItem < days.size) {
          val firstRowDay = days[firstVisibleItem]
          val lastRowDay = days[firstVisibleItem + visibleItemCount - 1]
          val firstRowTS = firstRowDay.getTimestamp()
          val lastRowTS = lastRowDay.getTimestamp()
          val firstTSCalendar = Calendar.getInstance()
          firstTSCalendar.timeInMillis = firstRowTS
          // Widens the visible range by three days above and two below. If the rows run from day
          // 20 down to day 12, the bounds are day 23 and day 10. Today on day 15 hides both
          // buttons, today on day 25 shows saveButton, and today on day 8 shows addButton.
          firstTSCalendar.add(Calendar.DAY_OF_YEAR, 3)
          val lastTSCalendar = Calendar.getInstance()
          lastTSCalendar.timeInMillis = lastRowTS
          lastTSCalendar.add(Calendar.DAY_OF_YEAR, -2)
          if (today.before(firstTSCalendar) && today.after(lastTSCalendar)) {
            binding.addButton.visibility = View.INVISIBLE
            binding.saveButton.visibility = View.INVISIBLE
          } else if (today.after(firstTSCalendar)) {
            binding.addButton.visibility = View.INVISIBLE
            binding.saveButton.visibility = View.VISIBLE
          } else if (today.before(lastTSCalendar)) {
            binding.addButton.visibility = View.VISIBLE
            binding.saveButton.visibility = View.INVISIBLE
          } else {
            binding.addButton.visibility = View.INVISIBLE
            binding.saveButton.visibility = View.INVISIBLE
          }
        }
      }
    })

    val bundle: Bundle = requireArguments()
    val start: Long = bundle.getLong("long.date", anchorDate.timeInMillis)

    DaysLoadTask(true, start).execute()

    makeClickable(binding.root)
    return binding.root
  }

  override fun onDestroy() {
    super.onDestroy()
    releaseResources()
  }

  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    // Find top row datetime
    days = daysListAdapter.entries as ArrayList<NutrientTotals>
    // Saves the timestamp of the top visible row under "firstVisibleDate".
    val firstVisibleDate = days[binding.list.firstVisiblePosition].getTimestamp()
    outState.putLong("firstVisibleDate", firstVisibleDate)
  }

  private fun onTodayClicked(v: View?) {
    // A resetting load from the current time; onPreExecute then selects row 10, which is today.
    val loader = DaysLoadTask(true, today.timeInMillis)
    if (loader.status == AsyncTask.Status.RUNNING) {
      loader.cancel(false)
    }
    loader.execute()
  }

  private fun onCalendarClicked(v: View?) {
    val record: Bundle = requireArguments()
    // Writes anchorDate into the arguments, which become the start that later doInBackground
    // passes and scroll loads read.
    record.putLong("long.date", anchorDate.timeInMillis)

    val loader = DaysLoadTask(true, today.timeInMillis)
    if (loader.status == AsyncTask.Status.RUNNING) {
      loader.cancel(false)
    }
    loader.execute()
  }

  private fun onDayItemClicked(parent: AdapterView<*>?, v: View?, position: Int, id: Long) {
    days = daysListAdapter.entries as ArrayList<NutrientTotals>

    val entry: NutrientTotals = days.get(position)

    // Return data = entry.timestamp
    requireActivity().setResult(Activity.RESULT_OK, requireActivity().intent.putExtra("selected_date", entry.getTimestamp()))
    // Runs after setResult so the caller receives the selected date.
    requireActivity().finish()
  }

  private fun releaseResources() {
  }
  private fun setupToolbar() {
    val args: Bundle = requireArguments()
    val oldTitle = binding.toolbar.title?.toString() ?: ""
    // Keeps the previous toolbar title in the arguments under "old.title" before replacing it.
    args.putString("old.title", oldTitle)
    binding.toolbar.title = languageResources.getString(R.string.c)
    // The host must be an AppCompatActivity, or this cast throws.
    val activity = getActivity() as AppCompatActivity
    activity.setSupportActionBar(binding.toolbar)
    if (activity.supportActionBar != null) {
      activity.supportActionBar!!.setDisplayHomeAsUpEnabled(true)
      activity.supportActionBar!!.setHomeButtonEnabled(true)
    }

    // The navigation icon must be an AnimationDrawable for the cast below, which starts its
    // animation.
    binding.toolbar.setNavigationIcon(R.drawable.b)
    binding.toolbar.setBackgroundColor(color)

    (binding.toolbar.navigationIcon as AnimationDrawable?)!!.start()

  }
  /**
   * resetList chooses whether onPreExecute rebuilds days around startMillis or only snapshots
   * them; startMillis is read only when resetList is true.
   */
  private inner class DaysLoadTask(private val resetList: Boolean, private val startMillis: Long) : AsyncTask<Long?, Void?, ArrayList<NutrientTotals?>?>() {
    // The rows to fill, copied from days on the main thread in onPreExecute; the main thread keeps
    // adding to and clearing days while this task runs.
    private var rows: List<NutrientTotals> = emptyList()

    override fun doInBackground(vararg params: Long?): ArrayList<NutrientTotals?>? {
      // First refresh unused days up to the start date, then all remaining unused days
      val args: Bundle = arguments!!
      // The boundary between the two passes comes from the "long.date" argument, or anchorDate
      // when it is absent, not from startMillis.
      val start: Long = args.getLong("long.date", anchorDate.timeInMillis)
      val calendar = Calendar.getInstance()
      calendar.timeInMillis = start
      val n = rows.size
      // First pass fills rows whose day is on or before the start day. The second pass
      // then fills every row still unused.
      for (i in 0 until n) {
        val existingDay = rows[i]
        val existingDayCalendar = Calendar.getInstance()
        existingDayCalendar.timeInMillis = existingDay.getTimestamp()
        // Compares the year, then the day of the year. With a start on day 100, a row on day 98 is
        // filled in this pass, while a row on day 105 waits for the second. A row from an earlier
        // year always qualifies.
        val needUpdate = ((calendar[Calendar.YEAR] > existingDayCalendar[Calendar.YEAR] ||
            (calendar[Calendar.YEAR] == existingDayCalendar[Calendar.YEAR] &&
                calendar[Calendar.DAY_OF_YEAR] >= existingDayCalendar[Calendar.DAY_OF_YEAR]))
            && !existingDay.isUsed())
        if (needUpdate) {
          DayTotalsAdapter.updateDayTotals(existingDay, userDb)
          // Publishes only after updating a row at an even index, which limits refreshes; each
          // publish reaches onProgressUpdate and then notifyDataSetChanged on the main thread.
          if (i % 2 == 0) {
            publishProgress()
          }
        }
      }
      val nn = rows.size
      for (i in 0 until nn) {
        val existingDay = rows[i]
        // Fills the rows the first pass skipped, and any others still reporting not used.
        val needUpdate = !existingDay.isUsed()
        if (needUpdate) {
          DayTotalsAdapter.updateDayTotals(existingDay, userDb)
          if (i % 2 == 0) {
            publishProgress()
          }
        }
      }
      // Rows are filled in place, so onPostExecute only refreshes the adapter and ignores this
      // result.
      return null
    }

    override fun onPostExecute(result: ArrayList<NutrientTotals?>?) {
      onDaysLoaded(result)
    }

    override fun onPreExecute() {
      super.onPreExecute()
      if (!resetList) {
        // ArrayList copies the references, so the background pass fills the same NutrientTotals
        // objects that the list shows.
        rows = ArrayList(days)
        return
      }
      anchorDate.timeInMillis = startMillis
      // With a start of day D, the rows run from D+10 down to D-19 and anchorDate ends at D-20;
      // setSelection(10) then puts day D at the top.
      anchorDate.add(Calendar.DATE, startOffsetDays)

      days.clear()

      // Load visible first 30 days
      for (i in 0..29) {
        val day = NutrientTotals()
        day.setTimestamp(anchorDate.timeInMillis)
        days.add(day)
        anchorDate.add(Calendar.DATE, -1)
      }

      binding.list.setSelection(startOffsetDays)
      rows = ArrayList(days)
    }

    fun onLoadProgress(vararg onProgressUpdate: Void?) {
      super.onProgressUpdate(*onProgressUpdate)
      // Runs on the main thread so the adapter picks up the totals filled so far.
      daysListAdapter.notifyDataSetChanged()
    }

    fun onDaysLoaded(result: ArrayList<NutrientTotals?>?) {
      super.onPostExecute(result)
      // Final refresh after both background passes have filled their rows.
      daysListAdapter.notifyDataSetChanged()
    }

    override fun onProgressUpdate(vararg onProgressUpdate: Void?) {
      onLoadProgress(*onProgressUpdate)
    }
  }
}
