/*
 * Stores named groups of diary lines in one CopyPaste table using two kinds of row. A header row
 * has _id equal to groupId and keeps the group name in priemPishy and the group type in weight;
 * item rows point to a header through groupId. saveGroup writes a header and then its items,
 * getGroups reads the headers and then the items of each, and deleteGroup removes both kinds by
 * groupId.
 */
package com.obvolix.caloriecount.database.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.objects.CopyPaste;
import com.obvolix.caloriecount.objects.Diary;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.ArrayList;
import java.util.Collections;

public class CopyPasteTable {

    private SQLiteDatabase database;
    private final String copyPasteTable = "CopyPaste";
    private final String[] copyPasteColumns = new String[]{"_id", "groupId", "priemPishy", "name", "protein", "fat", "carboh", "weight", "calorie"};
    private DecimalFormat dec6;
    private Context context;

    public CopyPasteTable(SQLiteDatabase database, Context context) {
        this.database = database;
        // Locale.ROOT with '.' as the separator makes dec6 print a number such as 1.5 as
        // "1.500000", whatever the device locale.
        DecimalFormatSymbols decSymbol = new DecimalFormatSymbols(Locale.ROOT);
        decSymbol.setDecimalSeparator('.');
        dec6 = new DecimalFormat("0.000000", decSymbol);
        this.context = context;
    }

    @SuppressWarnings({"UnusedDeclaration"})
    public String getTableName() {
        return copyPasteTable;
    }

    public String[] getTableColumns() {
        return copyPasteColumns;
    }

    public ArrayList<CopyPaste> getGroups() {
        ArrayList<CopyPaste> groups = new ArrayList<CopyPaste>();
        getGroupIds(groups);

        for(int i = 0; i < groups.size(); i++) {
            CopyPaste copyPaste = groups.get(i);
            getGroupItems(copyPaste);
        }
        return groups;
    }

    private void getGroupIds(ArrayList<CopyPaste> groups) {
        // Compares two columns, so it selects header rows and takes no arguments.
        String selection = copyPasteColumns[0]+" = "+copyPasteColumns[1];

        Cursor cursor = database.query(getTableName(), getTableColumns(), selection, null, null, null, null);
        if(cursor.moveToFirst()) {
            for(int i = 0; i < cursor.getCount(); i++) {
                CopyPaste copyPaste = new CopyPaste();
                int groupId = cursor.getInt(cursor.getColumnIndex(copyPasteColumns[0]));
                String groupName = cursor.getString(cursor.getColumnIndex(copyPasteColumns[2]));
                // Header rows keep the group type in the weight column.
                int groupType = cursor.getInt(cursor.getColumnIndex(copyPasteColumns[7]));

                copyPaste.setGroupId(groupId);
                copyPaste.setGroupName(groupName);
                copyPaste.setGroupType(groupType);

                groups.add(copyPaste);
                cursor.moveToNext();
            }
        }
        cursor.close();
        // Reverses the order in which the query returned the headers. No ORDER BY is given, so
        // that order is SQLite's own row order.
        Collections.reverse(groups);
    }

    private void getGroupItems(CopyPaste copyPaste) {
        // The first condition leaves out the header, whose _id equals its own groupId.
        String selection = copyPasteColumns[0]+" != "+copyPasteColumns[1]+" AND "+copyPasteColumns[1]+" = ?";
        String selectionArgs[] = new String[] {Integer.toString(copyPaste.getGroupId())};
        Cursor cursor = database.query(getTableName(), getTableColumns(), selection, selectionArgs, null, null, null);
        if(cursor.moveToFirst()) {
            for(int i = 0; i < cursor.getCount(); i++) {
                // Item rows are read with the full projection, which parseCopyPaste needs because
                // it finds every column by name.
                Diary diary = parseCopyPaste(cursor);
                copyPaste.getGroupList().add(diary);

                cursor.moveToNext();
            }
        }
        cursor.close();
    }

    /**
     * Builds a Diary from the cursor's current row. The cursor must be on a row and include every
     * column named below; groupId is not copied.
     */
    public Diary parseCopyPaste(Cursor cursor) {
        Diary diary = new Diary();

        int id = cursor.getInt(cursor.getColumnIndex(copyPasteColumns[0]));
        String eating = cursor.getString(cursor.getColumnIndex(copyPasteColumns[2]));
        String name = cursor.getString(cursor.getColumnIndex(copyPasteColumns[3]));
        float protein = cursor.getFloat(cursor.getColumnIndex(copyPasteColumns[4]));
        float fat = cursor.getFloat(cursor.getColumnIndex(copyPasteColumns[5]));
        float uglevod = cursor.getFloat(cursor.getColumnIndex(copyPasteColumns[6]));
        int weight = cursor.getInt(cursor.getColumnIndex(copyPasteColumns[7]));
        float calorie = cursor.getFloat(cursor.getColumnIndex(copyPasteColumns[8]));

        diary.setId(id);
        diary.setEating(eating);
        diary.setName(name);
        diary.setProtein(protein);
        diary.setFat(fat);
        diary.setUglevod(uglevod);
        diary.setWeight(weight);
        diary.setCalorie(calorie);

        return diary;
    }

    public void saveGroup(CopyPaste copyPaste) {
        ArrayList<Diary> groupList = copyPaste.getGroupList();

        // Runs first, because the items need the header's new row id as their groupId.
        int groupId = createGroup(copyPaste);

        // Lines that are water, or whose name equals the CategoryDiaryEatingTime string, are not
        // saved; all other lines are stored under the new group.
        String categoryEatingTime = context.getResources().getString(R.string.CategoryDiaryEatingTime);
        for(int i = 0; i < groupList.size(); i++) {
            Diary diary = groupList.get(i);
            if(!diary.isWater() && !categoryEatingTime.equals(diary.getName())) insertLine(groupId, diary);
        }
    }

    private int createGroup(CopyPaste copyPaste) {
        ContentValues cv = new ContentValues();
        cv.put(copyPasteColumns[2], copyPaste.getGroupName());//priemPishy
        cv.put(copyPasteColumns[3], "");//name
        cv.put(copyPasteColumns[4], 0);//protein
        cv.put(copyPasteColumns[5], 0);//fat
        cv.put(copyPasteColumns[6], 0);//carboh
        cv.put(copyPasteColumns[7], copyPaste.getGroupType());//weight
        cv.put(copyPasteColumns[8], 0);//calorie

        // insert returns the new row id, or -1 on failure; on failure the update is skipped and -1
        // is returned.
        long index = database.insert(getTableName(), null, cv);
        if(index > 0) {
            // groupId is unknown until the row exists, so a second write sets groupId equal to
            // this row's _id, which marks the row as a header.
            cv.put(copyPasteColumns[1], index);//groupId

            String whereClause = copyPasteColumns[0]+" = ?";
            String whereArgs[] = {Long.toString(index)};
            database.update(getTableName(), cv, whereClause, whereArgs);
        }
        return (int) index;
    }

    private void insertLine(int groupId, Diary diary) {
        ContentValues cv = new ContentValues();
        cv.put(copyPasteColumns[1], groupId);//groupId
        cv.put(copyPasteColumns[2], diary.getEating());//priemPishy
        cv.put(copyPasteColumns[3], diary.getName());//name
        cv.put(copyPasteColumns[4], dec6.format(diary.getProtein()));//protein
        cv.put(copyPasteColumns[5], dec6.format(diary.getFat()));//fat
        cv.put(copyPasteColumns[6], dec6.format(diary.getUglevod()));//carboh
        // weight is stored as integer text, while the float fields go through dec6, so the stored
        // text keeps six decimals.
        cv.put(copyPasteColumns[7], Integer.toString(diary.getWeight()));//weight
        cv.put(copyPasteColumns[8], dec6.format(diary.getCalorie()));//calorie

        database.insert(getTableName(), null, cv);
    }

    public void deleteGroup(int groupId) {
        // Matching on groupId removes the header as well as its items, since the header's groupId
        // is its own _id.
        String whereClause = copyPasteColumns[1]+" = ?";
        String clauseArgs[] = new String[]{Integer.toString(groupId)};
        database.delete(getTableName(), whereClause, clauseArgs);
    }
}
