/*
 * Edits the three preset water amounts in an AlertDialog holding three number fields and cancel
 * and save buttons. onCreateDialog builds the view, wires the buttons, reads the current amounts
 * from preferences and fills the fields, in that order. Save writes each positive entry back to
 * preferences. It then reports RESULT_OK with an empty Intent to the target fragment, which for
 * WaterPortionDF triggers a re-read of the presets.
 */
package com.obvolix.caloriecount.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.dialog.base.BaseDialog;
import com.obvolix.caloriecount.view.ColoredImageButton;

public class WaterPortionEditDF extends BaseDialog {

    public static final String TAG = "water.portion.edit.dialog.fragment";

    int backgroundColor;
    int imageColor;
    int pressedColor;

    ColoredImageButton confirmButton;
    View v;
    /**
     * Amounts copied from preferences by readPortions; they are used only to prefill the fields,
     * while saving reads the fields directly.
     */
    int portion1 = 0, portion2 = 0, portion3 = 0;

    public static WaterPortionEditDF newInstance() {
        Bundle bundle = new Bundle();

        WaterPortionEditDF wf = new WaterPortionEditDF();
        wf.setArguments(bundle);

        return wf;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Sets the interface colour that setButtons later reads through getInterfaceColor, so this
        // must run before setButtons.
        initInterfaceColor(userDb.getPreferences().getInterfaceColor());

        String title = languageResources.getString(R.string.titleWaterPortionEditDF);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(title);
        LayoutInflater li = LayoutInflater.from(getContext());
        // Inflated without a parent because the AlertDialog hosts it; the view is kept in v so
        // saveWaterPortions can find the fields after creation.
        v = li.inflate(R.layout.water_portion_edit_dialog, null);
        builder.setView(v);

        setButtons(v);

        readPortions();

        setEditFields(v);

        return builder.create();
    }

    /**
     * Handles each field on its own: empty text or a value of 0 or below leaves that preference
     * unchanged. For example, the entries "", "250" and "0" update only the second portion, to
     * 250.
     */
    private void saveWaterPortions() {
        EditText editText;
        String text;
        int val;
        editText = v.findViewById(R.id.portion1);
        text = editText.getText().toString();
        if(!text.isEmpty()) {
            val = Integer.parseInt(text);
            if(val > 0) userDb.getPreferences().setWaterPortion1(val);
        }
        editText = v.findViewById(R.id.portion2);
        text = editText.getText().toString();
        if(!text.isEmpty()) {
            val = Integer.parseInt(text);
            if(val > 0) userDb.getPreferences().setWaterPortion2(val);
        }
        editText = v.findViewById(R.id.portion3);
        text = editText.getText().toString();
        if(!text.isEmpty()) {
            val = Integer.parseInt(text);
            if(val > 0) userDb.getPreferences().setWaterPortion3(val);
        }
    }

    private void setButtons(View v) {
        backgroundColor = ContextCompat.getColor(getContext(), R.color.white);
        pressedColor = ContextCompat.getColor(getContext(), R.color.grey_calorie);
        imageColor = getInterfaceColor();

        ColoredImageButton cancelButton = v.findViewById(R.id.cancel);
        cancelButton.setButtonColors(backgroundColor, pressedColor, 0.10f);
        cancelButton.setImageColor(imageColor);
        // Cancel dismisses without saving or notifying the target.
        cancelButton.setOnClickListener(v1 -> dismiss());
        confirmButton = v.findViewById(R.id.save);
        confirmButton.setButtonColors(backgroundColor, pressedColor, 0.10f);
        confirmButton.setImageColor(imageColor);
        confirmButton.setOnClickListener(v1 -> {
            // Saving comes before the callback so that the target's readPortions already sees the
            // new values; dismiss runs last.
            saveWaterPortions();
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, new Intent());
            dismiss();
        });
    }

    /**
     * Разместить поля для редактирования порций
     */
    private void setEditFields(View v) {

        EditText editPortion1 = v.findViewById(R.id.portion1);
        EditText editPortion2 = v.findViewById(R.id.portion2);
        EditText editPortion3 = v.findViewById(R.id.portion3);

        editPortion1.setText(Integer.toString(portion1));
        editPortion2.setText(Integer.toString(portion2));
        editPortion3.setText(Integer.toString(portion3));

    }

    /**
     * Читаем значения объёмов воды из профайла
     */
    private void readPortions() {
        portion1 = userDb.getPreferences().getWaterPortion1();
        portion2 = userDb.getPreferences().getWaterPortion2();
        portion3 = userDb.getPreferences().getWaterPortion3();
    }

}
