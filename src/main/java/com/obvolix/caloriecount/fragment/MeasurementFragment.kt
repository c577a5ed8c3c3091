/*
 * Shows the user's stored measurements as a list of tappable rows and lets the user add or edit
 * one through dialogs. onCreateView sets the theme color, a one-decimal number format and the root
 * view. populateMeasurements then reloads every Serving from portionStore into the container and
 * appends a fixed-size spacer. onClick opens MeasurementListDialog from the add button, or
 * MeasurementDialogFragment for a tapped row, and registers resultListener for that dialog's
 * request key first. Whenever either dialog posts a result, the rows are reloaded from the
 * database.
 */
package com.obvolix.caloriecount.fragment

import android.os.Bundle
import android.view.ContextMenu
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentResultListener
import app.dialog.MeasurementDialogFragment
import app.dialog.MeasurementListDialog
import app.model.Serving
import model.toText
import com.obvolix.caloriecount.CalorieCount
import com.obvolix.caloriecount.R
import com.obvolix.caloriecount.view.ColoredImageButton
import java.sql.Date
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Calendar

class MeasurementFragment : BaseThemeFragment(), View.OnClickListener
{
    // Replaced wholesale on each populateMeasurements call; it stays empty until the first load.
    private var measurements = emptyList<Serving>()
    private var rootView: View? = null
    // Built in onCreateView before the first populate; populateMeasurements dereferences it with
    // !!, so calling that method earlier throws.
    private var decimalFormat: DecimalFormat? = null

    // Both request keys lead to the same full reload, and any other key is ignored. The result
    // bundle is never read; new values come only from reloading portionStore.
    private val resultListener = FragmentResultListener { requestKey, result ->
        when (requestKey) {
            "measurementFragment.measurement.list" -> {
                populateMeasurements(layoutInflater)
            }
            "measurementFragment.measurement.value" -> {
                populateMeasurements(layoutInflater)
            }
            else -> {}
        }
    }

    companion object Factory {
        /**
         * Creates the fragment with an empty arguments bundle, since no parameters are passed.
         */
        fun newInstance( ): MeasurementFragment {
            val result = Bundle()

            val day = MeasurementFragment()
            day.arguments = result
            return day
        }
    }

    // Clears the container first, so repeated calls after each dialog result don't duplicate rows.
    private fun populateMeasurements(inflater: LayoutInflater)
    {
        val measurementList = rootView!!.findViewById<View>(R.id.a7) as LinearLayout
        measurementList.removeAllViews()

        measurements = userDb.portionStore.loadMeasurements()
        val gramSign = languageResources.getString(R.string.P)
        for (cursor in measurements) {
            // Each row gets this fragment as its click listener; onClick treats the clicked view
            // as a measurement row only when its id is R.id.E.
            val measureLayout = inflater.inflate(R.layout.J0, null)
            measureLayout.setOnClickListener(this)
            val measurementName = measureLayout.findViewById<View>(R.id.C) as TextView
            measurementName.text = cursor.brand + gramSign
            val measurementValue = measureLayout.findViewById<View>(R.id.A) as TextView
            // For example, a weight of 72.46 shows as "72.5" and 3 shows as "3.0", always with a
            // '.' separator.
            measurementValue.text = decimalFormat!!.format(cursor.weight)
            // This TextView doubles as storage: onClick reads the text back and parses it as an
            // Int to reload the row's record.
            val measurementId = measureLayout.findViewById<View>(R.id.B) as TextView
            measurementId.text = cursor.quantity.toText() // <- DB id
            measurementList.addView(measureLayout)
        }
        // Trailing spacer of 50 dp in each direction, converted to pixels; at density 2.0 it is
        // 100 px.
        val theScale = resources.displayMetrics.density
        val dummyView = View(context)
        dummyView.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.d0))
        dummyView.minimumHeight = (50 * theScale).toInt()
        dummyView.minimumWidth = (50 * theScale).toInt()
        measurementList.addView(dummyView)
    }


    override fun onContextItemSelected(item: MenuItem): Boolean
    {
        return super.onContextItemSelected(item)
    }

    override fun onCreateContextMenu(menu: ContextMenu, v: View, menuInfo: ContextMenu.ContextMenuInfo?)
    {
        super.onCreateContextMenu(menu, v, menuInfo)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
    {
        // The theme color comes from the Day built for today's date. java.sql.Date.toString gives
        // the yyyy-mm-dd form passed to DayFragment.buildDay, and color must be set before
        // updateColors runs.
        val owner = requireActivity().application as CalorieCount
        val date = Date(Calendar.getInstance().timeInMillis)
        val currentDay = date.toString()
        val dayObserver = DayFragment.buildDay(owner.database, currentDay)
        color = dayObserver.interfaceColor

        // A fixed '.' separator keeps the display independent of a locale that uses a decimal
        // comma.
        val outlines = DecimalFormatSymbols()
        outlines.decimalSeparator = '.'
        decimalFormat = DecimalFormat("0.0", outlines)

        // Order matters here: rootView and decimalFormat must exist before populateMeasurements
        // and updateColors, because both dereference them with !!.
        rootView = inflater.inflate(R.layout.I0, null)
        setupTitle(rootView!!)
        populateMeasurements(inflater)
        updateColors()
        return rootView
    }

    private fun setupTitle(view: View)
    {
        (view.findViewById<View>(R.id.S5) as TextView).text = languageResources.getString(R.string.Q)
    }

    // Also attaches the add button's click listener, so the button does nothing until this has
    // run. It needs rootView, so it must follow onCreateView.
    fun updateColors()
    {
        val headerName = rootView!!.findViewById<View>(R.id.S5) as TextView
        headerName.setTextColor(color)
        val addButton = rootView!!.findViewById<View>(R.id.F0) as ColoredImageButton
        addButton.setImageColor(color)
        addButton.setColors(ContextCompat.getColor(requireContext(), R.color.k), ContextCompat.getColor(requireContext(), R.color.F))
        addButton.setOnClickListener(this)
        addButton.invalidate()
    }

    override fun onClick(view: View)
    {
        val vId = view.id
        if (vId == R.id.F0) {
            val measureDialog: DialogFragment = MeasurementListDialog()
            // Registered just before showing and tied to this fragment's lifecycle; a new
            // registration for the same key replaces the previous one.
            parentFragmentManager.setFragmentResultListener("measurementFragment.measurement.list", this, resultListener)
            measureDialog.show(parentFragmentManager, "measurementListDF")
        } else if (vId == R.id.E) {
            // The record id comes from the row's own text field set in populateMeasurements, so
            // the dialog is filled from a fresh database read rather than from the text shown on
            // screen.
            val measurementId = view.findViewById<View>(R.id.B) as TextView
            val cursor = userDb.portionStore.loadMeasurement(Integer.parseInt(measurementId.text.toString()))
            val userDialog = MeasurementDialogFragment()
            parentFragmentManager.setFragmentResultListener("measurementFragment.measurement.value", this, resultListener)
            userDialog.setMeasurementId(cursor.quantity)
            userDialog.setTitle2(cursor.brand)
            userDialog.setMeasuredValue(cursor.weight)
            userDialog.show(parentFragmentManager, "userMeasurementDF")
        }
    }
}
