/*
 * Shows a dialog for entering a whole-number weight from 0 to 9999 and choosing an eating
 * category. The weight is entered either on four digit pickers or in a text field, and the choice
 * of input mode is stored in shared preferences so it carries over to the next time the dialog
 * opens. Categories arrive in the arguments as raw strings whose display name comes before a "#%#"
 * separator. The edit mode decides whether the category is preselected from the last-eating
 * preferences or the spinner is hidden. On Save, the weight, the raw category string and its index
 * are written into the arguments, and the target fragment is notified through onActivityResult.
 */
package com.obvolix.caloriecount.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import androidx.fragment.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.Spinner;

import com.obvolix.caloriecount.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class WeightAndPlaceDF extends DialogFragment implements
		DialogInterface.OnClickListener {
    public static final String BUNDLE_ID = "id";
	public static final String BUNDLE_WEIGHT = "calorie";
	public static final String BUNDLE_PRODUCT = "product";
	public static final String BUNDLE_EATING = "last.eating";
	public static final String BUNDLE_EATINGS_LIST = "eatings.list";
	public static final String BUNDLE_MODE_EDIT = "mode.edit";
	public static final String BUNDLE_EATING_INDEX = "eating.index";

	// number picker with weight
	private NumberPicker thousands;
	private NumberPicker handreds;
	private NumberPicker tens;
	private NumberPicker units;
	private Spinner spinner;

    // picker/number button
    private EditText weightEt;
    private ImageView pickerButton;
    private ImageView numberButton;

	// eatings categories
	private String[] eatingsID;

	// last entered calorie
	private int weight = 0;
	/**
	 * Digits of the weight cached by setWeight before the pickers exist, then used as their
	 * starting values.
	 */
	private int th = 0;
	private int h = 0;
	private int t = 0;
	private int u = 0;

	// last eating category
	private String eating = "";

	// 0 occurs while new eating creatres, 1 - while edit ex eating, 2 - while
	// add product+ cal, 3 - while add product-cal
	private int mode = 0;

    // 0 - numberPicker, 1 - number
    public static final int MODE_PICKER = 0;
    public static final int MODE_NUMBER = 1;
    private View pickerLayout;

    public static final int MODE_EDIT_CREATE = 0;
	public static final int MODE_EDIT_EDIT = 1;
	public static final int MODE_EDIT_PLUS = 2;
	public static final int MODE_EDIT_MINUS = 3;

    /**
     * Holds MODE_PICKER or MODE_NUMBER, and it decides which control getWeight reads.
     */
    private int modePicker = 0;
	private SharedPreferences prefs;
    public static final String PREFS_MODE_PICKER_WEIGHT_AND_PLACE = "mode.picker.weight.and.place";
    public static final String TAG = "weightAndPlaceDF";

	/**
	 * The category list under BUNDLE_EATINGS_LIST is not set here. It must be added to the
	 * arguments before the dialog is created, because onCreateDialog iterates over it.
	 */
	public static WeightAndPlaceDF newInstance(int weight, int mode, String eating) {
		WeightAndPlaceDF fragment = new WeightAndPlaceDF();

		Bundle args = new Bundle();
		args.putInt(BUNDLE_MODE_EDIT, mode);
		args.putInt(BUNDLE_WEIGHT, weight);
		args.putString(BUNDLE_EATING, eating);
        args.putInt(BUNDLE_ID, 0);
		fragment.setArguments(args);

		return fragment;
	}

	public Dialog onCreateDialog(Bundle savedInstanceState) {
        // get preferences
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // Restores the input mode chosen the last time either mode button was pressed.
        modePicker = prefs.getInt(PREFS_MODE_PICKER_WEIGHT_AND_PLACE, MODE_PICKER);

		// read last int data from bundle
		if (savedInstanceState != null) {
			// read instance state
			weight = savedInstanceState.getInt(BUNDLE_WEIGHT, 0);
			// setWeight must run before the pickers below read th, h, t and u.
			setWeight(weight);
			eating = savedInstanceState.getString(BUNDLE_EATING, "");
		} else {
			// read arguments
			weight = getArguments().getInt(BUNDLE_WEIGHT, 0);
			setWeight(weight);
			eating = getArguments().getString(BUNDLE_EATING, "");
		}

		// The mode is always taken from the arguments, since the saved state does not store it.
		mode = getArguments().getInt(BUNDLE_MODE_EDIT, MODE_EDIT_CREATE);

		String separator1 = "#%#";
		// get categories from bundle
		eatingsID = getArguments().getStringArray(BUNDLE_EATINGS_LIST);
		ArrayList<String> list = new ArrayList<String>();
		ArrayList<String> rawList = new ArrayList<String>();
		// Keeps only the entries whose part before the separator is non-empty. For example,
		// "Lunch#%#x" shows as "Lunch", while an entry that starts with "#%#" is dropped. The raw
		// list is filtered the same way, so spinner position i matches eatingsID[i].
		for (String anEatingsID : eatingsID) {
			String[] temp = anEatingsID.split(separator1);
			if (temp.length > 0 && !temp[0].isEmpty()) {
				list.add(temp[0]);
				rawList.add(anEatingsID);
			}
		}

		String[] eatings = list.toArray(new String[list.size()]);
		eatingsID = rawList.toArray(new String[rawList.size()]);

		String saveButtonText = getString(R.string.Save);
		String cancelButtonText = getString(R.string.Cancel);
		AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
		adb.setTitle(getResources().getString(R.string.TitleWeightAndPlaceDF));
		adb.setPositiveButton(saveButtonText, this);
		adb.setNegativeButton(cancelButtonText, this);

		LayoutInflater inflater = getActivity().getLayoutInflater();
		View v = inflater.inflate(R.layout.weight_and_place_dialog, null);
		adb.setView(v);

		// set up digit picker
		thousands = (NumberPicker) v.findViewById(R.id.Thousands);
		thousands.setMaxValue(9);
		thousands.setMinValue(0);
		thousands.setValue(th);

		for (int i = 0; i < thousands.getChildCount(); i++) {
			((View) thousands.getChildAt(i)).setFocusable(false);
		}

		// set up digit picker
		handreds = (NumberPicker) v.findViewById(R.id.Handreds);
		handreds.setMaxValue(9);
		handreds.setMinValue(0);
		handreds.setValue(h);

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

		// set spinner categories
		spinner = (Spinner) v.findViewById(R.id.EatingsSpinner);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
				R.layout.eatings_spinner_item, eatings);
		adapter.setDropDownViewResource(R.layout.eatings_spinner_item);
		spinner.setAdapter(adapter);

        weightEt = (EditText) v.findViewById(R.id.editWeight);
        String weightString = Integer.toString(weight);
        // A weight of 0 leaves the text field empty.
        if (weight > 0) {
            weightEt.setText(weightString);
        }

        pickerButton = (ImageView) v.findViewById(R.id.pickerButton);
        // pickerLayout is assigned further down, but these listeners only run after onCreateDialog
        // has returned. Switching modes does not copy the value between the pickers and the text
        // field.
        pickerButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // switch state to picker mode
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt(PREFS_MODE_PICKER_WEIGHT_AND_PLACE, MODE_PICKER);
                editor.apply();
                modePicker = MODE_PICKER;

                pickerButton.setVisibility(View.GONE); // hide button
                numberButton.setVisibility(View.VISIBLE);
                weightEt.setVisibility(View.GONE);
                pickerLayout.setVisibility(View.VISIBLE); // show layout

            }
        });
        numberButton = (ImageView) v.findViewById(R.id.numberButton);
        numberButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // switch state to number mode
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt(PREFS_MODE_PICKER_WEIGHT_AND_PLACE, MODE_NUMBER);
                editor.apply();
                modePicker = MODE_NUMBER;

                pickerButton.setVisibility(View.VISIBLE);
                numberButton.setVisibility(View.GONE); // hide button
                weightEt.setVisibility(View.VISIBLE); // show string
                pickerLayout.setVisibility(View.GONE);
            }
        });

        pickerLayout = v.findViewById(R.id.pickerLayout);

		// find current category
		if (mode == MODE_EDIT_CREATE) {
			setLastEating();
		} else if (mode == MODE_EDIT_PLUS || mode == MODE_EDIT_MINUS) {
			// hide spinner
			spinner.setVisibility(View.GONE);
		}

		// find current categories in categories table
		for (int i = 0; i < eatings.length; i++) {
			if (eating.equals(eatingsID[i])) {
				spinner.setSelection(i);
				break;
			}
		}

        // Sets the starting visibility: only the opposite mode's button and the active input
        // control are left visible.
        if (modePicker == MODE_PICKER) {
            pickerButton.setVisibility(View.GONE); // hide button
            weightEt.setVisibility(View.GONE); // hide string
        } else if (modePicker == MODE_NUMBER) {
            numberButton.setVisibility(View.GONE); // hide button
            pickerLayout.setVisibility(View.GONE); // hide picker layout
        }

		return adb.create();
	}

	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
            // set result on dialog close with OK
			getArguments().putInt(BUNDLE_WEIGHT, getWeight());
			// The position is -1 when nothing is selected, for example with an empty list, and
			// then an empty category string is stored.
			int eatingIndex = spinner.getSelectedItemPosition();
			String eating = eatingIndex >= 0 ? eatingsID[eatingIndex] : "";
			getArguments().putString(BUNDLE_EATING, eating);
			getArguments().putInt(BUNDLE_EATING_INDEX, eatingIndex);

            // send result to target fragment
			Intent intent = new Intent();
			// Unlike the argument updates above, this call needs a target fragment to have been
			// set before the dialog is shown.
			getTargetFragment().onActivityResult(getTargetRequestCode(),
                    AlertDialog.BUTTON_POSITIVE, intent);
		}
	}

	// get weight from number picker
	private int getWeight() {
        // In picker mode the digits are combined, so 0,2,5,0 gives 250. In number mode the text is
        // parsed, and an empty field counts as 0. For any other mode value, the cached weight is
        // returned unchanged.
        if (modePicker == MODE_PICKER) {
            weight = thousands.getValue() * 1000 + handreds.getValue() * 100
                    + tens.getValue() * 10 + units.getValue();
        } else if (modePicker == MODE_NUMBER) {
            // read from view
            String weightString = weightEt.getText().toString();
            if (!weightString.equals("")) {
                weight = Integer.valueOf(weightString);
            } else {
                weight = 0;
            }
        }
		return weight;
	}

	// set number picker from weight
	private void setWeight(int weight) {
		// For example, 1234 gives th=1, h=2, t=3, u=4.
		th = weight / 1000;
		h = (weight % 1000) / 100;
		t = (weight % 100) / 10;
		u =  weight % 10;
	}

	// set start category on dialog creating if it possibly
	private void setLastEating() {
		// get current date
		final Calendar c = Calendar.getInstance(Locale.getDefault());
		Calendar lastEatingCalendar = Calendar.getInstance(Locale.getDefault());

		Date lastEatingDate = new Date();

		SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy",
				Locale.getDefault());
		// The format matches how the preference string is parsed. When the stored date is today,
		// the stored last category replaces the current one.
		String lastdata = prefs.getString("lastdate", "28.05.2012");

		try {
			lastEatingDate = format.parse(lastdata);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// convert to calendar format to compare the day of year
		lastEatingCalendar.setTime(lastEatingDate);

		// The year and day of year are compared. If parsing fails, lastEatingDate stays at the current
		// time, so the stored last eating is used.
		if (c.get(Calendar.YEAR) == lastEatingCalendar.get(Calendar.YEAR)
				&& c.get(Calendar.DAY_OF_YEAR) == lastEatingCalendar
				.get(Calendar.DAY_OF_YEAR)) {
			eating = prefs.getString("lasteating", "");
		}
	}

	/**
	 * Saves the weight from the active mode and the raw category string. The spinner index is not
	 * saved, because onCreateDialog finds it again by matching the string.
	 */
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// save spinner and number picker
		weight = getWeight();
		outState.putInt(BUNDLE_WEIGHT, weight);
		int eatingIndex = spinner.getSelectedItemPosition();
		String eating = eatingIndex >= 0 ? eatingsID[eatingIndex] : "";
		outState.putString(BUNDLE_EATING, eating);
	}
}
