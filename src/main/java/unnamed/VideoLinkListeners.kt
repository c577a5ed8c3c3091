package unnamed

import android.os.Bundle
import android.view.View

/** Sends the video-link dialog's result to the recipe and closes the dialog. */
private fun VideoLinkDialog.sendResult(action: DialogAction, link: String?) {
    val bundle = Bundle()
    if (link != null) bundle.putString("video.link.dialog.bundle.video.link", link)
    bundle.putInt("video.link.dialog.bundle.button.action", action.ordinal)
    parentFragmentManager.setFragmentResult("video.link.dialog.request", bundle)
    dismiss()
}

/** The clip button: takes the link shown (the one from the clipboard) for the recipe. */
class ClipButtonListener(val binding: VideoLinkBinding, val dialog: VideoLinkDialog) : View.OnClickListener {
    override fun onClick(view: View) {
        dialog.sendResult(DialogAction.confirm, binding.linkValue.text.toString())
    }
}

/** The cancel button: closes the dialog without a result. */
class CancelListener2(val dialog: VideoLinkDialog) : View.OnClickListener {
    override fun onClick(view: View) {
        dialog.dismiss()
    }
}

/** The delete button: asks the recipe to drop its link. */
class DeleteListener(val dialog: VideoLinkDialog) : View.OnClickListener {
    override fun onClick(view: View) {
        dialog.sendResult(DialogAction.delete, null)
    }
}

/** The copy button: reports the copy action. */
class CopyListener(val dialog: VideoLinkDialog) : View.OnClickListener {
    override fun onClick(view: View) {
        dialog.sendResult(DialogAction.copy, null)
    }
}
