/*
 * Edits the user's height in centimetres through three digit wheels and sends the result to a
 * target fragment as an Intent extra under extraHeight. After recreation the initial height comes
 * from saved state; otherwise it comes from the stored user preferences reached through userDb.
 * The hundreds wheel shows only 1 or 2, chosen by the parity of its position, and getHeight turns
 * the three wheels back into a height of 100–199 or 200–299. onSaveInstanceState stores that
 * computed height under "heightInt", and the wheels are rebuilt from it.
 */
package com.obvolix.caloriecount.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;

import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.dialog.base.BaseDialog;
import com.obvolix.caloriecount.objects.Localizer;

public class UserHeightDF extends BaseDialog implements DialogInterface.OnClickListener {

    public static final String TAG = "user.height.dialog";
    public static final String extraHeight = "extra.height";
    /**
     * Used when the saved state lacks the "heightInt" key.
     */
    public static final int defaultHeight = 170;

	private Context context;
	private Resources resources;
	private NumberPicker handreds;
	private NumberPicker tens;
	private NumberPicker units;

	public UserHeightDF() {

	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The localized context and its resources supply the title and button labels in
        // onCreateDialog, so this must run before the dialog is built.
        context = Localizer.getResources(getContext(), userDb);
        resources = context.getResources();
	}

	// Конструктор нового диалога. Если значения в диалоге были инициализированы значениями в savedInstanceState,
    // то новый диалог с этими значениями и сделан
    @Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
				.setTitle(resources.getString(R.string.TitleUserHeightDF))
				.setPositiveButton(resources.getString(R.string.Save), this)
				.setNegativeButton(resources.getString(R.string.Cancel), this);

        LayoutInflater inflater = LayoutInflater.from(getContext());

		// Reuses the three-wheel layout of TimeSportDF, with wheel ids Handreds, Tens and Units.
		final View v = inflater.inflate(R.layout.time_dialog, null);
        builder.setView(v);

		int height = defaultHeight;
        // Инициализация
        // Рост
		if (savedInstanceState != null) {
			height = savedInstanceState.getInt("heightInt", defaultHeight);
		}

        else {
			height = userDb.getPreferences().getUserHeight();
		}

		// For example, a height of 175 gives the digits 1, 7 and 5.
		int hundredsDigit = height / 100;
		int tensDigit = (height % 100) / 10;
		int unitsDigit = height % 10;



        // Настройка NumberPicker'a
		handreds = (NumberPicker) v.findViewById(R.id.Handreds);
        // Настройка диапазона
		handreds.setMaxValue(9);
		handreds.setMinValue(0);
		handreds.setValue(hundredsDigit);
        // Чётные позиции означают 200, нечётные 100
        String[] valuesEn = new String[] {"2", "1", "2", "1", "2", "1", "2", "1", "2", "1"};
        // The wheel's value stays in 0–9. A starting digit of 1 lands on an odd position labelled
        // 1, and a digit of 2 lands on an even position labelled 2.
        handreds.setDisplayedValues(valuesEn);
        // Запрет показа цифрового поля
        for (int i = 0; i < handreds.getChildCount(); i++) {
            ((View) handreds.getChildAt(i)).setFocusable(false);
        }

		tens = (NumberPicker) v.findViewById(R.id.Tens);
        // Настройка диапазона
		tens.setMaxValue(9);
		tens.setMinValue(0);
		tens.setValue(tensDigit);
        // Запрет показа цифрового поля
        for (int i = 0; i < tens.getChildCount(); i++) {
            ((View) tens.getChildAt(i)).setFocusable(false);
        }

		units = (NumberPicker) v.findViewById(R.id.Units);
        // Настройка диапазона
		units.setMaxValue(9);
		units.setMinValue(0);
		units.setValue(unitsDigit);
        // Запрет показа цифрового поля
        for (int i = 0; i < units.getChildCount(); i++) {
            ((View) units.getChildAt(i)).setFocusable(false);
        }




        return builder.create();
	}

    // Помещение результата при нажатии на Ок
	public void onClick(DialogInterface dialog, int whichButton) {
		
		if (whichButton == Dialog.BUTTON_POSITIVE) {
			int height = getHeight();
			// Отправка результата
			Intent i = new Intent();
			i.putExtra(extraHeight, height);
			// The caller must set a target fragment before showing, since it is used directly
			// here.
			getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, i);
		}
	}

    private int getHeight() {

        int height = 0;
        // Only the parity of the hundreds wheel matters: position 1 with tens 7 and units 5 yields
        // 175, and position 2 with tens 1 and units 0 yields 210.
        if (handreds.getValue() % 2 == 0) {
            height = 200;
            height = height + tens.getValue() * 10;
            height = height + units.getValue();
        }
        else {
            height = 100;
            height = height + tens.getValue() * 10;
            height = height + units.getValue();
        }

        return height;
	}

    // Сохранение в Bundle состояния изменных данных
    public void onSaveInstanceState(@NonNull Bundle outState) {
		super.onSaveInstanceState(outState);

		// This key must match the "heightInt" read in onCreateDialog.
		outState.putInt("heightInt", getHeight());
	}

}
