/*
 * Shows a dialog for looking up a partner by identifier, with search, delete, send and cancel
 * buttons. `onCreateDialog` reads the role argument, inflates the layout, binds every required
 * child into a DialogSearchPartnerBinding and wraps the root in an AlertDialog. `onResume` then
 * sets texts and colors, wires the buttons through `setupButtons`, and loads the current
 * FirebaseAuth user, the stored name parts and the saved identifier. The binding exists from
 * `onCreateDialog` until `onDestroy`, and every `binding!!` access relies on being called inside
 * that window.
 */
package unnamed

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewbinding.ViewBindings
import com.obvolix.caloriecount.R
import com.obvolix.caloriecount.view.ColoredImageButton
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser

class PartnerSearchDialog : BaseDialogFragment() {

    companion object {
        /**
         * Argument key under which callers pass the role as an int.
         */
        const val HINT = "partnerDialog.role"
    }

    /**
     * Set in `onCreateDialog` and cleared in `onDestroy`. Using it outside that span throws
     * NullPointerException at the `!!` accesses.
     */
    var binding: DialogSearchPartnerBinding? = null
    var user: FirebaseUser? = null
    val searchResult = PartnerInfo()
    /**
     * Filled from the local partner database each time the dialog resumes.
     */
    val partnerInfo = PartnerInfo()
    /**
     * Stays empty until `onResume` loads the stored identifier.
     */
    var identifier = ""
    /**
     * Defaults to 100 when no argument is given. Only 101 and 102 change the identifier label in
     * `onResume`; any other value leaves the layout's label as it is.
     */
    var role = 100

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val arguments = arguments
        if (arguments != null) {
            role = arguments.getInt(HINT, 100)
        }

        // Inflated with no parent and without attaching. The root is later cast to LinearLayout.
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_search_partner, null, false)
        // Tracks the ID currently being looked up. When a lookup fails, this is the ID named in
        // the exception.
        var missingId = R.id.buttons
        // Each required child is looked up in turn; a missing one ends the lookup
        run lookup@{
            // The buttons row and the partners list are only checked for presence and are not
            // stored in the binding.
            if (ViewBindings.findChildViewById(view, missingId) as LinearLayout? == null) return@lookup
            missingId = R.id.cancel
            val cancel = ViewBindings.findChildViewById(view, missingId) as ColoredImageButton? ?: return@lookup
            val root = view as LinearLayout
            missingId = R.id.delete
            val delete = ViewBindings.findChildViewById(view, missingId) as ColoredImageButton? ?: return@lookup
            missingId = R.id.fullName
            val fullName = ViewBindings.findChildViewById(view, missingId) as TextView? ?: return@lookup
            missingId = R.id.identifierHeader
            val identifierHeader = ViewBindings.findChildViewById(view, missingId) as TextView? ?: return@lookup
            missingId = R.id.paddingLine
            val paddingLine = ViewBindings.findChildViewById<View>(view, missingId) ?: return@lookup
            missingId = R.id.partners
            if (ViewBindings.findChildViewById(view, missingId) as LinearLayout? == null) return@lookup
            missingId = R.id.progress
            val progress = ViewBindings.findChildViewById(view, missingId) as ProgressBar? ?: return@lookup
            missingId = R.id.resultIdentifier
            val resultIdentifier = ViewBindings.findChildViewById(view, missingId) as TextView? ?: return@lookup
            missingId = R.id.resultLayout
            val resultLayout = ViewBindings.findChildViewById(view, missingId) as LinearLayout? ?: return@lookup
            missingId = R.id.search
            val search = ViewBindings.findChildViewById(view, missingId) as ColoredImageButton? ?: return@lookup
            missingId = R.id.searchIdentifier
            val searchIdentifier = ViewBindings.findChildViewById(view, missingId) as EditText? ?: return@lookup
            missingId = R.id.searchLayout
            val searchLayout = ViewBindings.findChildViewById(view, missingId) as LinearLayout? ?: return@lookup
            missingId = R.id.send
            val send = ViewBindings.findChildViewById(view, missingId) as ColoredImageButton? ?: return@lookup
            missingId = R.id.title
            val title = ViewBindings.findChildViewById(view, missingId) as TextView? ?: return@lookup

            // The root LinearLayout fills both the first and the third constructor slots.
            binding = DialogSearchPartnerBinding(
                root, cancel, root, delete,
                fullName, identifierHeader, paddingLine, progress, resultIdentifier, resultLayout,
                search, searchIdentifier, searchLayout, send, title,
            )
            val builder = android.app.AlertDialog.Builder(requireActivity())
            builder.setView(binding!!.rootLayout as LinearLayout)
            // Because `run` is inline, this return leaves `onCreateDialog` itself. The throw below
            // is reached only when a lookup bails out. For example, a layout without R.id.delete
            // stops there, and the message names that resource.
            return builder.create()
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    /**
     * Dropping the binding releases the references to the dialog's views.
     */
    override fun onDestroy() {
        super.onDestroy()

        binding = null
    }

    /**
     * Runs on every resume, so texts, colors and click listeners are reapplied each time. Role 102
     * gets the trainer label and 101 the partner label.
     */
    override fun onResume() {
        super.onResume()

        (binding!!.titleView as TextView).text = res.getString(R.string.titleSearchPartnerDialog)
        if (role == 102) {
            (binding!!.identifierLabel as TextView).text = res.getString(R.string.trainerIdentifier)
        } else if (role == 101) {
            (binding!!.identifierLabel as TextView).text = res.getString(R.string.partnerIdentifier)
        }
        (binding!!.titleView as TextView).setTextColor(interfaceColor)
        (binding!!.paddingLine as View).setBackgroundColor(interfaceColor)
        (binding!!.searchLayout as LinearLayout).setBackgroundColor(backgroundColor)

        setupButtons()

        // The user is null when nobody is signed in.
        user = FirebaseAuth.getInstance().currentUser
        // The user, given and family names come from the local partner database; the family name
        // is passed through `updateFamilyName`.
        val partner = PartnerDatabaseHelper.converter.getPartnerDatabase(requireContext())
        val singletonColor = partner.mealDao
        partnerInfo.userName = singletonColor.getUserName()
        partnerInfo.givenName = singletonColor.getGivenName()
        partnerInfo.updateFamilyName(singletonColor.getFamilyName())
        // Each resume overwrites `identifier` with the identifier loaded from the settings
        // repository.
        val holderIdentifier = UserDatabase.getInstance(requireContext()).settingsRepo.loadFirestoreUserDocument()
        identifier = holderIdentifier
    }

    /**
     * Read on every access, so it needs the fragment to be attached to a context.
     */
    private val backgroundColor get() = ContextCompat.getColor(requireContext(), R.color.background_white)

    /**
     * Search and delete share the same pressed and unpressed colors. Only search starts visible.
     * Delete, send and the progress bar are INVISIBLE, which keeps their layout space. Cancel gets
     * a grey icon and send gets the error color. Each click listener receives this dialog.
     */
    fun setupButtons() {
        val color = backgroundColor
        val errorColor = ContextCompat.getColor(
            requireContext(),
            R.color.grey_icon_background_pressed,
        )
        (binding!!.searchButton as ColoredImageButton).setButtonColors(color, errorColor)
        (binding!!.searchButton as ColoredImageButton).setImageColor(interfaceColor)
        (binding!!.searchButton as ColoredImageButton).setOnClickListener(SearchClickListener(this))
        (binding!!.deleteButton as ColoredImageButton).setButtonColors(color, errorColor)
        (binding!!.deleteButton as ColoredImageButton).setImageColor(interfaceColor)
        (binding!!.deleteButton as ColoredImageButton).setOnClickListener(ResponseClickListener(this))
        (binding!!.searchButton as ColoredImageButton).visibility = View.VISIBLE
        (binding!!.deleteButton as ColoredImageButton).visibility = View.INVISIBLE
        val black = ContextCompat.getColor(
            requireContext(),
            R.color.eight_grey,
        )
        (binding!!.cancelButton as ColoredImageButton).setButtonColors(color, errorColor)
        (binding!!.cancelButton as ColoredImageButton).setImageColor(black)
        (binding!!.cancelButton as ColoredImageButton).setOnClickListener(CancelClickListener(this))
        (binding!!.sendButton as ColoredImageButton).setButtonColors(color, errorColor)
        (binding!!.sendButton as ColoredImageButton).setImageColor(
            ContextCompat.getColor(requireContext(), R.color.error),
        )
        (binding!!.sendButton as ColoredImageButton).visibility = View.INVISIBLE
        (binding!!.progressBar as ProgressBar).visibility = View.INVISIBLE
    }
}
