package unnamed

import android.content.Context
import androidx.core.content.edit
import androidx.preference.PreferenceManager
import java.util.Calendar

/**
 * AdMob failures of the free edition. The screens read "admob.failed.count" (from 10 on they use
 * Appodeal) and DiaryDayAdActivity reads "admob.fail.time" (15 days later AdMob gets a second
 * chance); "interstitial" is the time the last interstitial was shown.
 */
object AdFailures {
    fun countFailure(context: Context) {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        prefs.edit {
            putInt("admob.failed.count", prefs.getInt("admob.failed.count", 0) + 1)
            putLong("admob.fail.time", Calendar.getInstance().timeInMillis)
        }
    }

    fun saveInterstitialShown(context: Context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit {
            putLong("interstitial", Calendar.getInstance().timeInMillis)
        }
    }
}
