/*
 * Shows the user's measurements as a list and opens a dialog to add one or edit one. onCreateView
 * binds today's data source, builds the number format, inflates the layout and then fills the
 * list. Each row keeps its measurement id in a hidden text field, and onClick reads that id back
 * to load the record. Both dialogs report back through the one shared resultListener, under
 * separate request keys.
 */
package unnamed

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
import com.obvolix.caloriecount.CalorieCount
import com.obvolix.caloriecount.R
import com.obvolix.caloriecount.view.ColoredImageButton
import java.sql.Date
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Calendar

class MeasurementFragment : BaseFragment(), View.OnClickListener {

    private lateinit var rootView: View
    /**
     * Replaced by the repository contents on each populateMeasurements call.
     */
    private var items: List<Measurement> = emptyList()
    /**
     * Must be set before populateMeasurements runs, or the lateinit read throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var valueFormat: DecimalFormat
    private val resultListener = AdCallback( this, 6)

    private fun populateMeasurements(inflater: LayoutInflater) {
        val list = rootView.findViewById<LinearLayout>(R.id.list)
        list.removeAllViews()
        // Rows are rebuilt from the repository each time. removeAllViews above keeps a second call
        // from duplicating rows.
        items = appState().measurementRepository.getAllMeasurements()
        val unknown = appContext().getString(R.string.KoMaSm)
        for (ka in items) {
            // Every row gets this fragment as its click listener, so row clicks arrive in onClick.
            val item = inflater.inflate(R.layout.measurement_item, null)
            item.setOnClickListener(this)
            FirestorePaths.bindName(
                item.findViewById(R.id.ItemName),
                ka.name,
                unknown
            )
            (item.findViewById<View>(R.id.ItemData) as TextView).text = valueFormat.format(ka.value)
            (item.findViewById<View>(R.id.ItemID) as TextView).text = ka.id.toString()
            list.addView(item)
        }
        //Bottom padding
        val screenDensity = this.resources.displayMetrics.density
        val padding = View(context)
        padding.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.transparent_white_background))
        // Converts 50 dp to pixels; at density 2.0 this gives 100 px of blank space after the last
        // row.
        val paddingBottom = (50 * screenDensity).toInt()
        padding.minimumHeight = paddingBottom
        padding.minimumWidth = paddingBottom
        list.addView(padding)
    }

    private fun bindHeaderAndButton() {
        (rootView.findViewById<View>(R.id.header) as TextView).setTextColor(accentColor())
        val add = rootView.findViewById<ColoredImageButton>(R.id.add)
        val colorResId = ContextCompat.getColor(requireContext(), R.color.background_white)
        val colorPrId = ContextCompat.getColor(requireContext(), R.color.grey_icon_background_pressed)
        add.setImageColor(accentColor())
        add.setButtonColors(colorResId, colorPrId)
        add.setOnClickListener(this)
        add.invalidate()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val database = (this.requireActivity().application as CalorieCount).userDatabase
        // java.sql.Date.toString gives the yyyy-mm-dd form of the current day.
        val today = Date(Calendar.getInstance().timeInMillis).toString()
        bindSource(Assertions.forDate(database, today).load())
        val dfs = DecimalFormatSymbols()
        dfs.setDecimalSeparator('.')
        // Always one decimal digit with a '.' separator whatever the locale, so 5 shows as "5.0"
        // and 72.46 shows as "72.5".
        valueFormat = DecimalFormat("0.0", dfs)
        // rootView has to exist before populateMeasurements and bindHeaderAndButton, because both
        // look up views through it.
        rootView = inflater.inflate(R.layout.measurement_fragment, null)
        val header: TextView = rootView.findViewById(R.id.header)
        header.text = appContext().getString(R.string.MeasurementHeader)
        populateMeasurements(inflater)
        bindHeaderAndButton()
        return rootView
    }

    override fun onClick(caller: View) {
        if (caller.id == R.id.add) {
            val mDialog: DialogFragment = MeasurementPickerDialog()
            // Registering again for the same key replaces the earlier listener. Passing this as
            // lifecycle owner limits delivery to while the fragment is started.
            parentFragmentManager.setFragmentResultListener("measurementFragment.measurement.list", this, resultListener)
            mDialog.show(parentFragmentManager, "measurementListDF")
        } else if (caller.id == R.id.MeasurementItem) { //One measurement
            val num: TextView = caller.findViewById(R.id.ItemID)
            // Relies on the row's ItemID text, which populateMeasurements filled from ka.id, so it
            // always parses as an Int.
            val id = num.text.toString().toInt()
            val ka = appState().measurementRepository.getMeasurement(id)
            val mDialog = MeasurementValueDialog()
            // The edit dialog is filled with the stored id, name and value before it is shown.
            parentFragmentManager.setFragmentResultListener("measurementFragment.measurement.value", this, resultListener)
            mDialog.measurementId = ka.id
            mDialog.name = ka.name
            mDialog.value = ka.value
            mDialog.show(parentFragmentManager, "userMeasurementDF")
        }
    }

    override fun onContextItemSelected(item: MenuItem): Boolean {
        return super.onContextItemSelected(item)
    }

    override fun onCreateContextMenu(menu: ContextMenu, v: View, menuInfo: ContextMenu.ContextMenuInfo?) {
        super.onCreateContextMenu(menu, v, menuInfo)
    }
}
