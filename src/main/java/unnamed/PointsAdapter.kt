package unnamed

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.obvolix.caloriecount.R
import java.sql.Date
import java.text.DecimalFormat
import java.text.SimpleDateFormat

/**
 * Rows of the points editor (layout point_line): a stored point's date and its value, which
 * loadPoints puts in carbs.
 */
class PointsAdapter : BaseAdapter() {
    lateinit var activity: Activity
    var items: ArrayList<FoodItem> = ArrayList()
    var valueFormat: DecimalFormat = DecimalFormat("0.0")
    lateinit var dateFormat: SimpleDateFormat

    override fun getCount(): Int = items.size

    override fun getItem(position: Int): FoodItem = items[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = convertView ?: LayoutInflater.from(activity).inflate(R.layout.point_line, parent, false)
        val item = items[position]
        // The row's date is the "yyyy-mm-dd" text of java.sql.Date.
        view.findViewById<TextView>(R.id.date)!!.text = dateFormat.format(java.util.Date(Date.valueOf(item.date).time))
        view.findViewById<TextView>(R.id.value)!!.text = valueFormat.format(item.carbs)
        return view
    }
}
