/*
 * Shows a dialog for one strength-exercise entry: a weight with one decimal place, picked digit by
 * digit on four pickers, plus sets and repeats typed as text. On first creation the values come
 * from the fragment arguments, and after recreation they come from the saved state. onCreateDialog
 * splits the weight into digits, and both onClick and onSaveInstanceState rebuild it from the
 * pickers and parse the two text fields. On Save, the results are written back into the argument
 * Bundle and the target fragment is notified through onActivityResult with an Intent that carries
 * no extras.
 */
package com.obvolix.caloriecount.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.obvolix.caloriecount.R;

public class PowerSportDF extends DialogFragment implements
		DialogInterface.OnClickListener {
	/**
	 * Keys shared by the argument Bundle and the saved-state Bundle, so onCreateDialog reads both
	 * sources the same way.
	 */
	public static final String BUNDLE_WEIGHT = "weight";
    /**
     * Read only from the arguments in onCreateDialog; it shows or hides the weight hint text.
     */
    public static final String BUNDLE_NEED_USER_WEIGHT = "needUserWeight";
	public static final String BUNDLE_SPORT_INDEX = "sport.index";
	public static final String BUNDLE_SETS = "sets";
	public static final String BUNDLE_REPEATS = "repeats";
	public static final String TAG = "PowerSportDF";

	// number picker with weight
	private NumberPicker handreds;
	private NumberPicker tens;
	private NumberPicker units;
	private NumberPicker tenth;
	private EditText etSets;
	private EditText etRepeats;

	// last entered weight, sets and repeats
	private float weight = 0;
	private int sets = 1;
	private int repeats = 0;

	/**
	 * Creates the dialog with an empty but non-null argument Bundle. Without extra keys,
	 * onCreateDialog uses weight 0, sets 1 and repeats 0, and onClick later writes its results
	 * into this same Bundle.
	 */
	public static PowerSportDF newInstance() {
		PowerSportDF fragment = new PowerSportDF();

		Bundle args = new Bundle();
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		String saveButtonText = getResources().getString(R.string.Save);
		String cancelButtonText = getResources().getString(R.string.Cancel);
		AlertDialog.Builder adb = new AlertDialog.Builder(getActivity())
				.setTitle(
						getResources().getString(R.string.TitleSportPowerDF))
				.setPositiveButton(saveButtonText, this)
				.setNegativeButton(cancelButtonText, this);

		LayoutInflater inflater = getActivity().getLayoutInflater();
		View v = inflater.inflate(R.layout.power_dialog, null);
		adb.setView(v);

		// read last data from bundle
		if (savedInstanceState != null) {
			// read instance state
			weight = savedInstanceState.getFloat(BUNDLE_WEIGHT, 0);
			sets = savedInstanceState.getInt(BUNDLE_SETS, 1);
			repeats = savedInstanceState.getInt(BUNDLE_REPEATS, 0);
		} else {
			// read arguments
			Bundle args = getArguments();
			weight = args.getFloat(BUNDLE_WEIGHT, 0);
			sets = args.getInt(BUNDLE_SETS, 1);
			repeats = args.getInt(BUNDLE_REPEATS, 0);
		}

		// sets and repeats fields
		String text = Integer.toString(Math.abs(sets));
		etSets = (EditText) v.findViewById(R.id.editSets);
		etSets.setText(text);

		etRepeats = (EditText) v.findViewById(R.id.editRepeats);
		// Zero repeats is shown as an empty field, and onClick maps an empty field back to 0.
		if (repeats == 0) {
			etRepeats.setText("");
		} else {
			text = Integer.toString(Math.abs(repeats));
			etRepeats.setText(text);
		}

		// split weight into digits
		float weightTemp = weight * 10;
		int h = ((int) weightTemp) / 1000;
		int t = ((int) weightTemp % 1000) / 100;
		int u = ((int) weightTemp % 100) / 10;
		int th = ((int) weightTemp % 10);

		// set up digit picker
		handreds = (NumberPicker) v.findViewById(R.id.Handreds);
		handreds.setMaxValue(9);
		handreds.setMinValue(0);
		handreds.setValue(h);

        // Makes the picker's inner child views non-focusable, so the digit is changed by scrolling
        // the wheel rather than by typing into it.
        for (int i = 0; i < handreds.getChildCount(); i++) {
            ((View) handreds.getChildAt(i)).setFocusable(false);
        }

		// set up digit picker
		tens = (NumberPicker) v.findViewById(R.id.Tens);
		tens.setMaxValue(9);
		tens.setMinValue(0);
		tens.setValue(t);

		for (int i = 0; i < tens.getChildCount(); i++) {
			((View) tens.getChildAt(i)).setFocusable(false);
		}

		// set up digit picker
		units = (NumberPicker) v.findViewById(R.id.Units);
		units.setMaxValue(9);
		units.setMinValue(0);
		units.setValue(u);

		for (int i = 0; i < units.getChildCount(); i++) {
			((View) units.getChildAt(i)).setFocusable(false);
		}

		// set up digit picker
		tenth = (NumberPicker) v.findViewById(R.id.Tenth);
		tenth.setMaxValue(9);
		tenth.setMinValue(0);
		tenth.setValue(th);

		for (int i = 0; i < tenth.getChildCount(); i++) {
			((View) tenth.getChildAt(i)).setFocusable(false);
		}

        TextView tv = (TextView) v.findViewById(R.id.textWeightHint);
        // Taken from the arguments even after recreation, because onSaveInstanceState does not
        // store this flag.
        boolean needUserWeight = getArguments().getBoolean(PowerSportDF.BUNDLE_NEED_USER_WEIGHT, false);
        if (needUserWeight) {
            tv.setVisibility(View.VISIBLE);
        } else {
            tv.setVisibility(View.GONE);
        }

		return adb.create();
	}

	/**
	 * Only the Save button does any work. Cancel just lets the dialog close.
	 */
	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			Bundle args = getArguments();
			// save changes

			weight = handreds.getValue() * 100 + tens.getValue() * 10
					+ units.getValue() + tenth.getValue() / 10.0F;
			args.putFloat(BUNDLE_WEIGHT, weight);

			String buffer = etSets.getText().toString();
			// An empty field means one set. Any other text must be an integer, or Integer.parseInt
			// throws NumberFormatException.
			if (!buffer.equals("")) {
				sets = Integer.parseInt(buffer);
			} else {
				sets = 1;
			}

			// Negative input is stored as its absolute value.
			args.putInt(BUNDLE_SETS, Math.abs(sets));

			buffer = etRepeats.getText().toString();
			if (!buffer.equals("")) {
				repeats = Integer.parseInt(buffer);
			} else {
				repeats = 0;
			}
			args.putInt(BUNDLE_REPEATS, Math.abs(repeats));

			// The Intent is empty, so the results travel only in the argument Bundle written
			// above.
			Intent intent = new Intent();

			// Without a target fragment nothing is notified, but the arguments have still been
			// updated.
			if (getTargetFragment() != null) {
				getTargetFragment().onActivityResult(getTargetRequestCode(),
						AlertDialog.BUTTON_POSITIVE, intent);
			}
		}
	}

	/**
	 * Follows the same reading steps as onClick but writes into outState, so a recreated dialog
	 * restores any unsaved edits through the savedInstanceState branch.
	 */
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		weight = handreds.getValue() * 100 + tens.getValue() * 10
				+ units.getValue() + tenth.getValue() / 10.0F;
		outState.putFloat(BUNDLE_WEIGHT, weight);

		String buffer = etSets.getText().toString();
		if (!buffer.equals("")) {
			sets = Integer.parseInt(buffer);
		} else {
			sets = 1;
		}

		outState.putInt(BUNDLE_SETS, Math.abs(sets));

		buffer = etRepeats.getText().toString();
		if (!buffer.equals("")) {
			repeats = Integer.parseInt(buffer);
		} else {
			repeats = 0;
		}
		outState.putInt(BUNDLE_REPEATS, Math.abs(repeats));
	}
}
