/*
 * Lets the user write, edit or delete a text comment in a dialog, and reports the outcome as a
 * fragment result under "day.fragment.comment.dialog". onCreateDialog restores date, comment, mode
 * and id from saved state when present, and otherwise from the arguments. It then fills the edit
 * field and wires the buttons. Save sends the cleaned comment with the id, delete sends a delete
 * flag with the id, and cancel sends nothing. getCleanComment normalizes the text both for the
 * result and for saved state.
 */
package com.obvolix.caloriecount.dialog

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
import com.obvolix.caloriecount.dialog.base.BaseDialog

import java.util.Locale

open class CommentDialog : BaseDialog() {

    /**
     * Set in onCreateDialog and cleared in onDestroy. Outside that span, binding and
     * getCleanComment throw NullPointerException.
     */
    private var _binding: DiaryCommentDialogBinding? = null
    private val binding get() = _binding!!

    /**
     * Edit mode shows the delete button. The mode is decided when the dialog is first created and
     * is then carried across recreation.
     */
    private var dialogMode: Int = dialogModeCreate
    /**
     * This id is sent back unchanged in both the save and delete results. It is 0 when nothing
     * supplies it.
     */
    private var id = 0
    private var date = ""
    protected var comment = ""

    private fun setStaticText() {
        binding.hint.text = languageResources.getString(R.string.commentHint)
    }

    //fragment
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Saved state takes precedence over the arguments, so text typed before recreation is not
        // replaced by the original argument.
        if (savedInstanceState != null) {
            date = savedInstanceState.getString(bundleDate, date)
            comment = savedInstanceState.getString(bundleComment, comment)
            dialogMode = savedInstanceState.getInt(bundleDialogMode, dialogModeCreate)
            id = savedInstanceState.getInt(bundleId, 0)
        } else {
            date = requireArguments().getString(bundleDate, date)
            comment = requireArguments().getString(bundleComment, comment)
            // A non-empty comment in the arguments means an existing comment is being edited.
            dialogMode = if (comment.isNotEmpty()) dialogModeEdit
            else dialogModeCreate
            id = requireArguments().getInt(bundleId, 0)
        }

        _binding = DiaryCommentDialogBinding.inflate(LayoutInflater.from(context), null, false)

        val builder = AlertDialog.Builder(requireActivity())
        builder.setView(binding.root)

        //static text
        setStaticText()

        binding.comment.apply {
            setText(comment)
            // Places the cursor after the existing text.
            setSelection(comment.length)
        }

        // The hint overlays the field, so it is hidden whenever text is present: here for the
        // initial text, and in the watcher below for later edits.
        if (comment.isNotEmpty()) binding.hint.visibility = View.INVISIBLE

        //listener
        binding.comment.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                if (text.toString().isNotEmpty()) binding.hint.visibility = View.INVISIBLE
                else binding.hint.visibility = View.VISIBLE
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun afterTextChanged(p0: Editable?) {}
        })

        //buttons
        setDialogButtons()

        //back color
        binding.container.setBackgroundColor(getBackgroundColor())

        val dialog = builder.create()
        setDialogBackground(dialog)

        return dialog
    }

    private fun setDialogButtons() {
        val backColor = getBackgroundColor()
        val backColorPressed =
            ContextCompat.getColor(
                requireContext(),
                R.color.grey_icon_background_pressed
            )

        binding.save.apply {
            setColors(backColor, backColorPressed)
            imageColor = getInterfaceColor()

            setOnClickListener {
                val bundle = Bundle()
                bundle.putString(bundleComment, getCleanComment())
                bundle.putInt(bundleId, this@CommentDialog.id)

                parentFragmentManager.setFragmentResult("day.fragment.comment.dialog", bundle)

                dismiss()
            }
        }

        binding.cancel.apply {
            setColors(backColor, backColorPressed)
            imageColor = getInterfaceColor()
            setOnClickListener { dismiss() }
        }

        binding.delete.apply {
            setColors(backColor, backColorPressed)
            imageColor =
                ContextCompat.getColor(requireContext(), R.color.bar_negative_color)


            // INVISIBLE rather than GONE keeps the button's space in the layout in create mode.
            visibility = if (dialogMode == dialogModeCreate) View.INVISIBLE
            else View.VISIBLE

            // A delete result carries no comment text, only the delete flag and the id.
            setOnClickListener {
                val bundle = Bundle()
                bundle.putBoolean(bundleDeleteAction, true)
                bundle.putInt(bundleId, this@CommentDialog.id)

                parentFragmentManager.setFragmentResult("day.fragment.comment.dialog", bundle)

                dismiss()
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(bundleDate, date)
        // The cleaned text is saved rather than the raw field, so a recreated dialog shows the
        // already-normalized comment.
        outState.putString(bundleComment, getCleanComment())
        outState.putInt(bundleDialogMode, dialogMode)
        outState.putInt(bundleId, id)
    }

    override fun onDestroy() {
        super.onDestroy()
        _binding = null
    }

    // Trims the text, collapses whitespace and punctuation runs into single spaces
    // and capitalizes the first character
    private fun getCleanComment(): String {
        var editComment = binding.comment.text.toString()

        // Skips leading characters at or below ' ', which covers space and control characters. If
        // every character is one of these, startIndex stays at length.
        var startIndex = editComment.length
        for (i in 0..editComment.length - 1) {
            if (editComment[i] > ' ') {
                startIndex = i
                break
            }
        }

        // Starting at startIndex - 1 makes an all-blank input produce subSequence(length, length),
        // which is an empty string.
        var endIndex = startIndex - 1
        for (i in editComment.length - 1 downTo startIndex) {
            if (editComment[i] > ' ') {
                endIndex = i
                break
            }
        }

        editComment = editComment.subSequence(startIndex, endIndex + 1).toString()
        // Each run of whitespace or non-word characters becomes one space. For example, "  hi,
        // there!! " is trimmed to "hi,  there!!" and becomes "hi there ", with the trailing "!!"
        // turned into a space.
        editComment = "[\\s\\W]+".toRegex().replace(editComment, " ")

        // Only the first character is upper-cased, so "hi there " becomes "Hi there ". A
        // one-character comment fails the length check and is returned as typed. Locale.ROOT makes
        // the upper-casing independent of the device locale.
        if (editComment.length > 1 && editComment.isNotEmpty()) {
            editComment = editComment[0].toString().uppercase(Locale.ROOT) +
                    editComment.substring(1)
        }

        return editComment
    }

    //Fragment
    companion object {
        const val tag = "commentDF"

        const val bundleDate = "$tag.date"
        const val bundleComment = "$tag.comment"
        const val bundleDialogMode = "$tag.dialog.mode"

        const val bundleId = "$tag.id"
        const val bundleDeleteAction = "$tag.delete.action"

        const val dialogModeCreate = 0
        const val dialogModeEdit = 1

        /**
         * Supplies an empty arguments Bundle, so onCreateDialog starts in create mode with an
         * empty comment and date and id 0.
         */
        @JvmStatic
        fun newInstance(): CommentDialog {
            val args = Bundle()
            val fragment = CommentDialog()
            fragment.arguments = args

            return fragment
        }
    }
}
