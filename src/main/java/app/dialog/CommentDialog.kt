/*
 * Shows a dialog for writing, editing or deleting one comment identified by an integer id, and
 * reports the outcome to the parent fragment manager under the request key
 * "day.fragment.comment.dialog". onCreateDialog loads date, text and id from saved state or, on
 * first creation, from the arguments, then inflates the binding that every later step reaches
 * through requireBinding. The submit button sends the normalized text with the id, the delete
 * button sends a delete flag with the id, and the third button only dismisses.
 */
package app.dialog

import android.app.Dialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import app.databinding.ButtonsEditBinding
import app.ui.dialog.ColoredDialogFragment
import com.obvolix.caloriecount.R

open class CommentDialog : ColoredDialogFragment() {
    private var binding: ButtonsEditBinding? = null
    /**
     * 0 means the dialog opened with no text and 1 means it opened on an existing comment; only
     * mode 1 shows the delete button.
     */
    private var dialogMode = 0

    /**
     * Echoed back in both result bundles so the receiver knows which comment is meant; defaults to
     * 0 when absent.
     */
    private var commentId: Int = 0
    private var commentDate: String = ""
    private var commentText: String = ""

    // Trims, collapses whitespace and non-word runs to one space, capitalizes the first letter.
    private fun getCommentText(): String {
        val raw = requireBinding().inputField.text.toString()
        // Strips leading and trailing characters with codes 0–32. For example, "  hello,   world!!
        // " becomes "Hello world": the space left by collapsing is trimmed again.
        val trimmed = raw.trim { it.code <= 32 }
        val collapsed = trimmed.replace("[\\s\\W]+".toRegex(), " ").trim()
        // Text of length 0 or 1 is returned uncapitalized: "a" stays "a", while "ab" becomes "Ab".
        return if (collapsed.length > 1) {
            var result = collapsed
            if (result.isNotEmpty()) {
                result = result.substring(0,1).uppercase() + result.substring(1)
            }
            result
        } else collapsed
    }

    private fun bindButtons() {
        val color = getAccentColor()
        val inactiveColor = ContextCompat.getColor(requireContext(), R.color.comment_button_color)
        requireBinding().closeButton.setColors(color, inactiveColor)
        requireBinding().closeButton.imageColor = getColor()
        requireBinding().closeButton.setOnClickListener { submitComment(this, it) }
        requireBinding().actionButton.setColors(color, inactiveColor)
        requireBinding().actionButton.imageColor = getColor()
        requireBinding().actionButton.setOnClickListener { dismissDialog(this, it) }
        requireBinding().secondaryButton.setColors(color, inactiveColor)
        requireBinding().secondaryButton.imageColor = ContextCompat.getColor(requireContext(), R.color.delete_icon_color)
        // INVISIBLE rather than GONE keeps the button's space in the row, so the layout is the
        // same in both modes.
        requireBinding().secondaryButton.visibility = if (dialogMode == 0) View.INVISIBLE else View.VISIBLE
        requireBinding().secondaryButton.setOnClickListener { submitDelete(this, it) }
    }

    private fun setHintVisibility() {
        // The title view serves as the hint; the text watcher in onCreateDialog toggles its
        // visibility.
        requireBinding().titleText.text = localizedResources.getString(R.string.comment_hint)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        if (savedInstanceState != null) {
            commentDate = savedInstanceState.getString("commentDF.date", commentDate)
            commentText = savedInstanceState.getString("commentDF.comment", commentText)
            // The mode is restored as saved, not recomputed from the restored text, so a dialog
            // opened empty stays in mode 0 after recreation even if text was typed.
            dialogMode = savedInstanceState.getInt("commentDF.dialog.mode", 0)
            commentId = savedInstanceState.getInt("commentDF.id", 0)
        } else {
            commentDate = requireArguments().getString("commentDF.date", commentDate)
            commentText = requireArguments().getString("commentDF.comment", commentText)
            dialogMode = if (commentText.isEmpty()) 0 else 1
            commentId = requireArguments().getInt("commentDF.id", 0)
        }
        // Must run before any requireBinding call below; inflated with no parent because the
        // AlertDialog hosts the view.
        val binding = ButtonsEditBinding.inflate(LayoutInflater.from(requireContext()), null, false)
        this.binding = binding
        val builder = AlertDialog.Builder(requireActivity())
        builder.setView(requireBinding().root)
        setHintVisibility()
        requireBinding().inputField.setText(commentText)
        requireBinding().inputField.setSelection(commentText.length)
        if (commentText.isNotEmpty()) {
            requireBinding().titleText.visibility = View.INVISIBLE
        }
        requireBinding().inputField.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Shows the hint only while the field is empty; deleting the last character brings
                // it back.
                if (s.toString().isNotEmpty()) {
                    requireBinding().titleText.visibility = View.INVISIBLE
                    return
                }
                requireBinding().titleText.visibility = View.VISIBLE
            }

            override fun afterTextChanged(s: Editable?) {}
        })
        // Runs after dialogMode is set, because bindButtons reads it to choose the delete button's
        // visibility.
        bindButtons()
        requireBinding().rowLayout.setBackgroundColor(getAccentColor())
        val dialog = builder.create()
        applyDimming(dialog)
        return dialog
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the views; any requireBinding call after this throws.
        binding = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("commentDF.date", commentDate)
        // Saves the normalized text, not the raw field, so after recreation the field shows e.g.
        // "Hello world" rather than what was typed.
        outState.putString("commentDF.comment", getCommentText())
        outState.putInt("commentDF.dialog.mode", dialogMode)
        outState.putInt("commentDF.id", commentId)
    }

    /**
     * Throws NullPointerException before onCreateDialog or after onDestroy.
     */
    private fun requireBinding(): ButtonsEditBinding = binding!!

    companion object {
        /**
         * Reads the field through getCommentText, so the receiver gets trimmed, collapsed and
         * capitalized text.
         */
        private fun submitComment(dialog: CommentDialog, view: View) {
            val result = Bundle().apply {
                putString("commentDF.comment", dialog.getCommentText())
                putInt("commentDF.id", dialog.commentId)
            }
            dialog.parentFragmentManager.setFragmentResult("day.fragment.comment.dialog", result)
            dialog.dismiss()
        }

        private fun dismissDialog(dialog: CommentDialog, view: View) {
            dialog.dismiss()
        }

        private fun submitDelete(dialog: CommentDialog, view: View) {
            val result = Bundle().apply {
                putBoolean("commentDF.delete.action", true)
                putInt("commentDF.id", dialog.commentId)
            }
            dialog.parentFragmentManager.setFragmentResult("day.fragment.comment.dialog", result)
            dialog.dismiss()
        }

        /**
         * The empty bundle keeps requireArguments from throwing; with no keys the text is empty,
         * the id is 0 and the dialog opens in mode 0.
         */
        fun newInstance(): CommentDialog = CommentDialog().apply {
            arguments = bundleOf()
        }
    }
}
