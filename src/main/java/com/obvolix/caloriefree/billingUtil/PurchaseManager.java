/*
 * Records and checks time-limited subscription purchases for four fixed SKUs. The constructor
 * builds an AES-based preferences wrapper whose key material includes the app package and the
 * device's ANDROID_ID, so stored values are bound to this app on this device. putPurchaseLong
 * stores a purchase time under a key, and haveCorrectPurchase reads the value under the SKU back
 * and tests whether the current time falls inside the paid window. Static helpers supply the SKU
 * list and the fixed developer payload that incoming payloads are compared against.
 */
package com.obvolix.caloriefree.billingUtil;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Log;

import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.PreferenceObfuscator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class PurchaseManager {
    private PreferenceObfuscator mPreferences;
    private static final String PREFS_FILE = "com.android.vending.licensing.ServerManagedLicense";
    public static final String SKU_THREE_MONTH = "calorie.count_three.month.subscription";
    public static final String SKU_PER_MONTH = "calorie.count_per.month.subscription";
    public static final String SKU_SIX_MONTH = "calorie.count_six.month.subscription";
    public static final String SKU_ONE_YEAR = "calorie.count_one.year.subscription";
    private static final String DEVELOPER_PAYLOAD = "calorie.count.developer.payload.1";

    // Placeholder salt for the preference obfuscator
    private final static byte[] SALT = new byte[] {
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
    };

    /**
     * Days each SKU stays valid, filled in the constructor and read by getValidityPeriod.
     */
    private Map<String, Integer> validityPeriodMap = new HashMap<String, Integer>();


    public PurchaseManager(Context cxt){
        String deviceId = Settings.Secure.getString(
                cxt.getContentResolver(), Settings.Secure.ANDROID_ID);
        AESObfuscator obfuscator = new AESObfuscator(SALT, cxt.getPackageName(), deviceId);
        SharedPreferences sp = cxt.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        mPreferences = new PreferenceObfuscator(sp, obfuscator);
        // validity periods in days
        validityPeriodMap.put(SKU_PER_MONTH, 30);
        validityPeriodMap.put(SKU_THREE_MONTH, 91);
        validityPeriodMap.put(SKU_SIX_MONTH, 184);
        validityPeriodMap.put(SKU_ONE_YEAR, 366);
    }

    /**
     * A missing entry reads as "" and returns 0, which haveCorrectPurchase treats as no purchase;
     * a non-numeric stored string makes parseLong throw NumberFormatException.
     */
    private long getPurchaseLong(String key){
        String tmpStr = mPreferences.getString(key, "");
        long outputVal = 0;
        if(!tmpStr.isEmpty()){
            outputVal = Long.parseLong(tmpStr);
        }
        return outputVal;
    }



    /**
     * Commits right away so the value persists; haveCorrectPurchase reads by SKU and compares the
     * value as epoch milliseconds.
     */
    public void putPurchaseLong(String key, long value) {
        String tmpStr = Long.toString(value);
        mPreferences.putString(key, tmpStr);
        mPreferences.commit();
    }


    /**
     * The window runs from one day before the stored time to validity_period+reserve days after
     * it, with both ends exclusive; for example, a time stored today with a period of 30 and a
     * reserve of 3 stays valid for 33 days.
     */
    public boolean haveCorrectPurchase(String sku, int validity_period, int reserve) {
        Calendar purchase_start = Calendar.getInstance();
        Calendar purchase_end = Calendar.getInstance();


        Calendar now = Calendar.getInstance();
        long last_date = getPurchaseLong(sku);
        boolean flag;
        if(last_date > 0L){
            purchase_start.setTimeInMillis(last_date);
            purchase_start.add(Calendar.DAY_OF_YEAR, -1); //for safety
            purchase_end.setTimeInMillis(last_date);
            purchase_end.add(Calendar.DAY_OF_YEAR, validity_period+reserve);
            flag = now.after(purchase_start) && now.before(purchase_end);
        } else {
            flag = false;
        }
        Log.w("Purchase:", "have correct one.");
        return flag;

    }

    /**
     * Builds a new list on each call, ordered from the shortest period to the longest.
     */
    public static ArrayList<String> getSkuList(){
        ArrayList<String> skuList = new ArrayList<String>();
        skuList.add(SKU_PER_MONTH);
        skuList.add(SKU_THREE_MONTH);
        skuList.add(SKU_SIX_MONTH);
        skuList.add(SKU_ONE_YEAR);
        return skuList;
    }

    public static String getPayload(){
        return DEVELOPER_PAYLOAD;
    }

    /**
     * Unknown or null SKUs yield 0.
     */
    public int getValidityPeriod(String sku){
        int out = 0;
        if (validityPeriodMap.containsKey(sku)){
            out = validityPeriodMap.get(sku);
        }
        return out;
    }

    /**
     * Throws NullPointerException if payload is null.
     */
    public static boolean verifyDeveloperPayload(String payload){
        boolean out = false;
        if(payload.equals(DEVELOPER_PAYLOAD)){
            out = true;
        }
        return out;
    }

}
