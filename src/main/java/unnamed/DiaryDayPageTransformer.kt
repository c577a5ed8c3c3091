package unnamed

import android.view.View
import androidx.viewpager.widget.ViewPager

/**
 * Day pages slide with a slight fade: a page half a screen away is at 75% opacity. [kind] 11 is
 * the diary's.
 */
class DiaryDayPageTransformer(val kind: Int) : ViewPager.PageTransformer {
    override fun transformPage(page: View, position: Float) {
        page.alpha = if (position < -1f || position > 1f) 0f else 1f - 0.5f * Math.abs(position)
    }
}

typealias DayPageTransformer = DiaryDayPageTransformer
