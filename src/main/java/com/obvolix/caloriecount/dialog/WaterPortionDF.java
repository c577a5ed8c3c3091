/*
 * Shows a panel with three preset water amounts in millilitres, plus buttons to close, add, edit
 * or delete water and to change the presets. onCreateView reads the three amounts from the user's
 * preferences before wiring the buttons and labels, because both print or send those fields.
 * Tapping an amount, or delete, hands a result Intent straight to the target fragment's
 * onActivityResult and pops the back stack. Add and edit close this panel and open a WaterDF for
 * the same target. The tools button opens WaterPortionEditDF with this panel as its target, and
 * its OK result makes onActivityResult re-read the presets and rebuild the labels.
 */
package com.obvolix.caloriecount.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.dialog.base.BaseDialog;
import com.obvolix.caloriecount.objects.Localizer;
import com.obvolix.caloriecount.view.ColoredImageButton;

public class WaterPortionDF extends BaseDialog {

    public static final String TAG = "water.portion.dialog.fragment";

    public static final String PREFS_WATER_PORTION_1 = "pref.water.portion.one";
    public static final String PREFS_WATER_PORTION_2 = "pref.water.portion.two";
    public static final String PREFS_WATER_PORTION_3 = "pref.water.portion.three";

    /**
     * Keys and values of the result Intent given to the target fragment: BUNDLE_ACTION carries one
     * of the two ACTION_ values, and BUNDLE_WATER_PORTION_SIZE carries the amount for an add.
     * BUNDLE_TOTAL_WATER is the argument key written by newInstance and read by the edit button.
     */
    public static final String BUNDLE_ACTION = "dialog.action";
    public static final String BUNDLE_WATER_PORTION_SIZE = "water.portion.size";
    public static final String BUNDLE_TOTAL_WATER = "total.water";
    public static final String ACTION_ADD_PORTION = "action.add.portion";
    public static final String ACTION_DELETE_WATER = "action.delete.water";

    public static final int defaultPortion1 = 100;
    public static final int defaultPortion2 = 200;
    public static final int defaultPortion3 = 500;
    /**
     * Request code handed to WaterPortionEditDF; onActivityResult reacts only to this code, and
     * only with RESULT_OK.
     */
    public static final int REQUEST_WATER_PORTIONS_EDIT = 100;

    int backgroundColor;
    int imageColor;
    int pressedColor;

    ColoredImageButton confirmButton;
    ColoredImageButton toolsButton;
    View v, editPortionLayout, waterPortionLayout, buttonsLayout;
    /**
     * Amounts in millilitres for the three portion labels; they stay 0 until readPortions copies
     * them from preferences.
     */
    int portion1 = 0, portion2 = 0, portion3 = 0;

    /**
     * Stores the day's total water in the arguments so the edit button can pass it on to WaterDF.
     * The caller must still set a target fragment, since every result path calls
     * getTargetFragment().
     */
    public static WaterPortionDF newInstance(int totalDayWater) {
        Bundle bundle = new Bundle();
        bundle.putInt(WaterPortionDF.BUNDLE_TOTAL_WATER, totalDayWater);

        WaterPortionDF wf = new WaterPortionDF();
        wf.setArguments(bundle);

        return wf;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the inherited context with the one returned by Localizer; strings such as the
        // millilitre unit are then taken from its resources.
        context = Localizer.getResources(getContext(), userDb);
        languageResources = context.getResources();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        v = inflater.inflate(R.layout.water_portion_dialog, container, false);

        editPortionLayout = v.findViewById(R.id.editPortionLayout);
        waterPortionLayout = v.findViewById(R.id.waterPortionLayout);
        buttonsLayout = v.findViewById(R.id.buttonsLayout);

        // Must run before setPortionFields, which prints portion1..3 and would otherwise show 0.
        readPortions();

        setButtons();
        setPortionFields();

        return v;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        return super.onCreateDialog(savedInstanceState);
    }

    /**
     * Поля с порциями воды: нажатие добавляет порцию
     */
    private void setPortionFields() {
        int waterColor = ContextCompat.getColor(getContext(), R.color.bar_water_color);
        String ml = languageResources.getString(R.string.ml);
        TextView portionField1 = v.findViewById(R.id.waterPortion1);
        TextView portionField2 = v.findViewById(R.id.waterPortion2);
        TextView portionField3 = v.findViewById(R.id.waterPortion3);
        // Label is the amount, a space and the localized unit string, e.g. portion1 = 200 shows
        // 200 followed by the unit.
        portionField1.setText(portion1 + " " + ml);
        portionField1.setTextColor(waterColor);
        portionField1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra(WaterPortionDF.BUNDLE_ACTION, WaterPortionDF.ACTION_ADD_PORTION);
                intent.putExtra(WaterPortionDF.BUNDLE_WATER_PORTION_SIZE, portion1);
                // The listener reads portion1 at click time, so a value refreshed by readPortions
                // is what gets sent; the result reaches the target before this panel is popped.
                getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
                getFragmentManager().popBackStack();
            }
        });
        
        portionField2.setText(portion2 + " " + ml);
        portionField2 = v.findViewById(R.id.waterPortion2);
        portionField2.setTextColor(waterColor);
        portionField2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra(WaterPortionDF.BUNDLE_ACTION, WaterPortionDF.ACTION_ADD_PORTION);
                intent.putExtra(WaterPortionDF.BUNDLE_WATER_PORTION_SIZE, portion2);
                getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
                getFragmentManager().popBackStack();
            }
        });
        portionField3.setText(portion3 + " " + ml);
        portionField3 = v.findViewById(R.id.waterPortion3);
        portionField3.setTextColor(waterColor);
        portionField3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra(WaterPortionDF.BUNDLE_ACTION, WaterPortionDF.ACTION_ADD_PORTION);
                intent.putExtra(WaterPortionDF.BUNDLE_WATER_PORTION_SIZE, portion3);
                getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
                getFragmentManager().popBackStack();
            }
        });

    }

    /**
     * Обработчики нажатий на кнопки
     */
    private void setButtons() {
        backgroundColor = ContextCompat.getColor(getContext(), R.color.white);
        pressedColor = ContextCompat.getColor(getContext(), R.color.bar_water_color);
        imageColor = ContextCompat.getColor(getContext(), R.color.graphic_axis);

        ColoredImageButton closeButton = v.findViewById(R.id.closeButton);
        closeButton.setButtonColors(backgroundColor, pressedColor, 0.10f);
        closeButton.setImageColor(imageColor);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pops the panel, then hides the soft keyboard from this view's window; a tap on
                // the root view below runs the same pair.
                getFragmentManager().popBackStack();
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        });
        // Taps on the root view that no child consumes also close the panel.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getFragmentManager().popBackStack();
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        });

        toolsButton = v.findViewById(R.id.toolsButton);
        toolsButton.setButtonColors(backgroundColor, pressedColor, 0.15f);
        toolsButton.setImageColor(imageColor);
        toolsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WaterPortionEditDF wf = WaterPortionEditDF.newInstance();
                // Targeting this panel routes the edit dialog's OK result to onActivityResult here
                // with REQUEST_WATER_PORTIONS_EDIT.
                wf.setTargetFragment(WaterPortionDF.this, REQUEST_WATER_PORTIONS_EDIT);
                /**
                 * Не закрываем эту панель, заходим внутрь и потом отсюда сможем вернуться обратно
                 */
                wf.show(getFragmentManager(), WaterPortionEditDF.TAG);
            }
        });

        ColoredImageButton editButton = v.findViewById(R.id.editButton);
        editButton.setButtonColors(backgroundColor, pressedColor, 0.15f);
        editButton.setImageColor(imageColor);
        editButton.setOnClickListener(v -> {
            // Closes this panel and opens WaterDF in edit mode (mode.edit = 1), passing the stored
            // day total under "water", or 0 if it is missing. WaterDF reports to this panel's own
            // target with request code 103, not to this panel.
            getFragmentManager().popBackStack();
            Bundle args = getArguments();
            int totalWater = args.getInt(WaterPortionDF.BUNDLE_TOTAL_WATER, 0);
            WaterDF wf = WaterDF.newInstance();
            wf.setTargetFragment(getTargetFragment(), 103);
            Bundle bundle = wf.getArguments();
            bundle.putInt("mode.edit", 1);
            bundle.putInt("water", totalWater);
            wf.show(this.getFragmentManager(), "waterDF");
        });

        ColoredImageButton deleteButton = v.findViewById(R.id.deleteButton);
        deleteButton.setButtonColors(backgroundColor, pressedColor, 0.15f);
        deleteButton.setImageColor(imageColor);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pops first, then sends ACTION_DELETE_WATER without an amount extra.
                getFragmentManager().popBackStack();
                Intent intent = new Intent();
                intent.putExtra(WaterPortionDF.BUNDLE_ACTION, WaterPortionDF.ACTION_DELETE_WATER);
                getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
            }
        });

        int waterColor = ContextCompat.getColor(getContext(), R.color.bar_water_color);
        ColoredImageButton addButton = v.findViewById(R.id.addButton);
        addButton.setButtonColors(backgroundColor, pressedColor, 0.15f);
        // The add button is tinted with the water colour rather than imageColor.
        addButton.setImageColor(waterColor);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getFragmentManager().popBackStack();
                // Opens WaterDF in add mode (mode.edit = 0) with the same target and request code
                // 103; no total is passed.
                WaterDF wf = WaterDF.newInstance();
                wf.setTargetFragment(getTargetFragment(), 103);
                Bundle bundle = wf.getArguments();
                bundle.putInt("mode.edit", 0);
                wf.show(getFragmentManager(), "waterDF");
            }
        });

    }

    /**
     * Разместить поля для редактирования порций
     */
    private void setEditFields() {

        EditText editPortion1 = v.findViewById(R.id.portion1);
        EditText editPortion2 = v.findViewById(R.id.portion2);
        EditText editPortion3 = v.findViewById(R.id.portion3);

        // Fills the three EditTexts with the current amounts as plain integers, e.g. 500 becomes
        // "500".
        editPortion1.setText(Integer.toString(portion1));
        editPortion2.setText(Integer.toString(portion2));
        editPortion3.setText(Integer.toString(portion3));

    }

    /**
     * Читаем значения объёмов воды из профайла
     */
    private void readPortions() {
        // Each amount is read separately from the user's preferences; callers run this before
        // anything that displays or sends the amounts.
        portion1 = userDb.getPreferences().getWaterPortion1();
        portion2 = userDb.getPreferences().getWaterPortion2();
        portion3 = userDb.getPreferences().getWaterPortion3();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled child result leaves the presets and labels as they were.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_WATER_PORTIONS_EDIT:
                // Re-reads the presets just saved by WaterPortionEditDF, then rebuilds the buttons
                // and the three labels so the panel shows the new amounts without being reopened.
                readPortions();
                setButtons();
                setPortionFields();
                break;
            default:
                break;
        }
    }

}
