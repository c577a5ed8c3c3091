/*
 * Shows a yes/no confirmation whose message comes from the arguments. On yes it reports the item
 * id, together with an extra string argument, to the target fragment with RESULT_OK. The no button
 * closes the dialog without sending any result.
 */
package app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.obvolix.caloriecount.R;

import app.ui.dialog.ColoredDialogFragment;

public class ConfirmDialog extends ColoredDialogFragment {

    /**
     * Only the item id is stored here. "bundle.message" and "bundle.string" fall back to empty
     * strings unless the caller adds them to the arguments.
     */
    public static ConfirmDialog newInstance(int itemId) {
        Bundle args = new Bundle();
        args.putInt("bundle.item.id", itemId);
        ConfirmDialog fragment = new ConfirmDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Echoes the item id (default 0) and "bundle.string" (default empty) back under the same keys,
     * so the target can tell which item was confirmed. A target fragment must already be set.
     */
    private void onPositiveClick(DialogInterface dialog, int which) {
        int itemRow = getArguments().getInt("bundle.item.id", 0);
        String callback = getArguments().getString("bundle.string", "");
        Intent output = new Intent();
        output.putExtra("bundle.item.id", itemRow);
        output.putExtra("bundle.string", callback);
        Fragment target = getTargetFragment();
        int requestCode = getTargetRequestCode();
        target.onActivityResult(requestCode, Activity.RESULT_OK, output);
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String positiveText = resources.getString(R.string.y);
        String negativeText = resources.getString(R.string.w);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());

        alertDialogBuilder.setPositiveButton(positiveText, (dialog, which) -> onPositiveClick(dialog, which));
        // A null listener means this button only closes the dialog, and the target receives
        // nothing.
        alertDialogBuilder.setNegativeButton(negativeText, null);

        String message = getArguments().getString("bundle.message", "");
        alertDialogBuilder.setMessage(message);

        Dialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
        applyDimming(alertDialog);
        return alertDialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
