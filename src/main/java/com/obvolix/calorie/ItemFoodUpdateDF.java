/*
 * Edits one diary entry's weight and meal and recalculates its nutrient and calorie totals for the
 * new weight. onCreateDialog loads the row by id, turns its totals into values per 100 g and seeds
 * four digit wheels with the weight. onClick scales the per-100 g values by the chosen weight,
 * updates the row and makes the hosting DiaryDayActivity rebuild its list. In add mode, set by
 * SetAdd, the wheels start at zero, the meal spinner is hidden and the entered grams are added to
 * the stored weight. SetID must be called before the dialog is shown, because the id picks the row
 * that is loaded and updated.
 */
package com.obvolix.calorie;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

public class ItemFoodUpdateDF extends DialogFragment implements
DialogInterface.OnClickListener,View.OnClickListener, AdapterView.OnItemSelectedListener {

	private UserDBAdapter userDBAdapter;


	private NumberPicker numThousands;
	private NumberPicker numHandreds;
	private NumberPicker numDozens;
	private NumberPicker numUnits;

	/**
	 * Index of the meal name shown in eatingTV; both the spinner selection and taps on the text
	 * move it.
	 */
	private int eatingClickCounter = 0;

	private String FoodName;
	private String eating;

	private String id;
	private String sqlDateString;
	private TextView eatingTV;

	private int Weight = 0;
	private float protein = 0;
	private float fat = 0;
	private float uglevod = 0;
	private float calorie = 0;

	/**
	 * Add mode: when true, the entered weight is added to lastWeight, the row's weight at load
	 * time, instead of replacing it.
	 */
	private boolean addWeight = false;
	private int lastWeight = 0;

	

	public Spinner spinner;

	private String[] eatings;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		CalorieApp app = (CalorieApp) getActivity().getApplication();
		userDBAdapter = app.getUserDatabase();
		// After recreation the id and mode are restored from the bundle written by
		// onSaveInstanceState; otherwise they come from SetID and SetAdd.
		if (savedInstanceState != null) {
			id = savedInstanceState.getString("id");
			addWeight = savedInstanceState.getBoolean("addWeight");
		}

		Cursor curs = userDBAdapter.GetDiaryItemByID(id);
		curs.moveToFirst();
		protein = curs.getFloat(curs.getColumnIndex("Protein"));
		fat = curs.getFloat(curs.getColumnIndex("Fat"));
		uglevod = curs.getFloat(curs.getColumnIndex("Uglevod"));
		calorie = curs.getFloat(curs.getColumnIndex("Calorie"));
		sqlDateString = curs.getString(curs.getColumnIndex("Date"));
		Weight = curs.getInt(curs.getColumnIndex("Weight"));
		eating = curs.getString(curs.getColumnIndex("Priem_pishy"));
		FoodName = curs.getString(curs.getColumnIndex("Food_name"));
		curs.close();
		
		// convert the stored totals to values per 100 g
		float weightF = Weight / 100f;
		// Example: a 250 g row with 500 kcal gives weightF 2.5, so calorie becomes 200 per 100 g.
		protein /= weightF;
		fat /= weightF;
		uglevod /= weightF;
		calorie /= weightF;
		
		if (addWeight)
		{
			// The wheels then start at 0 so they show only the grams being added.
			lastWeight =Weight;
			Weight = 0;
		}
			// The weight is split into four digits, e.g. 1250 gives 1, 2, 5, 0; the wheels cover 0
			// to 9999 g.
			int Thousands = (Weight) / 1000;
			
			int Hundreds = (Weight % 1000) / 100;
			int Dozens = (Weight % 100) / 10;
			int Units = (Weight) % 10;
			
		AlertDialog.Builder adb = new AlertDialog.Builder(getActivity()).setTitle("Вес, г")
				.setPositiveButton("Сохранить", this)
				.setNegativeButton("Отменить", this);
		eatings = getResources().getStringArray(R.array.eating);
		View v = getActivity().getLayoutInflater().inflate(
				R.layout.weightandplace, null);
		
		numThousands = (NumberPicker) v.findViewById(R.id.Thousands);
		numThousands.setMinValue(0);
		numThousands.setMaxValue(9);
		numThousands.setValue(Thousands);
		numThousands.setWrapSelectorWheel(true);
		for (int i = 0; i < numThousands.getChildCount(); i++)

		numThousands.getChildAt(i).setFocusable(false);
		
		numHandreds = (NumberPicker) v.findViewById(R.id.Handreds);
		numHandreds.setMinValue(0);
		numHandreds.setMaxValue(9);
		numHandreds.setValue(Hundreds);
		numHandreds.setWrapSelectorWheel(true);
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
		
		eatingTV = (TextView) v.findViewById(R.id.EatingData);
		eatingTV.setText(eating);
		eatingTV.setOnClickListener(this);
		
		spinner = (Spinner) v
				.findViewById(R.id.SpinEating);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter
				.createFromResource(this.getActivity(), R.array.eating,
						R.layout.eating_spinner_item);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(this);
		// Selects the spinner entry whose name matches the stored meal; if none matches, the
		// spinner keeps its first entry and the counter stays 0.
		for (int i = 0; i < eatings.length; i++)
		{
			if (eatings[i].equals(eating))
			{	
				eatingClickCounter = i;
				spinner.setSelection(i);
			}
		}
		
		
		if (addWeight) {
			spinner.setVisibility(View.GONE);
		}
		adb.setView(v);

		return adb.create();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("id", id);
		outState.putBoolean("addWeight", addWeight);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case Dialog.BUTTON_POSITIVE:
			
			if (!addWeight)
			{
				// Example: a per-100 g calorie of 200 and wheels set to 0, 3, 0, 0 give Weight
				// 300, weightF 3 and a saved calorie of 600.
				Weight = numThousands.getValue() * 1000 + numHandreds.getValue() * 100 + numDozens.getValue() * 10 + numUnits.getValue();
				float weightF = Weight / 100f;
				
				
 				protein *= weightF;
 				fat *= weightF;
 				uglevod *= weightF;
 				calorie *= weightF;
 				
					// A zero weight skips the update and leaves the row as it was.
					if (Weight != 0) {
					userDBAdapter.UpdateDiaryRow(id, sqlDateString, eatings[spinner.getSelectedItemPosition()], FoodName, protein, fat, uglevod,Weight, calorie);
					// The cast requires the dialog to be shown from DiaryDayActivity; its list
					// layout is cleared and reloaded so the edited row appears.
					DiaryDayActivity activ = (DiaryDayActivity) (getActivity());
					LinearLayout linLayout = (LinearLayout) activ
							.findViewById(R.id.linlay);
					linLayout.removeAllViews();
					activ.LoadData();
				}
			}
			
			else if (addWeight)
			{
				Weight = numThousands.getValue() * 1000 + numHandreds.getValue() * 100 + numDozens.getValue() * 10 + numUnits.getValue();
				// Example: a 250 g row plus 50 g entered gives 300 g, and the per-100 g values are
				// scaled by 3.
				Weight += lastWeight;
				float weightF = Weight / 100f;
				
				protein *= weightF;
 				fat *= weightF;
 				uglevod *= weightF;
 				calorie *= weightF;
 				
				if (Weight != 0) {
					// The saved meal is the spinner entry selected at load time, because the
					// spinner is hidden in add mode.
					userDBAdapter.UpdateDiaryRow(id, sqlDateString, eatings[spinner.getSelectedItemPosition()], FoodName, protein, fat, uglevod,Weight, calorie);
					DiaryDayActivity activ = (DiaryDayActivity) (getActivity());
					LinearLayout linLayout = (LinearLayout) activ
							.findViewById(R.id.linlay);
					linLayout.removeAllViews();
					activ.LoadData();
				}
			}
			
			break;
		}

	}
	@Override
	public void onClick(View v) {	
		switch (v.getId()) {
		case R.id.EatingData:
			// Pre-increment then modulo wraps the index, so with four meal names a counter of 3
			// would move to index 0.
			eatingTV.setText(eatings[++eatingClickCounter % eatings.length]);
			break;
		}
	}
	
	public void SetFoodName(CharSequence charSequence) {
		FoodName = charSequence.toString();
	}
	
	public void SetID(String _id) {
		id = _id;
	}
	public void SetSQLDate(String date) {
		sqlDateString = date;
	}
	public void SetWeight (int weight)
	{
		Weight = weight;
	}
	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		// Keeps the tap counter in step with the spinner, so cycling the text continues from the
		// selected meal.
		eatingClickCounter = arg2;
	}
	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
			
	}
	
	/**
	 * Call before show to open in add mode; UnsetAdd restores replace mode.
	 */
	public void SetAdd()
	{
		addWeight = true;
	}
	public void UnsetAdd()
	{
		addWeight = false;
	}
}
