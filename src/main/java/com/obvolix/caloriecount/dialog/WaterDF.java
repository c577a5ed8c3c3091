/*
 * Collects an amount of water as a four-digit number from 0 to 9999 on thousands, hundreds, tens
 * and units wheels. After recreation the start value comes from saved state; otherwise it comes
 * from the arguments, which newInstance fills with 0 and MODE_EDIT_ADD. setWeight splits this
 * value into digit fields, which onCreateDialog then loads into the wheels. On Save the total from
 * getWeight is written back into the arguments under BUNDLE_WATER, and the target fragment gets an
 * onActivityResult call with RESULT_OK and an empty Intent. The amount therefore travels in this
 * fragment's arguments.
 */
package com.obvolix.caloriecount.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;

import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.dialog.base.BaseDialog;

public class WaterDF extends BaseDialog implements DialogInterface.OnClickListener {

	public static final String TAG = "waterDF";

	public static final String BUNDLE_WATER = "water";
	public static final String BUNDLE_MODE_EDIT = "mode.edit";
	public static final int MODE_EDIT_ADD = 0;
	public static final int MODE_EDIT_EDIT = 1;

    /**
     * These digit fields are filled by setWeight and read only while the wheels are built.
     */
    private int th = 0, h = 0, t = 0, u = 0;
    private NumberPicker thousands;
    private NumberPicker hundreds;
    private NumberPicker tens;
    private NumberPicker units;

    public WaterDF() {

	}



    public static WaterDF newInstance(){

        Bundle bundle = new Bundle();

        bundle.putInt(BUNDLE_MODE_EDIT, MODE_EDIT_ADD);
        bundle.putInt(BUNDLE_WATER, 0);

        WaterDF waterDf = new WaterDF();
        waterDf.setArguments(bundle);
        return waterDf;
    }

	/**
	 * These lifecycle overrides only delegate to BaseDialog.
	 */
	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	// Конструктор нового диалога. Если значения в диалоге были инициализированы значениями в savedInstanceState,
    // то новый диалог с этими значениями и сделан
    @Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

        int weight;




        // Инициализация
		if (savedInstanceState != null) {
			weight = savedInstanceState.getInt(BUNDLE_WATER, 0);
		}

        else {
            Bundle args = getArguments();
			weight = args.getInt(BUNDLE_WATER, 0);
		}
        // Must run before the wheels are built, because the digit fields set here supply their
        // starting values.
        setWeight(weight);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(languageResources.getString(R.string.TitleWaterAddDF));
        builder.setPositiveButton(languageResources.getString(R.string.Save), this);
        builder.setNegativeButton(languageResources.getString(R.string.Cancel), this);

        LayoutInflater inflater = LayoutInflater.from(getContext());

		// The layout supplies four wheels under the ids Thousands, Handreds, Tens and Units.
		final View v = inflater.inflate(R.layout.user_normacalorie_dialog, null);
        builder.setView(v);


        // Настройка NumberPicker'a
        thousands = (NumberPicker) v.findViewById(R.id.Thousands);
        // Настройка диапазона
        thousands.setMaxValue(9);
		thousands.setMinValue(0);
		thousands.setValue(th);
        // Запрет показа цифрового поля
        for (int i = 0; i < thousands.getChildCount(); i++) {
            ((View) thousands.getChildAt(i)).setFocusable(false);
        }


        hundreds = (NumberPicker) v.findViewById(R.id.Handreds);
        // Настройка диапазона
        hundreds.setMaxValue(9);
		hundreds.setMinValue(0);
		hundreds.setValue(h);
        // Запрет показа цифрового поля
        for (int i = 0; i < hundreds.getChildCount(); i++) {
            ((View) hundreds.getChildAt(i)).setFocusable(false);
        }

        tens = (NumberPicker) v.findViewById(R.id.Tens);
        // Настройка диапазона
        tens.setMaxValue(9);
		tens.setMinValue(0);
		tens.setValue(t);
        // Запрет показа цифрового поля
        for (int i = 0; i < tens.getChildCount(); i++) {
            ((View) tens.getChildAt(i)).setFocusable(false);
        }

        units = (NumberPicker) v.findViewById(R.id.Units);
        // Настройка диапазона
        units.setMaxValue(9);
		units.setMinValue(0);
		units.setValue(u);
        // Запрет показа цифрового поля
        for (int i = 0; i < units.getChildCount(); i++) {
            ((View) units.getChildAt(i)).setFocusable(false);
        }




        return builder.create();
	}

    // Помещение результата при нажатии на Ок
	public void onClick(DialogInterface dialog, int whichButton) {
		
		if (whichButton == Dialog.BUTTON_POSITIVE) {

            // Запись данных в args
            Bundle args = getArguments();
			int weight = this.getWeight();
			// Arguments survive recreation. The Intent below has no extras, so the total stays
			// here for a reopened dialog and for the target to read.
			args.putInt(BUNDLE_WATER, weight);

			Intent i = new Intent();
			// The caller must set a target fragment, since getTargetFragment() is used without a
			// null check.
			getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, i);
		}
	}

    public int getWeight(){

        // Reverses setWeight: wheels showing 1, 2, 5 and 0 give 1250.
        return thousands.getValue() * 1000 + hundreds.getValue() * 100 + tens.getValue() * 10 + units.getValue();
	}

    private void setWeight(int weight){

        // For example, 1250 gives th 1, h 2, t 5 and u 0; the modulo before each division keeps h,
        // t and u in 0–9.
        th = weight / 1000;
        h = weight % 1000 / 100;
        t = (weight % 100) / 10;
        u = weight % 10;
	}

    // Сохранение в Bundle состояния изменных данных
    public void onSaveInstanceState(@NonNull Bundle outState) {
		super.onSaveInstanceState(outState);

        // Сохранение веса
        int weight = this.getWeight();
        // Reads the live wheels, so a rotation keeps the user's unsaved digits rather than the
        // value in the arguments.
        outState.putInt(BUNDLE_WATER, weight);
	}

}
