/*
 * Keeps one open food database adapter and one open user database adapter for the whole app life
 * and hands them out through the getters. The food adapter is opened and closed once before the
 * kept instance is opened, and onTerminate closes both.
 */
package com.obvolix.calorie;

import android.app.Application;

public class CalorieApp extends Application {
	
	private FoodDBAdapter foodDBAdapter;
	private UserDBAdapter userDBAdapter;
	
	@Override
	public void onCreate(){
		
		super.onCreate();
		foodDBAdapter = new FoodDBAdapter(this);
		foodDBAdapter.Open();
		foodDBAdapter.Close();

	    foodDBAdapter = new FoodDBAdapter(this);
	    foodDBAdapter.Open();

		userDBAdapter = new UserDBAdapter(this);
		userDBAdapter.Open();
		
	}
	
	@Override
	public void onTerminate(){
		
		super.onTerminate();
		
		foodDBAdapter.Close();
		userDBAdapter.Close();
		
	}
	
	public FoodDBAdapter getFoodDatabase(){
	    
		return foodDBAdapter;
	
	}
	
	public UserDBAdapter getUserDatabase(){
		    
			return userDBAdapter;
		
		}
	  
}
