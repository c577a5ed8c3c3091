/*
 * Gives the app read access to a prepackaged SQLite food database that ships as the asset Food.db.
 * The constructor only builds the helper, so Open must run before any query. Open copies the asset
 * into the app's database path when no file is there, then opens it. When the stored schema
 * version is below DATABASE_VERSION, the helper's onUpgrade deletes the file and copies the asset
 * again, and Open reopens the handle on the new copy. The query methods return raw cursors over
 * the Main and Sport tables and leave closing them to the caller.
 */
package com.obvolix.calorie;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FoodDBAdapter {
    private static final int DATABASE_VERSION=2;
    private static final String DATABASE_NAME = "Food.db";
    private static final String MAIN_TABLE = "Main";
    private static final String SPORT_TABLE = "Sport";
    /**
     * Column names shared by the Main table queries; index 5 is Calorie and index 6 is NameSearch,
     * the column the substring search matches against.
     */
    private static final String[] FoodTableColumns = {
        "_id",
        "Name",
        "Protein",
        "Fat",
        "Uglevod",
        "Calorie",
        "NameSearch"
    };
    private static final String[] SportTableColumns = {
            "_id",
            "Name",
            "Calorie",
            "NameSearch"
    };
    private static final String FOOD_TABLE="Food";
    private static final String DATABASE_CREATE = " Create table "+FOOD_TABLE+" ( "+FoodTableColumns[0]+" integer primary key autoincrement, "
            + FoodTableColumns[1]+" text not null, "
            + FoodTableColumns[2]+" double not null, "
            + FoodTableColumns[3]+" double not null, "
            + FoodTableColumns[4]+" double not null, "
            + FoodTableColumns[5]+" double not null   "+" );";
    private Context context;
    private FoodDBHelper DBHelper;
    /**
     * Null until Open succeeds, so calling any query method before Open throws
     * NullPointerException; Close closes only this handle, not the helper.
     */
    private SQLiteDatabase FoodDB;

    public FoodDBAdapter(Context _context){
        context=_context;
        DBHelper=new FoodDBHelper(context,DATABASE_NAME , null, DATABASE_VERSION);
    }

    /**
     * Returns this so construction and opening can be chained; a failed asset copy surfaces as an
     * unchecked RuntimeException, not as the declared SQLException.
     */
    public FoodDBAdapter Open() throws SQLException{
        //copy the bundled database from assets if it does not exist yet
        File dbFile = context.getDatabasePath(DATABASE_NAME);
        if (!dbFile.exists()) {
            try {
                DBHelper.CreateDatabase();
            } catch (IOException mIOException) {
                throw new RuntimeException("Error creating source database", mIOException);
            }
        }
        // This call is what makes the helper compare the file's stored version with
        // DATABASE_VERSION and run onCreate or onUpgrade.
        FoodDB=DBHelper.getWritableDatabase();
        if (DBHelper.replaced) {
            // onUpgrade swapped the file under the open handle, so open the new file instead
            DBHelper.replaced=false;
            DBHelper.close();
            FoodDB=DBHelper.getWritableDatabase();
        }
        return this;
    }

    public void Close(){   FoodDB.close(); }

    /**
     * Adds one row of fixed sample values to Main and returns 0 whatever insert reports;
     * NameSearch is left unset in that row.
     */
    public int InsertLine(){
        ContentValues cv=new ContentValues();
        cv.put(FoodTableColumns[1],"Food");
        cv.put(FoodTableColumns[2],22);
        cv.put(FoodTableColumns[3],33.3);
        cv.put(FoodTableColumns[4],44.44);
        cv.put(FoodTableColumns[5],55.555);
        FoodDB.insert(MAIN_TABLE,null,cv);
        return 0;
    }

    public Cursor GetAllLines(){
        return FoodDB.query(MAIN_TABLE, FoodTableColumns, null, null, null, null, null);
    }

    public Cursor GetNamesAndCalories(){
        String[] Columns={FoodTableColumns[0],FoodTableColumns[1],FoodTableColumns[5]};
        return FoodDB.query(MAIN_TABLE, Columns, null, null, null, null, null);
    }

    /**
     * The text is bound as the LIKE argument wrapped in %, so for "apple" the pattern is %apple%
     * and any NameSearch containing it matches; a % or _ inside searched also acts as a wildcard.
     */
    public Cursor GetNameAndCalorieWith(String searched){
        String[] Columns={FoodTableColumns[0],FoodTableColumns[1],FoodTableColumns[5]}; // ID, name, calorie
        String[] Where={"%" +  searched + "%"};
        return FoodDB.query(MAIN_TABLE, Columns, "NameSearch LIKE ?", Where, null, null, null);
    }
    public Cursor GetAllLinesForOneName(String name, String calorie){
        String[] Columns=FoodTableColumns;
        String Where="Name = ? AND Calorie = ?";
        String[] WhereArg={name, calorie};
        return FoodDB.query(MAIN_TABLE, Columns, Where, WhereArg, null, null, null);
    }

    public Cursor GetByID_Name(String id, String name){
        String[] Columns=FoodTableColumns;
        String Where="_id = ? AND Name = ?";
        String[] WhereArg={id, name};
        return FoodDB.query(MAIN_TABLE, Columns, Where, WhereArg, null, null, null);
    }

    public Cursor GetSportLinesInOneName(String name, String calorie){
        String[] Columns=SportTableColumns;
        String Where="Name = ? AND Calorie = ?";
        String[] WhereArg={name, calorie};
        return FoodDB.query(SPORT_TABLE, Columns, Where, WhereArg, null, null, null);
    }

    /**
     * The int id is turned into text because query only binds String arguments.
     */
    public Cursor GetSportByIDName(String name, int id){
        String[] Columns=SportTableColumns;
        String Where="Name = ? AND _id = ?";
        String[] WhereArg={name, Integer.toString(id)};
        return FoodDB.query(SPORT_TABLE, Columns, Where, WhereArg, null, null, null);
    }

    public Cursor GetAllSport(){
        return FoodDB.query(SPORT_TABLE, SportTableColumns, null, null, null, null, "Name");
    }

    /**
     * Returns the internal array itself, so a caller that writes into it changes the columns every
     * later Main query asks for.
     */
    public String[] GetFoodTableColumns(){
        return FoodTableColumns;
    }

    public String[] GetSportTableColumns(){
        return SportTableColumns;
    }


    // private helper class
    private static class FoodDBHelper extends SQLiteOpenHelper{
        private Context _context;
        /**
         * Set by onUpgrade only after a successful re-copy, read and cleared by Open; stays false
         * when the copy fails.
         */
        private boolean replaced;
        public FoodDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,  int version) {
            super(context, name, factory, version);
            _context=context;
        }
        /**
         * Builds no tables: Open copies the asset before the first getWritableDatabase, so the
         * schema arrives with the copied file.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {}

        /**
         * Replaces the whole file instead of migrating, so rows written into the old file are
         * lost; if the copy fails the error is only printed and replaced stays false.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            File dbFile = _context.getDatabasePath(DATABASE_NAME);
            if(dbFile.exists()) dbFile.delete();
            try{
                CreateDatabase();
                replaced=true;
            }
            catch(IOException e){e.printStackTrace();}
        }

        /**
         * Copies the asset byte for byte to the database path, creating the parent directories
         * first so the FileOutputStream can be opened.
         */
        public void CreateDatabase() throws IOException{
            //Open local db as the input stream
            File dbFile = _context.getDatabasePath(DATABASE_NAME);
            File parentFile = dbFile.getParentFile();
            parentFile.mkdirs();
            InputStream is=_context.getAssets().open("Food.db");
            try {
                //Open the empty db as the output stream
                OutputStream os = new FileOutputStream(dbFile);
                try {
                    byte buffer[] = new byte[1024];
                    int length;
                    // read returns -1 at end of stream, which ends the loop; each pass writes only
                    // the length bytes just read, so the last partial chunk is not padded.
                    while((length = is.read(buffer))>0){   os.write(buffer, 0, length);    }
                    os.flush();
                } finally {
                    os.close();
                }
            } catch (IOException e) {
                // A half-copied file would pass the exists() check in Open() next time
                dbFile.delete();
                throw e;
            } finally {
                // Runs on success and on the rethrown failure alike, so the asset stream is always
                // closed.
                is.close();
            }
        }
    }

}
