package unnamed

import android.content.Context
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.obvolix.caloriecount.R

/**
 * The Google sign-in client of the app: the account's e-mail and an ID token for Firebase.
 */
object SignInClientFactory {
    @JvmStatic
    fun getClient(context: Context): GoogleSignInClient {
        val options = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(context.getString(R.string.default_web_client_id))
            .requestEmail()
            .build()
        return GoogleSignIn.getClient(context, options)
    }

    @JvmStatic
    fun create(context: Context): GoogleSignInClient = getClient(context)
}
