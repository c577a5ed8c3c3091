/*
 * Shows a video link and lets the user confirm a link pasted from the clipboard, delete or copy an
 * existing link, or close. The existing link comes from the arguments, under the same key the
 * confirm result uses. The clipboard's first item is taken only when it starts with "http".
 * onCreateDialog reads both, fills the views and sets up the buttons. onResume waits for the next
 * layout pass and repeats those steps, so clipboard changes made while paused appear. Each action
 * posts its ordinal under one request key and dismisses.
 */
package app.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import androidx.core.content.ContextCompat
import app.databinding.ButtonRowBinding
import app.model.isEmptyText
import app.model.isNotEmptyText
import app.ui.dialog.ColoredDialogFragment
import com.obvolix.caloriecount.R

class VideoLinkDialog: ColoredDialogFragment() {

    /**
     * Read from the arguments; create() passes none, so its dialogs start with an empty link.
     */
    private var videoLink: String = ""

    /**
     * Filled by readClipboard; empty when the clipboard has no item or its first item does not
     * start with "http".
     */
    private var clipboardLink: String = ""

    private var binding: ButtonRowBinding? = null

    companion object Factory {

        /**
         * The argument bundle is empty, so getString falls back to "" and the paste path is
         * offered.
         */
        fun create(): VideoLinkDialog {
            val args = Bundle()
            return VideoLinkDialog().apply { arguments = args }
        }
    }

    private fun setLinkHintText() {
        val alias = binding ?: return
        alias.linkHint.text = res.getString(R.string.U1)
    }

    // Re-reads the clipboard and refreshes the views once the dialog has been laid out
    private fun waitForLayout() {
        val alias = binding ?: return
        val listener = object: ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val alias = binding ?: return
                // Removing the listener first makes it fire once per onResume instead of on every
                // later layout pass.
                alias.linkHint.viewTreeObserver.removeOnGlobalLayoutListener(this)
                readClipboard()
                updateLinkView()
                setupButtons()
            }
        }
        alias.linkHint.viewTreeObserver.addOnGlobalLayoutListener(listener)
    }

    private fun setupButtons() {

        val alias = binding ?: return
        val disabled_color = ContextCompat.getColor(requireContext(), R.color.G)
        val back_color = accent_color
        val stroke = ContextCompat.getColor(requireContext(), R.color.F)
        alias.clip.setColors(back_color, stroke)
        alias.clip.setImageColor(color)
        alias.clip.setOnClickListener {

            var text = alias.linkValue.text

            val result_bundle = Bundle().apply {

                val bundle_text_key = "video.link.dialog.bundle.video.link"
                val action_key = "video.link.dialog.bundle.button.action"

                // Sends the text currently shown, which updateLinkView set from the existing link
                // or, if there is none, from the clipboard.
                putString(bundle_text_key, alias.linkValue.text.toString())
                // The action is sent as an ordinal, so the receiver must decode it with the same
                // DialogAction order.
                putInt(action_key, DialogAction.confirm.ordinal)
            }

            parentFragmentManager.setFragmentResult("video.link.dialog.request", result_bundle)
            dismiss()
        }

        alias.buttonOne.setColors(back_color, stroke)
        alias.buttonOne.setImageColor(color)
        alias.buttonOne.setOnClickListener {
            dismiss()
        }

        val delete_color = ContextCompat.getColor(requireContext(), R.color.t)
        alias.delete.setColors(back_color, stroke)
        alias.delete.setImageColor(delete_color)
        alias.delete.setOnClickListener {

            val result_bundle = Bundle().apply {

                val action_key = "video.link.dialog.bundle.button.action"

                // The delete result carries only the action, with no link.
                putInt(action_key, DialogAction.delete.ordinal)
            }

            parentFragmentManager.setFragmentResult("video.link.dialog.request", result_bundle)
            dismiss()
        }

        alias.copy.setColors(back_color, stroke)
        alias.copy.setImageColor(color)
        alias.copy.setOnClickListener {

            val result_bundle = Bundle().apply {

                val action_key = "video.link.dialog.bundle.button.action"

                putInt(action_key, DialogAction.copy.ordinal)
            }

            parentFragmentManager.setFragmentResult("video.link.dialog.request", result_bundle)
            dismiss()
        }

        // With a link present, delete and copy show and paste hides; otherwise paste shows, copy
        // is GONE, and delete is INVISIBLE so it keeps its space.
        if (isNotEmptyText(videoLink)) {

            alias.delete.visibility = View.VISIBLE

            alias.copy.visibility = View.VISIBLE

            alias.clip.visibility = View.GONE
        } else {

            alias.delete.visibility = View.INVISIBLE

            alias.copy.visibility = View.GONE

            alias.clip.visibility = View.VISIBLE
        }

        // Nothing to paste: show the clip button as disabled
        if (isEmptyText(clipboardLink)) {
            alias.clip.setImageColor(disabled_color)
            alias.clip.setColors(accent_color, accent_color)
            alias.clip.isClickable = false
        }
    }

    private fun updateLinkView() {
        val alias = binding ?: return

        alias.linkValue.visibility = View.VISIBLE
        alias.linkHint.visibility = View.INVISIBLE

        // The existing link takes priority over the clipboard; when both are empty, the hint shows
        // in R.color.t instead.
        if (isEmptyText(videoLink) && isEmptyText(clipboardLink)) {
            alias.linkValue.visibility = View.INVISIBLE
            alias.linkHint.visibility = View.VISIBLE
            val color = ContextCompat.getColor(requireContext(), R.color.t)
            alias.linkHint.setTextColor(color)
            return
        }

        if (isNotEmptyText(videoLink)) {
            alias.linkValue.text = videoLink
            alias.linkValue.visibility = View.VISIBLE
            alias.linkHint.visibility = View.INVISIBLE
            return
        }

        if (isNotEmptyText(clipboardLink)){
            alias.linkValue.text = clipboardLink
            alias.linkValue.visibility = View.VISIBLE
            alias.linkHint.visibility = View.INVISIBLE
        }
    }

    private fun readClipboard() {

        val link_key = "video.link.dialog.bundle.video.link"

        // The default means a missing key gives "" rather than null.
        videoLink = requireArguments().getString(link_key, "")

        val clipboard = requireContext()
            .getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

        val clip = clipboard.primaryClip

        // Only the first clip item is checked, and only text starting with "http" is kept, which
        // includes "https". Null or other text leaves clipboardLink empty.
        clipboardLink = ""
        // Checking itemCount before getItemAt(0) avoids indexing an empty clip.
        if (clip != null && clip.itemCount > 0) {
            val data = clip.getItemAt(0)
            if (data.text?.startsWith("http") == true) {
                clipboardLink = data.text.toString()
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        // Inflated with no parent because the view is handed to AlertDialog.Builder below.
        binding = ButtonRowBinding.inflate(layoutInflater, null, false)

        val alias = binding!!

        alias.divider.setBackgroundColor(color)

        setLinkHintText()

        // The clipboard is read before updateLinkView and setupButtons, because both depend on
        // videoLink and clipboardLink.
        readClipboard()

        updateLinkView()

        setupButtons()

        val dialog = AlertDialog.Builder(activity)
            .setView(alias.root)
            .create()

        applyDimming(dialog)

        alias.rowLayout.setBackgroundColor(accent_color)

        return dialog
    }

    override fun onResume() {
        super.onResume()
        // Views are refreshed after the next layout rather than here, reusing the same read,
        // update and setup order as onCreateDialog.
        waitForLayout()
    }
}
