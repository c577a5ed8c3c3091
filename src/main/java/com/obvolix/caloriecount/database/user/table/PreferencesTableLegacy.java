/*
 * Keeps typed user settings as name/type/value rows in one SQLite table, with every value stored
 * as text beside a type tag. Each typed put writes by name and falls back to an insert, so a name
 * keeps one row per successful write. Each typed get loads only the rows carrying its type tag and
 * scans them for the name, returning the caller's default when none matches. Named accessor pairs
 * tie one key constant to one default, and the subscription methods derive a pair of stored
 * timestamps whose exact gap marks the state.
 */
package com.obvolix.caloriecount.database.user.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obvolix.caloriecount.dialog.base.CalorieNormDF;
import com.obvolix.caloriecount.objects.Preference;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

/**
 * Every query goes through the database handle supplied to the base constructor, so it must be
 * open before any accessor runs.
 */
public class PreferencesTableLegacy extends BaseTable{
  public static final String tableName = "Preferences";

  /**
   * Joins the two equality tests in contain into one selection.
   */
  private static final String and = " AND ";
  /**
   * Column names shared by every selection, projection and ContentValues in this class.
   */
  private static class Column{
    public static final String id = "_id";
    public static final String name = "Name";
    public static final String type = "Type";
    public static final String value = "Value";
  }
  /**
   * Type tags written to the Type column; each typed get filters on its own tag, so a value
   * written under one tag is invisible to the getters of the others.
   */
  public static final String typeInteger ="Integer";
  public static final String typeString ="String";
  public static final String typeBoolean ="Boolean";
  public static final String typeFloat ="Float";
  public static final String typeLong ="Long";

  /**
   * Projection used by every query, which lets both getters and parse look columns up by name.
   */
  private final String[] tableColumns = { Column.id, Column.name, Column.type, Column.value};


  public PreferencesTableLegacy(SQLiteDatabase database){
    super(database);
  }

  /**
   * Upserts an int: update by name first, then insert only if no row matched.
   */
  public void putInt(String name, int value){
    String whereClause = Column.name + " = ?";

    String[] whereArgs = new String[1];
    whereArgs[0] = name;

    ContentValues values = new ContentValues();
    values.put(Column.name, name);
    values.put(Column.type, typeInteger);
    values.put(Column.value, Integer.toString(value));

    // update returns the count of rows changed; it also rewrites Type, so a name formerly stored
    // under another tag now reads as Integer.
    int updRecs = getDatabase().update(tableName, values, whereClause, whereArgs);
    if (updRecs == 0) {
      getDatabase().insert(tableName, null, values);
    }
  }

  /**
   * Loads every Integer-tagged row and scans in Java for the name, taking the first match; an
   * empty cursor or no match returns defaultInt unchanged.
   */
  public int  getInt(String name, int defaultInt) {
    String whereClause = Column.type + " = ?";
    String[] whereArgs = new String[1];
    whereArgs[0] = typeInteger;
    Cursor cursor = getDatabase().query(tableName, tableColumns,
            whereClause, whereArgs,
            null, null, null);
    // moveToFirst is false on an empty result, which skips the scan; the loop runs at most
    // getCount times, advancing once per miss.
    if (cursor.moveToFirst()) {
      for (int i = 0; i < cursor.getCount(); i++) {
        if (cursor.getString(cursor.getColumnIndexOrThrow(Column.name)).equals(name)) {
          // Integer.valueOf throws NumberFormatException if the stored text is not a decimal int,
          // for example "12.5".
          defaultInt = Integer.valueOf(cursor.getString(cursor.getColumnIndexOrThrow(Column.value)));
          break;
        }
        cursor.moveToNext();
      }
    }
    cursor.close();
    return defaultInt;
  }

  /**
   * Reads the current value with the new one as the default, so a missing String row yields value
   * itself; contains is what separates that case from a real match.
   */
  public void putString(String name, String value){
    String innerValue = getString(name, value);
    // Skips the write when a row with this name exists and the stored text already equals value,
    // so repeated saves cost one read and no update.
    if (contains(name) && innerValue.equals(value)) return;

    String whereClause = Column.name + " = ?";
    String[] whereArgs = new String[1];
    whereArgs[0] = name;

    ContentValues values = new ContentValues();
    values.put(Column.name, name);
    values.put(Column.type, typeString);
    values.put(Column.value, value);

    // Same update-then-insert upsert as putInt, tagged String.
    int updRecs = getDatabase().update(tableName, values, whereClause, whereArgs);
    if (updRecs == 0) {
      getDatabase().insert(tableName, null, values);
    }
  }

  /**
   * Scans String-tagged rows like getInt but returns the raw text, so no parse can fail here.
   */
  public String getString(String name, String defaultString) {
    String whereClause = Column.type + " = ?";
    String[] whereArgs = new String[1];
    whereArgs[0] = typeString;
    Cursor cursor = getDatabase().query(tableName, tableColumns,
            whereClause, whereArgs,
            null, null, null);
    if(cursor.moveToFirst()) {
      for (int i = 0; i < cursor.getCount(); i++) {
        if (cursor.getString(cursor.getColumnIndexOrThrow(Column.name)).equals(name)) {
          defaultString = cursor.getString(cursor.getColumnIndexOrThrow(Column.value));
          break;
        }
        cursor.moveToNext();
      }
    }
    cursor.close();
    return defaultString;
  }

  /**
   * Upserts a float tagged Float, keyed by name as in putInt.
   */
  public void putFloat(String name, float value){
    String whereClause = Column.name + " = ?";
    String[] whereArgs = new String[1];
    whereArgs[0] = name;

    ContentValues values = new ContentValues();
    values.put(Column.name, name);
    values.put(Column.type, typeFloat);
    // The float goes into ContentValues as a Float rather than a pre-formatted string; getFloat
    // reads it back through getString and Float.valueOf.
    values.put(Column.value, value);

    int updRecs = getDatabase().update(tableName, values, whereClause, whereArgs);
    if (updRecs == 0) {
      getDatabase().insert(tableName, null, values);
    }
  }

  /**
   * Scans Float-tagged rows for the name and parses the first match, returning defaultFloat
   * otherwise.
   */
  public float getFloat(String name, float defaultFloat) {
    String whereClause = Column.type + " = ?";
    String[] whereArgs = new String[1];
    whereArgs[0] = typeFloat;
    Cursor cursor = getDatabase().query(tableName, tableColumns,
            whereClause, whereArgs,
            null, null, null);
    if(cursor.moveToFirst()) {
      for (int i = 0; i < cursor.getCount(); i++) {
        if (cursor.getString(cursor.getColumnIndexOrThrow(Column.name)).equals(name)) {
          // Float.valueOf accepts forms like "67.8" and throws NumberFormatException on text it
          // cannot parse.
          defaultFloat = Float.valueOf(cursor.getString(cursor.getColumnIndexOrThrow(Column.value)));
          break;
        }
        cursor.moveToNext();
      }
    }
    cursor.close();
    return defaultFloat;
  }

  /**
   * Upserts a long tagged Long, keyed by name as in putInt.
   */
  public void putLong(String name, long value){
    String whereClause = Column.name + " = ?";
    String[] whereArgs = new String[1];
    whereArgs[0] = name;

    ContentValues values = new ContentValues();
    values.put(Column.name, name);
    values.put(Column.type, typeLong);
    values.put(Column.value, value);

    int updRecs = getDatabase().update(tableName, values, whereClause, whereArgs);
    if (updRecs == 0) {
      getDatabase().insert(tableName, null, values);
    }
  }

  /**
   * Scans Long-tagged rows for the name; the timestamps below rely on this path, with 0 as their
   * usual default.
   */
  public long getLong(String name, long defaultLong) {
    String whereClause = Column.type + " = ?";
    String[] whereArgs = new String[1];
    whereArgs[0] = typeLong;
    Cursor cursor = getDatabase().query(tableName, tableColumns,
            whereClause, whereArgs,
            null, null, null);
    if(cursor.moveToFirst()) {
      for (int i = 0; i < cursor.getCount(); i++) {
        if (cursor.getString(cursor.getColumnIndexOrThrow(Column.name)).equals(name)) {
          // Long.parseLong throws NumberFormatException on non-integer text such as "1.0".
          defaultLong = Long.parseLong(cursor.getString(cursor.getColumnIndexOrThrow(Column.value)));
          break;
        }
        cursor.moveToNext();
      }
    }
    cursor.close();
    return defaultLong;
  }

  /**
   * Upserts a boolean, stored as the text "true" or "false".
   */
  public void putBoolean(String name, boolean value){
    String whereClause = Column.name + " = ?";
    String[] whereArgs = new String[1];
    whereArgs[0] = name;

    ContentValues values = new ContentValues();
    values.put(Column.name, name);
    values.put(Column.type, typeBoolean);
    // String.valueOf yields exactly "true" or "false", which getBoolean parses back.
    values.put(Column.value, String.valueOf(value));

    int updRecs = getDatabase().update(tableName, values, whereClause, whereArgs);
    if (updRecs == 0) {
      getDatabase().insert(tableName, null, values);
    }
  }

  /**
   * Scans Boolean-tagged rows for the name; when nothing matches, defaultBoolean comes back as
   * given.
   */
  public boolean getBoolean(String name, boolean defaultBoolean) {
    String whereClause = Column.type + " = ?";
    String[] whereArgs = new String[1];
    whereArgs[0] = typeBoolean;
    Cursor cursor = getDatabase().query(tableName, tableColumns,
            whereClause, whereArgs,
            null, null, null);
    if(cursor.moveToFirst()) {
      for (int i = 0; i < cursor.getCount(); i++) {
        if (cursor.getString(cursor.getColumnIndexOrThrow(Column.name)).equals(name)) {
          // parseBoolean returns true only for "true" in any letter case and false for any other
          // text, so a matched row never throws here.
          defaultBoolean = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndexOrThrow(Column.value)));
          break;
        }
        cursor.moveToNext();
      }
    }
    cursor.close();
    return defaultBoolean;
  }

  /**
   * True when at least one row matches both name and type tag; this is exact SQL equality, not the
   * in-Java scan the getters use.
   */
  public boolean contain(String name, String type){
    boolean res;
    String whereClause = Column.name + " = ?" + and + Column.type + " = ?";
    String[] whereArgs = new String[2];
    whereArgs[0] = name;
    whereArgs[1] = type;
    Cursor cursor = getDatabase().query(tableName, tableColumns, whereClause, whereArgs, null, null, null);
    res = cursor.moveToFirst();
    cursor.close();
    return res;
  }

  /**
   * True when any row has this name, whatever its type tag; putString depends on this to tell a
   * stored value from its own default.
   */
  public boolean contains(String name) {
    boolean res;
    String whereClause = Column.name + " = ?";
    String[] whereArgs = new String[1];
    whereArgs[0] = name;
    Cursor cursor = getDatabase().query(tableName, tableColumns, whereClause, whereArgs, null, null, null);
    res = cursor.moveToFirst();
    cursor.close();
    return res;
  }

  /**
   * Key for grams-to-energy factor of protein, read as Float.
   */
  public final static String proteinEnergy ="protein.energy";
  public float getProteinEnergy() {
    return getFloat(proteinEnergy, 4.0F); //в грамме белка 4 калории
  }
  public void putProteinEnergy(float val) {
    putFloat(proteinEnergy, val);
  }

  public final static String fatEnergy = "fat.energy";
  public float getFatEnergy(){
    return getFloat(fatEnergy, 9);//в грамме жира 9 калорий
  }
  public void putFatEnergy(float val){
    putFloat(fatEnergy, val);
  }

  public final static String uglevodEnergy = "uglevod.energy";
  public float getUglevodEnergy(){
    return getFloat(uglevodEnergy, 4);//в грамме углеводов 4 калории
  }
  public void putUglevodEnergy(float val){
    putFloat(uglevodEnergy, val);
  }

  public final static String interfaceColor = "interface.color";
  public int getInterfaceColor(int defColor){
    return getInt(interfaceColor, defColor);
  }

  public final static String currentNormId = "current.norm";
  /**
   * Falls back to norm id 1 when nothing is stored.
   */
  public int getCurrentNormId() {return getInt(currentNormId, 1);} // 1 - норма по умолчанию

  public final static String calorieNeed = "caloryNeed";
  /**
   * Default daily need is 1400 when nothing is stored.
   */
  public int getCalorieNeed() {  return getInt(calorieNeed, 1400); }
  public void putCalorieNeed(int calories){  putInt(calorieNeed, calories);}

  public final static String genderId = "gender.id";
  public int getGenderId(){ return getInt(genderId, 0);}
  public void putGenderId(int id){putInt(genderId, id);}

  public final static String birthday = "birthdate";
  public String getBirthday(){ return  getString(birthday, "01.01.2010"); }
  public void putBirthday(String date) { putString(birthday, date);}

  public final static String userHeight = "heightInt";
  public int getUserHeight(){ return getInt(userHeight, 170); }
  public void putUserHeight(int val){ putInt(userHeight, val); }

  public final static String userWeight = "weightFloat";
  public float getUserWeight(){ return getFloat(userWeight,  67.8F); }
  public void putUserWeight(float val){ putFloat(userWeight, val); }

  public final static String lastEatingDate = "lastdate";
  public String getLastEatingDate(){ return getString(lastEatingDate, "01.01.2010"); } //дата последнего приема пищи
  public void putLastEatingDate(String val){ putString(lastEatingDate, val); }

  public final static String lastEatingTime = "last.eating.time";
  public long getLastEatingTime() { return getLong(lastEatingTime, 0); }
  public void setLastEatingTime(long eatingTime){ putLong(lastEatingTime, eatingTime); }

  public final static String lastEating = "lasteating";
  public String getLastEating(String defNormName){ return getString(lastEating, defNormName); } //имя последней нормы
  public void setLastEating(String lastNormName){ putString(lastEating, lastNormName); }

  public final static String lastRunDate = "lastRunDate";
  public String getLastRunDate(){ return getString(lastRunDate,  "01.01.2010"); }
  public void putLastRunDate(String val){ putString(lastRunDate, val); }

  /**
   * The protein, fat and carbohydrate percentage defaults, 20, 30 and 50, sum to 100.
   */
  public final static String proteinPercent = "protein.percent";
  public float getProteinPercent(){return getFloat(proteinPercent, 20);} //20 процентов белков в рационе
  public void putProteinPercent(float val){ putFloat(proteinPercent, val); }

  public final static String fatPercent = "fat.percent";
  public float getFatPercent(){return getFloat(fatPercent, 30);} //30 процентов жиров в рационе
  public void putFatPercent(float val){ putFloat(fatPercent, val);}

  public final static String uglevodPercent = "uglevod.percent";
  public float getUglevodPercent(){ return getFloat(uglevodPercent, 50);} //50 процентов углеводов в рационе
  public void putUglevodPercent(float val){   putFloat(uglevodPercent, val); }

  /**
   * Empty string is the default when no list has been saved.
   */
  public final static String eatingsList = "eatingsList";
  public String getEatingsList(){ return getString(eatingsList, ""); }
  public void  putEatingsList(String strList) { putString(eatingsList, strList); }

  public final static String innerEatingsList = "eatingsInner";
  public String getInnerEatingsList(){ return getString(innerEatingsList, ""); }
  /**
   * Writes under the literal "eatingsInner", the same text as innerEatingsList, so this setter and
   * its getter share one row.
   */
  public void  putInnerEatingsList(String strList) { putString("eatingsInner", strList); }

  public final static String eatingId = "eatingID";
  public int  getEatingId(){
    return getInt(eatingId, 10);
  }
  public void putEatingId(int id){
    putInt(eatingId, id);
  }

  public final static String notificationCheckTime = "notification.check.time";
  public long getNotificationCheckTime(){
    return (getLong(notificationCheckTime, 0));
  }
  public void putNotificationCheckTime(long time){
    putLong(notificationCheckTime, time);
  }

  /**
   * This key is private, so outside code reaches the row only through this accessor pair.
   */
  private final static String graphicRange = "graphic.diapazon";
  public int getGraphicRange(){
    return getInt(graphicRange, 0);
  }
  public void putGraphicRange(int range){
    putInt(graphicRange, range);
  }

  public final static String showAllPoints = "pref.show.all.points";
  /**
   * Defaults to true, unlike the other boolean settings here, which default to false.
   */
  public boolean getShowAllPoints(){
    return getBoolean(showAllPoints, true);
  }
  public void putShowAllPoints(boolean show){
    putBoolean(showAllPoints, show);
  }

  public final static String delta = "delta";
  public int getDelta(){
    return getInt(delta, 0);
  }

  public final static String importPath = "import.path";
  public String getImportPath(){ return getString(importPath, "");   }
  public void putImportPath(String path){ putString(importPath, path);  }

  public final static String caloriePerStep = "calorie.per.step";
  /**
   * Default energy per step is 0.02 when unset.
   */
  public float getCaloriePerStep(){
    return getFloat(caloriePerStep, 0.02F);
  }
  public void putCaloriePerStep(float calories){
    putFloat(caloriePerStep, calories);
  }

  public final static String mealActivated = "meal.activated";
  public boolean getMealActivated(){ return getBoolean(mealActivated, false); }
  public void putMealActivated(boolean active){ putBoolean(mealActivated, active); }

  public final static String weightAndPlaceLayout = "dialogMode.picker.weight.and.place";
  /**
   * Layout mode defaults to 1 when unset.
   */
  public int getWeightAndPlaceLayout(){ return getInt(weightAndPlaceLayout, 1); }
  public void putWeightAndPlaceLayout(int layout){ putInt(weightAndPlaceLayout, layout); }

  public final static String requestSyncTime = "request.sync.time";
  public long getRequestSyncTime(){ return getLong(requestSyncTime, 0); }
  public void putRequestSyncTime(long time){ putLong(requestSyncTime, time); }

  public final static String driveFileId = "reserve.drive.file.id";
  public String getDriveFileId(){ return getString(driveFileId, ""); }
  public void putDriveFileId(String fileId){ putString(driveFileId, fileId); }

  public final static String exportType = "pref.export.type";
  public int getExportType(){ return getInt(exportType, 1); }
  public void putExportType(int type){ putInt(exportType, type); }

  public final static String alertBarcodeScan = "alert.barcode.scan";
  public boolean getAlertBarcodeScan(){ return getBoolean(alertBarcodeScan, false); }
  public void putAlertBarcodeScan(boolean alert){ putBoolean(alertBarcodeScan, alert); }

  //================ Настройки для Локалицатора ===========================================
  public final static String selectedLanguage = "Localizer.Selected.Language";
  public String getSelectedLanguage() {return getString(selectedLanguage, "");}
  /**
   * The class qualifier is needed because the parameter shadows the key constant of the same name.
   */
  public void setSelectedLanguage(String selectedLanguage){  putString(PreferencesTableLegacy.selectedLanguage, selectedLanguage); }

  public final static String currentLanguage = "Localizer.Current.Language";
  /**
   * Defaults to "ru" when no language has been saved.
   */
  public String getCurrentLanguage() {return getString(currentLanguage, "ru");}
  public void setCurrentLanguage(String language) {putString(PreferencesTableLegacy.currentLanguage, language);}
  //================ Настройки для Локалицатора ===========================================

  public final static String selectedTotalTab = "total.activity.selected.tab";
  public int getSelectedTotalTab() {return  getInt(selectedTotalTab, 0);}
  public void putSelectedTotalTab(int tab) {putInt(selectedTotalTab, tab);}

  public final static String exportCsvDaysCount = "pref.export.csv.days.count";
  public int getExportCsvDaysCount(){return getInt(exportCsvDaysCount, 7);}
  public void putExportCsvDaysCount(int count){ putInt(exportCsvDaysCount, count);}

  public final static String exportHtmlDaysCount = "pref.export.html.days.count";
  public int getExportHtmlDaysCount(){return getInt(exportHtmlDaysCount, 7);}
  public void putExportHtmlDaysCount(int count){ putInt(exportHtmlDaysCount, count);}

  public final static String htmlSortOrder = "pref.html.sort.order";
  public int getHtmlSortOrder() {return getInt(htmlSortOrder, 1);}
  public void putHtmlSortOrder(int order){putInt(htmlSortOrder, order);}

  public final static String calorieNormDialogLayout = "calorie.norm.dialog.layout.mode";
  /**
   * Default mode is taken from the dialog class constant, so this stays in step if that constant
   * changes.
   */
  public int getCalorieNormDialogLayout(){ return getInt(calorieNormDialogLayout, CalorieNormDF.LAYOUT_MODE_NUMBER); }
  public void putCalorieNormDialogLayout(int layoutTab){ putInt(calorieNormDialogLayout, layoutTab); }

  public final static String waterPortion1 = "pref.water.portion.one";
  /**
   * The three water portions default to 100, 200 and 500 when unset.
   */
  public int getWaterPortion1(){return getInt(waterPortion1, 100);}
  public void putWaterPortion1(int portion){ putInt(waterPortion1, portion);}

  public final static String waterPortion2 = "pref.water.portion.two";
  public int getWaterPortion2(){return getInt(waterPortion2, 200);}
  public void putWaterPortion2(int portion){ putInt(waterPortion2, portion);}

  public final static String waterPortion3 = "pref.water.portion.three";
  public int getWaterPortion3(){return getInt(waterPortion3, 500);}
  public void putWaterPortion3(int portion){ putInt(waterPortion3, portion);}

  public final static String email = "account.mail";
  public String getEmail(){ return getString(email, ""); }
  /**
   * Qualified for the same shadowing reason as setSelectedLanguage.
   */
  public void putEmail(String email){ putString(PreferencesTableLegacy.email, email);}

  public final static String googleFitReceiveActivities = "google.fit.receive.activities";
  public boolean getGoogleFitReceiveActivities(){ return getBoolean(googleFitReceiveActivities, false);}
  public void setGoogleFitReceiveActivities(boolean value){ putBoolean(googleFitReceiveActivities, value);}

  public final static String googleFitLastRead = "google.fit.last.read";
  /**
   * Zero is the default for this and the other time values when nothing is stored.
   */
  public long getGoogleFitLastRead(){return getLong(googleFitLastRead, 0L);}
  public void setGoogleFitLastRead(long date){ putLong(googleFitLastRead, date);}

  public final static String lastCleanup = "last.clean.up";
  public long getLastCleanup(){
    return getLong(lastCleanup, 0);
  }

  public void setLastCleanup(long time){
    putLong(lastCleanup, time);
  }

  /**
   * Copies name, type and value from the cursor's current row into a new Preference; the caller
   * must position the cursor first.
   */
  private Preference parse(Cursor cursor){
    Preference item = new Preference();
    String name = cursor.getString(cursor.getColumnIndexOrThrow(Column.name));
    String type = cursor.getString(cursor.getColumnIndexOrThrow(Column.type));
    String value = cursor.getString(cursor.getColumnIndexOrThrow(Column.value));

    item.setName(name);
    item.setType(type);
    item.setValue(value);

    return item;
  }

  /**
   * Upserts a Preference as-is: the type tag comes from the item, so later reads work only if it
   * equals one of the tag constants.
   */
  public void update(Preference item) {
    String whereClause = Column.name + " = ?";

    String[] whereArgs = new String[1];
    whereArgs[0] = item.getName();

    ContentValues values = new ContentValues();
    values.put(Column.name, item.getName());
    values.put(Column.type, item.getType());
    values.put(Column.value, item.getValue());

    // No rows updated means the name is new, so the same values are inserted.
    int updRecs = getDatabase().update(tableName, values, whereClause, whereArgs);
    if (updRecs == 0){
      getDatabase().insert(tableName, null, values);
    }
  }

  /**
   * The pair of timestamps that encodes subscription state through their difference.
   */
  public static final String subscriptionLastCheckTime = "last.check.time.account";
  public static final String subscriptionNextCheckTime = "next.check.time.account";


  public long getValidNextCheckTime(long time){
    // Next check 13 hours later: 13 × 3,600,000 = 46,800,000 ms.
    long timeDiff = TimeUnit.HOURS.toMillis(13);
    return time + timeDiff;
  }

  // лишние 2 мс отличают невалидную подписку от валидной
  public long getInvalidNextCheckTime(long time){
    // For lastCheck 1,000 this gives 1,000 + 46,800,002 = 46,801,002.
    long timeout = TimeUnit.HOURS.toMillis(13) + 2;
    return time + timeout;
  }



  // подписка валидна, если интервал между проверками ровно 13 часов
  public boolean isValidSubscription(){
    // Both reads default to 0, so with nothing stored the difference is 0 and the result is false.
    long lastCheckTime = getLong(subscriptionLastCheckTime, 0);
    long nextCheckTime = getLong(subscriptionNextCheckTime, 0);
    long timeDiff = TimeUnit.HOURS.toMillis(13);

    // Example: valid pair 1,000 and 46,801,000 differ by exactly 46,800,000 and give true; an
    // invalid pair differs by 46,800,002 and gives false. abs makes argument order irrelevant.
    return (Math.abs((lastCheckTime - nextCheckTime)) == timeDiff);
  }


  /**
   * Answers whether the subscription should be rechecked, based only on the stored last check time
   * and the device clock.
   */
  public boolean itsTimeToCheck(){
    long lastCheckTime = getLong(subscriptionLastCheckTime, 0);
    long currentTime = Calendar.getInstance().getTimeInMillis();
    // Recheck window of 100 hours, 360,000,000 ms.
    long timeDiff = TimeUnit.HOURS.toMillis(100);


    // True if the stored time lies in the future or is over 100 hours old; with nothing stored, 0
    // + 360,000,000 is far below any current epoch time, so the result is true.
    return (lastCheckTime > currentTime) || ((lastCheckTime + timeDiff) < currentTime);
  }

  /**
   * Stores the last check and a next check exactly 13 hours later, which makes isValidSubscription
   * return true.
   */
  public void setValidSubscription(long lastCheckTime){
    long nextCheckTime = getValidNextCheckTime(lastCheckTime);

    putLong(PreferencesTableLegacy.subscriptionLastCheckTime, lastCheckTime);
    putLong(PreferencesTableLegacy.subscriptionNextCheckTime, nextCheckTime);
  }

  /**
   * Stores a next check 13 hours plus 2 ms later, so isValidSubscription returns false while
   * itsTimeToCheck still sees a fresh check time.
   */
  public void setInvalidSubscription(long lastCheckTime){
    long nextCheckTime = getInvalidNextCheckTime(lastCheckTime);
    putLong(PreferencesTableLegacy.subscriptionLastCheckTime, lastCheckTime);
    putLong(PreferencesTableLegacy.subscriptionNextCheckTime, nextCheckTime);
  }

}
