/*
 * Shows a dialog for editing one measurement value from 0 to 199.9 with one decimal place, using a
 * hundreds picker that only toggles between 0 and 100. The title, id and value are passed in
 * through setters before the dialog is shown, and onSaveInstanceState keeps them across
 * recreation. Save calls measurementDialogPositiveClick on the host activity, which can then read
 * the chosen number through getValue. Cancel only closes the dialog.
 */
package com.obvolix.caloriecount.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.activities.GraphicActivity;

public class UserMeasurementGraphicDF extends DialogFragment implements DialogInterface.OnClickListener {
	// number picker with value
	private NumberPicker handreds;
	private NumberPicker tens;
	private NumberPicker units;
	private NumberPicker tenth;

	// settings prefs
	private SharedPreferences prefs;

	/**
	 * Set through the setters rather than the fragment arguments, so after recreation they come
	 * back only from onSaveInstanceState.
	 */
	private String title = "";	//dialog title
	private int measurementId = 0;
	private float value = 0;

	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// get preferences
		prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

		// read last data from bundle
		if (savedInstanceState != null) {
			// read instance state
			value = savedInstanceState.getFloat("value", 0);
			title = savedInstanceState.getString("title", "");
			measurementId = savedInstanceState.getInt("id", 0);
		}

		AlertDialog.Builder adb = new AlertDialog.Builder(getActivity())
				.setTitle(title)
				.setPositiveButton(getResources().getString(R.string.Save), new DialogInterface.OnClickListener() {
					// Casts the host activity, so the dialog must be hosted by a GraphicActivity,
					// or the cast throws ClassCastException.
					public void onClick(DialogInterface dialog, int whichButton) {
						((GraphicActivity) getActivity()).measurementDialogPositiveClick();
					}
				})
				.setNegativeButton(getResources().getString(R.string.Cancel), this);

		LayoutInflater inflater = getActivity().getLayoutInflater();
		View v = inflater.inflate(R.layout.user_weight_dialog, null);
		adb.setView(v);

		// split value into digits
		float valueTemp = value * 10;
		int h = ((int) valueTemp) / 1000;
		int t = ((int) valueTemp % 1000) / 100;
		int u = ((int) valueTemp % 100) / 10;
		int th = ((int) valueTemp % 10);

		// hundreds picker: odd values mean 100
		handreds = (NumberPicker) v.findViewById(R.id.hundreds);
		handreds.setMaxValue(9);
		handreds.setMinValue(0);
		handreds.setValue(h);
		// There are ten labels for positions 0–9. Odd positions show "1" and even ones are blank,
		// so the wheel alternates between meaning 0 and 100.
		String[] displayedValues = { " ", "1", " ", "1", " ", "1", " ", "1", " ", "1" };
		handreds.setDisplayedValues(displayedValues);

		for (int i = 0; i < handreds.getChildCount(); i++) {
			((View) handreds.getChildAt(i)).setFocusable(false);
		}

		// set up digit picker
		tens = (NumberPicker) v.findViewById(R.id.tens);
		tens.setMaxValue(9);
		tens.setMinValue(0);
		tens.setValue(t);

		for (int i = 0; i < tens.getChildCount(); i++) {
			((View) tens.getChildAt(i)).setFocusable(false);
		}

		// set up digit picker
		units = (NumberPicker) v.findViewById(R.id.units);
		units.setMaxValue(9);
		units.setMinValue(0);
		units.setValue(u);

		for (int i = 0; i < units.getChildCount(); i++) {
			((View) units.getChildAt(i)).setFocusable(false);
		}

		// set up digit picker
		tenth = (NumberPicker) v.findViewById(R.id.tenth);
		tenth.setMaxValue(9);
		tenth.setMinValue(0);
		tenth.setValue(th);

		for (int i = 0; i < tenth.getChildCount(); i++) {
			((View) tenth.getChildAt(i)).setFocusable(false);
		}

		return adb.create();
	}

	/**
	 * Registered only for the negative button. The Save button has its own listener above.
	 */
	public void onClick(DialogInterface dialog, int which) {
		// negative button only closes the dialog
	}

	/**
	 * The setters must be called before the dialog is created the first time, because
	 * onCreateDialog reads the fields then.
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	public void setMeasurementId(int id) {
		this.measurementId = id;
	}

	public void setValue(float value) {
		this.value = value;
	}

	/**
	 * Reads the pickers, so it is valid only after onCreateDialog has built them. Only the parity
	 * of the hundreds picker counts. For example, positions 3,3,5,7 give 30 + 100 + 5 + 0.7 =
	 * 135.7.
	 */
	public float getValue() {
		float value;
        if (handreds.getValue() % 2 == 0) {
            value = tens.getValue() * 10 + units.getValue() + tenth.getValue() / (float) 10;
        } else {
            value = tens.getValue() * 10 + 100 + units.getValue() + tenth.getValue() / (float) 10;
        }

		return value;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Uses the same formula as getValue, so the restored value matches what getValue would
		// have returned.
		float value;
		if (handreds.getValue() % 2 == 0) {
			value = tens.getValue() * 10 + units.getValue() + tenth.getValue() / (float) 10;
		} else {
			value = tens.getValue() * 10 + 100 + units.getValue() + tenth.getValue() / (float) 10;
		}

		outState.putFloat("value", value);
		outState.putString("title", title);
		outState.putInt("id", measurementId);
	}

}
