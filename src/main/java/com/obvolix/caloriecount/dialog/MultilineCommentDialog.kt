/*
 * Shows a dialog for editing a free-text comment, prefilled from the bundleComment argument. On
 * Save it tidies the text and returns it, together with the bundleId argument, to the target
 * fragment as RESULT_OK. Cancel just closes the dialog. The view binding lives from onCreateDialog
 * until onDestroy.
 */
package com.obvolix.caloriecount.dialog

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import com.obvolix.caloriecount.R
import com.obvolix.caloriecount.databinding.MultilineCommentDialogBinding
import com.obvolix.caloriecount.dialog.base.BaseDialog
import java.util.Locale

class MultilineCommentDialog: BaseDialog() {

    private var _binding: MultilineCommentDialogBinding? = null
    /**
     * Throws if used before onCreateDialog or after onDestroy has cleared the binding.
     */
    private val binding get() = _binding!!

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        _binding = MultilineCommentDialogBinding.inflate(LayoutInflater.from(requireContext()))

        val comment = requireArguments().getString(bundleComment)

        if (comment!=null){
            binding.comment.setText(comment)
            // Places the cursor after the existing text so typing continues at the end.
            binding.comment.setSelection(comment.length)
        }

        val save = languageResources.getString(R.string.Save)
        val cancel = languageResources.getString(R.string.Cancel)
        val title = languageResources.getString(R.string.titleCommentDialog)

        val builder = AlertDialog.Builder(requireContext())
            .setTitle(title)
            .setPositiveButton(save){
                _,_ ->
                val id = requireArguments().getInt(bundleId, 0)
                val i = Intent()
                i.putExtra(bundleComment, cleanComment())
                i.putExtra(bundleId,id)
                targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_OK, i)
            }
            .setNegativeButton(cancel){
                _,_ ->

            }

        builder.setView(binding.root)

        return builder.create()
    }

    override fun onDestroy() {
        super.onDestroy()
        _binding = null
    }

    /**
     * Trims control characters and spaces, then turns newlines into spaces. Any result longer than
     * one character is split on runs of whitespace, its first word is capitalised, and the words
     * are rejoined with single spaces plus a trailing space: "  hello\nworld " becomes "Hello
     * world ". Empty or one-character input comes back trimmed but not capitalised.
     */
    private fun cleanComment(): String{

        val input = binding.comment.text.toString()

        var result = input.trim { it <= ' ' }.replace("\n"," ")

        if (result.length>1){
            val sentence = result.split("\\s+".toRegex()).toTypedArray()
            val arranged = """${sentence[0].substring(0,1).uppercase(Locale.getDefault())}${sentence[0].substring(1)}"""
            sentence[0] = arranged
            result = ""
            for (word in sentence){
                result+="${word.trim()} "
            }
        }

        return result

    }

    companion object{
        const val tag = "Multiline.Comment.Dialog"
        const val bundleId = "bundle.id"
        const val bundleComment = "bundle.comment"

        fun newInstance(): MultilineCommentDialog {
            val args = Bundle()
            val fragment = MultilineCommentDialog()
            fragment.arguments = args
            return fragment
        }
    }
}
