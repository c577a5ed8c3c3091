/*
 * Lets the user pick a whole number from 0 to 999 on three single-digit wheels (hundreds, tens and
 * units) and hands it back to a target fragment. After recreation the start value comes from saved
 * state; otherwise it comes from the arguments, which newInstance sets to 0 in create mode. On
 * Save the value is written into the arguments under BUNDLE_TIME and the target is notified with
 * an empty Intent. The target therefore reads the number from this dialog's arguments or through
 * getTime.
 */
package com.obvolix.caloriecount.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;

import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.dialog.base.BaseDialog;

public class TimeSportDF extends BaseDialog implements DialogInterface.OnClickListener {
    public static final String TAG = "timeSportDF";

    public static final String BUNDLE_TIME = "time";

    public static final String BUNDLE_MODE_EDIT = "mode.edit";
    public static final String BUNDLE_SPORT_INDEX = "sport.index";
    /**
     * These edit-mode values are stored under BUNDLE_MODE_EDIT; newInstance stores
     * MODE_EDIT_CREATE.
     */
    public static final int MODE_EDIT_CREATE = 0;
    public static final int MODE_EDIT_EDIT = 1;
    public static final int MODE_EDIT_ADD = 2;


    public TimeSportDF() {

    }

	public static TimeSportDF newInstance() {
        // Пустой конструктор
        TimeSportDF timeSportDf = new TimeSportDF();

        // Установка параметров
        Bundle bundle = new Bundle();
        bundle.putInt(BUNDLE_TIME, 0);
		bundle.putInt(BUNDLE_MODE_EDIT, MODE_EDIT_CREATE);
		timeSportDf.setArguments(bundle);
        return timeSportDf;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	// Конструктор нового диалога. Если значения в диалоге были инициализированы значениями в savedInstanceState,
    // то новый диалог с этими значениями и сделан
    @Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
				.setTitle(languageResources.getString(R.string.TitleTimeSportDF))
				.setPositiveButton(languageResources.getString(R.string.Save), this)
				.setNegativeButton(languageResources.getString(R.string.Cancel), this);

        LayoutInflater inflater = LayoutInflater.from(getContext());

		final View v = inflater.inflate(R.layout.time_dialog, null);
        builder.setView(v);


        // Инициализация
        // Время
        int time;
		if (savedInstanceState != null) {
			time = savedInstanceState.getInt(BUNDLE_TIME, 0);
		}

        else {
            Bundle args = getArguments();
			// The literal "time" equals BUNDLE_TIME, so this reads the same key that newInstance
			// and onClick write.
			time = args.getInt("time", 0);
		}

		// Splits the number into decimal digits, one per wheel; for example, 347 gives 3, 4 and 7.
		int handreds = time / 100;
		int tens = (time % 100) / 10;
		int units = time % 10;



        // Настройка NumberPicker'a
        mHandreds = (NumberPicker) v.findViewById(R.id.Handreds);
        // Настройка диапазона
        mHandreds.setMaxValue(9);
		mHandreds.setMinValue(0);
		mHandreds.setValue(handreds);
        // Запрет показа цифрового поля
        for (int i = 0; i < mHandreds.getChildCount(); i++) {
            ((View) mHandreds.getChildAt(i)).setFocusable(false);
        }

        mTens = (NumberPicker) v.findViewById(R.id.Tens);
        // Настройка диапазона
        mTens.setMaxValue(9);
		mTens.setMinValue(0);
		mTens.setValue(tens);
        // Запрет показа цифрового поля
        for (int i = 0; i < mTens.getChildCount(); i++) {
            ((View) mTens.getChildAt(i)).setFocusable(false);
        }

        mUnits = (NumberPicker) v.findViewById(R.id.Units);
        // Настройка диапазона
        mUnits.setMaxValue(9);
		mUnits.setMinValue(0);
		mUnits.setValue(units);
        // Запрет показа цифрового поля
        for (int i = 0; i < mUnits.getChildCount(); i++) {
            ((View) mUnits.getChildAt(i)).setFocusable(false);
        }




        return builder.create();
	}

    // Помещение результата при нажатии на Ок
	public void onClick(DialogInterface dialog, int whichButton) {
		
		if (whichButton == Dialog.BUTTON_POSITIVE) {

            // Запись данных в args
            Bundle args = getArguments();
            int time = this.getTime();
			// Keeps the chosen number in the arguments, where the target can read it. The Intent
			// sent below carries no extras.
			args.putInt(BUNDLE_TIME, time);

			Intent i = new Intent();

            // A missing target is tolerated, and the click then only updates the arguments.
            if (getTargetFragment() != null) {
				getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, i);
			}
		}
	}

	private NumberPicker mHandreds;
	private NumberPicker mTens;
	private NumberPicker mUnits;

    // Получение значения, выбранного в диалоге
    public int getTime(){

        // Reverses the split in onCreateDialog: wheels showing 3, 4 and 7 give 347.
        return mHandreds.getValue() * 100 + mTens.getValue() * 10 + mUnits.getValue();
	}

    // Сохранение в Bundle состояния изменных данных
    public void onSaveInstanceState(@NonNull Bundle outState) {
		super.onSaveInstanceState(outState);

        // Uses the same sum as getTime and stores it under BUNDLE_TIME, so onCreateDialog restores
        // the wheels from it in preference to the arguments.
        outState.putInt(BUNDLE_TIME, mHandreds.getValue() * 100 + mTens.getValue() * 10 + mUnits.getValue());
	}

}
