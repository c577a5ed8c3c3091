package unnamed

import android.app.Activity
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.fitness.FitnessOptions
import com.google.android.gms.fitness.data.DataType

/**
 * What the app reads from Google Fit: steps, calories burnt and activity segments. Access is
 * asked with request code 120, which the diary's onActivityResult answers.
 */
object GoogleFitScopes {
    @JvmStatic
    fun getFitnessOptions(): FitnessOptions = FitnessOptions.builder()
        .addDataType(DataType.TYPE_STEP_COUNT_DELTA, FitnessOptions.ACCESS_READ)
        .addDataType(DataType.TYPE_CALORIES_EXPENDED, FitnessOptions.ACCESS_READ)
        .addDataType(DataType.TYPE_ACTIVITY_SEGMENT, FitnessOptions.ACCESS_READ)
        .build()

    @JvmStatic
    fun getScopes() = getFitnessOptions()

    @JvmStatic
    fun signInExtension() = getFitnessOptions()

    @JvmStatic
    fun requestPermissions(activity: Activity) {
        val options = getFitnessOptions()
        GoogleSignIn.requestPermissions(activity, 120, GoogleSignIn.getAccountForExtension(activity, options), options)
    }

    @JvmStatic
    fun requestAccess(activity: Activity) = requestPermissions(activity)
}
