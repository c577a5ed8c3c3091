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

/**
 * Each constructor sets up one role, and the methods for that role cast primary and secondary to
 * that role's types. Calling a method from another role throws ClassCastException, or
 * NullPointerException where that role left a slot null.
 */
public final class MultiRoleHelper implements CodecAdapterFactory, CaptureResultInfo, SourceFactory, ResultCallback, SurfaceTarget, zt7 {

    public static final String[] CONSENT_KEYS = {"IABConsent_SubjectToGDPR", "IABTCF_gdprApplies", "IABConsent_ConsentString",
            "IABTCF_TCString", "IABUSPrivacy_String", "IABGPP_HDR_GppString", "IABGPP_GppSID"};
    public final Object primary;
    public Object secondary;

    /**
     * Guava's checkNotNull throws NullPointerException with the message "status" for a null
     * status; value may be null.
     */
    public MultiRoleHelper(Result status, Object value) {
        this.primary = (Result) Preconditions.checkNotNull(status, "status");
        this.secondary = value;
    }

    /**
     * createCodec takes the codec wrapper's thread from primary and the async enqueuer's thread
     * from secondary.
     */
    public MultiRoleHelper(int i) {
        primary = new ThreadSupplier(i, 2);
        secondary = new ThreadSupplier(i, 5);
    }

    public MultiRoleHelper(CameraHandle cameraHandle) {
        this.primary = cameraHandle;
        this.secondary = null;
    }
    /**
     * secondary is set before HolderCallback is built from this, so the callback already sees the
     * holder if it reads it during construction.
     */
    public MultiRoleHelper(CameraSessionHolder holder) {
        this.secondary = holder;
        this.primary = new HolderCallback(this);
    }
    /**
     * The arguments are stored crosswise: the first goes to secondary, the second to primary. The
     * boolean only selects this overload.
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
     * copyOf takes a snapshot, so later changes to the caller's list do not show here; codes is
     * kept by reference.
     */
    public MultiRoleHelper(ImmutableList immutableList, int[] codes) {
        this.primary = ImmutableList.copyOf(immutableList);
        this.secondary = codes;
    }
    /**
     * getClass rejects a null database. The pattern always keeps six decimals, so 12.5 is written
     * as 12.500000 with '.' as the separator.
     */
    public MultiRoleHelper(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.getClass();
        primary = sqLiteDatabase;
        this.secondary = new DecimalFormat("0.000000", FormatUtils.decimalSymbols('.'));
    }

    /**
     * CaptureTags.EMPTY becomes the sensor state that getSensorState returns.
     */
    public MultiRoleHelper(CaptureResult obj) {
        this(CaptureTags.EMPTY, obj);
    }

    public MultiRoleHelper(String[] values, ArrayConsumer consumer) {
        this.secondary = consumer;
        values.getClass();
        primary = values;
    }

    public MultiRoleHelper(ItemSource source, List list) {
        list.getClass();
        this.primary = source;
        this.secondary = list;

    }

    /**
     * Kind 10 keeps the given context and builds a CodecFactory for createRenderers. Every other
     * kind stores the application context with an upstream factory for createDataSource.
     */
    public MultiRoleHelper(Context context, int kind) {
        switch (kind) {
            case 10:
                this.primary = context;
                this.secondary = new CodecFactory(context, 1);
                return;
            default: {
                UpstreamSourceFactory upstreamFactory = new UpstreamSourceFactory(2);
                this.primary = context.getApplicationContext();
                this.secondary = upstreamFactory;
                return;
            }
        }
    }

    /**
     * LinkedHashMap keyed by use case id; its insertion order fixes the order of every collection
     * built from it. The string is the camera id shown in the logs.
     */
    public MultiRoleHelper(String str) {
        this.secondary = new LinkedHashMap();
        this.primary = str;
    }

    public MultiRoleHelper(WorkDatabase_Impl workDatabase) {
        this.primary = workDatabase;
        this.secondary = new TagInsertAdapter(workDatabase,6);
        new TagStatement(workDatabase, 20);
    }

    public MultiRoleHelper(InfoDatabaseHelper infoDatabaseHelper) {
        this.primary = infoDatabaseHelper;
        this.secondary = new String[]{"_id", "Name", "NameSearch", "Efficiency", "Length", "Weight", "ItemId", "Locale" };
    }

    /**
     * Projection for the Preferences getters, which read Value from it by name.
     */
    public MultiRoleHelper(PartnerDatabaseHelper partnerDatabaseHelper) {
        this.primary = partnerDatabaseHelper;
        this.secondary = new String[]{"_id", "Name", "Type", "Value", "Document", "Action"};
    }

    /**
     * secondary is a fresh object used only as the lock that guards primary.
     */
    public MultiRoleHelper(ProxyHolder proxyHolder) {
        this.primary = proxyHolder;
        this.secondary = new Object();
    }

    /**
     * CopyOnWriteArrayList iterates over a snapshot, so a callback can register or unregister
     * others during a dispatch without a ConcurrentModificationException. Such a change takes
     * effect from the next dispatch on.
     */
    public MultiRoleHelper(FragmentManager fragmentManager) {
        primary = new CopyOnWriteArrayList();
        this.secondary = fragmentManager;
    }

    /**
     * Each case builds one pairing of slots. Any other i sets only primary and leaves secondary
     * null.
     */
    public MultiRoleHelper(int i, boolean z) {
        switch (i) {
            case 12: {
                // 512 is only the starting capacity, and the buffer grows as needed; the
                // DataOutputStream writes straight into it.
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(512);
                this.primary = byteArrayOutputStream;
                this.secondary = new DataOutputStream(byteArrayOutputStream);
                return;
            }
            case 15:
                this.primary = new SparseIntArray();
                this.secondary = new SparseIntArray();
                return;
            case 21:
                this.primary = new LinkedHashMap();
                this.secondary = new LinkedHashMap();
                return;
            case 29:
                this.primary = new i76();
                this.secondary = new CssStyleParser();
                return;
            default:
                this.primary = new BoundDelegate(this);
                return;
        }
    }

    /**
     * For a positive maxLength this returns length / maxLength rounded down. The counter resets at
     * exactly maxLength, so neither the greater-than branch nor the final check ever fires.
     * Example: length 10 with maxLength 4 gives 2, and length 8 also gives 2, so a partial last
     * line is not counted. For a maxLength of zero or less, every character counts a line and the
     * final check adds one more, giving length + 1, or 1 for an empty input.
     */
    public static int countWrappedLines(int length, int maxLength) {
        int lines = 0;
        int currentLineLength = 0;

        for (int i = 0; i < length; i++) {
            currentLineLength++;
            if (currentLineLength == maxLength) {
                lines++;
                currentLineLength = 0;
            } else if (currentLineLength > maxLength) {
                lines++;
                currentLineLength = 1;
            }
        }

        if (currentLineLength + 1 > maxLength) {
            lines++;
        }

        return lines;
    }

    /**
     * When x is non-null, the event is first forwarded up the chain with onlyRecursive true.
     * Callbacks on ancestor managers therefore see a child's event only if they were registered as
     * recursive, and they see it before this manager's own callbacks. The caller's onlyRecursive
     * then filters this manager's callbacks in the same way.
     */
    public void dispatchOnStopped(Fragment f, boolean onlyRecursive) {
        FragmentManager rootFragmentManager = (FragmentManager) secondary;
        Fragment parent = rootFragmentManager.x;
        if (parent != null) {
            parent.getParentFragmentManager().n.dispatchOnStopped(f, true);
        }
        for (CallbackRecord registryItem :
                (CopyOnWriteArrayList<CallbackRecord>) primary) {
            if (!onlyRecursive || registryItem.recursive) {
                registryItem.callback.onFragmentStopped(rootFragmentManager, f);
            }
        }
    }

    public void dispatchOnViewCreated(Fragment f, View v, Bundle savedInstanceState,
                                              boolean onlyRecursive) {
        FragmentManager rootFragmentManager = (FragmentManager) secondary;
        Fragment parent = rootFragmentManager.x;
        if (parent != null) {
            parent.getParentFragmentManager().n.dispatchOnViewCreated(f, v, savedInstanceState, true);
        }
        for (CallbackRecord registryItem :
                (CopyOnWriteArrayList<CallbackRecord>) primary) {
            if (!onlyRecursive || registryItem.recursive) {
                registryItem.callback.onFragmentViewCreated(rootFragmentManager, f, v, savedInstanceState);
            }
        }
    }

    public void dispatchOnViewDestroyed(Fragment f, boolean onlyRecursive) {
        FragmentManager rootFragmentManager = (FragmentManager) secondary;
        Fragment parent = rootFragmentManager.x;
        if (parent != null) {
            parent.getParentFragmentManager().n.dispatchOnViewDestroyed(f, true);
        }
        for (CallbackRecord registryItem :
                (CopyOnWriteArrayList<CallbackRecord>) primary) {
            if (!onlyRecursive || registryItem.recursive) {
                registryItem.callback.onFragmentViewDestroyed(rootFragmentManager, f);
            }
        }
    }

    /**
     * LIKE with '%' on both sides deletes every row whose Name contains the identifier anywhere. A
     * '%' or '_' inside the identifier acts as a wildcard too, and SQLite's LIKE ignores ASCII
     * case by default. A null partnerInfo throws at getClass before the database is opened.
     */
    public void deletePreferencesLike(PartnerInfo partnerInfo) {
        partnerInfo.getClass();
        SQLiteDatabase sqLiteDatabase = ((PartnerDatabaseHelper) primary).getWritableDatabase();
        sqLiteDatabase.delete("Preferences", "Name LIKE ?",
                new String[]{StringUtils2.concat("%", partnerInfo.uniqueId, "%")}
        );
    }

    /**
     * Requires both active and attached; the log lists the ids in map order.
     */
    public SessionConfigCollector getActiveAttachedUseCases() {
        SessionConfigCollector useCaseGroup = new SessionConfigCollector();
        ArrayList<String> attached = new ArrayList<>();

        for (Object item : ((LinkedHashMap<?, ?>) secondary).entrySet()) {
            Map.Entry<?, ?> entry = (Map.Entry<?, ?>) item;
            UseCaseEntry item1 = (UseCaseEntry) entry.getValue();
            if (item1.active && item1.attached) {
                String caseId = (String) entry.getKey();
                useCaseGroup.add(item1.sessionConfig);
                attached.add(caseId);
            }
        }
        ir6.m("UseCaseAttachState", "Active and attached use case: " + attached + " for camera: " + (String) primary);
        return useCaseGroup;
    }

    /**
     * Reads the whole CloudProduct table in cursor order. Only columns the cursor actually has are
     * read, so fields for missing columns keep FoodEntry's defaults. A NULL in any text column
     * fails getClass with NullPointerException and ends the load. An empty table gives an empty
     * list.
     */
    public ArrayList loadCloudProducts() {

        ArrayList<FoodEntry> products = new ArrayList<>();

        SQLiteDatabase sqLiteDatabase = (SQLiteDatabase) primary;
        Cursor cursor = sqLiteDatabase.query("CloudProduct", null, null, null, null, null, null);
        cursor.getClass();
        if (cursor.moveToFirst()) {
            int count = cursor.getCount();
            for (int i = 0; i < count; i++) {
                FoodEntry item = new FoodEntry();
                ColumnIterator set = PreferenceColumns.iterate(cursor.getColumnNames());
                while (set.hasNext()) {
                    String column = (String) set.next();
                    if (column == null) {
                        continue;
                    }
                    switch (column) {
                        case "Salt":
                            item.salt = cursor.getFloat(cursor.getColumnIndexOrThrow("Salt"));
                            break;
                        case "Barcode":
                            String barcode = cursor.getString(cursor.getColumnIndexOrThrow("Barcode"));
                            barcode.getClass();
                            item.barcode = barcode;
                            break;
                        case "Locale":
                            String locale = cursor.getString(cursor.getColumnIndexOrThrow("Locale"));
                            locale.getClass();
                            item.locale = locale;
                            break;
                        case "Calorie":
                            item.calorie = cursor.getFloat(cursor.getColumnIndexOrThrow("Calorie"));
                            break;
                        case "NameSearch":
                            String nameSearch = cursor.getString(cursor.getColumnIndexOrThrow("NameSearch"));
                            nameSearch.getClass();
                            item.setNameSearch(nameSearch);
                            break;
                        case "Fiber":
                            item.fiber = cursor.getFloat(cursor.getColumnIndexOrThrow("Fiber"));
                            break;
                        case "Document":
                            String document = cursor.getString(cursor.getColumnIndexOrThrow("Document"));
                            document.getClass();
                            item.document = document;
                            break;
                        case "Fat":
                            item.fat = cursor.getFloat(cursor.getColumnIndexOrThrow("Fat"));
                            break;
                        case "Uglevod":
                            item.carbohydrate = cursor.getFloat(cursor.getColumnIndexOrThrow("Uglevod"));
                            break;
                        case "Protein":
                            item.protein = cursor.getFloat(cursor.getColumnIndexOrThrow("Protein"));
                            break;
                        case "_id":
                            item.id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
                            break;
                        case "Name":
                            String name = cursor.getString(cursor.getColumnIndexOrThrow("Name"));
                            name.getClass();
                            item.setName(name);
                            break;
                        case "DatabaseName":
                            String databaseName = cursor.getString(cursor.getColumnIndexOrThrow("DatabaseName"));
                            databaseName.getClass();
                            item.databaseName = databaseName;
                            break;
                        default:
                            break;
                    }
                }
                products.add(item);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return products;
    }

    /**
     * The query only learns the table's current columns, so fields without a column are skipped
     * instead of failing the write. Calorie, Fat, Uglevod and Protein are written as six-decimal
     * strings from secondary; a float 0.1f, for example, becomes "0.100000". Salt and Fiber are
     * written as Double.
     */
    public void saveCloudProduct(FoodEntry product) {
        SQLiteDatabase sqLiteDatabase = (SQLiteDatabase) primary;
        DecimalFormat decimalFormat = (DecimalFormat) secondary;
        product.getClass();
        Cursor cursor = sqLiteDatabase.query("CloudProduct", null, null, null, null, null, null);
        cursor.getClass();
        String[] columnNames = cursor.getColumnNames();
        cursor.close();
        ContentValues cv = new ContentValues();
        for (String columnName : columnNames) {
            if (columnName == null) {
                continue;
            }
            switch (columnName) {
                case "Salt" -> cv.put("Salt", Double.valueOf(product.salt));
                case "Barcode" -> cv.put("Barcode", product.barcode);
                case "Locale" -> cv.put("Locale", product.locale);
                case "Calorie" -> cv.put("Calorie", decimalFormat.format(product.calorie));
                case "NameSearch" -> cv.put("NameSearch", product.nameSearch);
                case "Fiber" -> cv.put("Fiber", Double.valueOf(product.fiber));
                case "Document" -> cv.put("Document", product.document);
                case "Fat" -> cv.put("Fat", decimalFormat.format(product.fat));
                case "Uglevod" -> cv.put("Uglevod", decimalFormat.format(product.carbohydrate));
                case "Protein" -> cv.put("Protein", decimalFormat.format(product.protein));
                case "Name" -> cv.put("Name", product.name);
                case "DatabaseName" -> cv.put("DatabaseName", product.databaseName);
                default -> {
                }
            }
        }
        // The row is matched on Barcode and Document together: update first, and insert only when
        // no row matched. A null barcode or document makes the update throw, because
        // SQLiteDatabase does not accept null selection arguments.
        long update = sqLiteDatabase.update("CloudProduct", cv, "Barcode = ? AND Document = ?",
                new String[]{product.barcode, product.document}
        );
        if (update == 0) {
            sqLiteDatabase.insert("CloudProduct", null, cv);
        }
    }

    public void clear() {
        ((SparseIntArray) primary).clear();
    }

    /**
     * Despite the name, this keeps every attached entry without looking at active;
     * getActiveAttachedUseCases is the one that requires both flags.
     */
    public SessionConfigCollector getAllActiveUseCases() {
        SessionConfigCollector group = new SessionConfigCollector();
        ArrayList<String> active = new ArrayList<>();

        for (Object item : ((LinkedHashMap<?, ?>) secondary).entrySet()) {
            Map.Entry<?, ?> entry = (Map.Entry<?, ?>) item;
            UseCaseEntry item1 = (UseCaseEntry) entry.getValue();
            if (item1.attached) {
                group.add(item1.sessionConfig);
                active.add((String) entry.getKey());
            }
        }
        ir6.m("UseCaseAttachState", "All use case: " + active + " for camera: " + (String) primary);
        return group;
    }

    /**
     * Returns an unmodifiable view over a fresh list, so callers cannot change it and later map
     * changes do not show in it. This method and getActiveUseCaseNames both filter on attached
     * only.
     */
    public Collection getActiveUseCaseValues() {
        ArrayList<Object> active = new ArrayList<>();
        for (Map.Entry<?, ?> entry : ((LinkedHashMap<?, ?>) secondary).entrySet()) {
            if (((UseCaseEntry) entry.getValue()).attached) {
                active.add(((UseCaseEntry) entry.getValue()).sessionConfig);
            }
        }
        return Collections.unmodifiableCollection(active);
    }

    public Collection getActiveUseCaseNames() {
        ArrayList<Object> list = new ArrayList<>();
        for (Map.Entry<?, ?> entry : ((LinkedHashMap<?, ?>) secondary).entrySet()) {
            if (((UseCaseEntry) entry.getValue()).attached) {
                list.add(((UseCaseEntry) entry.getValue()).useCaseConfig);
            }
        }
        return Collections.unmodifiableCollection(list);
    }

    public SessionSnapshot getSessionConfig() {
        return ((CameraSessionHolder) secondary).state.config;
    }

    /**
     * Filters on both Type and Name, taken from the new PreferenceEntry. An empty stored Value
     * falls back to defaultValue, and a missing row leaves the value the entry starts with. A NULL
     * Value throws at getClass. Only the first matching row is read.
     */
    public String getFamilyName() {
        PreferenceEntry familyName = new PreferenceEntry("family.name", "");
        String[] selectionArgs = new String[]{familyName.type, familyName.name};

        PartnerDatabaseHelper partnerDatabaseHelper = (PartnerDatabaseHelper) primary;
        SQLiteDatabase sqLiteDatabase = partnerDatabaseHelper.getReadableDatabase();
        // The projection is secondary, the column list set by the PartnerDatabaseHelper
        // constructor; it has to include Value.
        Cursor query = sqLiteDatabase.query("Preferences",(String[]) secondary, "Type = ?  AND Name = ? ",
                selectionArgs, null, null, null
        );
        query.getClass();
        if (query.moveToFirst()) {
            String v = query.getString(query.getColumnIndexOrThrow("Value"));
            v.getClass();
            familyName.value = v.length() == 0 ? familyName.defaultValue : v;
        }
        query.close();
        return familyName.value;
    }

    /**
     * Returns "" both when no row matches and when the stored Value is empty; a NULL Value throws.
     * getUserName behaves the same way for user.name.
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
        if (cursor.moveToFirst()) {
            String v = cursor.getString(cursor.getColumnIndexOrThrow("Value"));
            v.getClass();
            if (v.length() != 0) {
                result = v;
            }
        }
        cursor.close();
        return result;
    }

    public long getDuration() {
        return ((CameraSessionHolder) secondary).state.duration;
    }

    /**
     * DISTINCT returns each tag once. The cursor is closed and the statement released in finally,
     * so both happen even when reading throws.
     */
    public ArrayList getTagsForWorkSpec(String workSpecId) {

        BoundQuery acquire = BoundQuery.acquire(1, "SELECT DISTINCT tag FROM worktag WHERE work_spec_id=?");
        acquire.bindString(1, workSpecId);
        DatabaseBase database = (WorkDatabase_Impl) primary;
        database.assertNotMainThread();
        Cursor query = database.query(acquire);
        try {
            ArrayList arrayList = new ArrayList(query.getCount());
            while (query.moveToNext()) {
                arrayList.add(query.getString(0));
            }
            return arrayList;
        } finally {
            query.close();
            acquire.release();
        }
    }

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
        if (cursor.moveToFirst()) {

            String v = cursor.getString(cursor.getColumnIndexOrThrow("Value"));
            v.getClass();
            if (v.length() != 0) {
                result = v;
            }
        }
        cursor.close();
        return result;
    }

    /**
     * Answers with the attached flag, not active. An unknown key gives false instead of a
     * NullPointerException from the lookup.
     */
    public boolean isUseCaseActive(String key) {
        LinkedHashMap<String, UseCaseEntry> linkedHashMap = (LinkedHashMap<String, UseCaseEntry>) secondary;
        if (!linkedHashMap.containsKey(key)) {
            return false;
        }
        return linkedHashMap.get(key).attached;
    }

    /**
     * Every access to the ProxyHolder in primary happens while holding secondary, the lock object
     * from the ProxyHolder constructor; any new accessor must take the same lock. A null key
     * throws before the lock is taken.
     */
    public StartToken getRecord(WorkKey key) {
        key.getClass();
        synchronized (secondary) {
            return ((ProxyHolder)primary).removeEntry(key);
        }
    }

    public List getEntriesByName(String key) {
        key.getClass();
        synchronized (secondary) {
            return ((ProxyHolder)primary).removeMatching(key);
        }
    }

    /**
     * Upsert keyed on Name alone, unlike the getters, which also match Type. A row with this Name
     * but another Type is overwritten, Type included, and if several rows share the Name all of
     * them are updated. Value is stored as text, and Action is set to 1 on every write.
     */
    public void setFamilyName(String familyName) {
        familyName.getClass();

        String[] clientArgs = new String[]{"family.name"};

        ContentValues values = ContentValuesFactory2.create("Name", "family.name", "Type", "String");
        values.put("Value", familyName);
        values.put("Action", 1);

        PartnerDatabaseHelper partnerDatabaseHelper = (PartnerDatabaseHelper) primary;
        SQLiteDatabase sqLiteDatabase = partnerDatabaseHelper.getWritableDatabase();
        int update = sqLiteDatabase.update("Preferences", values, "Name = ?", clientArgs);

        if (update == 0) {
            sqLiteDatabase.insert("Preferences", null, values);
        }
    }

    /**
     * Same upsert as setFamilyName. The number is stored as decimal text under Type Integer, so 42
     * becomes "42". The other fresh.* setters follow the same pattern, using Type Long for the
     * seconds values.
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

    @Override
    public CaptureTags getSensorState() {
        return (CaptureTags) primary;
    }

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
     * Maps Camera2 FLASH_STATE to this interface's codes: UNAVAILABLE and CHARGING give 2, READY
     * gives 3, FIRED and PARTIAL give 4. A missing key and any other value both give 1, but only
     * the latter is logged.
     */
    @Override
    public int getFlashStateCode() {
        Integer num = ((CaptureResult) secondary).get(CaptureResult.FLASH_STATE);
        if (num == null) {
            return 1;
        }
        int intValue = num;
        if (intValue == 0 || intValue == 1) {
            return 2;
        }
        if (intValue == 2) {
            return 3;
        }
        if (intValue == 3 || intValue == 4) {
            return 4;
        }
        ir6.s("C2CameraCaptureResult", "Undefined flash state: " + num);
        return 1;
    }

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

    @Override
    public StreamSource createDataSource() {
        return new ContextStreamSource((Context) primary, ((UpstreamSourceFactory) secondary).createDataSource());
    }

    /**
     * Reads CONTROL_AF_STATE, the autofocus state, despite the method name. Passive and active
     * scanning both become SCANNING. A missing key or a value outside 0..6 gives UNKNOWN, and the
     * latter is also logged.
     */
    @Override
    public FocusState getFlashState() {
        Object obj = ((CaptureResult) (secondary)).get(CaptureResult.CONTROL_AF_STATE);
        FocusState unknown = FocusState.UNKNOWN;
        Integer num = (Integer) obj;
        if (num == null) {
            return unknown;
        }
        int intValue = num.intValue();
        if (intValue == 0) {
            return FocusState.INACTIVE;
        }
        if (intValue == 1 || intValue == 3) {
            return FocusState.SCANNING;
        }
        if (intValue == 2) {
            return FocusState.PASSIVE_FOCUSED;
        }
        if (intValue == 4) {
            return FocusState.LOCKED_FOCUSED;
        }
        if (intValue == 5) {
            return FocusState.LOCKED_NOT_FOCUSED;
        }
        if (intValue == 6) {
            return FocusState.PASSIVE_NOT_FOCUSED;
        }
        ir6.s("C2CameraCaptureResult", "Undefined af state: " + obj);
        return unknown;
    }

    public void setDuration(long duration) {
        ((CameraSessionHolder) secondary).state.duration = duration;
    }

    /**
     * Reads CONTROL_AWB_STATE, and its SEARCHING value (1) is reported as METERING. Missing or
     * out-of-range values give UNKNOWN.
     */
    @Override
    public WhiteBalanceState getLensState() {
        Object obj = ((CaptureResult) secondary).get(CaptureResult.CONTROL_AWB_STATE);
        WhiteBalanceState unknown = WhiteBalanceState.UNKNOWN;
        Integer num = (Integer) obj;

        if (num == null) {
            return unknown;
        }
        int intValue = num.intValue();
        if (intValue == 0) {
            return WhiteBalanceState.INACTIVE;
        }
        if (intValue == 1) {
            return WhiteBalanceState.METERING;
        }
        if (intValue == 2) {
            return WhiteBalanceState.CONVERGED;
        }
        if (intValue == 3) {
            return WhiteBalanceState.LOCKED;
        }
        ir6.s("C2CameraCaptureResult", "Undefined awb state: " + obj);
        return unknown;
    }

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

    public StartToken lookupRecord(WorkKey key) {
        synchronized (secondary) {
            return ((ProxyHolder)primary).getOrCreate(key);
        }
    }

    /**
     * Reads CONTROL_AE_STATE, the auto-exposure state. PRECAPTURE (5) is folded into SEARCHING
     * together with 1. Missing or out-of-range values give UNKNOWN.
     */
    @Override
    public ExposureState getAwbState() {
        Object obj = ((CaptureResult) secondary).get(CaptureResult.CONTROL_AE_STATE);
        ExposureState unknown = ExposureState.UNKNOWN;
        if (obj == null) {
            return unknown;
        }

        int intValue = (Integer) obj;
        if (intValue == 0) {
            return ExposureState.INACTIVE;
        }
        if (intValue == 1 || intValue == 5) {
            return ExposureState.SEARCHING;
        }
        if (intValue == 2) {
            return ExposureState.CONVERGED;
        }
        if (intValue == 3) {
            return ExposureState.LOCKED;
        }
        if (intValue == 4) {
            return ExposureState.FLASH_REQUIRED;
        }
        ir6.s("C2CameraCaptureResult", "Undefined ae state: " + obj);
        return unknown;
    }

    /**
     * primary and secondary are parallel arrays, and the sink at the index of the first matching
     * track type is returned. An unmatched type is logged and gets a DiscardingSink, so its
     * samples are dropped instead of causing a failure.
     */
    public TrackSink getOutputForTrackType(int trackType) {
        int idx;
        for (idx = 0; idx < ((int[]) primary).length; idx++) {
            if (trackType == ((int[]) primary)[idx]) {
                return ((SampleQueueSink[]) secondary)[idx];
            }
        }

        s65.s("BaseMediaChunkOutput", "Unmatched track of type: " + trackType);
        return new DiscardingSink();
    }

    @Override
    public long getTimestamp() {
        // Returns -1 when the result carries no SENSOR_TIMESTAMP.
        Object timestamp = ((CaptureResult) secondary).get(CaptureResult.SENSOR_TIMESTAMP);
        return timestamp == null ? -1 : (Long) timestamp;
    }

    @Override
    public CaptureResult getCaptureResult() {
        return (CaptureResult) secondary;
    }

    /**
     * Only ids that are already tracked are replaced; an unknown id is ignored, not added. The new
     * entry inherits attached and active from the old one, and put on an existing key keeps its
     * place in the LinkedHashMap's iteration order.
     */
    public void updateUseCase(String useCaseId, SessionSetup useCaseGroup, UseCaseSettings config,
                                  StreamSettings streamSpec, List captureTypes) {

        LinkedHashMap<String, UseCaseEntry> useCaseStates = (LinkedHashMap<String, UseCaseEntry>) secondary;
        if (!useCaseStates.containsKey(useCaseId)) {
            return;
        }
        UseCaseEntry newState = new UseCaseEntry(useCaseGroup, config, streamSpec, captureTypes);
        UseCaseEntry existingState =  useCaseStates.get(useCaseId);
        newState.attached = existingState.attached;
        newState.active = existingState.active;
        useCaseStates.put(useCaseId, newState);
    }

    /**
     * An empty or null key returns before the switch, which would otherwise throw
     * NullPointerException on a null string.
     */
    public void onConsentPreferenceChanged(SharedPreferences sharedPreferences, String preferenceKey) {
        if (TextUtils.isEmpty(preferenceKey)) {
            return;
        }
        switch (preferenceKey) {
            case "IABConsent_SubjectToGDPR" :
                String v = s65.J(sharedPreferences, "IABConsent_SubjectToGDPR");
                if (v != null) {
                    v.equals("1");
                }
                return;
            case "IABConsent_ConsentString":
                s65.J(sharedPreferences, "IABConsent_ConsentString");
                return;
            case "IABTCF_gdprApplies" :
                s65.H(sharedPreferences, "IABTCF_gdprApplies", -1);
                return;
            case "IABTCF_TCString" :
                s65.J(sharedPreferences, "IABTCF_TCString");
                return;
            case "IABUSPrivacy_String" :
                s65.J(sharedPreferences, "IABUSPrivacy_String");
                return;
            case "IABGPP_HDR_GppString" :
                s65.J(sharedPreferences, "IABGPP_HDR_GppString");
                return;
            case "IABGPP_GppSID" :
                String string = s65.J(sharedPreferences, "IABGPP_GppSID");

                 // A missing or empty value sets secondary to null, replacing whatever the
                 // constructor stored there.
                 if (TextUtils.isEmpty(string)) {
                     this.secondary = null;
                     return;
                 }

                 try {
                  // Splits on '_' and keeps the parts that parse as int. For example, "2_7_x__8"
                  // gives [2, 7, 8] and "-3" is kept. A part beyond int range, such as
                  // "99999999999", fails parseInt and is skipped. split drops trailing empty
                  // strings, so "___" yields no parts and secondary becomes null rather than an
                  // empty list.
                  String[] sids = string.split("_");
                  if (sids.length == 0) {
                      this.secondary = null;
                      return;
                  }
                  this.secondary = new ArrayList();
                  int length2 = sids.length;
                  for (int i2 = 0; i2 < length2; i2++) {
                      String sid = sids[i2];
                      Handler mainHandler = ThreadRunner.mainHandler;
                      Integer num = null;
                      if (!TextUtils.isEmpty(sid)) {
                          try {
                              num = Integer.parseInt(sid);
                          } catch (Throwable th) {
                          }
                      }
                      if (num != null) {
                          ((ArrayList) (this.secondary)).add(num);
                      }
                  }
                  return;
                 } catch (Throwable e) {
                     Logger3.logError(e);
                     this.secondary = null;
                     return;
                 }
        }
    }

    /**
     * With no handler the event is dropped. Otherwise dispatch runs later on the handler's thread,
     * not on the caller's.
     */
    public void postCallback(PendingEvent event) {
        Handler handler = (Handler) primary;
        if (handler != null) {
            handler.post(new EventDispatchTask(11, this, event));
        }
    }

    /**
     * The relay always records the latest surface, even while suspended; the surface reaches
     * primary only when the relay is not suspended.
     */
    @Override
    public void setOutputSurface(SurfaceInfo surfaceInfo) {
        SurfaceRelay relay = (SurfaceRelay) secondary;
        relay.surfaceInfo = surfaceInfo;
        if (!relay.suspended) {
            ((SurfaceTarget) primary).setOutputSurface(surfaceInfo);
        }
    }

    /**
     * Maps every attached and new use case to a stream spec and reports the highest frame rate the
     * chosen combination supports. Attached use cases keep their current spec. New ones are
     * resolved against the supported-surface table for this camera id, with the attached ones'
     * surfaces taken into account. Each broken precondition is reported through a check helper and
     * the method returns null.
     */
    public StreamSpecResult resolveUseCaseConfigs(int cameraOperatingMode, CameraDetails orderedConfigs, ArrayList newUseCases, ArrayList attachedUseCases, SessionOptions sessionOptions,
                                         Range targetFpsRange, boolean useExtendedMaxFpsQuery) {
        orderedConfigs.getClass();
        sessionOptions.getClass();
        targetFpsRange.getClass();
        ArrayList newSurfaceConfigs = new ArrayList<>();

        String cameraId = orderedConfigs.getCameraId();
        cameraId.getClass();

        Map dummyStreamSpecMap = new LinkedHashMap<>();
        Map selectedUseCaseMap = new LinkedHashMap<>();

        // Each attached use case must carry its attached spec and resolution, and secondary must
        // hold the combination cache. An empty attached list skips these checks entirely.
        for (UseCaseItem itemToAttach : (ArrayList<UseCaseItem>) attachedUseCases) {
            StreamSettings streamSpec = itemToAttach.attachedStreamSpec;
            if (streamSpec != null) {
                SurfaceCombinationCache surfaceCombination = (SurfaceCombinationCache) this.secondary;
                if (surfaceCombination != null) {
                    int imageFormat = itemToAttach.currentConfig.getInputFormat();
                    StreamSettings attachedSpec = itemToAttach.attachedStreamSpec;
                    Size resolution = attachedSpec != null ? attachedSpec.resolution : null;
                    if (resolution != null) {
                        CaptureKind newUseCaseDimension = itemToAttach.currentConfig.getCaptureKind();
                        SupportedSurfaceTable surfaceCombinationItem = (SupportedSurfaceTable) surfaceCombination.combinationsByCameraId.get(cameraId);
                        Checks.check("No such camera id in supported combination list: ".concat(cameraId), surfaceCombinationItem != null);
                        SizeDefinition surfaceSize = surfaceCombinationItem.getSizeDefinition(imageFormat);
                        SurfaceTableKind surfaceType = SurfaceTableKind.CAPTURE_SESSION_TABLES;
                        CaptureKind defaultKind = SurfaceConfigEntry.DEFAULT_KIND;
                        SurfaceConfigEntry surfaceConfig = BackPressHelper.createSurfaceConfig(imageFormat, resolution, surfaceSize, cameraOperatingMode, surfaceType, newUseCaseDimension);
                        int inputFormat = itemToAttach.currentConfig.getInputFormat();
                        StreamSettings attachedSpec2 = itemToAttach.attachedStreamSpec;
                        Size resolution2 = attachedSpec2 != null ? attachedSpec2.resolution : null;
                        resolution2.getClass();
                        DynamicRangeInfo dynamicRange = streamSpec.dynamicRange;
                        ArrayList captureTypes = CaptureTypeUtil.captureTypesOf(itemToAttach);
                        ExtraOptions options = streamSpec.options;
                        int sessionType = (Integer) itemToAttach.currentConfig.retrieveOption(UseCaseSettings.SESSION_TYPE_OPTION, 0);
                        UseCaseConfigView currentConfig = itemToAttach.currentConfig;
                        Range defaultRange = StreamSettings.UNSPECIFIED_FPS_RANGE;
                        Range frameRateRange = (Range) currentConfig.retrieveOption(UseCaseSettings.TARGET_FRAME_RATE_OPTION, defaultRange);
                        if (frameRateRange != null) {
                            Boolean strictFrameRate = (Boolean) itemToAttach.currentConfig.retrieveOption(UseCaseSettings.STRICT_FRAME_RATE_OPTION, Boolean.FALSE);
                            Objects.requireNonNull(strictFrameRate);
                            boolean isStrictFrameRate = strictFrameRate;
                            AttachedSurfaceRecord attachedSurface = new AttachedSurfaceRecord(surfaceConfig, inputFormat, resolution2, dynamicRange,
                                    captureTypes, options, sessionType, frameRateRange, isStrictFrameRate);
                            newSurfaceConfigs.add(attachedSurface);
                            selectedUseCaseMap.put(attachedSurface, itemToAttach);
                            dummyStreamSpecMap.put(itemToAttach, streamSpec);
                            continue;
                        }
                        ArgumentChecks.throwArgumentError("Required value was null.");
                        return null;
                    }
                    ArgumentChecks.throwArgumentError("Attached surface resolution cannot be null for already attached use cases.");
                    return null;
                }
                StateChecks.throwStateError("Required value was null.");
                return null;
            }
            ArgumentChecks.throwArgumentError("Attached stream spec cannot be null for already attached use cases.");
            return null;
        }

        // first maps each attached use case to its kept spec and becomes the base of the result.
        // second maps each surface record back to its use case, so results keyed by record can be
        // translated.
        Pair useCaseToStreamSpecPair = new Pair<>(dummyStreamSpecMap, selectedUseCaseMap);

        Object resultSecond = useCaseToStreamSpecPair.second;
        resultSecond.getClass();
        Map attachedSurfaceMap = (Map) resultSecond;

        HashMap conflictStreamMapResult = FormatUtils2.collectConfigs(newUseCases, (ConfigFactory) sessionOptions.retrieve(SessionOptions.CONFIG_FACTORY_OPTION, ConfigFactory.EMPTY), (CameraHandle) primary, targetFpsRange);

        String cameraIdForList = orderedConfigs.getCameraId();
        cameraIdForList.getClass();

        Map result2 = new LinkedHashMap<>();

        int maxSupportedFrameRate;

        if (!newUseCases.isEmpty()) {
            LinkedHashMap configToUseCaseMap = new LinkedHashMap<>();
            LinkedHashMap configToSurfaceSizeMap = new LinkedHashMap<>();

            // A NullPointerException from getSensorRect is swallowed; sensorSize is then null and
            // SizeResolver gets no sensor size.
            Rect sensorRect = null;
            try {
                sensorRect = orderedConfigs.getSensorRect();
            } catch (NullPointerException e) {
            }

            Size sensorSize = sensorRect != null ? RectUtil.toSize(sensorRect) : null;

            SizeResolver sizeResolver = new SizeResolver(orderedConfigs, sensorSize);

            boolean includeRaw = false;

            for (UseCaseItem newUseCase : (ArrayList<UseCaseItem>) newUseCases) {
                Object obj = conflictStreamMapResult.get(newUseCase);

                if (obj != null) {
                    ConfigPair configPair = (ConfigPair) obj;

                    UseCaseSettings useCaseConfig = newUseCase.mergeConfigs(orderedConfigs,
                            configPair.extendedConfig, configPair.defaultConfig);

                    useCaseConfig.getClass();

                    configToUseCaseMap.put(useCaseConfig, newUseCase);
                    configToSurfaceSizeMap.put(useCaseConfig, sizeResolver.resolveSizes(useCaseConfig));

                    // A single use case with stabilization mode 2 sets includeRaw for the whole
                    // query.
                    if ((useCaseConfig.getStabilizationMode() == 2)) {
                        includeRaw = true;
                    }
                    continue;
                }
                ArgumentChecks.throwArgumentError("Required value was null.");
                return null;
            }

            SurfaceCombinationCache surfaceCombination = (SurfaceCombinationCache) this.secondary;
            if (surfaceCombination == null) {
                StateChecks.throwStateError("Required value was null.");
                return null;
            }
            Collection keys = (Collection) attachedSurfaceMap.keySet();
            ArrayList attachedUseCaseList = new ArrayList<>(keys);
            // hasVideo becomes true as soon as one new use case is a video use case.
            Iterator iterator = newUseCases.iterator();
            boolean hasVideo;
            while (true) {
                if (!iterator.hasNext()) {
                    hasVideo = false;
                    break;
                }
                if (FormatUtils2.isVideoUseCase((UseCaseItem) iterator.next())) {
                    hasVideo = true;
                    break;
                }
            }
            Checks.check("No new use cases to be bound.", !configToSurfaceSizeMap.isEmpty());

            SupportedSurfaceTable surfaceCombinationItem = (SupportedSurfaceTable) surfaceCombination.combinationsByCameraId.get(cameraIdForList);
            Checks.check("No such camera id in supported combination list: ".concat(cameraIdForList), surfaceCombinationItem != null);
            SpecResolution combinationItemResult = surfaceCombinationItem.resolveSpecs(cameraOperatingMode, attachedUseCaseList, configToSurfaceSizeMap, includeRaw, hasVideo, useExtendedMaxFpsQuery);

            HashMap targetStreamSpecMap = combinationItemResult.useCaseStreamSpecs;
            HashMap attachedSurfaceStreamSpecMap = combinationItemResult.attachedSurfaceStreamSpecs;
            maxSupportedFrameRate = combinationItemResult.maxSupportedFrameRate;

            for (Map.Entry entry : (Set<Map.Entry>) configToUseCaseMap.entrySet()) {
                Object obj2 = entry.getValue();
                Object obj3 = targetStreamSpecMap.get(entry.getKey());
                if (obj3 != null) {
                    result2.put(obj2, obj3);
                    continue;
                }
                ArgumentChecks.throwArgumentError("Required value was null.");
                return null;
            }
            // Specs for records not in attachedSurfaceMap are ignored. A record that maps to null
            // is reported and the method returns null.
            for (Map.Entry entry2 : (Set<Map.Entry>) attachedSurfaceStreamSpecMap.entrySet()) {
                if (attachedSurfaceMap.containsKey(entry2.getKey())) {
                    Object obj4 = attachedSurfaceMap.get(entry2.getKey());
                    if (obj4 != null) {
                        result2.put(obj4, entry2.getValue());
                        continue;
                    }
                    ArgumentChecks.throwArgumentError("Required value was null.");
                    return null;
                }
            }
        } else {
            // With no new use cases nothing is queried: Integer.MAX_VALUE stands for no frame-rate
            // limit, and only the attached specs are returned.
            maxSupportedFrameRate = Integer.MAX_VALUE;
        }

        Object result3 = useCaseToStreamSpecPair.first;
        result3.getClass();
        // MapsKt.plus lets the right-hand map win on equal keys, so a spec freshly resolved in
        // result2 replaces the kept spec of the same use case from the first map.
        Map mergedUseCaseSettingMap = MapsKt.plus((Map) result3, result2);
        return new StreamSpecResult(mergedUseCaseSettingMap, maxSupportedFrameRate);
    }

    /**
     * Reads the holder's target map directly, under the same lock as the other accessors.
     */
    public boolean hasRecord(WorkKey key) {
        boolean containsKey;
        synchronized (secondary) {
            containsKey = ((LinkedHashMap<?, ?>) ((ProxyHolder)primary).target).containsKey(key);
        }
        return containsKey;
    }

    /**
     * On any failure, the wrapper is released if it was built, otherwise the bare MediaCodec, and
     * the exception is rethrown unchanged. A failure inside createByCodecName leaves nothing to
     * release.
     */
    @Override
    public ConnectivityListener createCodec(CodecSetup codecInfo) throws IOException {
        String codecName = codecInfo.codecDetails.name;
        ConnectivityListener codec = null;
        MediaCodec mediaCodec = null;
        try {
            Trace.beginSection("createCodec:" + codecName);
            mediaCodec = MediaCodec.createByCodecName(codecName);
            androidx.media3.common.b format = codecInfo.format;
            int apiLevel = MediaUtil.API_LEVEL;
            BufferEnqueuer asyncCallback;
            int type;
            // Below API 34, or below 35 when rk5.k(format.m) is false, input goes through
            // AsyncBufferEnqueuer on the thread from secondary, and configure gets type 0.
            // Otherwise TaggedDelegate is used with type 4. The wrapper's own thread always comes
            // from primary.
            if (apiLevel < 34 || apiLevel < 35 && !rk5.k(format.m)) {
                asyncCallback = new AsyncBufferEnqueuer(mediaCodec, (HandlerThread) ((ThreadSupplier) this.secondary).get());
                type = 0;
            } else {
                asyncCallback = new TaggedDelegate(mediaCodec, 29);
                type = 4;
            }
            codec = new ConnectivityListener(mediaCodec, (HandlerThread) ((ThreadSupplier) primary).get(), asyncCallback);
            Trace.endSection();
            ConnectivityListener.configure(codec, codecInfo.mediaFormat, codecInfo.surface, codecInfo.crypto, type);
            return codec;
        } catch (Exception exc) {
            if (codec == null) {
                if (mediaCodec != null) {
                    mediaCodec.release();
                }
            } else {
                codec.release();
            }
            throw exc;
        }
    }

    public RendererBase[] createRenderers(
            Handler eventHandler,
            RendererListener videoRendererEventListener,
            RendererListener audioRendererEventListener,
            RendererListener textRendererOutput,
            RendererListener metadataRendererOutput) {
        ArrayList arrayList = new ArrayList();
        // The returned array keeps the add order: video, audio, text, metadata, the extra
        // renderer, then image. Audio sink defaults are filled in only where the builder left them
        // null.
        arrayList.add(new VideoOutputRenderer((Context) this.primary, (CodecFactory) secondary, eventHandler, videoRendererEventListener));
        AudioSinkBuilder sinkBuilder = new AudioSinkBuilder((Context) this.primary);
        // built is set right after this check, so the same builder cannot be built twice.
        s65.l(!sinkBuilder.built);
        sinkBuilder.built = true;
        if (((ProcessorChain) sinkBuilder.processorChain) == null) {
            sinkBuilder.processorChain = new ProcessorChain(new AudioProcessorItem[0]);
        }
        if (((PortionTable) sinkBuilder.capabilities) == null) {
            sinkBuilder.capabilities = new PortionTable((Context) this.primary, 9);
        }
        AudioSinkImpl audioSink = new AudioSinkImpl(sinkBuilder);
        Context context = (Context) this.primary;
        arrayList.add(
                new AudioOutputRenderer(
                        context,
                        (CodecFactory) this.secondary,
                        eventHandler,
                        audioRendererEventListener,
                        audioSink));
        Looper looperMainThreadIfNull = eventHandler.getLooper();
        arrayList.add(new TextOutputRenderer(textRendererOutput, looperMainThreadIfNull));
        Looper looperMainThreadIfNull2 = eventHandler.getLooper();
        arrayList.add(new MetadataOutputRenderer(metadataRendererOutput, looperMainThreadIfNull2));
        arrayList.add(new ExtraRenderer());
        arrayList.add(new ImageOutputRenderer(ImageDecoderFactories.DEFAULT));
        RendererBase[] renderers = (RendererBase[]) arrayList.toArray(new RendererBase[0]);
        return renderers;
    }

    public void dispatchOnActivityCreated(Fragment fragment, Bundle savedInstanceState, boolean onlyRecursive) {
        FragmentManager rootFragmentManager = (FragmentManager) secondary;
        Fragment parent = rootFragmentManager.x;
        if (parent != null) {
            parent.getParentFragmentManager().n.dispatchOnActivityCreated(fragment, savedInstanceState, true);
        }
        for (CallbackRecord registryItem :
                (CopyOnWriteArrayList<CallbackRecord>) primary) {
            if (!onlyRecursive || registryItem.recursive) {
                registryItem.callback.onFragmentActivityCreated(rootFragmentManager, fragment, savedInstanceState);
            }
        }
    }


    /**
     * A CancellationException while f is 2 is logged with the short message only; every other
     * failure is logged with the target and the throwable.
     */
    @Override
    public void onFailure(Throwable th) {
        int i = ((jv7) primary).f;
        if (i == 2 && (th instanceof CancellationException)) {
            ir6.m("DualSurfaceProcessorNode", "Downstream VideoCapture failed to provide Surface.");
        } else {
            ir6.W("DualSurfaceProcessorNode", "Downstream node failed to provide Surface. Target: " + DateUtils.describeTarget(i), th);
        }
    }

    @Override
    public void onSuccess(Object obj) {
        // A null request throws before it reaches the handler.
        SurfaceRequestInfo request = (SurfaceRequestInfo) obj;
        request.getClass();
        ((SurfaceRequestHandler)((RequestForwarder)secondary).handler).accept(request);
    }

    /**
     * Same forwarding as dispatchOnStopped. host is read once before forwarding and passed to
     * every local callback.
     */
    public void dispatchOnAttached(Fragment f, boolean onlyRecursive) {
        FragmentManager rootFragmentManager = (FragmentManager) secondary;
        FragmentActivity host = rootFragmentManager.v.c;
        Fragment parent = rootFragmentManager.x;
        if (parent != null) {
            parent.getParentFragmentManager().n.dispatchOnAttached(f, true);
        }
        for (CallbackRecord registryItem :
                (CopyOnWriteArrayList<CallbackRecord>) primary) {
            if (!onlyRecursive || registryItem.recursive) {
                registryItem.callback.onFragmentAttached(rootFragmentManager, f, host);
            }
        }
    }

    public void dispatchOnCreated(Fragment f, Bundle savedInstanceState, boolean onlyRecursive) {
        FragmentManager rootFragmentManager = (FragmentManager) secondary;
        Fragment parent = rootFragmentManager.x;
        if (parent != null) {
            parent.getParentFragmentManager().n.dispatchOnCreated(f, savedInstanceState, true);
        }
        for (CallbackRecord registryItem :
                (CopyOnWriteArrayList<CallbackRecord>) primary) {
            if (!onlyRecursive || registryItem.recursive) {
                registryItem.callback.onFragmentCreated(rootFragmentManager, f, savedInstanceState);
            }
        }
    }

    public void dispatchOnDestroyed(Fragment f, boolean onlyRecursive) {
        FragmentManager rootFragmentManager = (FragmentManager) secondary;
        Fragment parent = rootFragmentManager.x;
        if (parent != null) {
            parent.getParentFragmentManager().n.dispatchOnDestroyed(f, true);
        }
        for (CallbackRecord registryItem :
                (CopyOnWriteArrayList<CallbackRecord>) primary) {
            if (!onlyRecursive || registryItem.recursive) {
                registryItem.callback.onFragmentDestroyed(rootFragmentManager, f);
            }
        }
    }

    public void dispatchOnDetached(Fragment f, boolean onlyRecursive) {
        FragmentManager rootFragmentManager = (FragmentManager) secondary;
        Fragment parent = rootFragmentManager.x;
        if (parent != null) {
            parent.getParentFragmentManager().n.dispatchOnDetached(f, true);
        }
        for (CallbackRecord registryItem :
                (CopyOnWriteArrayList<CallbackRecord>) primary) {
            if (!onlyRecursive || registryItem.recursive) {
                registryItem.callback.onFragmentDetached(rootFragmentManager, f);
            }
        }
    }

    public void dispatchOnPaused(Fragment f, boolean onlyRecursive) {
        FragmentManager rootFragmentManager = (FragmentManager) secondary;
        Fragment parent = rootFragmentManager.x;
        if (parent != null) {
            parent.getParentFragmentManager().n.dispatchOnPaused(f, true);
        }
        for (CallbackRecord registryItem :
                (CopyOnWriteArrayList<CallbackRecord>) primary) {
            if (!onlyRecursive || registryItem.recursive) {
                registryItem.callback.onFragmentPaused(rootFragmentManager, f);
            }
        }
    }

    public void dispatchOnPreAttached(Fragment f, boolean onlyRecursive) {
        FragmentManager rootFragmentManager = (FragmentManager) secondary;
        FragmentActivity host = rootFragmentManager.v.c;
        Fragment parent = rootFragmentManager.x;
        if (parent != null) {
            parent.getParentFragmentManager().n.dispatchOnPreAttached(f, true);
        }
        for (CallbackRecord registryItem :
                (CopyOnWriteArrayList<CallbackRecord>) primary) {
            if (!onlyRecursive || registryItem.recursive) {
                registryItem.callback.onFragmentPreAttached(rootFragmentManager, f, host);
            }
        }
    }

    public void dispatchOnPreCreated(Fragment f, Bundle savedInstanceState, boolean onlyRecursive) {
        FragmentManager rootFragmentManager = (FragmentManager) secondary;
        Fragment parent = rootFragmentManager.x;
        if (parent != null) {
            parent.getParentFragmentManager().n.dispatchOnPreCreated(f, savedInstanceState, true);
        }
        for (CallbackRecord registryItem :
                (CopyOnWriteArrayList<CallbackRecord>) primary) {
            if (!onlyRecursive || registryItem.recursive) {
                registryItem.callback.onFragmentPreCreated(rootFragmentManager, f, savedInstanceState);
            }
        }
    }

    public void dispatchOnResumed(Fragment f, boolean onlyRecursive) {
        FragmentManager rootFragmentManager = (FragmentManager) secondary;
        Fragment parent = rootFragmentManager.x;
        if (parent != null) {
            parent.getParentFragmentManager().n.dispatchOnResumed(f, true);
        }
        for (CallbackRecord registryItem :
                (CopyOnWriteArrayList<CallbackRecord>) primary) {
            if (!onlyRecursive || registryItem.recursive) {
                registryItem.callback.onFragmentResumed(rootFragmentManager, f);
            }
        }
    }

    public void dispatchOnSaveInstanceState(Fragment f, Bundle outState, boolean onlyRecursive) {
        FragmentManager rootFragmentManager = (FragmentManager) secondary;
        Fragment parent = rootFragmentManager.x;
        if (parent != null) {
            parent.getParentFragmentManager().n.dispatchOnSaveInstanceState(f, outState, true);
        }
        for (CallbackRecord registryItem :
                (CopyOnWriteArrayList<CallbackRecord>) primary) {
            if (!onlyRecursive || registryItem.recursive) {
                registryItem.callback.onFragmentSaveInstanceState(rootFragmentManager, f, outState);
            }
        }
    }

    public void dispatchOnStarted(Fragment f, boolean onlyRecursive) {
        FragmentManager rootFragmentManager = (FragmentManager) secondary;
        Fragment parent = rootFragmentManager.x;
        if (parent != null) {
            parent.getParentFragmentManager().n.dispatchOnStarted(f, true);
        }
        for (CallbackRecord registryItem  :
                (CopyOnWriteArrayList<CallbackRecord>) primary) {
            if (!onlyRecursive || registryItem.recursive) {
                registryItem.callback.onFragmentStarted(rootFragmentManager, f);
            }
        }
    }

    /**
     * Parses WebVTT text from bytes in [offset, offset + length). It validates the header, skips
     * the remaining header lines up to the first empty line, then reads blocks until the data ends
     * and emits every cue at once. A bad header is reported and nothing is emitted.
     */
    @Override
    public void z(byte[] bytes, int offset, int length, SubtitleDecodeFlags flags, TextWatcherAdapter textWatcherAdapter) {
        i76 parsableArray = (i76) primary;
        parsableArray.D(bytes, offset + length);
        parsableArray.F(offset);
        ArrayList<CssStyle> definedStyles = new ArrayList<CssStyle>();

        try {
            VttHeaderValidator.validateHeader(parsableArray);
        } catch (ParseFailure parserException2) {
            com.facebook.appevents.m.k(parserException2);
            return;
        }
        while (!TextUtils.isEmpty(parsableArray.h(Charsets.UTF_8))) {
            // Skip the remaining header lines.
        }

        ArrayList<CueEntry> subtitles = new ArrayList<CueEntry>();
        while (true) {
            int status = -1;
            int offsetToPreview = 0;
            // Classifies a block by its first line: null means end of data, exactly "STYLE" a
            // style block, anything starting with "NOTE" (also "NOTES") a comment block,
            // everything else a cue. "STYLE " with a trailing space counts as a cue. The loop body
            // always runs once, since every branch sets status.
            while (status == -1) {
                offsetToPreview = parsableArray.b;
                String responseItem = parsableArray.h(Charsets.UTF_8);
                if (responseItem == null) {
                    status = 0;
                } else if ("STYLE".equals(responseItem)) {
                    status = 2;
                } else if (responseItem.startsWith("NOTE")) {
                    status = 1;
                } else {
                    status = 3;
                }
            }

            parsableArray.F(offsetToPreview);
            if (status == 0) {
                CueEmitter.emit(new CueSubtitle(subtitles), flags, textWatcherAdapter);
                return;
            }

            if (status == 1) {
                while (!TextUtils.isEmpty(parsableArray.h(Charsets.UTF_8))) {
                    // Skip the NOTE block.
                }
            } else if (status == 2) {
                // Style blocks are only accepted before the first cue, so every cue sees all
                // defined styles.
                if (!subtitles.isEmpty()) {
                    ArgumentChecks.throwArgumentError("A style block was found after the first cue.");
                    return;
                }
                parsableArray.h(Charsets.UTF_8);
                CssStyleParser cssStyleParser = (CssStyleParser) secondary;
                i76 cachedSubtitle = cssStyleParser.buffer;
                StringBuilder cachedStyleBlock = cssStyleParser.builder;
                cachedStyleBlock.setLength(0);
                int offset11 = parsableArray.b;
                while (!TextUtils.isEmpty(parsableArray.h(Charsets.UTF_8))) {
                    // Getting and skipping text up to the next empty line
                }
                cachedSubtitle.D(parsableArray.a, parsableArray.b);
                cachedSubtitle.F(offset11);
                ArrayList<CssStyle> localList = new ArrayList<>();
                while (true) {
                    CssStyleParser.skipWhitespaceAndComments(cachedSubtitle);
                    String maybeCssSelector;
                    // Only rules starting with "::cue" are read. "::cue {" gives an empty
                    // selector, "::cue(...)" gives the trimmed text before the first ')', and
                    // anything else gives null. A null selector or a missing '{' ends the whole
                    // style block, keeping the rules read so far.
                    if (cachedSubtitle.a() >= 5 && "::cue".equals(cachedSubtitle.r(5, Charsets.UTF_8))) {
                        int offset2 = cachedSubtitle.b;
                        String maybeCssSelector1 = CssStyleParser.readNextToken(cachedSubtitle, cachedStyleBlock);
                        if (maybeCssSelector1 != null) {
                            if ("{".equals(maybeCssSelector1)) {
                                cachedSubtitle.F(offset2);
                                maybeCssSelector = "";
                            } else {
                                if ("(".equals(maybeCssSelector1)) {
                                    // Read up to the closing parenthesis.
                                    int position = cachedSubtitle.b;
                                    int limit = cachedSubtitle.c;
                                    boolean closingFound = false;
                                    while (position < limit && !closingFound) {
                                        closingFound = (char) cachedSubtitle.a[position++] == ')';
                                    }
                                    position--;
                                    maybeCssSelector = cachedSubtitle.r(position - cachedSubtitle.b, Charsets.UTF_8).trim();
                                } else {
                                    maybeCssSelector = null;
                                }
                                if (!")".equals(CssStyleParser.readNextToken(cachedSubtitle, cachedStyleBlock))) {
                                    maybeCssSelector = null;
                                }
                            }
                        } else {
                            maybeCssSelector = null;
                        }
                    } else {
                        maybeCssSelector = null;
                    }
                    if (maybeCssSelector == null || !"{".equals(CssStyleParser.readNextToken(cachedSubtitle, cachedStyleBlock))) {
                        break;
                    }
                    CssStyle cssStyle = new CssStyle();
                    cssStyle.targetId = "";
                    cssStyle.targetTag = "";
                    cssStyle.targetClasses = Collections.EMPTY_SET;
                    cssStyle.targetVoice = "";
                    cssStyle.fontFamily = null;
                    cssStyle.hasFontColor = false;
                    cssStyle.hasBackgroundColor = false;
                    cssStyle.strikethrough = -1;
                    cssStyle.underline = -1;
                    cssStyle.bold = -1;
                    cssStyle.italic = -1;
                    cssStyle.fontSizeUnit = -1;
                    cssStyle.rubyPosition = -1;
                    cssStyle.combineUpright = false;
                    // The selector has the form tag#id.class.class, with an optional [...] voice
                    // part cut off first. For example, "v#a.loud.red" gives tag "v", id "a" and
                    // classes {loud, red}. split with -1 keeps empty parts, so "v." gives the
                    // class set {""}.
                    if (!"".equals(maybeCssSelector)) {
                        int lsbracket = maybeCssSelector.indexOf('[');
                        if (lsbracket != -1) {
                            Matcher matcher = CssStyleParser.VOICE_PATTERN.matcher(maybeCssSelector.substring(lsbracket));
                            if (matcher.matches()) {
                                String str = matcher.group(1);
                                str.getClass();
                                cssStyle.targetVoice = str;
                            }
                            maybeCssSelector = maybeCssSelector.substring(0, lsbracket);
                        }
                        int apiLevel = MediaUtil.API_LEVEL;
                        String[] split = maybeCssSelector.split("\\.", -1);
                        String substring = split[0];
                        int septhHashIdx = substring.indexOf('#');
                        if (septhHashIdx != -1) {
                            cssStyle.targetTag = substring.substring(0, septhHashIdx);
                            cssStyle.targetId = substring.substring(septhHashIdx + 1);
                        } else {
                            cssStyle.targetTag = substring;
                        }
                        if (split.length > 1) {
                            int numClasses = split.length;
                            s65.i(numClasses <= split.length);
                            cssStyle.targetClasses = new HashSet<>(Arrays.asList(Arrays.copyOfRange(split, 1, numClasses)));
                        }
                    }
                    String token = null;
                    boolean atRuleEnded = false;
                    while (!atRuleEnded) {
                        int offset1 = cachedSubtitle.b;
                        token = CssStyleParser.readNextToken(cachedSubtitle, cachedStyleBlock);
                        atRuleEnded = token == null || "}".equals(token);
                        if (!atRuleEnded) {
                            cachedSubtitle.F(offset1);
                            CssStyleParser.skipWhitespaceAndComments(cachedSubtitle);
                            String propertyName = CssStyleParser.readIdentifier(cachedSubtitle, cachedStyleBlock);
                            if (!"".equals(propertyName) && ":".equals(CssStyleParser.readNextToken(cachedSubtitle, cachedStyleBlock))) {
                                CssStyleParser.skipWhitespaceAndComments(cachedSubtitle);
                                StringBuilder stringBuilder = new StringBuilder();
                                boolean valueComplete = false;
                                // Value tokens are joined until ';' or '}'. A declaration whose
                                // value is empty or ends in anything else is dropped; unknown
                                // property names are parsed and then ignored.
                                while (true) {
                                    String property;
                                    if (!valueComplete) {
                                        int offset12 = cachedSubtitle.b;
                                        String maybePropertyValueItem = CssStyleParser.readNextToken(cachedSubtitle, cachedStyleBlock);
                                        if (maybePropertyValueItem != null) {
                                            if (!"}".equals(maybePropertyValueItem) && !";".equals(maybePropertyValueItem)) {
                                                stringBuilder.append(maybePropertyValueItem);
                                                continue;
                                            }
                                            cachedSubtitle.F(offset12);
                                            valueComplete = true;
                                            continue;
                                        }
                                        property = null;
                                    } else {
                                        property = stringBuilder.toString();
                                    }

                                    if (property != null && !"".equals(property)) {
                                        int offset13 = cachedSubtitle.b;
                                        String terminator = CssStyleParser.readNextToken(cachedSubtitle, cachedStyleBlock);
                                        if (!";".equals(terminator)) {
                                            if (!"}".equals(terminator)) {
                                                break;
                                            }
                                            cachedSubtitle.F(offset13);
                                        }
                                        if ("color".equals(propertyName)) {
                                            cssStyle.fontColor = ColorParser.parseCssColor(property, true);
                                            cssStyle.hasFontColor = true;
                                        } else if ("background-color".equals(propertyName)) {
                                            cssStyle.backgroundColor = ColorParser.parseCssColor(property, true);
                                            cssStyle.hasBackgroundColor = true;
                                        } else if ("ruby-position".equals(propertyName)) {
                                            if ("over".equals(property)) {
                                                cssStyle.rubyPosition = 1;
                                            } else if ("under".equals(property)) {
                                                cssStyle.rubyPosition = 2;
                                            }
                                        } else if ("text-combine-upright".equals(propertyName)) {
                                            // "all" or anything starting with "digits", such as
                                            // "digits 2", turns combining on; any other value
                                            // turns it off.
                                            cssStyle.combineUpright = "all".equals(property) || property.startsWith("digits");
                                        } else if ("text-decoration".equals(propertyName)) {
                                            if ("underline".equals(property)) {
                                                cssStyle.underline = 1;
                                            }
                                        } else if ("font-family".equals(propertyName)) {
                                            cssStyle.fontFamily = Ascii.toLowerCase(property);
                                        } else if ("font-weight".equals(propertyName)) {
                                            if ("bold".equals(property)) {
                                                cssStyle.bold = 1;
                                            }
                                        } else if ("font-style".equals(propertyName)) {
                                            if ("italic".equals(property)) {
                                                cssStyle.italic = 1;
                                            }
                                        } else if ("font-size".equals(propertyName)) {
                                            Matcher matcher2 = CssStyleParser.FONT_SIZE_PATTERN.matcher(Ascii.toLowerCase(property));
                                            // An invalid font-size is only logged; the other
                                            // declarations of the rule still apply.
                                            if (!matcher2.matches()) {
                                                ClientColumns.logWarning("WebvttCssParser", "Invalid font-size: '" + property + "'.");
                                            } else {
                                                String unit = matcher2.group(2);
                                                unit.getClass();
                                                // A unit other than px, em or % returns from z
                                                // altogether, so no cues are emitted for this
                                                // payload.
                                                switch (unit) {
                                                    case "px" -> cssStyle.fontSizeUnit = 1;
                                                    case "em" -> cssStyle.fontSizeUnit = 2;
                                                    case "%" -> cssStyle.fontSizeUnit = 3;
                                                    default -> {
                                                        ErrorLogger.throwUnreachable();
                                                        return;
                                                    }
                                                }

                                                String sizeValue = matcher2.group(1);
                                                sizeValue.getClass();
                                                cssStyle.fontSize = Float.parseFloat(sizeValue);
                                            }
                                        }
                                    }
                                    break;
                                }
                            }
                        }
                    }
                    // A rule cut off without its closing '}' is dropped.
                    if ("}".equals(token)) {
                        localList.add(cssStyle);
                    }
                }
                definedStyles.addAll(localList);
            } else if (status == 3) {
                // Cue block: an optional identifier line followed by the timing line.
                CueEntry subtitle = null;
                // A cue either starts with its timing line or has exactly one identifier line,
                // trimmed, before it. Otherwise the lines read are dropped and no cue is added.
                String firstLine = parsableArray.h(Charsets.UTF_8);
                if (firstLine != null) {
                    Matcher matcher = CueBlockParser.TIMING_PATTERN.matcher(firstLine);
                    if (matcher.matches()) {
                        subtitle = CueBlockParser.parseCue(null, matcher, parsableArray, definedStyles);
                    } else {
                        String secondLine = parsableArray.h(Charsets.UTF_8);
                        if (secondLine != null) {
                            matcher = CueBlockParser.TIMING_PATTERN.matcher(secondLine);
                            if (matcher.matches()) {
                                subtitle = CueBlockParser.parseCue(firstLine.trim(), matcher, parsableArray, definedStyles);
                            }
                        }
                    }
                }
                if (subtitle != null) {
                    subtitles.add(subtitle);
                }
            }
        }
    }

}
