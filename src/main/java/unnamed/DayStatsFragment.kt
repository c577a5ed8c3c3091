package unnamed

import android.content.res.Resources
import android.view.View
import com.obvolix.caloriecount.view.DiagramView
import java.text.DecimalFormat
import java.util.Calendar

/**
 * The state ImportTask kind 0 reads and fills: the days from startCalendar to endCalendar that have
 * entries, their sums in averageDay, and the views and formats of the nutrient diagram it shows.
 */
open class DayStatsFragment : BaseFragment() {
    lateinit var startCalendar: Calendar
    lateinit var endCalendar: Calendar
    lateinit var database: UserDatabase
    lateinit var filledDays: ArrayList<DayItem>
    lateinit var averageDay: DayItem
    lateinit var progressView: View
    lateinit var diagram: DiagramView
    lateinit var diagramHeader: View
    lateinit var diagramFooter: View
    lateinit var percentFormat: DecimalFormat
    lateinit var weightFormat: DecimalFormat
    lateinit var densityFormat: DecimalFormat
    lateinit var textResources: Resources

    fun dimenResources(): Resources = requireContext().resources
}
