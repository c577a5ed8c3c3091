package unnamed;

import android.content.DialogInterface;

/** OK (kind 1) and Cancel (kind 0) of the "no backup on Drive" message: both close it. */
public final class CloseDialogListener implements DialogInterface.OnClickListener {
    public final int kind;

    public CloseDialogListener(int kind) {
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
