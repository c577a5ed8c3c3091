package unnamed

import android.os.Bundle
import com.obvolix.caloriecount.dialog.EatingDF

/**
 * The meal chooser the diary dialogs open (tag "eating.dialog.fragment"): EatingDF's list of the
 * meals; the chosen meal's diary name goes back to the target fragment as "eating.id". Callers put
 * the day as "sql.date" into the arguments newInstance attaches.
 */
class EatingDialogFragment : EatingDF() {
    companion object {
        @JvmStatic
        fun newInstance(): EatingDialogFragment {
            val fragment = EatingDialogFragment()
            fragment.arguments = Bundle()
            return fragment
        }
    }
}
