/*
 * Shows a dialog where the user names an exercise and dials its hourly calorie burn as three
 * digits, then saves it to the user database and refreshes the host search screen. onCreateDialog
 * builds the view and the pickers. The positive branch of onClick reads them, tidies the name and
 * divides the burn by the stored weight. It then inserts the result and either reruns the host's
 * current search query or rebuilds the host's full list from both databases. The host must be a
 * SportSearchActivity, since its public fields are used directly.
 */
package com.obvolix.calorie;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MergeCursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Map;

public class AddSportDF extends DialogFragment implements DialogInterface.OnClickListener, View.OnClickListener{
	
	/**
	 * Three single-digit pickers form the hundreds, tens and units of the burn value, so the entry
	 * ranges from 0 to 999.
	 */
	private NumberPicker numHandreds;
	private NumberPicker numDozens;
	private NumberPicker numUnits;
	/**
	 * Starting digits for the pickers when the dialog is built; all start at 0.
	 */
	private int handreds = 0;
	private int dozens = 0;
	private int units = 0;
	private int Calorie = 0;
	private EditText etName;
	private FoodDBAdapter foodDBAdapter;
	private UserDBAdapter userDBAdapter;
	private DecimalFormatSymbols formatSymbol;
	private DecimalFormat dec;
	/**
	 * Preference key of the user's weight; the positive button divides the entered burn by this
	 * weight.
	 */
	private static final String pref_weight = "weightFloat";
	
	/**
	 * Row map rebuilt for each cursor row when the host list is reloaded, keyed by the name, kkal
	 * and id attribute names.
	 */
	private Map<String, Object> map;
	public final String ATTRIBUTE_NAME_ID = "id";
	private final String ATTRIBUTE_NAME_NAME = "name";
	private final String ATTRIBUTE_NAME_KKAL = "kkal";
	String[] from = { ATTRIBUTE_NAME_NAME, ATTRIBUTE_NAME_KKAL };
	int[] to = { R.id.ProductName, R.id.KkalNumber };
	
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState){
		
		dec = new DecimalFormat("0.0"); // Задаем формат данных с одним знаком после запятой
		
		formatSymbol = new DecimalFormatSymbols();//Задаем разделить для дроной части в виде точки
		formatSymbol.setDecimalSeparator('.');
		dec.setDecimalFormatSymbols(formatSymbol);
		
		AlertDialog.Builder adb = new AlertDialog.Builder(getActivity())
		.setTitle("Расход, ккал в час") // заголовок
		.setPositiveButton("Сохранить", this) // кнопка ОК
		.setNegativeButton("Отменить", this); // кнопка отмены
		View v = getActivity().getLayoutInflater().inflate(R.layout.addsportdialog, null);

		// Each picker runs 0 to 9 and wraps, so scrolling past 9 returns to 0.
		numHandreds = (NumberPicker) v.findViewById(R.id.Handreds);
		numHandreds.setMinValue(0);
		numHandreds.setMaxValue(9);
		numHandreds.setValue(handreds);
		numHandreds.setWrapSelectorWheel(true);
		// Turns off focus on every child of the picker, including its text field, so the digit is
		// chosen by scrolling rather than typed.
		for(int i=0; i<numHandreds.getChildCount(); i++){
			View et = numHandreds.getChildAt(i);
				et.setFocusable(false);
		}
		
		numDozens = (NumberPicker) v.findViewById(R.id.Dozens);
		numDozens.setMinValue(0);
		numDozens.setMaxValue(9);
		numDozens.setValue(dozens);
		numDozens.setWrapSelectorWheel(true);
		for(int i=0; i<numDozens.getChildCount(); i++){
			View et = numDozens.getChildAt(i);
				et.setFocusable(false);
		}
		
		numUnits = (NumberPicker) v.findViewById(R.id.Units);
		numUnits.setMinValue(0);
		numUnits.setMaxValue(9);
		numUnits.setValue(units);
		numUnits.setWrapSelectorWheel(true);
		for(int i=0; i<numUnits.getChildCount(); i++){
			View et = numUnits.getChildAt(i);
				et.setFocusable(false);
		}
		etName = (EditText) v.findViewById(R.id.etName);
		adb.setView(v);
		return adb.create();
    	
    	
	}
	
	@Override
	public void onDismiss(DialogInterface dialog){
		
		super.onDismiss(dialog);
    	
	}
    
	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which){
		case Dialog.BUTTON_POSITIVE:
			
			CalorieApp app = (CalorieApp)getActivity().getApplication();
			foodDBAdapter = app.getFoodDatabase();
			userDBAdapter = app.getUserDatabase();
			SharedPreferences sP = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
			// If no weight has been saved yet, 85.5 is used.
			float weightF = sP.getFloat(pref_weight, 85.5f);
			
			String tempName = etName.getText().toString();
			// A name that is empty or made only of spaces and newlines skips saving and shows the
			// warning toast instead.
			if (!tempName.matches("[\\n\\s]*")){
			// Splits on whitespace runs and rejoins the tokens with single spaces; e.g. "  run
			// fast " splits to "", "run", "fast", the empty leading token is skipped, and the
			// result is "run fast".
			String[] split = tempName.split("[\\n\\s]+");
			String SportName = "";
			for (int i = 0; i<split.length; i++){
				if (!split[i].isEmpty()){		
				if (i == 0 && i != split.length-1){
					SportName = split[i] + " ";
				}else if(i == split.length-1){
					SportName = SportName + split[i]; 
				}else {
					SportName = SportName + split[i] + " ";
				}}
			}
			// Upper-cases only the first letter, so "run fast" becomes "Run fast"; the rest keeps
			// the user's case.
			SportName = Character.toUpperCase(SportName.charAt(0)) + SportName.substring(1);
			// Combines the digits: pickers 3, 0, 5 give 305.
			Calorie = numHandreds.getValue() * 100 + numDozens.getValue() * 10 + numUnits.getValue();
			// The stored value is burn per unit of weight: 305 with the default weight 85.5 gives
			// about 3.57.
			float calorie = Calorie/weightF;
			userDBAdapter.InsertSport(SportName,calorie);
			Toast.makeText(getActivity().getApplicationContext(), "Упражнение " + SportName + " добавлено.", 
					  Toast.LENGTH_SHORT).show();
			SportSearchActivity activity = (SportSearchActivity) getActivity();
			
			// With an active query, resubmitting it lets the host rerun its own search so the new
			// entry appears if it matches.
			if(activity.searchView.getQuery().length() > 0){
				activity.searchView.setQuery(activity.searchView.getQuery(), true);
				activity.searchView.setActivated(false);
				activity.foodListResult.requestFocus();
				
			}else{
				// Otherwise the list is rebuilt from the user database's sports followed by the
				// food database's sports, each calorie value formatted with one decimal and a dot.
				Cursor[] cursorArray = {userDBAdapter.GetAllSport(),foodDBAdapter.GetAllSport()};
		         MergeCursor curs = new MergeCursor(cursorArray);
					curs.moveToFirst();
		    	activity.data.clear();
		    	
		    	curs.moveToFirst();
			
		        // Runs getCount times, reading Name, Calorie and _id and then advancing the cursor
		        // once per pass.
		        for(int i = 0; i<curs.getCount();i++){
		    	map = new HashMap<String, Object>();
		    	map.put(ATTRIBUTE_NAME_NAME, curs.getString(curs.getColumnIndex("Name")));
		    	float calorie1 = curs.getFloat(curs.getColumnIndex("Calorie"));
		    	map.put(ATTRIBUTE_NAME_KKAL, dec.format(calorie1));
		    	map.put(ATTRIBUTE_NAME_ID, curs.getInt(curs.getColumnIndex("_id")));
		    	activity.data.add(map); 
			        	
		    	curs.moveToNext();
		        	}
		        // The cursor can be closed here because the list holds only the copied maps.
		        curs.close();
		        
						
				// Tells the host adapter its data list changed so the list view redraws.
				activity.adapter.notifyDataSetChanged();
			}}else{
				Toast.makeText(getActivity().getApplicationContext(), "Без названия нельзя сохранить.", 
						  Toast.LENGTH_SHORT).show();
			}
			break;
		}
		
	}
	
	@Override
	public void onClick(View v) {
		
	}
}
