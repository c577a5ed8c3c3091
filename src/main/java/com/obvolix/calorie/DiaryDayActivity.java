/*
 * Shows one day of a calorie diary: meals and exercise read from the user database, with daily
 * totals and the calories remaining or exceeded. The shown day is held in `calendar`; `LoadData`
 * turns it into a `yyyy-MM-dd` key, rebuilds the meal and sport lists from the database, and sums
 * eaten and burned calories into shared fields. Previous and next buttons, search results and
 * context-menu actions all clear the list container and call `LoadData` again, because the list
 * builders only append views. A banner ad sits in its own layout and stays hidden until an ad
 * loads.
 */
package com.obvolix.calorie;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DiaryDayActivity extends Activity implements OnClickListener{

	/**
	 * Running totals for the shown day. `LoadData` resets them, the list builders add into them,
	 * and then `LoadData` reads them for the summary fields.
	 */
	private float caloryNeeded = 0,  caloryEated = 0, caloryBurned = 0, caloryBalance = 0; 
	/**
	 * The day on screen. It starts at the current moment and is moved one day at a time by the
	 * previous and next buttons.
	 */
	private Calendar calendar = Calendar.getInstance();
    /**
     * The shown day as a `java.sql.Date` string, `yyyy-MM-dd`. It is the key for diary queries and
     * is passed to the search screens as the "Date" extra.
     */
    private String sqlDateString = null;
    private DecimalFormat dec, decWeight;
    private DecimalFormatSymbols formatSymbol;
    private SimpleDateFormat simpleDateFormat;
    private String sport;
    /**
     * Set in `onCreateContextMenu` to the row or header that was long-pressed or tapped, then read
     * in `onContextItemSelected` to find its hidden database id or meal name.
     */
    private View viewToDelete;
    /**
     * Meal names from resources, one food section per name, in array order.
     */
    private String[] eatings;
    private UserDBAdapter userDBAdapter;
    private ItemSportUpdateDF ItemSportUpdateDialogFragment;
    private ItemFoodUpdateDF ItemFoodUpdateDialogFragment;
    private AddNewProductDFDiary addNewProductDF;
    private SharedPreferences prefs;
    private static final String pref_weight = "weightFloat";
	private static final String pref_delta = "delta";
	private static final String pref_calory = "caloryNeed";
	private static final String pref_pol = "pol";
	private static final String pref_birthdate = "birthdate";
	private static final String pref_height = "heightInt";
	private static final String pref_activity = "activ";
    private AdView reklama;
    private LinearLayout LayoutAD;
	private AdRequest adRequest;
	private View dividerAD;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getResources().getText(R.string.diaryday_name)); 

		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// Runs before any preference is read, so the weight, calorie and delta keys exist with
		// their seed values on first launch.
		setSharedPreferences();
		
		simpleDateFormat = new SimpleDateFormat("EE, dd.MM.yyyy", Locale.getDefault());
		// `dec` prints whole numbers, e.g. 1573.6 becomes "1574". `decWeight` keeps one decimal.
		// Both force '.' as the separator whatever the locale.
		dec = new DecimalFormat("0");
		formatSymbol = new DecimalFormatSymbols();
		formatSymbol.setDecimalSeparator('.');
		dec.setDecimalFormatSymbols(formatSymbol);
		decWeight = new DecimalFormat("0.0");
		decWeight.setDecimalFormatSymbols(formatSymbol);
		Date date = calendar.getTime();
        java.sql.Date sqlDate = new java.sql.Date(date.getTime());
        // `calendar` still holds the current time here, so this is today's key. The weight row
        // below is written for today.
        sqlDateString = sqlDate.toString();
        
        ItemFoodUpdateDialogFragment = new ItemFoodUpdateDF();
		ItemSportUpdateDialogFragment = new ItemSportUpdateDF();
		addNewProductDF = new AddNewProductDFDiary();
		
		// Force the overflow menu button even on devices with a hardware menu key
		try {
			ViewConfiguration config = ViewConfiguration.get(this);
			Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
			if(menuKeyField != null) {
				menuKeyField.setAccessible(true);
				menuKeyField.setBoolean(config, false);
			}
		} catch (Exception e) {
			// Any reflection failure is only logged, so the screen is still built normally.
			e.printStackTrace();
		}
		
		setContentView(R.layout.activity_diary_day);
		
		CalorieApp app = (CalorieApp) getApplication();
		app.getFoodDatabase();
		userDBAdapter = app.getUserDatabase();
		float weightF = prefs.getFloat(pref_weight, (float) 85.5);
		String weightFstring = decWeight.format(weightF);
		// Stores the profile weight in the diary for today, formatted like "85.5". Without a saved
		// preference, the 85.5 fallback is used.
		userDBAdapter.UpdateDiaryWeight(sqlDateString, "Вес", weightFstring, 1, 1, 1, 1, 1);
		
		LayoutAD = (LinearLayout) findViewById(R.id.LayoutAD);
		dividerAD = LayoutAD.findViewById(R.id.DividerAd);
		String publisherID;
		publisherID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
		reklama = new AdView(this);
		reklama.setAdSize(AdSize.SMART_BANNER);
		reklama.setAdUnitId(publisherID);
		
		// The banner and its divider start hidden. The listener shows them only after a successful
		// load and hides them again on failure, so no blank space remains.
		dividerAD.setVisibility(View.GONE);
		reklama.setVisibility(View.GONE);
		
		LayoutAD.addView(reklama);
		reklama.setAdListener(new AdListener() {
		    @Override
		    public void onAdFailedToLoad(int errorCode) {
		    	dividerAD.setVisibility(View.GONE);
				reklama.setVisibility(View.GONE);
		    }

		    @Override
		    public void onAdLoaded() {
		        super.onAdLoaded();
		        dividerAD.setVisibility(View.VISIBLE);
				reklama.setVisibility(View.VISIBLE);
		    }
		});
		adRequest = new AdRequest.Builder().build();
		reklama.loadAd(adRequest);
		
		
		sport = getResources().getString(R.string.sport);
		eatings =  getResources().getStringArray(R.array.eating);
		// Needs `sport` and `eatings` set first, because the list builders read them.
		LoadData();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_main, menu);
		// The diary entry is removed from the shared main menu, because this screen is the diary.
		menu.removeItem(R.id.menu_diary);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		Intent intent;
		switch (item.getItemId()) {
		case R.id.menu_profile:
			intent = new Intent(this, ProfileActivity.class);
			startActivity(intent);
			// Profile and diagram replace this screen. The editing screens are stacked on top and
			// return here.
			finish();
			result = true;
			break;
		case R.id.menu_diagram:
			intent = new Intent(this, DiagramActivity.class);
			startActivity(intent);
			finish();
			result = true;
			break;
		case R.id.menu_add_new_product:
			addNewProductDF.show(getFragmentManager(), "AddNewProductToBase");
			result = true;
			break;
		case R.id.menu_add_new_recipe:
			intent = new Intent(this, AddNewRecipeActivity.class);
			startActivity(intent);
			result = true;
			break;
		case R.id.menu_editbase:
			intent = new Intent(this, FoodEditActivity.class);
			startActivity(intent);
			result = true;
			break;
		case R.id.menu_editsport:
			intent = new Intent(this, SportEditActivity.class);
			startActivity(intent);
			result = true;
			break;
		case R.id.menu_exit:
			finish();
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}
	
	
	/**
	 * Adds a header and one row per diary entry for meal `priem` on `date`, and adds the meal's
	 * calories to `caloryEated`. With no entries nothing is added, so empty meals show no header.
	 */
	private void MakeEatingList (String priem, String date){
		Calendar today = Calendar.getInstance();
        Date date1 = today.getTime();
        date1 = calendar.getTime();
        
    	Cursor curs = userDBAdapter.GetPriemPishy(priem,date);
    	
    	if (curs.getCount() > 0) { 
    		
    	curs.moveToFirst();

		LinearLayout linLayout = (LinearLayout) findViewById(R.id.linlay);
		LayoutInflater linflayter = getLayoutInflater();
		TextView temp,totalView,weightDataTV,proteinDataTV,fatDataTV,uglevodDataTV;
		View item;
		int totalWeight = 0;
		float totalCalorie = 0,totalProtein = 0,totalFat = 0,totalUglevod = 0;
		View Title = linflayter.inflate(R.layout.header_food, linLayout, false);
		// The header id is how `onCreateContextMenu` tells a meal header apart from rows, and how
		// it offers the copy menu.
		Title.setId(R.id.header_diary_day);
		
		// Only past days get the "copy" context menu on the header
		if (today.get(Calendar.YEAR)>calendar.get(Calendar.YEAR) || (today.get(Calendar.YEAR)==calendar.get(Calendar.YEAR) && today.get(Calendar.DAY_OF_YEAR)>calendar.get(Calendar.DAY_OF_YEAR)))
			{registerForContextMenu(Title);}
		temp = (TextView) Title.findViewById(R.id.EName);
		temp.setText(priem);
		totalView = (TextView) Title.findViewById(R.id.ECalorie);
		linLayout.addView(Title);
		
		weightDataTV = (TextView) Title.findViewById(R.id.WeightData);
		proteinDataTV = (TextView) Title.findViewById(R.id.ProteinData);
		fatDataTV = (TextView) Title.findViewById(R.id.FatData);
		uglevodDataTV = (TextView) Title.findViewById(R.id.UglevodData);
    	
    		for (int i = 0; i < curs.getCount(); i++){
    			item = linflayter.inflate(R.layout.item_food, linLayout, false);
    			// Rows are tagged with the layout resource id instead of a view id, and
    			// `onCreateContextMenu` switches on that value to choose the row menu.
    			item.setId(R.layout.item_food);
    			
    			TextView tv = (TextView) item.findViewById(R.id.EName);
    			tv.setText(curs.getString(curs.getColumnIndex("Food_name")));
    			tv = (TextView) item.findViewById(R.id.ECalorie);
    			float calorie = curs.getFloat(curs.getColumnIndex("Calorie"));
    			tv.setText(dec.format(calorie));
    			tv = (TextView) item.findViewById(R.id.WeightData);
    			int weight = curs.getInt(curs.getColumnIndex("Weight"));
    			// The raw column text is shown here, while the integer read above feeds the
    			// header's weight total.
    			tv.setText(curs.getString(curs.getColumnIndex("Weight")) + " г");
    			tv = (TextView) item.findViewById(R.id.ProteinData);
    			float protein = curs.getFloat(curs.getColumnIndex("Protein"));
    			tv.setText(decWeight.format(protein) + " г");
    			tv = (TextView) item.findViewById(R.id.FatData);
    			float fat = curs.getFloat(curs.getColumnIndex("Fat"));
    			tv.setText(decWeight.format(fat) + " г");
    			tv = (TextView) item.findViewById(R.id.UglevodData);
    			float uglevod = curs.getFloat(curs.getColumnIndex("Uglevod"));
    			tv.setText(decWeight.format(uglevod) + " г");
    			tv = (TextView) item.findViewById(R.id.DatabaseID);
    			// A hidden field holds the row's `_id`. The context-menu actions read it back to
    			// find the database row.
    			tv.setText(curs.getString(curs.getColumnIndex("_id")));
    			totalWeight += weight;
    			totalProtein += protein;
    			totalFat += fat;
    			totalUglevod += uglevod;
    			totalCalorie += calorie;
    			linLayout.addView(item);
    			registerForContextMenu(item);
    			// A plain tap opens the same context menu as a long press.
    			item.setOnClickListener(new OnClickListener() {
    			    @Override
    			    public void onClick(View v) {
    			        v.showContextMenu();
    			    }
    			});
    		    curs.moveToNext();
			}
    		weightDataTV.setText(Integer.toString(totalWeight) + " г");
    		proteinDataTV.setText(decWeight.format(totalProtein) + " г");
			fatDataTV.setText(decWeight.format(totalFat) + " г");
			uglevodDataTV.setText(decWeight.format(totalUglevod) + " г");
			totalView.setText(dec.format(totalCalorie));
    		// Adds to, not replaces, the day total. This is why `LoadData` zeroes it before
    		// calling the builders.
    		caloryEated += totalCalorie;
    	}
    	// Closed on both paths, including an empty result.
    	curs.close();

	}
	
		/**
		 * Builds the exercise section the same way as a meal. Entries are stored under the meal
		 * name `sport`, their "Weight" column holds minutes, and their calories go into
		 * `caloryBurned`.
		 */
		private void MakeSportList (String date){
			Calendar today = Calendar.getInstance();
            
			Cursor curs = userDBAdapter.GetPriemPishy(sport,date);
	    	
	    	if (curs.getCount() > 0) { 
	    		
	    	curs.moveToFirst();

			LinearLayout linLayout = (LinearLayout) findViewById(R.id.linlay);
			LayoutInflater linflayter = getLayoutInflater();
			TextView temp,totalView;
			View item;
			int total = 0;
			
			
			View Title = linflayter.inflate(R.layout.header_sport, linLayout, false);
			// Tagged with its layout id like the rows, so it does not match the `header_diary_day`
			// case in `onCreateContextMenu`.
			Title.setId(R.layout.header_sport);
			if (today.get(Calendar.YEAR)>calendar.get(Calendar.YEAR) || (today.get(Calendar.YEAR)==calendar.get(Calendar.YEAR) && today.get(Calendar.DAY_OF_YEAR)>calendar.get(Calendar.DAY_OF_YEAR)))
			{registerForContextMenu(Title);}
			temp = (TextView) Title.findViewById(R.id.Name);
			temp.setText(sport);
			totalView = (TextView) Title.findViewById(R.id.GrammNumber);
			linLayout.addView(Title);
	    	
	    		for (int i = 0; i < curs.getCount(); i++){
	    			item = linflayter.inflate(R.layout.item_sport, linLayout, false);
	    			item.setId(R.layout.item_sport);
	    			// Forces the row to full width after inflation.
	    			item.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
	    			// Pick the plural form of "minute" for the duration
	    			String minutes = getResources().getString(R.string.minute1);
	    			// Only the last two digits decide the word form. Examples: 1 or 21 give
	    			// minute1; 3 or 42 give minute2; 5, 12, 112 (which becomes 12) or 30 give
	    			// minute3; 0 falls to minute3 through the first branch.
	    			int curs_time = curs.getInt(curs.getColumnIndex("Weight")) % 100;
	    			if (curs_time < 10){
	    				if (curs_time == 1){
	    					minutes = getResources().getString(R.string.minute1);
	    				} else if (curs_time >= 2 && curs_time <= 4){
	    					minutes = getResources().getString(R.string.minute2);
	    				} else minutes = getResources().getString(R.string.minute3);
	    			} else if (curs_time >= 10 && curs_time <= 20){ 
						minutes = getResources().getString(R.string.minute3);
	    			} else if (curs_time > 20) {
	    					if (curs_time % 10 == 1){
	    	    			    minutes = getResources().getString(R.string.minute1);
	    	    			} else if ((curs_time % 10) >= 2 && (curs_time % 10) <= 4){
	    	    					minutes = getResources().getString(R.string.minute2);
	    	    			} else minutes = getResources().getString(R.string.minute3);
	    			} 
	    			
	    			TextView tv = (TextView) item.findViewById(R.id.ProductName);
	    			tv.setText(curs.getString(curs.getColumnIndex("Food_name")));
	    			tv = (TextView) item.findViewById(R.id.VesNumber);
	    			tv.setText(curs.getString(curs.getColumnIndex("Weight")) + " "+ minutes);
	    			tv = (TextView) item.findViewById(R.id.KkalNumber);
	    			// Sport calories are read as integers, so the section total and `caloryBurned`
	    			// stay whole numbers.
	    			int calorie = curs.getInt(curs.getColumnIndex("Calorie"));
	    			tv.setText(Integer.toString(calorie));
	    			tv = (TextView) item.findViewById(R.id.DatabaseID);
	    			tv.setText(curs.getString(curs.getColumnIndex("_id")));
	    			total += calorie;
	    			tv = (TextView) item.findViewById(R.id.MinName);
	    			tv.setText("Время:");
	    			linLayout.addView(item);
	    			registerForContextMenu(item);
	    			item.setOnClickListener(new OnClickListener() {
	    			    @Override
	    			    public void onClick(View v) {
	    			        v.showContextMenu();
	    			    }
	    			});
	    		    curs.moveToNext();
				}
	    		
	    		totalView.setText(Integer.toString(total));
	    		caloryBurned += total;
	    	}
	    	curs.close();
		}

	@Override
	public void onClick(View v) {
		// Each day change clears the container first, because `LoadData` only appends sections.
		LinearLayout linLayout = (LinearLayout) findViewById(R.id.linlay);
		switch (v.getId()) {
		case R.id.btnAddFood:
			Intent intent = new Intent(this, FoodSearchActivity.class);
			intent.putExtra("Date", sqlDateString);
			// Request codes 1 (food) and 2 (sport) are the ones `onActivityResult` reacts to.
			startActivityForResult(intent, 1);
			break;
		case R.id.imageButtonY:
			linLayout.removeAllViews();
			
			// `Calendar.add` on `DAY_OF_YEAR` rolls across month and year ends, e.g. Jan 1 back to
			// Dec 31 of the year before.
			calendar.add(Calendar.DAY_OF_YEAR,-1);
			LoadData();
			break;
		case R.id.imageButtonT:
			linLayout.removeAllViews();
			calendar.add(Calendar.DAY_OF_YEAR, 1);
			LoadData();
			break;
		case R.id.btnAddExer:
			Intent intent1 = new Intent(this, SportSearchActivity.class);
			intent1.putExtra("Date", sqlDateString);
			startActivityForResult(intent1, 2);
			break;
		}
	}

	
	@Override
	  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    // Reloads after either search screen returns, whatever the result code, so entries added
	    // there appear.
	    if (requestCode == 1 || requestCode == 2){
	    	LinearLayout linLayout = (LinearLayout) findViewById(R.id.linlay);
	    	linLayout.removeAllViews();
	    	LoadData();
	    }
	}
	
	/**
	 * Rebuilds the whole screen for the day in `calendar`. Callers must clear `linlay` first.
	 * Sections are built before the summary fields because the totals come from them.
	 */
	public void LoadData (){
		caloryNeeded = 0;
    	caloryEated = 0;
    	caloryBurned = 0;
    	caloryBalance = 0;
    	
    	Date date = calendar.getTime();
        java.sql.Date sqlDate = new java.sql.Date(date.getTime());
        // Refreshes the shared date key, so the add buttons and the copy action use the day now
        // shown.
        sqlDateString = sqlDate.toString();
		
		
		TextView tv = (TextView) findViewById(R.id.DiaryNormaData);
		// The daily target is the stored calorie need plus the stored delta, e.g. 1573 + 200 =
		// 1773.
		caloryNeeded = prefs.getInt(pref_calory, 1999) + prefs.getInt(pref_delta, 0);
		tv.setText(dec.format(caloryNeeded));
		
		String dateDiary = simpleDateFormat.format(calendar.getTime());
		TextView text = (TextView) findViewById(R.id.DiaryDate);
		text.setText(dateDiary);
		
		// One food section per meal name, then the sport section, all appended in this order.
		for (int i = 0; i < eatings.length; i++) {MakeEatingList(eatings[i],sqlDateString);} 
		MakeSportList (sqlDateString);
		tv = (TextView) findViewById(R.id.EatedData);
		tv.setText(Integer.toString((int)caloryEated));
		
		tv = (TextView) findViewById(R.id.BurnedData);
		tv.setText(Integer.toString((int)caloryBurned));
		
		// Burned calories raise the allowance. Example: 2000 needed, 2300 eaten, 200 burned gives
		// -100. That is shown as "100" in red with the second label; a zero or positive balance
		// uses the normal colour and the first label.
		caloryBalance = caloryNeeded - caloryEated + caloryBurned; 
		float caloryBalanceABS = Math.abs(caloryBalance);
		tv = (TextView) findViewById(R.id.OstatokData);
		tv.setText(dec.format(caloryBalanceABS));
		if (caloryBalance < 0){
			tv.setTextColor(getResources().getColor(R.color.red));
			tv = (TextView) findViewById(R.id.OstatokText);
			tv.setText(getResources().getText(R.string.diary_ostatok_text2));
		}else {
			tv.setTextColor(getResources().getColor(R.color.calorie_text));
			tv = (TextView) findViewById(R.id.OstatokText);
			tv.setText(getResources().getText(R.string.diary_ostatok_text1));
		   }
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
	  super.onCreateContextMenu(menu, v, menuInfo);
	  MenuInflater inflater = getMenuInflater();
	  switch (v.getId())
	  {
	  case R.layout.item_food:
		  viewToDelete = v;   
		  inflater.inflate(R.menu.diaryday_context_menu, menu);
		  break;
	  case R.layout.item_sport:
		  viewToDelete = v;
		  inflater.inflate(R.menu.diaryday_context_menu, menu);
		  break;
	  case R.id.header_diary_day:
		  viewToDelete = v;
		  inflater.inflate(R.menu.diaryday_context_menu_copy, menu);
		  break;
	  }
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
	 // A local copy of the `sport` field, used to tell exercise entries from food entries.
	 String sport = getResources().getString(R.string.sport);
	 Cursor curs = null;  
	 TextView tv;
	 String databaseID;
	  switch (item.getItemId()) {
	    case R.id.menu_delete:
	      tv = (TextView) viewToDelete.findViewById(R.id.DatabaseID); 
	      
	      // Deletion uses only the id from the hidden field. The cursor is opened only so the
	      // shared cleanup below closes it.
	      curs = userDBAdapter.GetDiaryItemByID(tv.getText().toString());
	      curs.moveToFirst();
	      databaseID = tv.getText().toString();
	      userDBAdapter.DeleteDiaryRow(new String[] {databaseID});
	      break;
	    case R.id.menu_edit:
	      tv = (TextView) viewToDelete.findViewById(R.id.DatabaseID); 
	      
	      curs = userDBAdapter.GetDiaryItemByID(tv.getText().toString());
	      curs.moveToFirst();
	      // The entry's meal name picks the dialog: `sport` entries go to the exercise editor, and
	      // all others to the food editor.
	      if (curs.getString(curs.getColumnIndex("Priem_pishy")).equals(sport)){
	        // `UnsetAdd` and `SetAdd` switch the same dialog between editing the entry and adding
	        // to it. The id tells it which row to load.
	        ItemSportUpdateDialogFragment.UnsetAdd();
	        ItemSportUpdateDialogFragment.SetID(tv.getText().toString());
	        ItemSportUpdateDialogFragment.show(getFragmentManager(), "ItemSportUpdate");
	      } else {
	        ItemFoodUpdateDialogFragment.UnsetAdd();
	        ItemFoodUpdateDialogFragment.SetID(tv.getText().toString());
	        ItemFoodUpdateDialogFragment.show(getFragmentManager(), "ItemFoodUpdate");
	      }
	      break;
	    case R.id.menu_add_data:
	      tv = (TextView) viewToDelete.findViewById(R.id.DatabaseID); 
	      
	      curs = userDBAdapter.GetDiaryItemByID(tv.getText().toString());
	      curs.moveToFirst();
	      if (curs.getString(curs.getColumnIndex("Priem_pishy")).equals(sport)){
	        ItemSportUpdateDialogFragment.SetAdd();
	        ItemSportUpdateDialogFragment.SetID(tv.getText().toString());
	        ItemSportUpdateDialogFragment.show(getFragmentManager(), "ItemSportUpdate");
	      } else {
	        ItemFoodUpdateDialogFragment.SetAdd();
	        ItemFoodUpdateDialogFragment.SetID(tv.getText().toString());
	        ItemFoodUpdateDialogFragment.show(getFragmentManager(), "ItemFoodUpdate");
	      }
		  break;
	    case R.id.menu_copy:
	    	// Copy this meal's entries from the shown day to today
	    	tv = (TextView) viewToDelete.findViewById(R.id.EName); 
	    	String eating;
	    	String foodName;
	    	String calorie;
	    	String protein;
	    	String fat;
	    	String uglevod;
	    	String weight;
	    	String sqlDateStr;
	    	// Reads the meal's entries for the day on screen. Each one is inserted again with
	    	// today's key and all values passed as strings.
	    	curs = userDBAdapter.GetPriemPishy(tv.getText().toString(),sqlDateString);
		    curs.moveToFirst();
		    Calendar today = Calendar.getInstance();
	        Date date = today.getTime();
	        java.sql.Date sqlDate = new java.sql.Date(date.getTime());
	        sqlDateStr = sqlDate.toString();
	        
		    for (int i = 0; i<curs.getCount(); i++){
		    	
		    	eating = curs.getString(curs.getColumnIndex("Priem_pishy"));
		    	foodName = curs.getString(curs.getColumnIndex("Food_name"));
		    	protein = curs.getString(curs.getColumnIndex("Protein"));
		    	fat = curs.getString(curs.getColumnIndex("Fat"));
		    	uglevod = curs.getString(curs.getColumnIndex("Uglevod"));
		    	weight = curs.getString(curs.getColumnIndex("Weight"));
		    	calorie = curs.getString(curs.getColumnIndex("Calorie"));
		    	userDBAdapter.InsertDiaryRow(sqlDateStr, eating, foodName, protein, fat, uglevod, weight, calorie);
		        curs.moveToNext();
			}
	    	
	    	// The toast suffix differs for the `sport` section and for meals.
	    	if (tv.getText().equals(sport)){
	    		Toast.makeText(getApplicationContext(), tv.getText() + " скопирована.",Toast.LENGTH_LONG).show();
		    }else {Toast.makeText(getApplicationContext(), tv.getText() + " скопирован.",Toast.LENGTH_LONG).show();}
	    	break;
	    default:
	        break;	
	  }
	  // Every action, including ones that only open a dialog, rebuilds the day from the database.
	  LinearLayout linLayout = (LinearLayout) findViewById(R.id.linlay);
	  linLayout.removeAllViews();
	  if (curs != null) curs.close();
	  LoadData ();
	  // Returns the superclass result after the reload, even when a case above handled the item.
	  return super.onContextItemSelected(item);
	}	
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    switch(keyCode){
	    case KeyEvent.KEYCODE_HOME:
	        finish();
	        break;
	   }
	   return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onPause() {
	    // The ad view follows the activity lifecycle: it pauses before the activity does, resumes
	    // after it, and is destroyed before it.
	    reklama.pause();
	    super.onPause();
	}

	@Override
	public void onResume() {
	    super.onResume();
	    reklama.resume();
	}

	@Override
	protected void onDestroy() {
	    reklama.destroy();
	    super.onDestroy();
	}
	
	/**
	 * Seeds weight 85.5, calorie need 1573 and delta 0, each only when its key is missing, so
	 * values the user saved are kept. All writes go in one `commit`.
	 */
	public void setSharedPreferences() { 
		
		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		Editor prEditor = prefs.edit();
		
		if (prefs.contains(pref_weight) == false) {
			prEditor.putFloat(pref_weight, (float) 85.5);
		}
		
		if (prefs.contains(pref_calory) == false) {
			prEditor.putInt(pref_calory, 1573);
		}
		
		if (prefs.contains(pref_delta) == false) {
			prEditor.putInt(pref_delta, 0);
		}
		
		prEditor.commit();
	}
}
