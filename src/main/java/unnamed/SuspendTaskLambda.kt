package unnamed

import android.view.View
import android.widget.ProgressBar
import com.obvolix.caloriecount.R
import com.obvolix.caloriecount.activities.FoodSearchActivity
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * Main-thread steps of the food search's barcode lookup. Kind 7, before the cloud query: shows the
 * search tab with its progress bar and hides an earlier inline message.
 */
class SuspendTaskLambda(
    val activity: FoodSearchActivity,
    val continuation: Continuation<*>?,
    val kind: Int
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        val search = activity.pagerAdapter?.searchFragment ?: return Unit
        activity.findViewById<com.google.android.material.tabs.TabLayout>(R.id.tabLayout)?.let { tabs ->
            tabs.selectTab(tabs.getTabAt(3))
        }
        if (search.isAdded) {
            search.view?.findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.VISIBLE
            search.inlineMessage.visibility = View.GONE
        }
        return Unit
    }
}
