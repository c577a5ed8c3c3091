/*
 * Lists one row per weekday schedule entry from normScheduleStore; each row shows the day name,
 * the assigned norm's name, its calories and a color sample, and today's row is marked. Tapping a
 * row opens ItemPickerDialog for that weekday with this fragment as target. The answer returns
 * through onActivityResult with request code 113, which saves the chosen norm id on the matching
 * entry and redraws the list. If the changed day is today, the new id is also forwarded to this
 * fragment's own target. While shown, the fragment replaces the toolbar title and icon, keeps the
 * previous title in its arguments and puts it back in onDestroy.
 */
package com.obvolix.caloriecount.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import app.dialog.ItemPickerDialog
import app.model.NormEntry
import app.model.NormResult
import app.databinding.LinearContainerBinding
import com.obvolix.caloriecount.R
import com.obvolix.caloriecount.view.ColorSampleView
import java.util.ArrayList
import java.util.Calendar

class NormScheduleFragment : BaseThemeFragment()
{
    private var _binding: LinearContainerBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; any access outside that window throws
     * through !!.
     */
    private val binding get() = _binding!!

    private lateinit var normSchedules: ArrayList<NormEntry>
    private lateinit var defaultNorm: NormResult

    companion object Factory {
        /**
         * The Int is stored under the "extra.interface.color" key and read back in onViewCreated
         * as the argument to setColor2.
         */
        fun newInstance(normId: Int): NormScheduleFragment {
            val scheduleFragment = NormScheduleFragment()

            val argumentsBundle = Bundle()
            argumentsBundle.putInt("extra.interface.color", normId)
            scheduleFragment.arguments = argumentsBundle
            return scheduleFragment
        }
    }


    private fun doNothing() {

    }


    private fun onScheduleClicked(source: NormScheduleFragment, v: View)
    {
        val itemPicker = ItemPickerDialog.newInstance()

        val dayId = v.findViewById<View>(R.id.G6) as TextView
        // Relies on ItemPickerDialog.newInstance having attached an arguments bundle, because
        // requireArguments throws IllegalStateException otherwise. The weekday is read back from
        // the row's G6 text, and onActivityResult matches on request code 113.
        val arguments = itemPicker.requireArguments()
        arguments.putInt("extra.weekday", dayId.text.toString().toInt())

        itemPicker.setTargetFragment(source, 113)

        if (fragmentManager != null)
            itemPicker.show(parentFragmentManager, "norm.select.dialog.fragment")
    }

    @SuppressLint("SetTextI18n")
    private fun populateSchedules()
    {
        normSchedules = userDb.normScheduleStore.listAll()
        val today = Calendar.getInstance()
        if (today.firstDayOfWeek == Calendar.MONDAY) { // week starts on Monday: move the first entry to the end
            // Needs a non-empty list, since index 0 throws otherwise. For example, entries ordered
            // 1..7 become 2..7 followed by 1.
            val swapDay = normSchedules[0]
            normSchedules.remove(swapDay)
            normSchedules.add(swapDay)
        }

        // Day names are indexed directly by the Calendar day value held in entries (SUNDAY = 1 …
        // SATURDAY = 7), so the array needs more items than the largest entries value.
        val dayNames = languageResources.getStringArray(R.array.t)

        for (eachDay in normSchedules)
            eachDay.subtitle = dayNames[eachDay.entries]

        binding.contentLayout.removeAllViews()
        for (eachDay in normSchedules) {
            val dayLayout = layoutInflater.inflate(R.layout.O0, null)


            val dayMarker = dayLayout.findViewById<View>(R.id.nc) as TextView
            // INVISIBLE rather than GONE keeps the marker's space, so the rows stay aligned. Only
            // the row whose entries equals today's DAY_OF_WEEK shows the marker.
            if (eachDay.entries != today.get(Calendar.DAY_OF_WEEK))
                dayMarker.visibility = View.INVISIBLE
            val measurementName = dayLayout.findViewById<View>(R.id.Ad) as TextView
            measurementName.text = eachDay.subtitle
            val dayId = dayLayout.findViewById<View>(R.id.G6) as TextView
            dayId.text = eachDay.entries.toString()
            binding.contentLayout.addView(dayLayout)

            val colorSample = dayLayout.findViewById<ColorSampleView>(R.id.e2)!!
            colorSample.setColor(eachDay.norm.getEffectiveCount())
            val scheduleName = dayLayout.findViewById<TextView>(R.id.z7)!!
            scheduleName.text = eachDay.norm.name
            val eaten = dayLayout.findViewById<TextView>(R.id.y1)!!
            eaten.text = eachDay.norm.calories.toString()

            // The clicked view is the row root, so onScheduleClicked can find that row's G6 day id
            // inside it.
            dayLayout.setOnClickListener { view ->
                onScheduleClicked(this, view) }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = LinearContainerBinding.inflate(inflater, container, false)
        makeClickable(binding.root)
        return binding.root
    }

    /**
     * Falls back to an empty title when setupBackToolbar never stored one.
     */
    private fun restoreToolbarTitle()
    {
        // восстанавливаем заголовок
        val oldTitle = requireArguments().getString("extra.old.title", "")
        val toolbar = requireActivity().findViewById<View>(R.id.toolbar) as Toolbar?
        toolbar!!.title = oldTitle
        val activity: AppCompatActivity = activity as AppCompatActivity
        activity.setSupportActionBar(toolbar)
    }


    /**
     * Missing extras default to day 0, which fails the 1..7 range check, and to norm id 1.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if ((requestCode == 113) && (data != null)) {
            val dayId = data.getIntExtra("extra.weekday", 0)
            val normId = data.getIntExtra("extra.selected.id", 1)
            if (dayId in 1 until 8) {
                // populateSchedules reassigns normSchedules inside this loop, but the loop keeps
                // iterating the list it started with, so the remaining entries are still compared.
                for (eachDay in normSchedules) {
                    if (eachDay.entries == dayId) {
                        eachDay.units = normId
                        eachDay.setAction(1)
                        userDb.normScheduleStore.save(eachDay)
                        populateSchedules()
                        val today = Calendar.getInstance()
                        // Only a change to today's entry is forwarded. The target fragment
                        // receives RESULT_OK with the new id under "extra.norm.id", and the
                        // toolbar is then set up again.
                        if (eachDay.entries == today.get(Calendar.DAY_OF_WEEK)) {
                            val normIntent = Intent()
                            normIntent.putExtra("extra.norm.id", eachDay.units)
                            val target = targetFragment
                            target?.onActivityResult(targetRequestCode, AppCompatActivity.RESULT_OK, normIntent)
                            setupBackToolbar()
                        }
                    }
                }
            }
        }
    }

    /**
     * The previous title is saved only on the first call, so later calls don't overwrite it with
     * this fragment's own title; restoreToolbarTitle reads it back.
     */
    private fun setupBackToolbar() {
        val toolbar = requireActivity().findViewById<View>(R.id.toolbar) as Toolbar
        if (!requireArguments().containsKey("extra.old.title"))
            requireArguments().putString("extra.old.title", toolbar.title.toString())
        toolbar.title = languageResources.getString(R.string.B3)

        val activity: AppCompatActivity = activity as AppCompatActivity
        activity.setSupportActionBar(toolbar)

        if (activity.supportActionBar != null) {
            activity.supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            activity.supportActionBar!!.setHomeButtonEnabled(true)
        }
        // The icon is cast to AnimationDrawable and its animation is started; a different drawable
        // type would throw ClassCastException.
        toolbar.setNavigationIcon(R.drawable.b)
        (toolbar.navigationIcon as AnimationDrawable?)!!.start()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * The toolbar is restored here rather than in onDestroyView, and requireActivity still
     * succeeds because the fragment is not yet detached.
     */
    override fun onDestroy() {
        super.onDestroy()
        restoreToolbarTitle()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The default norm's effective count is the fallback when no value was stored under
        // "extra.interface.color". The toolbar setup and the list population follow once the view
        // exists.
        defaultNorm = userDb.measurementStore.getDefault()
        val bundle = requireArguments()
        val normId = bundle.getInt("extra.interface.color", defaultNorm.getEffectiveCount())
        setColor2(normId)

        setupBackToolbar()

        doNothing()

        populateSchedules()
    }

}
