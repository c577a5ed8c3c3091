/*
 * Shows and edits the user's profile values (pol, birthdate, height, weight), which are stored in
 * the default SharedPreferences, and displays a daily calorie figure derived from them. Edits
 * arrive through onClick, which either toggles pol or opens dialog fragments. This activity also
 * listens for preference changes: each change to an input key refreshes its TextView and calls
 * CalculateCaloryNeed, which commits pref_calory and so re-enters the listener to redraw the total
 * of caloryNeed plus delta. setSharedPreferences runs before the first reads so that every key
 * holds a value. A weight change is also written to the diary through UserDBAdapter, and the ad
 * banner stays hidden until an ad loads.
 */
package com.obvolix.calorie;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class ProfileActivity extends Activity implements SharedPreferences.OnSharedPreferenceChangeListener, View.OnClickListener {
	public String[] array1;//Стринг строк
	public String[] array2;//Стринг данных
	public String[] array3;//Стринг данных "по умолчанию"
	public ArrayList<Map<String, String>> data;
	public SimpleAdapter sAdapter;
	/**
	 * The two allowed pol strings from R.array.Pol; index 0 and index 1 select different constants
	 * in CalculateCaloryNeed, and onClick switches between them.
	 */
	public String[] polVariant;
	
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	/**
	 * Keys for the stored profile values; pref_calory holds the computed need, and pref_delta
	 * holds an offset added to it wherever the total is shown.
	 */
	private static final String pref_pol = "pol";
	private static final String pref_birthdate = "birthdate";
	private static final String pref_height = "heightInt";
	private static final String pref_weight = "weightFloat";
	private static final String pref_activity = "activ";
	private static final String pref_calory = "caloryNeed";
	private static final String pref_delta = "delta";
	
	private UserDBAdapter userDBAdapter;
	    
    private AdRequest adRequest;
    private AdView reklama;
    private LinearLayout LayoutAD;
    private View dividerAD;
	
    HeightDialogFragment hDialog;
	WeightDialogFragment wDialog;
	NormaCalorieDF normaCalorieDF;
	
	final String ATTRIBUTE_ITEM_NAME = "text";
	final String ATTRIBUTE_ITEM_DATA = "data";
	/**
	 * Captured once when the activity is created; the weight branch of onSharedPreferenceChanged
	 * uses it as the diary date, so it does not move forward while the activity stays open.
	 */
	private Calendar calendar = Calendar.getInstance();
	private String sqlDateString = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile);
		
	
		// prefsEditor is created once and reused by setSharedPreferences and CalculateCaloryNeed;
		// the listener registered here is removed in onDestroy.
		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		prefsEditor = prefs.edit();
		prefs.registerOnSharedPreferenceChangeListener(this);
		
		// Force the overflow menu even on devices with a hardware menu key
		try {
	        ViewConfiguration config = ViewConfiguration.get(this);
	        java.lang.reflect.Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
	        if(menuKeyField != null) {
	            menuKeyField.setAccessible(true);
	            menuKeyField.setBoolean(config, false);
	        }			
		
		} catch (Exception ex) {
			// If the hidden field is absent or not accessible, the exception is only printed and
			// the device's default menu behaviour stays.
			ex.printStackTrace();
		}
		
		CalorieApp app = ((CalorieApp)getApplication());
		app.getFoodDatabase();
		
		userDBAdapter = app.getUserDatabase();
		    
		hDialog = new HeightDialogFragment();
		wDialog = new WeightDialogFragment();
		normaCalorieDF = new NormaCalorieDF();
		
		array1 = getResources().getStringArray(R.array.profile_items);
		array2 = getResources().getStringArray(R.array.profile_data);
		array3 = getResources().getStringArray(R.array.profile_data);
		
		polVariant = getResources().getStringArray(R.array.Pol);
		
		// Must run after array3 is loaded, because its defaults come from array3, and before the
		// reads below, so each key already has a stored value.
		setSharedPreferences();
		
		array2[0] = prefs.getString(pref_pol, polVariant[0]);
		array2[1] = prefs.getString(pref_birthdate, array3[1]);
		array2[2] = Integer.toString(prefs.getInt(pref_height, 168));
		array2[3] = Float.toString(prefs.getFloat(pref_weight, 85.5f));
		array2[4] = prefs.getString(pref_activity, array3[4]);
		array2[5] = Float.toString(prefs.getFloat(pref_weight, 75.2f));
		
		TextView tv;
		
		tv = (TextView)findViewById(R.id.PolData);
		tv.setText(array2[0]);
		tv = (TextView)findViewById(R.id.BurnedData);
		tv.setText(array2[1]);
		tv = (TextView)findViewById(R.id.RostData);
		tv.setText(array2[2]);
		tv = (TextView)findViewById(R.id.VesData);
		tv.setText(array2[3]);
		tv = (TextView)findViewById(R.id.SutNormaData);
		// The shown value is the stored need plus delta; for example, a need of 1544 with delta
		// -200 displays 1344.
		tv.setText(Integer.toString(prefs.getInt(pref_calory, 1999)+prefs.getInt(pref_delta, 0)));
		
		// The reset control is hidden while no offset exists; the pref_delta branch of the
		// listener shows it again when delta becomes non-zero.
		if (prefs.getInt(pref_delta, 0)==0){
			findViewById(R.id.btnReset).setVisibility(View.GONE);
			findViewById(R.id.DividerReset).setVisibility(View.GONE);
		}
		
		LayoutAD = (LinearLayout)findViewById(R.id.LayoutAD);
		dividerAD = (View)LayoutAD.findViewById(R.id.DividerAd);
		String publisherID = "ca-app-pub-0000000000000000/0000000000";
		
		reklama = new AdView(this);
		reklama.setAdSize(AdSize.SMART_BANNER);
		reklama.setAdUnitId(publisherID);		
		
		// The banner and its divider start hidden, and only onAdLoaded reveals them, so a failed
		// load leaves no empty gap in the layout.
		dividerAD.setVisibility(View.GONE);
		reklama.setVisibility(View.GONE);
		
		LayoutAD.addView(reklama);
		
		reklama.setAdListener(new AdListener() {
			@Override
		    public void onAdLoaded() {
		    	super.onAdLoaded();
		    	dividerAD.setVisibility(View.VISIBLE);
		    	reklama.setVisibility(View.VISIBLE);
		    }
			@Override
		    public void onAdFailedToLoad(int errorCode) {
		    	dividerAD.setVisibility(View.GONE);
		    	reklama.setVisibility(View.GONE);
		    }
		   });
		
		adRequest = new AdRequest.Builder().build();
		reklama.loadAd(adRequest);
		
		
	}	
	
	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate so the destroyed activity is no longer called
		// back.
		prefs.unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		// The shared activity_main menu is inflated, then the entries not wanted on this screen,
		// including the profile item itself, are removed.
		menu.removeItem(R.id.menu_profile);
		menu.removeItem(R.id.menu_add_new_product);
		menu.removeItem(R.id.menu_add_new_recipe);
		menu.removeItem(R.id.menu_editbase);
		menu.removeItem(R.id.menu_editsport);
		
		return true;
    }
	
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		boolean b;
        // Diary and diagram start their activity and finish this one, so the profile screen is not
        // left on the back stack.
        switch (item.getItemId()) {
            case R.id.menu_diary:
            	Intent intDiary = new Intent(this, DiaryDayActivity.class);//Intent
				startActivity(intDiary);//Запуск Activity DiaryDayActivity
				this.finish();
                b = true;
                break;
            case R.id.menu_diagram:
            	Intent intDiagram = new Intent(this, DiagramActivity.class);
				startActivity(intDiagram);
				this.finish();
                b = true;
                break;
            case R.id.menu_exit:
            	this.finish();
                b = true;
                break;    
            default:
                b = super.onOptionsItemSelected(item);
        }
        return b;
    }	
	
	
	public void showDatePickerDialog(View v) {
	    DialogFragment newFragment = new DatePickerFragment();
	    newFragment.show(getFragmentManager(), "datePicker");
	}
	
	public void profileItemSelected(View v) {
	}


	public void updateImtIndicator(float weight) {
	}
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		TextView tv;
		// Committing delta 0 after a profile input change resets the offset; if the offset was
		// non-zero, this listener fires again for pref_delta, which hides the reset button.
		SharedPreferences.Editor prefEditor = sharedPreferences.edit();
		
		if(key.equals(pref_pol)) {
			array2[0] = prefs.getString(pref_pol, polVariant[0]);
			tv = (TextView)findViewById(R.id.PolData);
			tv.setText(array2[0]);
			// CalculateCaloryNeed commits pref_calory, which re-enters this method through the
			// pref_calory branch and refreshes the shown total.
			CalculateCaloryNeed();
			prefEditor.putInt(pref_delta, 0);
			prefEditor.commit();
		} else if(key.equals(pref_birthdate)){
			array2[1] = prefs.getString(pref_birthdate, array3[1]);
			tv = (TextView)findViewById(R.id.BurnedData);
			tv.setText(array2[1]);
			CalculateCaloryNeed();
			prefEditor.putInt(pref_delta, 0);
			prefEditor.commit();
		} else if(key.equals(pref_height)){
			array2[2] = Integer.toString(prefs.getInt(pref_height, 168));
			tv = (TextView)findViewById(R.id.RostData);
			tv.setText(array2[2]);
			CalculateCaloryNeed();
			prefEditor.putInt(pref_delta, 0);
			prefEditor.commit();
		} else if(key.equals(pref_weight)){
			array2[3] = Float.toString(prefs.getFloat(pref_weight, 85.5f));
			tv = (TextView)findViewById(R.id.VesData);
			tv.setText(array2[3]);
			CalculateCaloryNeed();
			
			// Обновляем данные в дневнике
			// в дате
			Date date = calendar.getTime();
			// в формате java.sql.Date
			java.sql.Date sqlDate = new java.sql.Date(date.getTime());
			// в String
			sqlDateString = sqlDate.toString();
			
			// java.sql.Date.toString gives a yyyy-mm-dd string, which is passed as the diary day
			// along with the new weight text and fixed 1f/1 arguments. Unlike the other input
			// branches, this one does not reset pref_delta.
			userDBAdapter.UpdateDiaryWeight(sqlDateString, "Вес", array2[3], 1f, 1f, 1f, 1, 1f); 
		} else if(key.equals(pref_calory)){
			// The pref_calory and pref_delta branches compute the same total; only the delta
			// branch also toggles the reset button and its divider.
			int calorie = prefs.getInt(pref_calory, 1300) + prefs.getInt(pref_delta, 0);
			tv = (TextView)findViewById(R.id.SutNormaData);
			tv.setText(Integer.toString(calorie));
		} else if(key.equals(pref_delta)){
			int calorie = prefs.getInt(pref_calory, 1300) + prefs.getInt(pref_delta, 0);
			tv = (TextView)findViewById(R.id.SutNormaData);
			tv.setText(Integer.toString(calorie));
			View v = findViewById(R.id.btnReset);
			View divider = (View)findViewById(R.id.DividerReset);
			if (prefs.getInt(pref_delta, 0)==0){
				v.setVisibility(View.GONE);
				divider.setVisibility(View.GONE);
			}
			else{
				v.setVisibility(View.VISIBLE);
				divider.setVisibility(View.VISIBLE);
			}
		}
		
	}
	
	/**
	 * Writes a default only for absent keys, so stored user values are never overwritten, and all
	 * defaults go out in one commit. The listener is already registered, so keys added on a first
	 * run pass through onSharedPreferenceChanged. The birthdate default uses the dd.MM.yyyy
	 * pattern that CalculateCaloryNeed parses.
	 */
	public void setSharedPreferences(){
		if (!prefs.contains(pref_pol)){
			prefsEditor.putString(pref_pol, array3[0]);
		}
		if (!prefs.contains(pref_birthdate)){
			prefsEditor.putString(pref_birthdate, "01.01.1980");
		}
		if (!prefs.contains(pref_height)){
			prefsEditor.putInt(pref_height, 168);
		}
		if (!prefs.contains(pref_weight)){
			prefsEditor.putFloat(pref_weight, 85.5f);
		}
		if (!prefs.contains(pref_activity)){
			prefsEditor.putString(pref_activity, array3[4]);
		}
		if (!prefs.contains(pref_calory)){
			prefsEditor.putInt(pref_calory, 1300);
		}
		if (!prefs.contains(pref_delta)){
			prefsEditor.putInt(pref_delta, 0);
		}
		
		prefsEditor.commit();
	}
	
	@Override
	public void onClick(View v) {
		// A fresh editor is committed after the switch whatever branch ran; for the dialog cases
		// it holds no changes.
		SharedPreferences.Editor prefEditor = prefs.edit();
		TextView tv;
		switch(v.getId()) {
		case R.id.LayerPol:
			// Toggles between the two pol values; array2[0] is updated by the listener after the
			// commit, and a stored value matching neither variant is left unchanged.
			if(array2[0].equals(polVariant[0])){
				prefEditor.putString(pref_pol, polVariant[1]);
				tv = (TextView)v.findViewById(R.id.PolData);
				tv.setText(polVariant[1]);
			} 
			else if(array2[0].equals(polVariant[1])){
				prefEditor.putString(pref_pol, polVariant[0]);
				tv = (TextView)v.findViewById(R.id.PolData);
				tv.setText(polVariant[0]);
			} 
			break;
		case R.id.LayerDate:
			showDatePickerDialog(getCurrentFocus());
			break;
		case R.id.LayerRost:
			// The dialog fragments are created once in onCreate and reused for every show.
			hDialog.show(getFragmentManager(), "heightDialog");
			break;
		case R.id.LayerVes01:
			wDialog.show(getFragmentManager(), "weightDialog");
			break;
		case R.id.SutNormaData:
			normaCalorieDF.show(getFragmentManager(), "NormaCalorie");
			break;
		case R.id.btnReset:
			// Committing delta 0 makes the listener show the plain need again and hide the reset
			// button.
			prefEditor.putInt(pref_delta, 0);
			break;
		}
		prefEditor.commit();

	}
	
	public void onBackPressed() {
		// super.onBackPressed finishes this activity; the need is then recomputed from the stored
		// values and the diary is started in its place.
		super.onBackPressed();
		CalculateCaloryNeed();
		Intent intDiary = new Intent(this, DiaryDayActivity.class);//Intent
		startActivity(intDiary);//Запуск Activity DiaryDayActivity
		this.finish();
	}
	
	/**
	 * Reads its inputs from preferences rather than from array2, derives age from the birthdate,
	 * and commits 10·weight + 6.25·height − 5·age plus a constant chosen by pol: −161 for
	 * polVariant[0] and +5 for polVariant[1]. A pol matching neither variant commits 0. Example:
	 * weight 85.5, height 168 and age 40 give 855 + 1050 − 200 = 1705, so 1544 or 1710 after the
	 * int cast.
	 */
	public void CalculateCaloryNeed(){
		String pol = prefs.getString(pref_pol, array3[0]);
		String birthdate = prefs.getString(pref_birthdate, array3[1]);
		int height = prefs.getInt(pref_height, 168);
		float weight = prefs.getFloat(pref_weight, 85.5f);
		float f = prefs.getInt(pref_delta, 0);
		
		Calendar today = Calendar.getInstance();
		
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
		Date result = null;
		int age;
		try {
			result = simpleDateFormat.parse(birthdate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		// Calendar months are zero-based in both values, so comparing them directly stays
		// consistent.
		Calendar birthDay = Calendar.getInstance();
		birthDay.setTime(result);
		
		// A birthday whose month and day have not come yet this year counts one year less.
		if (today.get(Calendar.MONTH) > birthDay.get(Calendar.MONTH)
				|| (today.get(Calendar.MONTH) == birthDay.get(Calendar.MONTH)
				&& today.get(Calendar.DAY_OF_MONTH) >= birthDay.get(Calendar.DAY_OF_MONTH))) {
			age = today.get(Calendar.YEAR) - birthDay.get(Calendar.YEAR);
		} else {
			age = today.get(Calendar.YEAR) - birthDay.get(Calendar.YEAR) - 1;
		}
		
		int CaloryNeed = 0;
		
		if (pol.equals(polVariant[0])){
			CaloryNeed = (int) (10f*weight + 6.25*height - age*5 - 161);
		}
		else if (pol.equals(polVariant[1])){
			CaloryNeed = (int) (10f*weight + 6.25*height - age*5 + 5);
		}
		
		prefsEditor.putInt(pref_calory, CaloryNeed);
		prefsEditor.commit();
	}
}
