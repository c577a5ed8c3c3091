package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.firebase.Timestamp;

import io.bidmachine.AdProcessCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

import kotlinx.coroutines.CoroutineScope;

/**
 * One adapter whose target means something different per kind. Each method casts target to the
 * type that kind's constructor stored, so calling a method meant for another kind throws
 * ClassCastException.
 */
public abstract class AbstractStoreAdapter implements ValuesBuilder, MarkerBase, Toggleable {
    /**
     * Set by the constructor to the type that kind expects. It stays null for the (int, boolean)
     * constructor.
     */
    public Object target;
    public final int kind;

    public String getLabel() {
        return null;
    }

    // Seconds and nanoseconds are kept as two separate preference rows.
    public Timestamp getTimestamp() {
        // A missing row or a non-numeric value leaves these at 0, so a timestamp never written
        // reads as 0 seconds, 0 nanoseconds.
        int nanos = 0;
        long seconds = 0L;
        // Kind 1 reads through PartnerDatabaseHelper. Every other kind, including 7, is cast to
        // UserDatabase.
        switch (this.kind) {
            case 1: {
                // Reads match both Type and Name, but writes match Name only. A row stored under
                // this name with another Type is not found here.
                String[] secondsArgs = {"Long", this.getSecondsName()};
                PartnerDatabaseHelper helper = (PartnerDatabaseHelper) this.target;
                MultiRoleHelper secondsStore = helper.mealDao;
                Cursor cursor = ((PartnerDatabaseHelper) secondsStore.primary).getReadableDatabase()
                        .query("Preferences", (String[]) secondsStore.secondary, "Type = ? AND Name = ?", secondsArgs,
                                null, null, null);
                // Only the first matching row is read. An empty cursor keeps the default.
                if (cursor.moveToFirst()) {
                    String string = cursor.getString(cursor.getColumnIndexOrThrow("Value"));
                    Long parsedSeconds = StringsKt.toLongOrNull(string);
                    if (parsedSeconds != null) {
                        seconds = parsedSeconds;
                    }
                }
                cursor.close();
                String[] nanosArgs = {"Integer", this.getNanosName()};
                MultiRoleHelper nanosStore = helper.mealDao;
                Cursor nanosCursor = ((PartnerDatabaseHelper) nanosStore.primary).getReadableDatabase()
                        .query("Preferences", (String[]) nanosStore.secondary, "Type = ? AND Name = ?", nanosArgs,
                                null, null, null);
                if (nanosCursor.moveToFirst()) {
                    String string = nanosCursor.getString(nanosCursor.getColumnIndexOrThrow("Value"));
                    Integer parsedNanos = StringsKt.toIntOrNull(string);
                    if (parsedNanos != null) {
                        nanos = parsedNanos;
                    }
                }
                nanosCursor.close();
                // Timestamp rejects nanoseconds outside 0..999,999,999, so a stored nanos value
                // out of that range makes this throw.
                return new Timestamp(seconds, nanos);
            }

            default: {
                String[] secondsArgs = new String[2];
                secondsArgs[0] = "Long";
                secondsArgs[1] = this.getSecondsName();
                UserDatabase database = (UserDatabase) this.target;
                SQLiteDatabase readableDatabase = database.settingsRepo.openHelper.getReadableDatabase();
                String[] columns = PreferencesTable.projection;
                Cursor cursor = readableDatabase.query("Preferences", columns, "Type = ? AND Name = ?", secondsArgs,
                        null, null, null);
                if (cursor.moveToFirst()) {
                    String string = cursor.getString(cursor.getColumnIndexOrThrow("Value"));
                    // A null Value becomes a non-numeric string, so parsing fails and 0 is kept
                    // instead of throwing.
                    Long parsedSeconds = StringsKt.toLongOrNull(string == null ? "" : string);
                    if (parsedSeconds != null) {
                        seconds = parsedSeconds;
                    }
                }
                cursor.close();
                String[] nanosArgs = new String[2];
                nanosArgs[0] = "Integer";
                nanosArgs[1] = this.getNanosName();
                Cursor nanosCursor = database.settingsRepo.openHelper.getReadableDatabase()
                        .query("Preferences", columns, "Type = ? AND Name = ?", nanosArgs, null, null, null);
                if (nanosCursor.moveToFirst()) {
                    String string = nanosCursor.getString(nanosCursor.getColumnIndexOrThrow("Value"));
                    // Same null handling as for seconds; an unparsable value leaves nanos at 0.
                    Integer parsedNanos = StringsKt.toIntOrNull(string != null ? string : "");
                    if (parsedNanos != null) {
                        nanos = parsedNanos;
                    }
                }
                nanosCursor.close();
                return new Timestamp(seconds, nanos);
            }
        }
    }

    /**
     * A missing row reads as false.
     */
    public boolean getBoolean() {
        boolean value = false;
        switch (this.kind) {
            case 1: {
                String[] args = {"Boolean", this.getBooleanName()};
                MultiRoleHelper store = ((PartnerDatabaseHelper) this.target).mealDao;
                Cursor cursor = ((PartnerDatabaseHelper) store.primary).getReadableDatabase()
                        .query("Preferences", (String[]) store.secondary, "Type = ? AND Name = ?", args, null, null,
                                null);
                if (cursor.moveToFirst()) {
                    String string = cursor.getString(cursor.getColumnIndexOrThrow("Value"));
                    // Strict parsing accepts only exactly "true" or "false". "TRUE" or "1" leaves
                    // the result false.
                    Boolean parsed = StringsKt.toBooleanStrictOrNull(string);
                    if (parsed != null) {
                        value = parsed;
                    }
                }
                cursor.close();
                return value;
            }

            default: {
                String[] args = new String[2];
                args[0] = "Boolean";
                args[1] = this.getBooleanName();
                Cursor cursor = ((UserDatabase) this.target).settingsRepo.openHelper.getReadableDatabase()
                        .query("Preferences", PreferencesTable.projection, "Type = ? AND Name = ?", args, null, null,
                                null);
                if (cursor.moveToFirst()) {
                    String string = cursor.getString(cursor.getColumnIndexOrThrow("Value"));
                    // A null Value falls back to a non-boolean string, so the result stays false.
                    Boolean parsed = StringsKt.toBooleanStrictOrNull(string == null ? "" : string);
                    if (parsed != null) {
                        value = parsed;
                    }
                }
                cursor.close();
                return value;
            }
        }
    }

    public void notifyExpired() {
        AdProcessCallback a = (AdProcessCallback) this.target;
        a.processExpired();
    }

    public void notifyLoadFail(AdError2 error) {
        AdProcessCallback a = (AdProcessCallback) this.target;
        a.processLoadFail(error);
    }

    public void notifyShowFail(AdError2 error) {
        AdProcessCallback a = (AdProcessCallback) this.target;
        a.processShowFail(error);
    }

    public void notifyShown() {
        AdProcessCallback a = (AdProcessCallback) this.target;
        a.processShown();
    }

    public Binding bind(Object value) {
        return new Binding(this, value, true);
    }

    /**
     * Seconds and nanos are written as two separate upserts with no shared transaction. A reader
     * between them can see new seconds with old nanos.
     */
    public void setTimestamp(Timestamp timestamp) {
        switch (this.kind) {
            case 1: {
                String[] secondsArgs = new String[1];
                // The same name serves as the row value and as the sole WHERE argument.
                String secondsName = secondsArgs[0] = this.getSecondsName();
                long seconds = timestamp.getSeconds();
                PartnerDatabaseHelper helper = (PartnerDatabaseHelper) this.target;
                MultiRoleHelper secondsStore = helper.mealDao;
                ContentValues values = ContentValuesBuilder.of("Name", secondsName, "Type", "Long");
                values.put("Value", String.valueOf(seconds));
                // Both rows of the pair are written with the same Action value.
                Integer action = 1;
                values.put("Action", action);
                SQLiteDatabase writableDatabase = ((PartnerDatabaseHelper) secondsStore.primary).getWritableDatabase();
                // Insert the row when no existing row was updated
                if (writableDatabase.update("Preferences", values, "Name = ?", secondsArgs) == 0) {
                    writableDatabase.insert("Preferences", null, values);
                }
                String[] nanosArgs = new String[1];
                String nanosName = nanosArgs[0] = this.getNanosName();
                int nanoseconds = timestamp.getNanoseconds();
                MultiRoleHelper nanosStore = helper.mealDao;
                ContentValues nanosValues = ContentValuesBuilder.of("Name", nanosName, "Type", "Integer");
                nanosValues.put("Value", String.valueOf(nanoseconds));
                nanosValues.put("Action", action);
                SQLiteDatabase nanosDatabase = ((PartnerDatabaseHelper) nanosStore.primary).getWritableDatabase();
                // The update matches on Name alone, so an existing row under this name is
                // overwritten and retyped to Integer.
                if (nanosDatabase.update("Preferences", nanosValues, "Name = ?", nanosArgs) == 0) {
                    nanosDatabase.insert("Preferences", null, nanosValues);
                }
                return;
            }

            default: {
                String[] secondsArgs = new String[1];
                String secondsName = this.getSecondsName();
                secondsArgs[0] = secondsName;
                long seconds = timestamp.getSeconds();
                UserDatabase database = (UserDatabase) this.target;
                NutritionDao secondsRepo = database.settingsRepo;
                ContentValues values = ContentValuesBuilder.of("Name", secondsName, "Type", "Long");
                values.put("Value", String.valueOf(seconds));
                Integer action = 1;
                values.put("Action", action);
                SQLiteDatabase writableDatabase = secondsRepo.openHelper.getWritableDatabase();
                // Insert the row when no existing row was updated
                if (writableDatabase.update("Preferences", values, "Name = ?", secondsArgs) == 0) {
                    writableDatabase.insert("Preferences", null, values);
                }
                String[] nanosArgs = new String[1];
                String nanosName = this.getNanosName();
                nanosArgs[0] = nanosName;
                int nanoseconds = timestamp.getNanoseconds();
                NutritionDao nanosRepo = database.settingsRepo;
                ContentValues nanosValues = ContentValuesBuilder.of("Name", nanosName, "Type", "Integer");
                nanosValues.put("Value", String.valueOf(nanoseconds));
                nanosValues.put("Action", action);
                SQLiteDatabase nanosDatabase = nanosRepo.openHelper.getWritableDatabase();
                // Upsert for the nanos row, with the same Name-only match as for seconds.
                if (nanosDatabase.update("Preferences", nanosValues, "Name = ?", nanosArgs) == 0) {
                    nanosDatabase.insert("Preferences", null, nanosValues);
                }
                return;
            }
        }
    }

    /**
     * No setter in this class writes false.
     */
    public void setBooleanTrue() {
        switch (this.kind) {
            case 1: {
                String[] args = new String[1];
                String name = args[0] = this.getBooleanName();
                MultiRoleHelper store = ((PartnerDatabaseHelper) this.target).mealDao;
                ContentValues values = ContentValuesBuilder.of("Name", name, "Type", "Boolean");
                values.put("Value", String.valueOf(true));
                values.put("Action", Integer.valueOf(1));
                SQLiteDatabase writableDatabase = ((PartnerDatabaseHelper) store.primary).getWritableDatabase();
                // Update first, then insert only if no row carried this name. This keeps a single
                // row per name.
                if (writableDatabase.update("Preferences", values, "Name = ?", args) == 0) {
                    writableDatabase.insert("Preferences", null, values);
                }
                return;
            }

            default: {
                String[] args = new String[1];
                String name = this.getBooleanName();
                args[0] = name;
                NutritionDao repo = ((UserDatabase) this.target).settingsRepo;
                ContentValues values = ContentValuesBuilder.of("Name", name, "Type", "Boolean");
                values.put("Value", String.valueOf(true));
                values.put("Action", Integer.valueOf(1));
                SQLiteDatabase writableDatabase = repo.openHelper.getWritableDatabase();
                if (writableDatabase.update("Preferences", values, "Name = ?", args) == 0) {
                    writableDatabase.insert("Preferences", null, values);
                }
                return;
            }
        }
    }

    /**
     * Target is the identity set created by the int constructor, so equal but distinct objects
     * count as separate members. Size is read before the change. onFirstAdded fires only when the
     * set was empty, and onLastRemoved only when a real removal emptied a one-element set.
     * Re-adding an existing member or removing an absent one fires nothing.
     */
    public void setMember(Object member, boolean added) {
        Set members = (Set) this.target;
        int size = members.size();
        if (added) {
            members.add(member);
            if (size == 0) {
                this.onFirstAdded();
                return;
            }
        } else if (members.remove(member) && size == 1) {
            this.onLastRemoved();
            return;
        }

    }

    public abstract void onFirstAdded();

    public abstract void onLastRemoved();


    /**
     * Target is a Map from key to list. checkKey runs only for a new key and before the put, so a
     * throwing checkKey leaves the map unchanged.
     */
    public List getOrCreateList(String key) {
        Map map = (Map) this.target;
        List list = (List) map.get(key);
        if (list == null) {
            list = new ArrayList<>();
            this.checkKey(key);
            map.put(key, list);
        }

        return list;
    }

    /**
     * Hook for new keys; empty by default.
     */
    public void checkKey(String key) {
    }

    /**
     * Hook for each incoming value; empty by default.
     */
    public void checkValue(String s) {
    }

    @Override
    public boolean contains(String key) {
        boolean containsKey = ((Map) this.target).containsKey(key);

        return containsKey;
    }

    public void addItem(String key, String value) {
        // The value is checked before the list exists, so a rejected value adds no key.
        this.checkValue(value);
        List list = this.getOrCreateList(key);

        list.add(value);
    }

    @Override
    public void addAll(String key, Iterable values) {
        // The list, and with it the key, is created before any value is checked. A rejected value
        // leaves an empty list under the key.
        List list = this.getOrCreateList(key);

        // All values are checked before any is added, so the list gets all of them or none. values
        // is iterated twice and must support repeated iteration.
        for (String value : (Iterable<String>) values) {
            this.checkValue(value);
        }


        CollectionsKt.addAll((Collection) list, values);


    }

    @Override
    public List getList(String key) {
        Map map = (Map) this.target;


        // Returns the stored list itself, not a copy, or null for an absent key.
        List list = (List) map.get(key);

        return list;
    }

    public String getFirstItem(String key) {
        String s = null;
        List list = this.getList(key);
        if (list != null) {
            // Null both for an absent key and for an empty list.
            s = (String) CollectionsKt.firstOrNull(list);

        }
        return s;
    }

    public void addListener(MultiValueMap listener) {
        listener.addPropertyChangeListener(new PickerChangeCallback(this, 2));
    }


    @Override
    public void clear() {
        ((Map) this.target).clear();


    }

    @Override
    public boolean isEmpty() {

        Map map = (Map) this.target;
        boolean isEmpty = map.isEmpty();
        return isEmpty;


    }

    @Override
    public Set entries() {
        Map map = (Map) this.target;
        // Read-only view; it still reflects later changes to the map.
        Set unmodifiableSet = Collections.unmodifiableSet(map.entrySet());


        return unmodifiableSet;


    }

    @Override
    public Set names() {
        Map map = (Map) this.target;
        // Live key view: removing a name here also removes its list from the map.
        Set keys = map.keySet();

        return keys;
    }


    public abstract PendingRequest createRequest(Object request, Composer composer);

    public abstract void releaseHolder(ValueHolder2 holder);

    public abstract void launchRequest(ValueHolder2 holder, CoroutineScope scope);

    public abstract void handleEvent(StoreEvent event);

    public abstract void onEnabledChanged(boolean enabled);

    @Override
    public boolean isEnabled() {
        // Always enabled here.
        return true;
    }

    public abstract void onKeyChanged(String key);

    public abstract void onReset();

    public abstract String getBooleanName();

    public abstract String getNanosName();

    public abstract String getSecondsName();

    /**
     * Target is the IndicationState built by the (boolean, MutableStateHolder) constructor.
     */
    public void drawScaled(PaintScope scope, float radius, long color) {
        CanvasContext context = scope.context;
        IndicationState state = (IndicationState) this.target;
        boolean bounded = state.bounded;
        float resolvedRadius;
        // NaN radius means "derive it" from the bounded flag and the canvas size. Any other value
        // is converted to pixels.
        if (Float.isNaN(radius)) {
            resolvedRadius = Assertions.computeRadius(scope, bounded, context.getSize());
        } else {
            resolvedRadius = scope.toPx(radius);
        }

        float alpha = ((Number) ((DataSink) state.alpha).getValue()).floatValue();
        // With alpha at or below 0 nothing is drawn. The state starts at 0.
        if (alpha > 0.0F) {
            long tinted = Colors.withAlpha(color, alpha);
            if (bounded) {
                float width = Sizes.getWidth(context.getSize());
                float height = Sizes.getHeight(context.getSize());
                MultiRoleHelper canvasState = context.canvasState;
                // The saved value and the save/restore pair keep the clip local to this circle.
                // Later drawing is not clipped.
                long saved = canvasState.getDuration();
                canvasState.drawScaled2().save();
                ((MultiRoleHelper) ((SignInCompleteListener) canvasState.primary).delegate).drawScaled2()
                        .clipRect(0.0F, 0.0F, width, height, 1);
                NormColumns.drawCircle(scope, tinted, resolvedRadius, 0L, 124);


                canvasState.drawScaled2().restore();
                canvasState.setDuration(saved);
                return;
            }
            NormColumns.drawCircle(scope, tinted, resolvedRadius, 0L, 124);

        }


    }

    public void logAdFormFailToLoad(BaseDivView element, RecipeDetails details) {
        VisibilityManager manager = (VisibilityManager) this.target;
        // The boolean passed to log is true on failure and expiry paths and false on loaded and
        // shown.
        CoroutineScope2.log(manager.logger, true, "AdsElement (" + element + ") - onAdFormFailToLoad - " + details);
        // Only the load-fail and loaded paths remove the element from loadingElements. Expired,
        // shown and fail-to-show only log.
        manager.loadingElements.remove(element);
    }

    public void logAdFormLoaded(BaseDivView element) {
        VisibilityManager manager = (VisibilityManager) this.target;
        CoroutineScope2.log(manager.logger, false, "AdsElement (" + element + ") - onAdFormLoaded");

        manager.loadingElements.remove(element);
    }

    public void logAdFormExpired(BaseDivView element, RecipeDetails details) {
        CoroutineScope2.log(((VisibilityManager) this.target).logger, true,
                "AdsElement (" + element + ") - onAdFormExpired - " + details);

    }

    public void logAdFormShown(BaseDivView element) {
        CoroutineScope2.log(((VisibilityManager) this.target).logger, false,
                "AdsElement (" + element + ") - onAdFormShown");

    }

    public void logAdFormFailToShow(BaseDivView element, RecipeDetails details) {
        CoroutineScope2.log(((VisibilityManager) this.target).logger, true,
                "AdsElement (" + element + ") - onAdFormFailToShow - " + details);

    }

    public AbstractStoreAdapter(Object target, int kind) {
        this.kind = kind;


        this.target = target;
    }

    /**
     * Leaves target null, so any method that casts target fails for this instance.
     */
    public AbstractStoreAdapter(int kind, boolean marker) {
        this.kind = kind;
    }

    /**
     * Kind 9 owns a fresh IndicationState. Alpha starts at 0, so drawScaled draws nothing until it
     * rises.
     */
    public AbstractStoreAdapter(boolean bounded, MutableStateHolder holder) {
        this.kind = 9;

        IndicationState state = new IndicationState();


        state.bounded = bounded;
        state.stateHolder = holder;
        state.alpha = FavoriteSportColumns.of(0.0F);

        state.items = new ArrayList<>();


        this.target = state;
    }

    public AbstractStoreAdapter(Function1 callback) {
        this.kind = 3;
        this.target = callback;
    }

    public AbstractStoreAdapter(Function0 function) {
        this.kind = 8;

        this.target = new LazyHolder(function);
    }

    /**
     * Kind 10 gets a StateStore. Any other kind gets the identity-based set that setMember
     * expects.
     */
    public AbstractStoreAdapter(int kind) {
        this.kind = kind;
        switch (kind) {
            case 10:
                this.target = new StateStore();
                return;
            default:
                this.target = Collections.newSetFromMap(new IdentityHashMap<>());
                return;
        }
    }

    /**
     * Kind 0 keeps the raw database. The preference methods do not take a kind-0 path and would
     * cast it to UserDatabase.
     */
    public AbstractStoreAdapter(SQLiteDatabase db) {
        this.kind = 0;

        this.target = db;
    }

    /**
     * Kind 1 selects the PartnerDatabaseHelper branches of the preference methods.
     */
    public AbstractStoreAdapter(PartnerDatabaseHelper helper) {
        this.kind = 1;


        this.target = helper;
    }

    /**
     * Kind 7 uses the default UserDatabase branches.
     */
    public AbstractStoreAdapter(UserDatabase database) {
        this.kind = 7;

        this.target = database;
    }

    /**
     * Kind 13 is the target of the notify methods.
     */
    public AbstractStoreAdapter(AdProcessCallback callback) {

        this.kind = 13;
        this.target = callback;

    }

}
