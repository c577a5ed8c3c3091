/*
 * Confirmation dialog with Delete and Cancel buttons whose message comes from the arguments;
 * Delete sends the stored item id and meal string back to the target fragment with RESULT_OK,
 * while Cancel only closes it.
 */
package com.obvolix.caloriecount.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.dialog.base.BaseDialog;

public class AlertDF extends BaseDialog {
    public static final String bundleItemId = "bundle.item.id";
    public static final String bundleMealId = "bundle.string";
    public static final String bundleMessage = "bundle.message";
    public static final String tag = "alert.dialog.fragment";
    public static final int meal = 0;
    public static final int training = 1;

    /**
     * Stores only the item id, so for a dialog made here the message and meal string below read as
     * empty strings.
     */
    public static AlertDF newInstance(int mealId) {
        Bundle bundle = new Bundle();
        bundle.putInt(bundleItemId, mealId);
        AlertDF df = new AlertDF();
        df.setArguments(bundle);
        return df;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final String deleteText = languageResources.getString(R.string.Delete);
        final String cancelText = languageResources.getString(R.string.Cancel);
        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setPositiveButton(deleteText, (dialogInterface, i) -> {
            // Missing keys fall back to 0 and an empty string, so the target always gets both
            // extras.
            int itemId = getArguments().getInt(bundleItemId, 0);
            String itemString = getArguments().getString(bundleMealId, "");
            Intent intent = new Intent();
            intent.putExtra(bundleItemId, itemId);
            intent.putExtra(bundleMealId, itemString);
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
        });
        // A null listener still closes the dialog, since AlertDialog buttons dismiss it after a
        // click.
        builder.setNegativeButton(cancelText, null);
        builder.setMessage(getArguments().getString(bundleMessage,""));
        AlertDialog dialog = builder.create();
        dialog.show();
        setDialogBackground(dialog);
        return dialog;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
