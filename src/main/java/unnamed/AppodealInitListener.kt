package unnamed

import android.util.Log
import com.appodeal.ads.initializing.ApdInitializationCallback
import com.appodeal.ads.initializing.ApdInitializationError

/** Appodeal initialization is done (DiaryDayAdActivity); a null list means no errors. */
class AppodealInitListener : ApdInitializationCallback {
    override fun onInitializationFinished(errors: List<ApdInitializationError>?) {
        errors?.forEach { Log.w("Appodeal", it.toString()) }
    }
}
