/*
 * Runs an AlertDialog with a text field for one date's diary comment, plus save, cancel and delete
 * buttons. Its state (date, comment, mode, id) comes from the arguments on first creation and from
 * saved instance state afterwards. onSaveInstanceState writes that state back under the same
 * "commentDF." keys. Save and delete report to the parent fragment manager under
 * "day.fragment.comment.dialog". A text watcher keeps the hint in step with the field. The binding
 * lives from onCreateDialog until onDestroy, and formatComment and the listeners dereference it
 * with !!, so they must run only in that window.
 */
package unnamed

import android.app.Dialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.obvolix.caloriecount.R
import com.obvolix.caloriecount.databinding.DiaryCommentDialogBinding
import java.util.Locale

/**
 * Dialog for writing, editing or deleting the diary comment of one date, with the result handed to
 * the opener as a fragment result.
 */
class CommentDialogFragment : BaseDialogFragment() {
    var binding: DiaryCommentDialogBinding? = null
    var date: String = ""
    var comment: String = ""
    // 0 while a new comment is written, 1 while an existing one is edited
    var dialogMode: Int = 0
    /**
     * Sent back in every save and delete result, so the opener can tell which comment the action
     * applies to.
     */
    var commentId: Int = 0

    // Trims the text, collapses runs of spaces and non-word characters into one space
    // and capitalizes the first character.
    fun formatComment(): String {
        // Any character at or below the space character counts as whitespace, control characters
        // included.
        fun isWhiteSpace(c: Char) = c <= ' '
        var comment = binding!!.comment.getText().toString()
        // st moves forward past leading whitespace, then len moves back past trailing whitespace.
        // For example, "  hi " ends with st=2 and len=3, giving "hi". For empty text, len starts
        // at -1, the loop never runs, and the result is "".
        var st = 0
        var len = comment.length - 1
        var trim = false
        while (st <= len) {
            val idx = if (!trim) st else len
            val whiteSpace = isWhiteSpace(comment[idx])
            if (!trim) {
                if (!whiteSpace) {
                    trim = true
                } else {
                    st++
                }
            } else {
                if (!whiteSpace) {
                    break
                }
                len--
            }
        }
        comment = comment.subSequence(st, len + 1).toString()
        // Runs of whitespace and non-word characters collapse into a single space before a final
        // trim, so "great!!  day." becomes "great day".
        comment = "[\\s\\W]+".toRegex().replace(comment, " ").trim()
        // Only text longer than one character is capitalized, so a single-character comment is
        // kept as typed. Otherwise "great day" becomes "Great day".
        if (comment.length > 1) {
            if (comment.isNotEmpty()) {
                comment = comment[0].toString().uppercase(Locale.ROOT) + comment.substring(1)
            }
        }
        return comment
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Saved state takes precedence over the arguments, so the text typed before recreation is
        // restored rather than the original comment.
        if (savedInstanceState != null) {
            date = savedInstanceState.getString("commentDF.date", date)
            comment = savedInstanceState.getString("commentDF.comment", comment)
            // The mode is restored rather than recomputed. Otherwise, an edited comment cleared
            // before recreation would switch back to new-comment mode and hide the delete button.
            dialogMode = savedInstanceState.getInt("commentDF.dialog.mode", 0)
            commentId = savedInstanceState.getInt("commentDF.id", 0)
        } else {
            date = requireArguments().getString("commentDF.date", date)
            comment = requireArguments().getString("commentDF.comment", comment)
            // A non-empty comment argument means an existing comment is being edited (mode 1),
            // which also makes the delete button visible below.
            dialogMode = if (comment.isEmpty()) 0 else 1
            commentId = requireArguments().getInt("commentDF.id")
        }
        // Inflated without a parent, because the AlertDialog attaches the view through setView.
        val binding = DiaryCommentDialogBinding.inflate(LayoutInflater.from(context), null, false)
        this.binding = binding
        val alert = AlertDialog.Builder(requireActivity())

        alert.setView(binding.root)
        binding.hint.text = localizedResources.getString(R.string.commentHint)
        binding.comment.setText(comment)
        // Puts the cursor after the last character, so typing continues the existing text.
        binding.comment.setSelection(comment.length)
        // Sets the hint's initial visibility here; from then on, CommentTextWatcher keeps it in
        // sync.
        if (comment.isNotEmpty()) {
            binding.hint.visibility = View.INVISIBLE
        }
        binding.comment.addTextChangedListener(CommentTextWatcher(this))

        val defaultColor = ContextCompat.getColor(requireContext(), R.color.transparent_white_background)
        val pressedColor = ContextCompat.getColor(requireContext(), R.color.grey_icon_background_pressed)
        binding.save.setButtonColors(defaultColor, pressedColor)
        binding.save.setImageColor(interfaceColor)
        binding.save.setOnClickListener(SaveClickListener(this))

        binding.cancel.setButtonColors(defaultColor, pressedColor)
        binding.cancel.setImageColor(interfaceColor)
        binding.cancel.setOnClickListener(CancelClickListener(this))

        binding.delete.setButtonColors(defaultColor, pressedColor)
        binding.delete.setImageColor(ContextCompat.getColor(requireContext(), R.color.bar_negative_color))
        // In new-comment mode (0) the delete button stays invisible, because there is nothing
        // stored to delete.
        binding.delete.visibility = if (dialogMode == 0) View.INVISIBLE else View.VISIBLE
        binding.delete.setOnClickListener(DeleteClickListener(this))

        binding.root.setBackgroundColor(defaultColor)

        val dialog = alert.create()
        applyStyle(dialog)
        return dialog
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dropping the binding here means any later call to formatComment or to the watcher would
        // fail on !!.
        binding = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("commentDF.date", date)
        // The formatted text is stored, not the raw field contents, so a recreated dialog shows
        // the cleaned-up comment.
        outState.putString("commentDF.comment", formatComment())
        outState.putInt("commentDF.dialog.mode", dialogMode)
        outState.putInt("commentDF.id", commentId)
    }

    /**
     * The formatted text can be empty; the opener then receives an empty comment string together
     * with the id.
     */
    private class SaveClickListener(private val f: CommentDialogFragment) : View.OnClickListener {
        /**
         * The comment goes back to the opener as the "day.fragment.comment.dialog" fragment result.
         */
        override fun onClick(v: View) {
            val result = Bundle()
            result.putString("commentDF.comment", f.formatComment())
            result.putInt("commentDF.id", f.commentId)
            f.parentFragmentManager.setFragmentResult("day.fragment.comment.dialog", result)
            f.dismiss()
        }
    }

    private class CancelClickListener(private val f: CommentDialogFragment) : View.OnClickListener {
        override fun onClick(v: View) {
            f.dismiss()
        }
    }

    private class DeleteClickListener(private val f: CommentDialogFragment) : View.OnClickListener {
        override fun onClick(v: View) {
            // Does nothing when the fragment is no longer attached to an activity.
            val alert = AlertDialog.Builder(f.activity ?: return)
            alert.setMessage(R.string.deleteCommentPrompt)
            // Asks for confirmation first. The delete result carries only the flag and the id, no
            // comment text, so the opener tells delete from save by "commentDF.delete.action".
            alert.setPositiveButton(R.string.OkBtnTitle) { _, _ ->
                val result = Bundle()
                result.putBoolean("commentDF.delete.action", true)
                result.putInt("commentDF.id", f.commentId)
                f.parentFragmentManager.setFragmentResult("day.fragment.comment.dialog", result)
                f.dismiss()
            }
            // Cancelling the prompt also dismisses the comment dialog itself, not only the prompt.
            alert.setNegativeButton(R.string.CancelBtnTitle) { _, _ ->
                f.dismiss()
            }
            val dialog: AlertDialog = alert.create()
            f.applyStyle(dialog); dialog.show()
        }
    }

    private class CommentTextWatcher(private val f: CommentDialogFragment) : TextWatcher {
        override fun beforeTextChanged(cs: CharSequence, p1: Int, p2: Int, p3: Int) {}
        override fun onTextChanged(cs: CharSequence, p1: Int, p2: Int, p3: Int) {}
        override fun afterTextChanged(editable: Editable) {
            // Shows the hint only while the field is empty.
            f.binding!!.hint.visibility = if (editable.isEmpty()) View.VISIBLE else View.INVISIBLE
        }
    }
}
