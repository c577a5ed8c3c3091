/*
 * Dialog that asks how many minutes a sport was done, computes the calories burned and writes a
 * sport row to the user's diary. The caller first passes in the sport name, id and diary date
 * through the setters, and these values survive recreation through the instance-state bundle.
 * Three pickers supply the hundreds, tens and units of the minutes. On Save, the sport is looked
 * up in both databases and its per-unit calorie rate is combined with the user's saved weight. The
 * diary row is then inserted and the host activity finishes.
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
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

public class SportMinutesDialogFragment extends DialogFragment implements android.content.DialogInterface.OnClickListener,
View.OnClickListener{
	
	private static final String pref_weight = "weightFloat";
	
	/**
	 * Digits 0–9 of the minute count, read as hundreds, tens and units, so the total ranges from 0
	 * to 999.
	 */
	private NumberPicker numHandreds;
	private NumberPicker numDozens;
	private NumberPicker numUnits;
	
	private CharSequence FoodName;			//Имя упражнения
	private CharSequence Calorie;
	private int id;								//id -- int из БД
	private String sqlDateString;			//Дата записи в дневник
	private TextView MinutesTV;
	
	private UserDBAdapter userDBAdapter;		//База данных пользователя
	private FoodDBAdapter foodDBAdapter;		//Основная база данных

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
	    // After recreation the setters are not called again, so the values saved in
	    // `onSaveInstanceState` are restored here.
	    if (savedInstanceState != null) {
	        FoodName = savedInstanceState.getCharSequence("FoodName");
	        Calorie = savedInstanceState.getCharSequence("Calorie");
	        id = savedInstanceState.getInt("id");
	        sqlDateString = savedInstanceState.getString("sqlDateString");
	    }
	    AlertDialog.Builder adb = new AlertDialog.Builder(getActivity())
	            .setTitle("Время")
	            .setPositiveButton("Сохранить", this)
	            .setNegativeButton("Отменить", this);
	    LayoutInflater li = getActivity().getLayoutInflater();
	    View v = li.inflate(R.layout.sportminutes, null);
	    //В зависимости от количества минут -- меняем MinutesTV
	    MinutesTV = (TextView)v.findViewById(R.id.MinName);
	    numHandreds = (NumberPicker)v.findViewById(R.id.Handreds);
	    
	    numHandreds.setMinValue(0);
		numHandreds.setMaxValue(9);
		numHandreds.setValue(0);
		numHandreds.setWrapSelectorWheel(true);
		// Makes the picker's child views non-focusable, so values are set by scrolling rather than
		// typed.
		for (int i = 0; i < numHandreds.getChildCount(); ++i) {
			 View et = numHandreds.getChildAt(i);
		    et.setFocusable(false);
	       	}
		 
		 numDozens = (NumberPicker)v.findViewById(R.id.Dozens);
		 numDozens.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
				@Override
			public void onValueChange(NumberPicker picker, int oldVal,
						int newVal) {
				// Меняем подпись в зависимости от количества минут
				int value = numDozens.getValue()*10 + numUnits.getValue();
				if(value<10){
					if(value==1){
						MinutesTV.setText(getResources().getString(R.string.minute1));
					}
					else if(value>=2 && value<=4){
						MinutesTV.setText(getResources().getString(R.string.minute2));
					}
					else{
						MinutesTV.setText(getResources().getString(R.string.minute3));
					}
				}
				else if(value>=10 && value<=20){
					MinutesTV.setText(getResources().getString(R.string.minute3));
				}
				else if(value>20){
					if(value%10==1){
						MinutesTV.setText(getResources().getString(R.string.minute1));
					}
					else if(value%10>=2 && value%10<=4){
						MinutesTV.setText(getResources().getString(R.string.minute2));
					}
					else{
						MinutesTV.setText(getResources().getString(R.string.minute3));
					}
				}
				
			}
			});	
		 // The listener was attached before these calls, so setting the value to 0 leaves the
		 // label as laid out until the user scrolls.
		 numDozens.setMinValue(0);
		 numDozens.setMaxValue(9);
		 numDozens.setValue(0);
		 numDozens.setWrapSelectorWheel(true);
		 for (int i = 0; i < numDozens.getChildCount(); ++i) {
			 View et = numDozens.getChildAt(i);
		    et.setFocusable(false);
		}
		 numUnits = (NumberPicker)v.findViewById(R.id.Units);
		 numUnits.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
				@Override
			public void onValueChange(NumberPicker picker, int oldVal,
						int newVal) {
					// Меняем подпись в зависимости от количества минут
				int value = numDozens.getValue()*10 + numUnits.getValue();
				if(value<10){
					if(value==1){
						MinutesTV.setText(getResources().getString(R.string.minute1));
					}
					else if(value>=2 && value<=4){
						MinutesTV.setText(getResources().getString(R.string.minute2));
					}
					else{
						MinutesTV.setText(getResources().getString(R.string.minute3));
					}
				}
				else if(value>=10 && value<=20){
					MinutesTV.setText(getResources().getString(R.string.minute3));
				}
				else if(value>20){
					if(value%10==1){
						MinutesTV.setText(getResources().getString(R.string.minute1));
					}
					else if(value%10>=2 && value%10<=4){
						MinutesTV.setText(getResources().getString(R.string.minute2));
					}
					else{
						MinutesTV.setText(getResources().getString(R.string.minute3));
					}
				}	
			}
			});	
		 numUnits.setMinValue(0);
		 numUnits.setMaxValue(9);
		 numUnits.setValue(0);
		 numUnits.setWrapSelectorWheel(true);
		 for (int i = 0; i < numUnits.getChildCount(); ++i) {
			 View et = numUnits.getChildAt(i);
		    et.setFocusable(false);
		}
	    adb.setView(v);
	    return adb.create();
	}
	@Override
	public void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);
		// Preserves the caller-supplied values across configuration changes; they are read back in
		// `onCreateDialog`.
		outState.putCharSequence("FoodName", FoodName);
		outState.putCharSequence("Calorie", Calorie);
		outState.putInt("id", id);
		outState.putString("sqlDateString", sqlDateString);
	}
	@Override
	public void onDismiss(DialogInterface dialog){
		super.onDismiss(dialog);
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		switch (which) {
	    case Dialog.BUTTON_POSITIVE:
	    	//Сохраняем
	    	CalorieApp app = (CalorieApp)getActivity().getApplication();
	    	foodDBAdapter = app.getFoodDatabase();
	   	 	userDBAdapter = app.getUserDatabase();
	   	 	// Looks the sport up by name and id in the user database first, then in the main one;
	   	 	// the merged cursor's first row wins.
	   	 	Cursor[] cursorArray = new Cursor[2];
	   	 	//МОЖНО ЛИ ТУТ ИСПОЛЬЗОВАТЬ CURSORLOADER???
	   	 	cursorArray[0] = userDBAdapter.GetSportByIDName(FoodName.toString(), id);
	   	 	cursorArray[1] = foodDBAdapter.GetSportByIDName(FoodName.toString(), id);
	   	 	MergeCursor curs = new MergeCursor(cursorArray);
	   	 	curs.moveToFirst();
	   	 	//Общие параметры
	   	 	String Name = "";
	   	 	int Minutes = 0;		//Длительность тренировки
	   	 	float Hours = 0;		//Длильность в часах
	   	 	float Minus = 0;		//Количество сожжённых калорий
	   	 	float Protein = 0;
	   	 	float Fat = 0;
	   	 	float Uglevod = 0;
	   	 	String[] sportTableColumns = foodDBAdapter.GetSportTableColumns();
	   	 	// If neither database has the sport, no diary row is written, but the activity still
	   	 	// finishes.
	   	 	if(curs.getCount()>0){
	   	 		curs.moveToFirst();
		   	 	// Columns 1 and 2 of the sport table hold the name and the calorie rate; both
		   	 	// databases are read with the main database's column names.
		   	 	Name = curs.getString(curs.getColumnIndex(sportTableColumns[1]));
		   	 	float Calories = curs.getFloat(curs.getColumnIndex(sportTableColumns[2]));
		   	 	// Example: pickers 0, 4, 5 give 45 minutes, which is 0.75 hours.
		   	 	Minutes = numHandreds.getValue()*100 + numDozens.getValue()*10 + numUnits.getValue();
				Hours = (float)Minutes/60;
				//Берём вес пользователя из настроек
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
				float Ves = prefs.getFloat(pref_weight, 0);
				// Burned calories are rate × weight × hours; a rate of 8 at 70 (weight) for 0.75 h
				// gives 420. With no saved weight the default is 0, so 0 is recorded.
				Minus = Calories*(Ves*Hours);
				String foodCategory = getResources().getString(R.string.sport);
				// Sport rows carry zero protein, fat and carbohydrate and store the minutes
				// alongside the burned calories.
				userDBAdapter.InsertDiaryRow(sqlDateString, foodCategory, Name, Protein, Fat, Uglevod, Minutes,  Minus);
	   	 	}
			curs.close();
			// Closes the host activity once Save has been handled.
			getActivity().finish();
	    	break;
	    case Dialog.BUTTON_NEGATIVE:
	         break;
	    default:
	    	break;
		}
	}
	@Override
	public void onClick(View v) {	
	}
	//Update info
	public void SetFoodName(CharSequence text){
		this.FoodName = text;
	}
	public void SetCalorie(CharSequence text){
		this.Calorie = text;
	}
	public void SetSQLDate(String SQLDate){
		this.sqlDateString = SQLDate;
	}
	public void SetID(int id){
		this.id = id;
	}
}
