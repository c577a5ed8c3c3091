/*
 * Dialog fragment for viewing, copying or deleting a video link, or taking one from the clipboard.
 * onCreateDialog inflates the layout, builds VideoLinkBinding by hand, then runs loadLinks,
 * updateLinkText and updateButtons in that order, because the last two read the videoLink and
 * clipboardLink that loadLinks fills. Button actions live in listener objects that receive the
 * dialog and, for the clip button, the binding as well.
 */
package unnamed

import android.app.AlertDialog
import android.app.Dialog
import android.content.ClipboardManager
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewbinding.ViewBindings
import com.obvolix.caloriecount.R
import com.obvolix.caloriecount.view.ColoredImageButton

class VideoLinkDialog : BaseDialogFragment() {

    /**
     * Stays null until onCreateDialog has found every view; onResume and the update methods do
     * nothing while it is null.
     */
    @JvmField
    var binding: VideoLinkBinding? = null

    /**
     * Empty means no link was passed in the arguments; videoLink decides which buttons and text
     * show, with clipboardLink as the fallback.
     */
    @JvmField
    var videoLink: String = ""
    @JvmField
    var clipboardLink: String = ""

    /**
     * Registers a new global layout listener on linkHint on every resume; before the dialog is
     * created there is no binding and nothing happens.
     */
    override fun onResume() {
        super.onResume()
        binding?.let {
            (it.linkHint as TextView).viewTreeObserver.addOnGlobalLayoutListener(GlobalLayoutDispatcher(this, 6))
        } ?: return
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = layoutInflater.inflate(R.layout.video_link_dialog, null, false)
        // The buttons row and dialogName are looked up only to confirm they exist; any missing
        // required view ends in missingView.
        ViewBindings.findChildViewById(view, R.id.buttons) as LinearLayout?
            ?: return missingView(view, R.id.buttons)
        val cancel = ViewBindings.findChildViewById(view, R.id.cancel) as ColoredImageButton?
            ?: return missingView(view, R.id.cancel)
        val clip = ViewBindings.findChildViewById(view, R.id.clip) as ColoredImageButton?
            ?: return missingView(view, R.id.clip)
        val root = view as LinearLayout
        val copy = ViewBindings.findChildViewById(view, R.id.copy) as ColoredImageButton?
            ?: return missingView(view, R.id.copy)
        val delete = ViewBindings.findChildViewById(view, R.id.delete) as ColoredImageButton?
            ?: return missingView(view, R.id.delete)
        ViewBindings.findChildViewById(view, R.id.dialogName) as TextView?
            ?: return missingView(view, R.id.dialogName)
        val linkHint = ViewBindings.findChildViewById(view, R.id.linkHint) as TextView?
            ?: return missingView(view, R.id.linkHint)
        val linkValue = ViewBindings.findChildViewById(view, R.id.linkValue) as TextView?
            ?: return missingView(view, R.id.linkValue)
        val paddingLine = ViewBindings.findChildViewById<View>(view, R.id.paddingLine)
            ?: return missingView(view, R.id.paddingLine)
        binding = VideoLinkBinding(root, cancel, clip, root, copy, delete, linkHint, linkValue, paddingLine)
        paddingLine.setBackgroundColor(accentColor)
        binding?.let {
            (it.linkHint as TextView).text = res.getString(R.string.instructionsLinkCopyClipboard)
        }
        loadLinks()
        updateLinkText()
        updateButtons()
        val builder = AlertDialog.Builder(activity)
        builder.setView(root)
        val dialog = builder.create()
        // Background dim is set to 0.2 on the 0 to 1 scale.
        dialog.window?.setDimAmount(0.2f)
        root.setBackgroundColor(surfaceColor)
        return dialog
    }

    /**
     * Both colors are getters, so they are read again on every use; surfaceColor needs the
     * fragment attached to a context.
     */
    private val accentColor get() = interfaceColor

    private val surfaceColor get() = ContextCompat.getColor(requireContext(), R.color.background_white)

    /**
     * Declared as Nothing, so ErrorReporter.fail must not return normally; the message names the
     * view by its full resource name, such as one ending in id/linkHint.
     */
    private fun missingView(root: View, id: Int): Nothing {
        val message = "Missing required view with ID: ${root.resources.getResourceName(id)}"
        ErrorReporter.fail(message)
    }

    /**
     * Resets colors and click listeners on each call, then sets visibility from the link fields.
     */
    fun updateButtons() {
        binding?.let {
            val cancel = it.cancel as ColoredImageButton
            val delete = it.delete as ColoredImageButton
            val copy = it.copy as ColoredImageButton
            val clip = it.clip as ColoredImageButton

            val background = ContextCompat.getColor(requireContext(), R.color.nine_grey)
            val pressed = ContextCompat.getColor(requireContext(), R.color.grey_icon_background_pressed)

            // Clip
            clip.setButtonColors(surfaceColor, pressed)
            clip.setImageColor(accentColor)
            clip.setOnClickListener(ClipButtonListener(it, this))

            // Cancel
            cancel.setButtonColors(surfaceColor, pressed)
            cancel.setImageColor(accentColor)
            cancel.setOnClickListener(CancelListener2(this))

            // Delete
            val error = ContextCompat.getColor(requireContext(), R.color.error)
            delete.setButtonColors(surfaceColor, pressed)
            delete.setImageColor(error)
            delete.setOnClickListener(DeleteListener(this))

            // Copy
            copy.setButtonColors(surfaceColor, pressed)
            copy.setImageColor(accentColor)
            copy.setOnClickListener(CopyListener(this))

            // With a link, copy and delete are shown and clip is hidden; without one, copy is GONE
            // while delete is INVISIBLE and so still takes up its space.
            if (StringUtils.isNotEmpty(videoLink)) {
                // we have the link, so only that can be deleted and copied
                copy.visibility = View.VISIBLE
                delete.visibility = View.VISIBLE
                clip.visibility = View.GONE
            } else {
                copy.visibility = View.GONE
                delete.visibility = View.INVISIBLE
                clip.visibility = View.VISIBLE
            }
            // setOnClickListener above makes the view clickable again, so the clip button is
            // greyed and disabled only when clipboardLink is empty on this call; with a video link
            // set, clip is already GONE and this changes nothing visible.
            if (StringUtils.isEmpty(clipboardLink)) {
                clip.setImageColor(background)
                clip.setButtonColors(surfaceColor, surfaceColor)
                clip.isClickable = false
            }
        } ?: return
    }

    /**
     * Shows videoLink first, then clipboardLink; if both are empty the hint is shown in the error
     * color instead. For example, an empty videoLink and a clipboard holding a web address show
     * that address in linkValue.
     */
    fun updateLinkText() {
        binding?.let {
            val linkHint = it.linkHint as TextView
            val linkValue = it.linkValue as TextView
            linkValue.visibility = View.VISIBLE
            linkHint.visibility = View.INVISIBLE
            if (StringUtils.isEmpty(videoLink) && StringUtils.isEmpty(clipboardLink)) {
                linkValue.visibility = View.INVISIBLE
                linkHint.visibility = View.VISIBLE
                linkHint.setTextColor(ContextCompat.getColor(requireContext(), R.color.error))
            } else if (StringUtils.isNotEmpty(videoLink)) {
                linkValue.text = videoLink
                linkValue.visibility = View.VISIBLE
                linkHint.visibility = View.INVISIBLE
            } else if (StringUtils.isNotEmpty(clipboardLink)) {
                linkValue.text = clipboardLink
                linkValue.visibility = View.VISIBLE
                linkHint.visibility = View.INVISIBLE
            }
        } ?: return
    }

    /**
     * The link argument defaults to empty when the key is absent; the clipboard service is looked
     * up by its name, which equals Context.CLIPBOARD_SERVICE.
     */
    fun loadLinks() {
        this.videoLink = requireArguments().getString("video.link.dialog.bundle.video.link", "")

        val sysClipboard = requireContext().getSystemService("clipboard") as ClipboardManager
        val clip = sysClipboard.primaryClip
        // Only the first clip item is checked. Without a link there, no clipboard link is kept.
        this.clipboardLink = ""
        if (clip != null && clip.itemCount > 0) {
            val item = clip.getItemAt(0)
            val text = item.text
            // Items without text (e.g. a copied URI) are skipped
            if (text != null && text.contains("http")) {
                // The test is a plain substring match, so any text containing http anywhere is
                // kept whole, surrounding words included.
                this.clipboardLink = item.text.toString()
            }
        }
    }
}
