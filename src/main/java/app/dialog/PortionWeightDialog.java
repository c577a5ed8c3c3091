/*
 * Collects a portion name and a four-digit weight in an alert dialog and reports them to the
 * target fragment as an activity-style result. onCreate swaps in a locale-adjusted context and
 * resources before onCreateDialog uses them for the title, buttons and hint. When the positive
 * button is pressed, onClick reads the name field and sums the digit pickers into a weight, then
 * passes both through onActivityResult on the target fragment with RESULT_OK.
 */
package app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import app.model.LocaleUtils;
import app.ui.dialog.ColoredDialogFragment;

import com.obvolix.caloriecount.R;

public class PortionWeightDialog extends ColoredDialogFragment implements DialogInterface.OnClickListener {
    private NumberPicker onesPicker;
    private NumberPicker hundredsPicker;
    private NumberPicker tensPicker;
    private NumberPicker thousandsPicker;

    private String getPortionName() {

        // Reads the field through the live dialog, so this only works while the dialog exists.
        return ((EditText) (getDialog().findViewById(R.id.d9))).getText().toString();
    }

    // Combines the four digit pickers into one number
    private int getPortionWeight() {
        // Each picker holds one decimal digit, so the weight ranges from 0 to 9999; pickers at 2,
        // 0, 5, 0 give 2050.
        int weight = this.thousandsPicker.getValue() * 1000 + this.hundredsPicker.getValue() * 100 + this.tensPicker.getValue() * 10 + this.onesPicker.getValue();
        return weight;
    }

    public static PortionWeightDialog newInstance(int i) {
        PortionWeightDialog portionButtonDialog = new PortionWeightDialog();
        Bundle bundle = new Bundle();
        // The given int is stored in the fragment arguments under "dialog.mode".
        bundle.putInt("dialog.mode", i);
        portionButtonDialog.setArguments(bundle);
        return portionButtonDialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Without a target fragment, or for the negative button, nothing is delivered.
        if (i == DialogInterface.BUTTON_POSITIVE && getTargetFragment() != null) {
            Intent intent = new Intent();
            intent.putExtra("portion.name", getPortionName());
            intent.putExtra("portion.weight", getPortionWeight());
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // This must run before onCreateDialog, which reads this.resources for every visible
        // string.
        this.context = LocaleUtils.withLocale(getContext(), this.appComponent);
        this.resources = this.context.getResources();
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        AlertDialog.Builder positiveButton = new AlertDialog.Builder(getActivity()).setTitle(this.resources.getString(R.string.w3)).setPositiveButton(this.resources.getString(R.string.f0), this).setNegativeButton(this.resources.getString(R.string.w), this);
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.D, (ViewGroup) null);
        positiveButton.setView(inflate);
        ((EditText) inflate.findViewById(R.id.d9)).setHint(resources.getString(R.string.P2));
        this.thousandsPicker = (NumberPicker) inflate.findViewById(R.id.n0);
        this.thousandsPicker.setMaxValue(9);
        this.thousandsPicker.setMinValue(0);
        // Every picker starts at 0 each time the dialog is created, because the saved bundle is
        // not read.
        this.thousandsPicker.setValue(0);
        for (int i = 0; i < this.thousandsPicker.getChildCount(); i++) {
            // Non-focusable children keep the picker's text field from taking focus, so values
            // change only by scrolling.
            this.thousandsPicker.getChildAt(i).setFocusable(false);
        }

        this.hundredsPicker = (NumberPicker) inflate.findViewById(R.id.z);
        this.hundredsPicker.setMaxValue(9);
        this.hundredsPicker.setMinValue(0);
        this.hundredsPicker.setValue(0);
        for (int i = 0; i < this.hundredsPicker.getChildCount(); i++) {
            this.hundredsPicker.getChildAt(i).setFocusable(false);
        }

        this.tensPicker = (NumberPicker) inflate.findViewById(R.id.l0);
        this.tensPicker.setMaxValue(9);
        this.tensPicker.setMinValue(0);
        this.tensPicker.setValue(0);
        for (int i = 0; i < this.tensPicker.getChildCount(); i++) {
            this.tensPicker.getChildAt(i).setFocusable(false);
        }

        this.onesPicker = (NumberPicker) inflate.findViewById(R.id.x0);
        this.onesPicker.setMaxValue(9);
        this.onesPicker.setMinValue(0);
        this.onesPicker.setValue(0);
        for (int i = 0; i < this.onesPicker.getChildCount(); i++) {
            this.onesPicker.getChildAt(i).setFocusable(false);
        }


        return positiveButton.create();
    }
}
