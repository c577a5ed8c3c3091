/*
 * Lets the user edit a diary comment in an alert dialog with Save and Cancel buttons. The date and
 * comment are read from the arguments on first creation and from the saved state after recreation.
 * On Save the text is normalised by getCleanComment and put back into this fragment's own
 * arguments, and the target fragment is then told through onActivityResult with RESULT_OK and an
 * empty Intent.
 */
package com.obvolix.caloriecount.dialog

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater

import androidx.appcompat.app.AlertDialog

import com.obvolix.caloriecount.R
import com.obvolix.caloriecount.databinding.DiaryCommentDialogBinding
import com.obvolix.caloriecount.dialog.base.BaseDialog

import java.util.Locale

open class DiaryCommentDF: BaseDialog(), DialogInterface.OnClickListener {
    private var _binding: DiaryCommentDialogBinding?=null
    private var date=""
    protected var comment=""
    /**
     * Throws if used before onCreateDialog inflates the layout or after onDestroy clears it.
     */
    private val binding get()=_binding!!

    companion object {
        const val tag="diaryCommentDF"
        const val bundleDate="date"
        const val bundleComment="comment"
        @JvmStatic   fun newInstance():DiaryCommentDF {
            val args= Bundle()
            val fragment= DiaryCommentDF()
            fragment.arguments=args
            return fragment
        }
    }

    private fun setStaticText() {
        binding.comment.hint=resources.getString(R.string.commentHint)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?):Dialog {
        if (savedInstanceState!=null) {
            date=savedInstanceState.getString(bundleDate,date)
            comment=savedInstanceState.getString(bundleComment,comment)
        } else {
            date=requireArguments().getString(bundleDate,date)
            comment=requireArguments().getString(bundleComment,comment)
        }
        val btPos=resources.getString(R.string.Save)
        val btNeg=resources.getString(R.string.Cancel)
        val dialog=AlertDialog.Builder(requireActivity())
            .setTitle(resources.getString(R.string.TitleDiaryCommentDF))
            .setPositiveButton(btPos, this)
            .setNegativeButton(btNeg, this)
        _binding= DiaryCommentDialogBinding.inflate(LayoutInflater.from(context), null, false)
        val v=binding.root
        setStaticText()
        binding.comment.setText(comment)
        dialog.setView(v)
        return dialog.create()
    }

    override fun onClick(dialog:DialogInterface, which:Int) {
        when(which) {
            DialogInterface.BUTTON_POSITIVE-> {
                // The cleaned text travels in this fragment's arguments, not in the Intent.
                // targetFragment!! throws if no target was set, and Cancel has no branch, so it
                // only closes the dialog.
                requireArguments().putString(bundleComment, getCleanComment())
                targetFragment!!.onActivityResult(targetRequestCode, Activity.RESULT_OK, Intent())
            }
        }
    }
    override fun onSaveInstanceState(savedInstanceState:Bundle) {
        super.onSaveInstanceState(savedInstanceState)
        savedInstanceState.putString(bundleDate, date)
        // Saves the cleaned text, so after recreation the box shows the normalised comment rather
        // than the raw input.
        savedInstanceState.putString(bundleComment, getCleanComment())
    }
    override fun onDestroy() {
        super.onDestroy()
        _binding=null
    }

    /**
     * Trims characters at or below space from both ends. If more than one character remains, it
     * collapses whitespace runs, capitalises the first letter in the default locale and rejoins
     * the words, each followed by one space. Example: "  hello   world " gives "hello   world",
     * then "Hello world ".
     */
    private fun getCleanComment():String {
        val comment=binding.comment.text.toString()
        var start=0
        var end=comment.length-1
        var removeSpaces=false
        // Moves start forward to the first visible character, then flips removeSpaces and moves
        // end backward. Empty or all-blank input leaves start past end, which yields an empty
        // string.
        while (start<=end) {
            val cs=if (removeSpaces) end else start
            if (comment[cs]<=' ')
            {
                if (removeSpaces) end--
                else start++
            }
            else
            {
                if (removeSpaces) break
                else removeSpaces=true
            }
        }
        var cleanString=comment.subSequence(start, end+1).toString()
        if (cleanString.length>1) {
            var words=cleanString.split("[\\s]+".toRegex()).toTypedArray()        // Удалить повторяющиеся пробелы, заглавную букву в первом слоге
            for (i in 0..0) words[i]=words[i].substring(0, 1).uppercase(Locale.getDefault())+words[i].substring(1)
            val length=words.size
            cleanString=""
            for (i in 0 until length) {
                cleanString+=words[i].trim()+" "
            }
        }
        return cleanString
    }

}
