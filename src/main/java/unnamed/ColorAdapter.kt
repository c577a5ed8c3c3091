/*
 * Adapter whose rows depend on the type of each item: a NotificationEntry inflates a reminder
 * line, and anything else is taken as a colour string and inflates a colour sample. The
 * no-argument constructor leaves context unset, so a context must be given before getView runs;
 * items starts empty.
 */
package unnamed

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.obvolix.caloriecount.R
import com.obvolix.caloriecount.view.ColorSampleView

/**
 * List adapter of two screens: the reminders list (items are NotificationEntry rows: text, time
 * HH:MM, id; disabled ones greyed) and the colour grid (items are colour strings "#RRGGBB").
 */
class ColorAdapter() : BaseAdapter() {
    lateinit var context: Context
    var items: ArrayList<*> = ArrayList<Any>()

    constructor(context: Context, items: ArrayList<*>) : this() {
        this.context = context
        this.items = items
    }

    override fun getCount(): Int = items.size

    override fun getItem(position: Int): Any? = items[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val item = items[position]
        if (item is NotificationEntry) {
            val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.notification_line, parent, false)
            val textView = view.findViewById<TextView>(R.id.notificationText)!!
            val timeView = view.findViewById<TextView>(R.id.notificationTime)!!
            textView.text = item.text
            // startTime counts minutes: 545 gives 9 and 5, padded to 09:05.
            val hours = item.startTime / 60
            val minutes = item.startTime % 60
            timeView.text = (if (hours < 10) "0" else "") + hours + ":" + (if (minutes < 10) "0" else "") + minutes
            view.findViewById<TextView>(R.id.notificationId)!!.text = item.id.toString()
            // Enabled reminders take the income text colour and disabled ones the divider colour,
            // on both the text and the time.
            val color = ContextCompat.getColor(context, if (item.enabled) R.color.text_income_calorie else R.color.background_divider)
            textView.setTextColor(color)
            timeView.setTextColor(color)
            return view
        }
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.color_sample_item, parent, false)
        // Color.parseColor throws on a string it cannot read, such as one without the leading #.
        view.findViewById<ColorSampleView>(R.id.colorSample)!!.setColor(Color.parseColor(item as String))
        return view
    }
}
