/*
 * Shows a single-line text prompt whose hint is the title passed to newInstance and whose length
 * is capped by bundle.max.length, or 25 when that is absent. Confirm normalizes the entry with
 * getFormattedText and sends it as bundle.text to the target fragment through onActivityResult
 * with RESULT_OK, while close only dismisses.
 */
package app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.view.ColoredImageButton;

import app.ui.dialog.ColoredDialogFragment;

import java.util.Locale;

public class TextInputDialog extends ColoredDialogFragment {

    EditText input = null;
    String text = "";

    /**
     * Matches runs of whitespace, so several spaces between words count as one separator.
     */
    String whitespaceRegex = "[\\s]+";

    public static TextInputDialog newInstance(String title)
    {
        Bundle args = new Bundle();
        args.putString("bundle.title",title);

        TextInputDialog dialog = new TextInputDialog();
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Trims the entry and, if it has more than one character, splits it on whitespace runs,
     * upper-cases the first letter with the default locale and rejoins the words with single
     * spaces plus a trailing space: "  hello   world " becomes "Hello world ". A single character
     * is returned as typed, and an empty entry stays empty.
     */
    public String getFormattedText()
    {
        String text = this.input.getText().toString().trim();

        if (text.length() > 1) {
            String[] parts = text.split(whitespaceRegex);
            parts[0] = parts[0].substring(0,1).toUpperCase(Locale.getDefault())
                    + parts[0].substring(1);
            text = "";
            for (int i = 0; i < parts.length; i++)
                text += parts[i] + ' ';
        }
        return text;
    }

    public void setupButtons(View root)
    {
        int accentColor = getAccentColor();
        int secondaryColor = ContextCompat.getColor(getContext(),R.color.F);

        ColoredImageButton accept = root.findViewById(R.id.Na);
        // Both buttons use the accent and secondary colors at alpha 0.4, with the dialog color for
        // their icon.
        accept.setColorsWithAlpha(accentColor,secondaryColor,0.4f);
        accept.setImageColor(getColor());
        accept.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                Intent data = new Intent();
                data.putExtra("bundle.text",getFormattedText());
                getTargetFragment().onActivityResult(getTargetRequestCode(),Activity.RESULT_OK,data);
                dismiss();
            }
        });

        ColoredImageButton close = root.findViewById(R.id.Q1);
        close.setColorsWithAlpha(accentColor,secondaryColor,0.4f);
        close.setImageColor(getColor());
        close.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Restores text from the saved state after recreation, otherwise from bundle.text in the
        // arguments, and uses an empty string if neither has it.
        if (savedInstanceState != null)
            text = savedInstanceState.getString("saved.state.text","");
        else
            text = getArguments().getString("bundle.text","");


        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View rootView = inflater.inflate(R.layout.i1, null);

        input = rootView.findViewById(R.id.Xb);
        input.setHint(getArguments().getString("bundle.title"));
        int maxLength = getArguments().getInt("bundle.max.length",25);
        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(maxLength);
        input.setFilters(FilterArray);
        rootView.setBackgroundColor(getAccentColor());

        builder.setView(rootView);

        setupButtons(rootView);

        AlertDialog dialog = builder.create();
        applyDimming(dialog);

        // Pans the activity window instead of resizing it when the soft keyboard opens.
        Window window = getActivity().getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        return dialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saves the formatted text rather than the raw entry, under the key that onCreateDialog
        // reads on recreation.
        outState.putString("saved.state.text",getFormattedText());
    }

}
