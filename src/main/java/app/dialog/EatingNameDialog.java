/*
 * Asks for a meal name in a text field and returns it to the target fragment, together with the id
 * given to newInstance. This happens only on the positive button and only when the text is
 * non-empty. The field starts with the "eating.name" argument, or with the text saved in
 * onSaveInstanceState when the dialog is rebuilt. editText is assigned in onCreateDialog, and
 * getInputText returns an empty string before that.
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
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.obvolix.caloriecount.R;

import app.ui.dialog.ColoredDialogFragment;

public class EatingNameDialog extends ColoredDialogFragment implements DialogInterface.OnClickListener {
    private String inputText = "";
    private EditText editText = null;

    public static EatingNameDialog newInstance(String name, String id) {
        EatingNameDialog fragment = new EatingNameDialog();
        Bundle args = new Bundle();
        args.putString("eating.name", name);
        args.putString("eating.id", id);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Looks up the field into a local variable that shadows the editText field and sets its hint.
     * The field itself is assigned afterwards in onCreateDialog.
     */
    private void setupInput(View inflated) {
        EditText editText = inflated.findViewById(R.id.q);
        String defaultText = resources.getString(R.string.C);
        editText.setHint(defaultText);
    }

    /**
     * Re-reads the text on every call and stores it in inputText. It returns an empty string while
     * editText is still null.
     */
    public String getInputText() {
        inputText = "";
        if (editText != null)
            inputText = editText.getText().toString();
        return inputText;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            String id = getArguments().getString("eating.id", "");
            // Empty text sends nothing, so the dialog closes without a result. Text made only of
            // spaces counts as non-empty.
            if (!getInputText().isEmpty()) {
                Intent output = new Intent();
                output.putExtra("eating.name", getInputText());
                output.putExtra("eating.id", id);
                Fragment target = getTargetFragment();
                int requestCode = getTargetRequestCode();
                target.onActivityResult(requestCode, Activity.RESULT_OK, output);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String positiveText = resources.getString(R.string.f0);
        String negativeText = resources.getString(R.string.w);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

        alertDialogBuilder.setTitle(resources.getString(R.string.m0));
        alertDialogBuilder.setPositiveButton(positiveText, this);
        alertDialogBuilder.setNegativeButton(negativeText, this);

        // Saved state takes priority over the argument, so rotating the screen keeps what the user
        // typed. A missing key yields an empty string.
        if (savedInstanceState != null)
            inputText = savedInstanceState.getString("eating.name", "");
        else
            inputText = getArguments().getString("eating.name", "");

        LayoutInflater inflater = LayoutInflater.from(getContext());
        View inflated = inflater.inflate(R.layout.t, null);
        setupInput(inflated);

        editText = inflated.findViewById(R.id.q);
        editText.setText(inputText);
        editText.setHint(resources.getString(R.string.C));

        alertDialogBuilder.setView(inflated);
        final AlertDialog alertDialog = alertDialogBuilder.create();

        return alertDialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the text under the key that onCreateDialog reads when the dialog is rebuilt.
        outState.putString("eating.name", getInputText());
    }
}
