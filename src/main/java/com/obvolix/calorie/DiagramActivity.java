/*
 * Shows the user's weight history as a chart over a chosen number of days. The range spinner maps
 * its position to a day count and calls SetDiagram. SetDiagram reads the weights between today and
 * that many days back from the user database, turns their yyyy-MM-dd dates into dd.MM labels and
 * hands both arrays to DiagramView. The add-data button opens a weight dialog, and the menu and
 * back key move to the diary or profile screen and close this one.
 */
package com.obvolix.calorie;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DiagramActivity extends Activity implements AdapterView.OnItemSelectedListener, View.OnClickListener{
	
	private WeightDialogFragment weightDF;
	private UserDBAdapter userDBAdapter;
	private Calendar calendar;
	public Spinner spinner;
	/**
	 * Day count of the chart period; it stays 7 until the range spinner picks another.
	 */
	public int diapazon = 7;
	private DiagramView diagramView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		
		super.onCreate(savedInstanceState);
		
		weightDF = new WeightDialogFragment();
		setContentView(R.layout.activity_diagram);
		
		//Init spinners
		spinner = (Spinner) findViewById(R.id.spinDiagramName);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
		        R.array.DiagramNames, R.layout.diagram_spinner_item);
		//Set layout for dropdawn list
		adapter.setDropDownViewResource(R.layout.diagram_spinner_item);
		//Apply adapter to spinner
		spinner.setAdapter(adapter);
		// This activity's own selection callbacks are empty, so choosing an item in this spinner
		// does not redraw the chart.
		spinner.setOnItemSelectedListener(this);
		
		Spinner spinDiapazon = (Spinner) findViewById(R.id.spinDiapazon);
		ArrayAdapter<CharSequence> adapter1 = ArrayAdapter.createFromResource(this, R.array.DiagramDiapasonen, android.R.layout.simple_spinner_item);
		adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinDiapazon.setAdapter(adapter1);
		// A Spinner also reports its initial selection, so the chart is first drawn for position
		// 0, seven days. Positions map to 7, 30, 90 and 3000 days; any other position keeps the
		// last value.
		spinDiapazon.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

		    @Override
		    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		    	
				if (position == 0) diapazon = 7;
				else if (position == 1) diapazon = 30;
				else if (position == 2) diapazon = 90;
				else if (position == 3) diapazon = 3000;
				
				SetDiagram(diapazon);
		    }
		    @Override
		    public void onNothingSelected(AdapterView<?> parent) {
		    }
		});

	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_main, menu);
        // Reuses the main menu but removes five entries that do not apply on this screen.
        menu.removeItem(R.id.menu_diagram);
        menu.removeItem(R.id.menu_add_new_product);
        menu.removeItem(R.id.menu_add_new_recipe);
        menu.removeItem(R.id.menu_editbase);
        menu.removeItem(R.id.menu_editsport);
        return true;
    }

	
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		
		boolean b;
		switch (item.getItemId()) {
		
		case R.id.menu_diary:
			Intent intent = new Intent(this, DiaryDayActivity.class);	       
			startActivity(intent);
			finish();
			b = true;
			break;
		case R.id.menu_profile:
			Intent intent1 = new Intent(this, ProfileActivity.class);	       
			startActivity(intent1);
			finish();
			b = true;
			break;
		case R.id.menu_exit:
			finish();
			b = true;
			break;
		default:
			b = super.onOptionsItemSelected(item);
		}
				
		return b;
	}
	
	@Override
	public void onBackPressed() {
		 // Back opens the diary screen after this activity finishes, instead of only closing it.
		 super.onBackPressed();
		 Intent intent = new Intent(this, DiaryDayActivity.class);	       
		 startActivity(intent);
		finish();
		
		}

	
	/**
	 * Redraws only when rows exist; with no rows the view keeps whatever points it already had.
	 */
	public void SetDiagram(int diapazon){
		
		diagramView = (DiagramView) findViewById(R.id.diagramView1);

		CalorieApp app = (CalorieApp) getApplication();
		app.getFoodDatabase();
		userDBAdapter = app.getUserDatabase();
		
		calendar = Calendar.getInstance();	
		Date date = calendar.getTime();
        java.sql.Date sqlDate = new java.sql.Date(date.getTime());
        // java.sql.Date.toString yields yyyy-MM-dd, the same format the Date column is parsed with
        // below; startDate is today and endDate is today minus diapazon days, and they are passed
        // in that order.
        String startDate = sqlDate.toString();
        
        calendar.add(Calendar.DAY_OF_YEAR, -diapazon);
        date = calendar.getTime();
        sqlDate = new java.sql.Date(date.getTime());
        String endDate = sqlDate.toString();
        
        Cursor curs = userDBAdapter.GetWeightBetweenDates(startDate, endDate);
		if( curs.getCount() > 0 ){
			curs.moveToFirst();
			SimpleDateFormat sqlDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd.MM", Locale.getDefault());
			float[] data= new float[curs.getCount()];
			String[] dates = new String[curs.getCount()];
			for (int i = 0; i<curs.getCount();i++){
				Date date1 = new Date();
				// The weight value is read from the Food_name column.
				data[i] = curs.getFloat(curs.getColumnIndex("Food_name"));
				try {
					// If parsing fails, date1 stays the current date, so that row is labeled with
					// today.
					date1 = sqlDateFormat.parse(curs.getString(curs.getColumnIndex("Date")));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				dates[i] = simpleDateFormat.format(date1);
				curs.moveToNext();
			}
			// The view keeps the arrays, and invalidate makes it run onDraw with the new points.
			diagramView.SetPoints(data,dates);
			diagramView.invalidate();
			}
		curs.close();
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		
			case R.id.buttonAddData:
				// The same dialog instance, created once in onCreate, is reused for each press.
				weightDF.SetIfDiagram();
				weightDF.show(getFragmentManager(), "weightDialog");
				break;
		
		}
		
	}

}
