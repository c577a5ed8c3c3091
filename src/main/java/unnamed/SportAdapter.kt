/*
 * Turns the public items list into rows of the search_sport_line layout. Callers fill items, and
 * getView reads one item per position. A recycled row is reused if there is one; otherwise a new
 * row is inflated. Each row gets the trimmed name, its colour, the position and a sport-type icon.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.obvolix.caloriecount.R
import java.text.DecimalFormat

/**
 * Rows of a sport list (SportListFragment): stopwatch sports (CalorieSport) with their calories
 * per kg and hour, strength sports (PowerSportEntry) with a bicep icon. User sports
 * (label "User.db") are drawn in the user colour.
 */
class SportAdapter(val context: Context) : BaseAdapter() {
    /**
     * The type allows nulls, but getView uses !!, so every position shown must hold a sport.
     */
    val items = ArrayList<SportItem?>()
    /**
     * Shows one fraction digit, so calories of 12.34 display as 12.3.
     */
    private val dec1 = DecimalFormat("0.0", FormatUtils.decimalSymbols('.'))

    fun sportAt(position: Int): SportItem? = items[position]

    override fun getCount(): Int = items.size

    override fun getItem(position: Int): Any? = items[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.search_sport_line, parent, false)
        val item = items[position]!!
        val name = view.findViewById<TextView>(R.id.SportName)!!
        name.text = item.getTrimmedName()
        val color = if (item.label == "User.db") R.color.text_search_name_user else R.color.text_search_name_main
        name.setTextColor(ContextCompat.getColor(context, color))
        // Holds the row position, not the sport's mode.
        view.findViewById<TextView>(R.id.SportID)!!.text = position.toString()
        val calorie = view.findViewById<TextView>(R.id.SportCalorie)!!
        val icon = view.findViewById<ImageView>(R.id.categoryIcon)!!
        // Both branches set visibility and the icon, because a recycled row may still show the
        // other kind's values.
        if (item is CalorieSport) {
            calorie.visibility = View.VISIBLE
            calorie.text = dec1.format(item.calories)
            icon.setImageResource(R.drawable.ic_stop_watch)
        } else {
            calorie.visibility = View.GONE
            icon.setImageResource(R.drawable.ic_bicep)
        }
        return view
    }
}
