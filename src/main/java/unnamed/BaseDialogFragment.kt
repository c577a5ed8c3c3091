package unnamed

import android.app.Dialog
import android.content.Context
import android.content.res.Resources
import androidx.fragment.app.DialogFragment

/**
 * Base of the unnamed dialogs: the user database (repository), the application context, a context
 * and resources in the user's language (ctx, res) and the interface colour, all set in onAttach.
 */
open class BaseDialogFragment : DialogFragment() {
    lateinit var repository: UserDatabase
    lateinit var appContext: Context
    lateinit var ctx: Context
    lateinit var res: Resources
    var interfaceColor = 0

    override fun onAttach(context: Context) {
        super.onAttach(context)
        appContext = context.applicationContext
        repository = UserDatabase.getInstance(appContext)
        ctx = LocaleUtils.getLanguageContext(context, repository)
        res = ctx.resources
        interfaceColor = repository.settingsRepo.loadInterfaceColor()
    }

    /** Dims what lies behind the dialog a little, as the app's other dialogs do. */
    fun applyStyle(dialog: Dialog) {
        dialog.window?.setDimAmount(0.2f)
    }
}
