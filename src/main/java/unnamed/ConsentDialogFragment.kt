/*
 * Builds the roles dialog by inflating a layout and looking up each required child view in a fixed
 * order. If all are found, it keeps them in a RolesDialogViews holder and wraps the root in an
 * AlertDialog. It then fills localized texts, applies accent and button colors, and attaches click
 * listeners for cancel and the two role buttons. If any lookup fails, the missing view's id is
 * reported by resource name and onCreateDialog returns null instead of a dialog.
 */
package unnamed

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.obvolix.caloriecount.R
import com.obvolix.caloriecount.view.ColoredImageButton
import androidx.viewbinding.ViewBindings

class ConsentDialogFragment : BaseDialogFragment() {
    /**
     * Set only after every lookup succeeds; stays null when a view is missing.
     */
    var viewHolder: RolesDialogViews? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog? {
        val layoutInflater: LayoutInflater = LayoutInflater.from(requireContext())
        // Inflated without a parent, so the root gets no layout params from one before the dialog
        // takes it.
        val view: View = layoutInflater.inflate(R.layout.dialog_available_roles, null, false)

        // Id of the view currently looked up, reported when it is missing.
        var missingId: Int = R.id.buttons
        // Each failed lookup leaves this block with missingId still naming that view, so the
        // report below names the first missing view in lookup order.
        run lookup@{
            val buttons = ViewBindings.findChildViewById(view, missingId) as RelativeLayout?
                ?: return@lookup

            missingId = R.id.cancelButton
            val cancelButton = ViewBindings.findChildViewById(view, missingId) as ColoredImageButton?
                ?: return@lookup

            // The root is cast, not looked up, and must be a LinearLayout or the cast throws.
            val root = view as LinearLayout

            missingId = R.id.header
            // The header is checked for presence but not kept in the holder.
            ViewBindings.findChildViewById(view, missingId) as TextView?
                ?: return@lookup

            missingId = R.id.margin
            val margin = ViewBindings.findChildViewById(view, missingId) as View?
                ?: return@lookup

            missingId = R.id.or
            val or = ViewBindings.findChildViewById(view, missingId) as TextView?
                ?: return@lookup

            missingId = R.id.paddingLine
            val paddingLine = ViewBindings.findChildViewById(view, missingId) as View?
                ?: return@lookup

            missingId = R.id.partnerHeader
            val partnerHeader = ViewBindings.findChildViewById(view, missingId) as TextView?
                ?: return@lookup

            missingId = R.id.partnerRole
            val partnerRole = ViewBindings.findChildViewById(view, missingId) as TextView?
                ?: return@lookup

            missingId = R.id.partnerRoleButton
            val partnerRoleButton = ViewBindings.findChildViewById(view, missingId) as LinearLayout?
                ?: return@lookup

            missingId = R.id.trainerHeader
            val trainerHeader = ViewBindings.findChildViewById(view, missingId) as TextView?
                ?: return@lookup

            missingId = R.id.trainerRole
            val trainerRole = ViewBindings.findChildViewById(view, missingId) as TextView?
                ?: return@lookup

            missingId = R.id.trainerRoleButton
            val trainerRoleButton = ViewBindings.findChildViewById(view, missingId) as LinearLayout?
                ?: return@lookup

            val holder = RolesDialogViews()
            holder.root = root
            holder.buttons = buttons
            holder.cancelButton = cancelButton
            holder.margin = margin
            holder.or = or
            holder.paddingLine = paddingLine
            holder.partnerHeader = partnerHeader
            holder.partnerRole = partnerRole
            holder.partnerRoleButton = partnerRoleButton
            holder.trainerHeader = trainerHeader
            holder.trainerRole = trainerRole
            holder.trainerRoleButton = trainerRoleButton
            this.viewHolder = holder

            // The dialog is built from the holder's root, so the holder must be filled before this
            // point.
            val builder = AlertDialog.Builder(activity)
            builder.setView(viewHolder?.root as LinearLayout?)
            val dialog = builder.create()

            // Texts come from localizedContext rather than the fragment's own resources.
            viewHolder?.let { views ->
                (views.or as TextView).text = localizedContext.getString(R.string.or)
                (views.trainerHeader as TextView).text = localizedContext.getString(R.string.trainer)
                (views.trainerRole as TextView).text = localizedContext.getString(R.string.trainerRole)
                (views.partnerHeader as TextView).text = localizedContext.getString(R.string.partner)
                (views.partnerRole as TextView).text = localizedContext.getString(R.string.partnerRole)
            }

            // The accent color tints the padding line and both role headers.
            viewHolder?.let { (it.paddingLine as View).setBackgroundColor(accentColor) }
            viewHolder?.let { (it.trainerHeader as TextView).setTextColor(accentColor) }
            viewHolder?.let { (it.partnerHeader as TextView).setTextColor(accentColor) }

            viewHolder?.let { views ->
                val primaryColor = buttonColor
                val primaryColorPressedColor = ColorResources.getColor(requireContext(), R.color.grey_icon_background_pressed)
                val iconColor = ColorResources.getColor(requireContext(), R.color.eight_grey)
                val cancel = views.cancelButton as ColoredImageButton
                // The button's primary color comes from buttonColor and its pressed color from a
                // grey resource; the icon is tinted with another grey.
                cancel.setButtonColorsWithRatio(0.4f, primaryColor, primaryColorPressedColor)
                cancel.setImageColor(iconColor)

                cancel.setOnClickListener(CancelClickListener(this))
                (views.trainerRoleButton as LinearLayout).setOnClickListener(TrainerRoleClickListener(this))
                (views.partnerRoleButton as LinearLayout).setOnClickListener(PartnerRoleClickListener(this))
            }

            BaseDialogFragment.applyDialogStyle(dialog)
            return dialog
        }

        // Reached only when a lookup returned early; getResourceName turns the numeric id into its
        // resource name for the message.
        ViewBindingErrors.reportMissingView(
            "Missing required view with ID: " + view.resources.getResourceName(missingId)
        )
        return null
    }
}
