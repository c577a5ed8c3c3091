/*
 * Single-line text entry dialog that returns cleaned-up text to its target fragment.
 * onCreateDialog restores the text from saved state or the bundleText argument, uses the title as
 * the hint, and caps the length at bundleMaxLength, or 25 when that is absent. getText trims the
 * field, collapses whitespace runs and capitalizes the first letter. Both save and
 * onSaveInstanceState use getText, so restored text is already normalized. Save returns the result
 * under bundleText with RESULT_OK, and cancel only dismisses.
 */
package com.obvolix.caloriecount.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.dialog.base.BaseDialog;
import com.obvolix.caloriecount.view.ColoredImageButton;

import java.util.Locale;

public class TextDF extends BaseDialog {

    public static final String savedStateText = "saved.state.text";
    public static final String bundleTitle = "bundle.title";
    public static final String bundleText = "bundle.text";
    public static final String bundleMaxLength = "bundle.max.length";
    /**
     * Matches runs of whitespace; getText splits on it.
     */
    String cleanExpression = "[\\s]+";

    public static final String TAG = "text.dialog.fragment";
    EditText textField = null;
    String text = "";

    /**
     * Only the title is set here; bundleText and bundleMaxLength are read if the caller adds them,
     * and defaults apply otherwise.
     */
    public static TextDF newInstance(String title) {
        Bundle args = new Bundle();
        args.putString(bundleTitle, title);
        TextDF dialog = new TextDF();
        dialog.setArguments(args);
        return dialog;
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        // Saved state takes precedence over the arguments, so text edited before recreation
        // survives.
        if (savedInstanceState != null) {
            text = savedInstanceState.getString(savedStateText, "");
        }
        else {
            text = getArguments().getString(bundleText, "");
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.text_dialog, null);

        textField = (EditText) dialogView.findViewById(R.id.text);
        textField.setHint(getArguments().getString(bundleTitle));

        int maxLength = getArguments().getInt(bundleMaxLength, 25);
        // Replaces any filters already on the field with a single length cap.
        InputFilter[] filterArray = new InputFilter[1];
        filterArray[0] = new InputFilter.LengthFilter(maxLength);
        textField.setFilters(filterArray);
        textField.setText(text);


        dialogView.setBackgroundColor(getBackgroundColor());

        builder.setView(dialogView);
        setDialogButtons(dialogView);

        AlertDialog dialog = builder.create();
        setDialogBackground(dialog);

        // The mode is set on the hosting activity's window rather than the dialog's.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        return dialog;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        String text = getText();
        outState.putString(savedStateText, text);
    }


    public String getText() {
        String text = textField.getText().toString().trim();
        // Text of a single character is returned trimmed but not capitalized, so "a" stays "a".
        if (text.length() > 1) {
            // capitalize the first word and collapse whitespace runs into single spaces
            String[] originalArray = text.split(cleanExpression);
            // Uppercasing uses the default locale.
            originalArray[0] = originalArray[0].substring(0, 1).toUpperCase(Locale.getDefault()) + originalArray[0].substring(1);
            text = "";
            // Every word gets a trailing space; the last one is trimmed: "  hello   world " ->
            // "Hello world".
            for (int i = 0; i < originalArray.length; i++) {
                text = text + originalArray[i] + " ";
            }
        }
        return text.trim();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    public void setDialogButtons(View dialogView) {

        int backgroundColor = getBackgroundColor();
        int pressedColor = ContextCompat.getColor(getContext(), R.color.grey_icon_background_pressed);

        ColoredImageButton saveButton = (ColoredImageButton) dialogView.findViewById(R.id.saveButton);
        saveButton.setButtonColors(backgroundColor, pressedColor, 0.4f);
        saveButton.setImageColor(getInterfaceColor());
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The text is normalized by getText before it is sent.
                intent.putExtra(bundleText, getText());
                getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
                dismiss();
            }
        });

        ColoredImageButton cancelButton = (ColoredImageButton) dialogView.findViewById(R.id.cancelButton);
        cancelButton.setButtonColors(backgroundColor, pressedColor, 0.4f);
        cancelButton.setImageColor(getInterfaceColor());
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Writes the same field that onCreateDialog fills from saved state or arguments.
     */
    public void setText(String text) {
        this.text = text;
    }
}
