/*
 * Shows height in centimetres as three digit wheels, seeded from the "heightInt" preference (168
 * if unset), and writes the combined value back when the user saves. onCreateDialog splits the
 * stored height into digits and onClick rebuilds it from the wheels, so both must agree on how the
 * hundreds wheel maps to 1 or 2.
 */
package com.obvolix.calorie;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.NumberPicker;

public class HeightDialogFragment extends DialogFragment implements
		DialogInterface.OnClickListener{
	private NumberPicker numHandreds;
	private NumberPicker numDozens;
	private NumberPicker numUnits;
@Override
 public Dialog onCreateDialog(Bundle savedInstanceState) {
	SharedPreferences pref =	  PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());         	
	
				// Digit split, e.g. 168: Units 8, Height 160, Dozens 6, Height 100, Hundreds 1,
				// which the hundreds wheel shows as "1".
				int Height = pref.getInt("heightInt", 168);
				int Units = Height % 10;
				Height -= Units;
				int Dozens = (Height % 100) / 10;
				Height -= Dozens * 10;
				int Hundreds = Height / 100;

				AlertDialog.Builder adb = new AlertDialog.Builder(getActivity())
						.setTitle("Рост, см").setPositiveButton("Сохранить", this)
						.setNegativeButton("Отменить", this);
				
				View v = getActivity().getLayoutInflater().inflate(
						R.layout.heightdialog, null);
		// the hundreds wheel only alternates between 2 and 1; odd values mean 1, even mean 2
		String[] handredsValues = {"2","1","2","1","2","1","2","1","2","1"};
		numHandreds = (NumberPicker) v.findViewById(R.id.Handreds);
		numHandreds.setMinValue(0);
		numHandreds.setMaxValue(9);
		numHandreds.setValue(Hundreds);
		numHandreds.setDisplayedValues(handredsValues);
		numHandreds.setWrapSelectorWheel(true);
		// Making the wheel's child views unfocusable keeps them from taking focus, so values
		// change by scrolling.
		for (int i = 0; i < numHandreds.getChildCount(); i++)
			 
			numHandreds.getChildAt(i).setFocusable(false);
		
		numDozens = (NumberPicker) v.findViewById(R.id.Dozens);
		numDozens.setMinValue(0);
		numDozens.setMaxValue(9);
		numDozens.setValue(Dozens);
		numDozens.setWrapSelectorWheel(true);
		for (int i = 0; i < numDozens.getChildCount(); i++)
			numDozens.getChildAt(i).setFocusable(false);
		
		numUnits = (NumberPicker) v.findViewById(R.id.Units);
		numUnits.setMinValue(0);
		numUnits.setMaxValue(9);
		numUnits.setValue(Units);
		numUnits.setWrapSelectorWheel(true);
		for (int i = 0; i < numUnits.getChildCount(); i++)
			numUnits.getChildAt(i).setFocusable(false);
		
		
		adb.setView(v);
		
		return adb.create();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		
		case Dialog.BUTTON_POSITIVE:
			SharedPreferences pref =	  PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());         	

    		SharedPreferences.Editor prefEditor = pref.edit();
    		
    		// Inverse of the hundreds wheel mapping: index 1 with dozens 6 and units 8 saves 168,
    		// while index 0 or 2 with the same digits saves 268.
    		int Handreds = numHandreds.getValue() % 2;
    		if (Handreds == 0)
    			Handreds = 2;
    		
    		int Dozens = numDozens.getValue();
    		int Units = numUnits.getValue();
    		int Height = Handreds * 100 + Dozens * 10 + Units;
    		prefEditor.putInt("heightInt", Height);
    		// commit writes the preference synchronously, so the new height is stored before
    		// onClick returns.
    		prefEditor.commit();
			break;
		default:
			break;
		}
	}
}
