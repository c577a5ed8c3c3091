/*
 * Groups unrelated helpers behind two untyped fields whose meaning is fixed by the constructor
 * used. Each instance method casts primary, and sometimes secondary, to the type it expects, so
 * calling it on an instance built by a different constructor throws ClassCastException. The
 * cloud-product methods read and upsert rows of the CloudProduct table through a raw
 * SQLiteDatabase, and writes format some nutrient values with the DecimalFormat stored beside it.
 * The preference methods read and upsert single name/value rows in a Preferences table through a
 * PartnerDatabaseHelper, reading with the column projection its constructor stores in secondary.
 * countWrappedLines is a standalone static calculation.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Rect;
import android.hardware.camera2.CaptureResult;
import android.media.MediaCodec;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Trace;
import android.text.TextUtils;
import android.util.Pair;
import android.util.Range;
import android.util.Size;
import android.util.SparseIntArray;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.work.impl.WorkDatabase_Impl;

import com.google.common.base.Ascii;
import com.google.common.base.Charsets;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;

import kotlin.collections.MapsKt;

public final class MultiRoleHelper {

    /**
     * Seven fixed preference key names exposed as a shared constant.
     */
    public static final String[] CONSENT_KEYS = {"IABConsent_SubjectToGDPR", "IABTCF_gdprApplies", "IABConsent_ConsentString",
            "IABTCF_TCString", "IABUSPrivacy_String", "IABGPP_HDR_GppString", "IABGPP_GppSID"};
    /**
     * Role depends on the constructor: a database, database helper, copied ImmutableList, String
     * or CopyOnWriteArrayList; clear() expects a SparseIntArray here.
     */
    public final Object primary;
    /**
     * Non-final companion of primary, holding a DecimalFormat, a column projection, a map, an int
     * array or a FragmentManager depending on the constructor.
     */
    public Object secondary;

    /**
     * The boolean is ignored and the two arguments are stored in reversed order: the first becomes
     * secondary and the second becomes primary.
     */
    public MultiRoleHelper(Object primary, Object secondary, boolean b) {
        this.secondary = primary;
        this.primary = secondary;
    }
    public MultiRoleHelper(Object first, Object second) {
        this.primary = first;
        this.secondary = second;
    }
    /**
     * The list is copied into a new ImmutableList, while the codes array is stored by reference,
     * so later changes to it by the caller show through secondary.
     */
    public MultiRoleHelper(ImmutableList immutableList, int[] codes) {
        this.primary = ImmutableList.copyOf(immutableList);
        this.secondary = codes;
    }
    /**
     * Instances built here serve loadCloudProducts and saveCloudProduct; getClass() throws
     * NullPointerException for a null database before any field is set.
     */
    public MultiRoleHelper(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.getClass();
        primary = sqLiteDatabase;
        // The pattern always writes at least one integer digit and exactly six fraction digits, so
        // saved calorie, fat, Uglevod and protein values keep six decimals.
        this.secondary = new DecimalFormat("0.000000", FormatUtils.decimalSymbols('.'));
    }

    /**
     * secondary starts as an empty LinkedHashMap, which keeps entries in insertion order.
     */
    public MultiRoleHelper(String str) {
        this.secondary = new LinkedHashMap();
        this.primary = str;
    }

    /**
     * The stored projection lists eight columns for queries made through the InfoDatabaseHelper.
     */
    public MultiRoleHelper(InfoDatabaseHelper infoDatabaseHelper) {
        this.primary = infoDatabaseHelper;
        this.secondary = new String[]{"_id", "Name", "NameSearch", "Efficiency", "Length", "Weight", "ItemId", "Locale" };
    }

    /**
     * Instances built here serve the Preferences methods; the projection includes Value, which the
     * getters read with getColumnIndexOrThrow, so removing it would make them throw
     * IllegalArgumentException.
     */
    public MultiRoleHelper(PartnerDatabaseHelper partnerDatabaseHelper) {
        this.primary = partnerDatabaseHelper;
        this.secondary = new String[]{"_id", "Name", "Type", "Value", "Document", "Action"};
    }

    /**
     * primary starts as an empty CopyOnWriteArrayList, which can be iterated while other code adds
     * or removes entries.
     */
    public MultiRoleHelper(FragmentManager fragmentManager) {
        primary = new CopyOnWriteArrayList();
        this.secondary = fragmentManager;
    }

    /**
     * Counts only full lines of maxLength characters in a text of the given length; a trailing
     * partial line is not counted. For length 5 and maxLength 2 the loop counts lines at
     * characters 2 and 4 and returns 2; for length 6 it returns 3.
     */
    public static int countWrappedLines(int length, int maxLength) {
        int lines = 0;
        int currentLineLength = 0;

        for (int i = 0; i < length; i++) {
            currentLineLength++;
            // For a positive maxLength the counter reaches equality before it could exceed, so
            // this branch does all the counting and resets to zero.
            if (currentLineLength == maxLength) {
                lines++;
                currentLineLength = 0;
            } else if (currentLineLength > maxLength) {
                lines++;
                currentLineLength = 1;
            }
        }

        // For a positive maxLength the counter always ends below maxLength, so this adds a line
        // only when maxLength is zero or negative. With maxLength 0 and length 3 the loop gives 3
        // and this makes it 4; with length 0 it returns 1.
        if (currentLineLength + 1 > maxLength) {
            lines++;
        }

        return lines;
    }

    /**
     * Removes every Preferences row whose Name contains the partner's uniqueId anywhere; a % or _
     * inside the id also acts as a LIKE wildcard and widens the match.
     */
    public void deletePreferencesLike(PartnerInfo partnerInfo) {
        partnerInfo.getClass();
        SQLiteDatabase sqLiteDatabase = ((PartnerDatabaseHelper) primary).getWritableDatabase();
        sqLiteDatabase.delete("Preferences", "Name LIKE ?",
                new String[]{"%" + partnerInfo.uniqueId + "%"}
        );
    }

    /**
     * Delegates straight to loadCloudProducts with no extra work.
     */
    public ArrayList<Product> getCloudProducts() {
        return loadCloudProducts();
    }

    /**
     * Reads every CloudProduct row into a Product, filling only the fields whose column exists in
     * the table; columns not in the switch are skipped.
     */
    public ArrayList<Product> loadCloudProducts() {

        ArrayList<Product> products = new ArrayList<>();

        SQLiteDatabase sqLiteDatabase = (SQLiteDatabase) primary;
        Cursor cursor = sqLiteDatabase.query("CloudProduct", null, null, null, null, null, null);
        // Fails with NullPointerException here if the query returned no cursor, before the try
        // block, so there is nothing to close.
        cursor.getClass();
        try {
        // An empty table leaves moveToFirst false and returns an empty list. Otherwise the loop
        // runs getCount() times, advancing with moveToNext after each row.
        if (cursor.moveToFirst()) {
            int count = cursor.getCount();
            for (int i = 0; i < count; i++) {
                Product item = new Product();
                // The column names are iterated again for every row, so each Product gets the same
                // set of populated fields.
                ColumnIterator set = PreferenceColumns.iterate(cursor.getColumnNames());
                while (set.hasNext()) {
                    String column = (String) set.next();
                    if (column == null) {
                        continue;
                    }
                    switch (column) {
                        case "Salt":
                            item.setSalt(cursor.getFloat(cursor.getColumnIndexOrThrow("Salt")));
                            break;
                        case "Barcode":
                            String barcode = cursor.getString(cursor.getColumnIndexOrThrow("Barcode"));
                            // Each text column goes through getClass(), so a NULL value in
                            // Barcode, Locale, NameSearch, Document, Name or DatabaseName throws
                            // NullPointerException and ends the whole load.
                            barcode.getClass();
                            item.setBarcode(barcode);
                            break;
                        case "Locale":
                            String locale = cursor.getString(cursor.getColumnIndexOrThrow("Locale"));
                            locale.getClass();
                            item.setLocale(locale);
                            break;
                        case "Calorie":
                            item.setCalorie(cursor.getFloat(cursor.getColumnIndexOrThrow("Calorie")));
                            break;
                        case "NameSearch":
                            String nameSearch = cursor.getString(cursor.getColumnIndexOrThrow("NameSearch"));
                            nameSearch.getClass();
                            item.setNameSearch(nameSearch);
                            break;
                        case "Fiber":
                            item.setFiber(cursor.getFloat(cursor.getColumnIndexOrThrow("Fiber")));
                            break;
                        case "Document":
                            String document = cursor.getString(cursor.getColumnIndexOrThrow("Document"));
                            document.getClass();
                            item.setDocument(document);
                            break;
                        case "Fat":
                            item.setFat(cursor.getFloat(cursor.getColumnIndexOrThrow("Fat")));
                            break;
                        // The Uglevod column is mapped to the product's carbohydrate field, here
                        // and in saveCloudProduct.
                        case "Uglevod":
                            item.setCarbohydrate(cursor.getFloat(cursor.getColumnIndexOrThrow("Uglevod")));
                            break;
                        case "Protein":
                            item.setProtein(cursor.getFloat(cursor.getColumnIndexOrThrow("Protein")));
                            break;
                        case "_id":
                            item.setId(cursor.getInt(cursor.getColumnIndexOrThrow("_id")));
                            break;
                        case "Name":
                            String name = cursor.getString(cursor.getColumnIndexOrThrow("Name"));
                            name.getClass();
                            item.setName(name);
                            break;
                        case "DatabaseName":
                            String databaseName = cursor.getString(cursor.getColumnIndexOrThrow("DatabaseName"));
                            databaseName.getClass();
                            item.setDatabaseName(databaseName);
                            break;
                        default:
                            break;
                    }
                }
                products.add(item);
                // Advancing after add keeps one Product per cursor row; without it every Product
                // would repeat the first row.
                cursor.moveToNext();
            }
        }
        } finally {
            // Closing in finally releases the cursor even when a NULL text value throws partway
            // through.
            cursor.close();
        }
        return products;
    }

    /**
     * Upserts one product, matching an existing row on the pair of Barcode and Document.
     */
    public void saveCloudProduct(Product product) {
        SQLiteDatabase sqLiteDatabase = (SQLiteDatabase) primary;
        DecimalFormat decimalFormat = (DecimalFormat) secondary;
        product.getClass();
        // The table is queried only to learn its column names; the cursor is closed at once and no
        // row data is read.
        Cursor cursor = sqLiteDatabase.query("CloudProduct", null, null, null, null, null, null);
        cursor.getClass();
        String[] columnNames = cursor.getColumnNames();
        cursor.close();
        ContentValues cv = new ContentValues();
        // Only columns that exist in the table are added, so an older schema without a column
        // never receives a put for it; _id is never written, leaving it to the database.
        for (String columnName : columnNames) {
            if (columnName == null) {
                continue;
            }
            switch (columnName) {
                // Salt and Fiber are stored as numbers, whereas Calorie, Fat, Uglevod and Protein
                // go through the six-decimal DecimalFormat and are stored as formatted strings.
                case "Salt" -> cv.put("Salt", Double.valueOf(product.getSalt()));
                case "Barcode" -> cv.put("Barcode", product.getBarcode());
                case "Locale" -> cv.put("Locale", product.getLocale());
                case "Calorie" -> cv.put("Calorie", decimalFormat.format(product.getCalorie()));
                case "NameSearch" -> cv.put("NameSearch", product.getNameSearch());
                case "Fiber" -> cv.put("Fiber", Double.valueOf(product.getFiber()));
                case "Document" -> cv.put("Document", product.getDocument());
                case "Fat" -> cv.put("Fat", decimalFormat.format(product.getFat()));
                case "Uglevod" -> cv.put("Uglevod", decimalFormat.format(product.getCarbohydrate()));
                case "Protein" -> cv.put("Protein", decimalFormat.format(product.getProtein()));
                case "Name" -> cv.put("Name", product.getName());
                case "DatabaseName" -> cv.put("DatabaseName", product.getDatabaseName());
                default -> {
                }
            }
        }
        // The update rewrites every row that has the same Barcode and Document, not only the
        // first.
        long update = sqLiteDatabase.update("CloudProduct", cv, "Barcode = ? AND Document = ?",
                new String[]{product.getBarcode(), product.getDocument()}
        );
        // No matching row means a new one is inserted with the same values, so a product saved
        // twice updates rather than duplicates.
        if (update == 0) {
            sqLiteDatabase.insert("CloudProduct", null, cv);
        }
    }

    /**
     * Needs an instance whose primary field is a SparseIntArray; every mapping is removed.
     */
    public void clear() {
        ((SparseIntArray) primary).clear();
    }

    /**
     * Looks up the row matching the entry's type and name; an empty stored value falls back to the
     * entry's default, and when no row exists the entry's own value is returned as set by its
     * constructor.
     */
    public String getFamilyName() {
        PreferenceEntry familyName = new PreferenceEntry("family.name", "");
        String[] selectionArgs = new String[]{familyName.getType(), familyName.getName()};

        PartnerDatabaseHelper partnerDatabaseHelper = (PartnerDatabaseHelper) primary;
        SQLiteDatabase sqLiteDatabase = partnerDatabaseHelper.getReadableDatabase();
        // Uses the projection stored by the PartnerDatabaseHelper constructor; only the first
        // matching row is read.
        Cursor query = sqLiteDatabase.query("Preferences",(String[]) secondary, "Type = ?  AND Name = ? ",
                selectionArgs, null, null, null
        );
        query.getClass();
        try {
        if (query.moveToFirst()) {
            String v = query.getString(query.getColumnIndexOrThrow("Value"));
            v.getClass();
            // A NULL Value column throws NullPointerException at the getClass() call above, before
            // this fallback is reached.
            familyName.setValue(v.length() == 0 ? familyName.getDefaultValue() : v);
        }
        } finally {
            query.close();
        }
        return familyName.getValue();
    }

    /**
     * Returns an empty string both when no given.name row of type String exists and when its
     * stored value is empty.
     */
    public String getGivenName() {
        Cursor cursor;

        String[] clientArgs = new String[]{"String", "given.name"};

        PartnerDatabaseHelper partnerDatabaseHelper = (PartnerDatabaseHelper) primary;
        SQLiteDatabase sqLiteDatabase = partnerDatabaseHelper.getReadableDatabase();
        cursor = sqLiteDatabase.query("Preferences", (String[]) secondary,
                "Type = ?  AND Name = ? ", clientArgs, null, null, null
        );

        cursor.getClass();
        String result = "";
        try {
        if (cursor.moveToFirst()) {
            String v = cursor.getString(cursor.getColumnIndexOrThrow("Value"));
            v.getClass();
            if (v.length() != 0) {
                result = v;
            }
        }
        } finally {
            cursor.close();
        }
        return result;
    }

    /**
     * Same lookup as getGivenName for the user.name row, with the same empty-string result for a
     * missing or empty value.
     */
    public String getUserName() {
        Cursor cursor;

        String[] clientArgs = new String[]{"String", "user.name"};

        PartnerDatabaseHelper partnerDatabaseHelper = (PartnerDatabaseHelper) primary;
        SQLiteDatabase sqLiteDatabase = partnerDatabaseHelper.getReadableDatabase();
        cursor = sqLiteDatabase.query("Preferences", (String[]) secondary,
                "Type = ?  AND Name = ? ", clientArgs, null, null, null
        );

        cursor.getClass();
        String result = "";
        try {
        if (cursor.moveToFirst()) {

            String v = cursor.getString(cursor.getColumnIndexOrThrow("Value"));
            v.getClass();
            if (v.length() != 0) {
                result = v;
            }
        }
        } finally {
            cursor.close();
        }
        return result;
    }

    /**
     * Upsert of the family.name row; a null name throws NullPointerException before the database
     * is opened.
     */
    public void setFamilyName(String familyName) {
        familyName.getClass();

        String[] clientArgs = new String[]{"family.name"};

        ContentValues values = ContentValuesFactory2.create("Name", "family.name", "Type", "String");
        values.put("Value", familyName);
        // Every setter sets Action to 1 on both the update and insert paths.
        values.put("Action", 1);

        PartnerDatabaseHelper partnerDatabaseHelper = (PartnerDatabaseHelper) primary;
        SQLiteDatabase sqLiteDatabase = partnerDatabaseHelper.getWritableDatabase();
        // The update matches on Name alone, so an existing family.name row is rewritten and its
        // Type set to String whatever Type it had before.
        int update = sqLiteDatabase.update("Preferences", values, "Name = ?", clientArgs);

        if (update == 0) {
            sqLiteDatabase.insert("Preferences", null, values);
        }
    }

    /**
     * Stores the number as its decimal text with Type Integer, so 1500 is written as the string
     * 1500; no row means an insert.
     */
    public void setFreshClientNanos(int freshClientNanos) {

        String[] clientArgs = new String[]{"fresh.client.nanos"};

        ContentValues values = ContentValuesFactory2.create("Name", "fresh.client.nanos", "Type", "Integer");
        values.put("Value", String.valueOf(freshClientNanos));
        values.put("Action", 1);

        PartnerDatabaseHelper partnerDatabaseHelper = (PartnerDatabaseHelper) primary;
        SQLiteDatabase sqLiteDatabase = partnerDatabaseHelper.getWritableDatabase();
        int update = sqLiteDatabase.update("Preferences", values, "Name = ?", clientArgs);

        if (update == 0) {
            sqLiteDatabase.insert("Preferences", null, values);
        }
    }

    /**
     * Same upsert as the nanos setters but typed Long; the long is written as decimal text, so
     * values beyond the int range are kept.
     */
    public void setFreshClientSeconds(long freshClientSeconds) {

        String[] clientArgs = new String[]{"fresh.client.seconds"};

        ContentValues values = ContentValuesFactory2.create("Name", "fresh.client.seconds", "Type", "Long");
        values.put("Value", String.valueOf(freshClientSeconds));
        values.put("Action", 1);

        PartnerDatabaseHelper partnerDatabaseHelper = (PartnerDatabaseHelper) primary;
        SQLiteDatabase sqLiteDatabase = partnerDatabaseHelper.getWritableDatabase();
        int update = sqLiteDatabase.update("Preferences", values, "Name = ?", clientArgs);

        if (update == 0) {
            sqLiteDatabase.insert("Preferences", null, values);
        }
    }

    /**
     * Upserts fresh.partner.nanos as decimal text with Type Integer, matching the existing row by
     * Name only.
     */
    public void setFreshPartnerNanos(int freshPartnerNanos) {

        String[] clientArgs = new String[]{"fresh.partner.nanos"};

        ContentValues values = ContentValuesFactory2.create("Name", "fresh.partner.nanos", "Type", "Integer");
        values.put("Value", String.valueOf(freshPartnerNanos));
        values.put("Action", 1);

        PartnerDatabaseHelper partnerDatabaseHelper = (PartnerDatabaseHelper) primary;
        SQLiteDatabase sqLiteDatabase = partnerDatabaseHelper.getWritableDatabase();
        int update = sqLiteDatabase.update("Preferences", values, "Name = ?", clientArgs);

        if (update == 0) {
            sqLiteDatabase.insert("Preferences", null, values);
        }
    }

    /**
     * Upserts fresh.partner.seconds as decimal text with Type Long; an update that touches no row
     * falls through to insert.
     */
    public void setFreshPartnerSeconds(long freshPartnerSeconds) {

        String[] clientArgs = new String[]{"fresh.partner.seconds"};

        ContentValues values = ContentValuesFactory2.create("Name", "fresh.partner.seconds", "Type", "Long");
        values.put("Value", String.valueOf(freshPartnerSeconds));
        values.put("Action", 1);

        PartnerDatabaseHelper partnerDatabaseHelper = (PartnerDatabaseHelper) primary;
        SQLiteDatabase sqLiteDatabase = partnerDatabaseHelper.getWritableDatabase();
        int update = sqLiteDatabase.update("Preferences", values, "Name = ?", clientArgs);

        if (update == 0) {
            sqLiteDatabase.insert("Preferences", null, values);
        }
    }

    /**
     * Upserts fresh.trainer.nanos as decimal text with Type Integer, following the same
     * update-then-insert order as the other setters.
     */
    public void setFreshTrainerNanos(int freshTrainerNanos) {

        String[] clientArgs = new String[]{"fresh.trainer.nanos"};

        ContentValues values = ContentValuesFactory2.create("Name", "fresh.trainer.nanos", "Type", "Integer");
        values.put("Value", String.valueOf(freshTrainerNanos));
        values.put("Action", 1);

        PartnerDatabaseHelper partnerDatabaseHelper = (PartnerDatabaseHelper) primary;
        SQLiteDatabase sqLiteDatabase = partnerDatabaseHelper.getWritableDatabase();
        int update = sqLiteDatabase.update("Preferences", values, "Name = ?", clientArgs);

        if (update == 0) {
            sqLiteDatabase.insert("Preferences", null, values);
        }
    }

    /**
     * Upserts fresh.trainer.seconds as decimal text with Type Long, matching by Name only.
     */
    public void setFreshTrainerSeconds(long freshTrainerSeconds) {

        String[] clientArgs = new String[]{"fresh.trainer.seconds"};

        ContentValues values = ContentValuesFactory2.create("Name", "fresh.trainer.seconds", "Type", "Long");
        values.put("Value", String.valueOf(freshTrainerSeconds));
        values.put("Action", 1);

        PartnerDatabaseHelper partnerDatabaseHelper = (PartnerDatabaseHelper) primary;
        SQLiteDatabase sqLiteDatabase = partnerDatabaseHelper.getWritableDatabase();
        int update = sqLiteDatabase.update("Preferences", values, "Name = ?", clientArgs);

        if (update == 0) {
            sqLiteDatabase.insert("Preferences", null, values);
        }
    }

    /**
     * Writes the row that getGivenName reads; a null name throws before any database work, and an
     * empty string is stored as given, which the getter then reports as empty.
     */
    public void setGivenName(String givenName) {

        givenName.getClass();

        String[] clientArgs = new String[]{"given.name"};

        ContentValues values = ContentValuesFactory2.create("Name", "given.name", "Type", "String");
        values.put("Value", givenName);
        values.put("Action", 1);

        PartnerDatabaseHelper partnerDatabaseHelper = (PartnerDatabaseHelper) primary;
        SQLiteDatabase sqLiteDatabase = partnerDatabaseHelper.getWritableDatabase();
        int update = sqLiteDatabase.update("Preferences", values, "Name = ?", clientArgs);

        if (update == 0) {
            sqLiteDatabase.insert("Preferences", null, values);
        }
    }

    /**
     * Writes the row that getUserName reads, with the same null check and update-then-insert order
     * as setGivenName.
     */
    public void setUserName(String userName) {

        userName.getClass();

        String[] clientArgs = new String[]{"user.name"};

        ContentValues values = ContentValuesFactory2.create("Name", "user.name", "Type", "String");
        values.put("Value", userName);
        values.put("Action", 1);

        PartnerDatabaseHelper partnerDatabaseHelper = (PartnerDatabaseHelper) primary;
        SQLiteDatabase sqLiteDatabase = partnerDatabaseHelper.getWritableDatabase();
        int update = sqLiteDatabase.update("Preferences", values, "Name = ?", clientArgs);

        if (update == 0) {
            sqLiteDatabase.insert("Preferences", null, values);
        }
    }


}
