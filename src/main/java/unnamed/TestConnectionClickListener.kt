package unnamed

import android.view.View
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.fitness.Fitness
import com.google.android.gms.fitness.data.DataType
import com.google.android.gms.fitness.request.DataReadRequest
import com.obvolix.caloriecount.activities.GoogleFitActivity
import java.util.Calendar
import java.util.concurrent.TimeUnit

/**
 * The connection test of the Google Fit screen: reads the last day of Fit history. A read that
 * succeeds shows "Google Fit API: OK" (DispatchFunction kind 17); a failure shows its message.
 */
class TestConnectionClickListener(val activity: GoogleFitActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        val account = GoogleSignIn.getAccountForExtension(activity, GoogleFitScopes.getFitnessOptions())
        val end = Calendar.getInstance().timeInMillis
        val start = end - TimeUnit.DAYS.toMillis(1)
        val request = DataReadRequest.Builder()
            .aggregate(DataType.TYPE_STEP_COUNT_DELTA)
            .bucketByActivitySegment(1, TimeUnit.SECONDS)
            .setTimeRange(start, end, TimeUnit.MILLISECONDS)
            .build()
        Fitness.getHistoryClient(activity, account).readData(request)
            .addOnSuccessListener { DispatchFunction(activity, 17).invoke(it) }
            .addOnFailureListener(GoogleFitAuthListener(activity))
    }
}
