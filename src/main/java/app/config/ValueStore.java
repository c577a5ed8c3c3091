/*
 * Holds keyed values in a map and answers ValueGetter lookups by fetching the raw value with
 * getObject and handing it to a ValueReader. The no-argument constructor pairs a ConcurrentHashMap
 * with a ConvertingValueReader.
 */
package app.config;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class ValueStore implements ValueGetter {
    private final ValueReader reader;
    private final Map values;

    public ValueStore() {
        this(new ConcurrentHashMap(), new ConvertingValueReader());
    }

    public ValueStore(Map map, ValueReader valueReader) {
        this.values = map;
        this.reader = valueReader;
    }

    public void clear() {
        getValues().clear();
    }

    @Override
    public boolean getBooleanOr(Object obj, boolean z) {
        // The default serves twice: as the fallback for a missing key and as the reader's
        // fallback. An absent key and a stored Integer 1 both give z.
        return this.reader.getBoolean(getObject(obj, Boolean.valueOf(z)), z);
    }

    @Override
    public Boolean getBooleanObjectOr(Object obj, Boolean bool) {
        return this.reader.castBoolean(getObject(obj, bool), bool);
    }

    @Override
    public Float getFloatObjectOr(Object obj, Float f) {
        return this.reader.castFloat(getObject(obj, f), f);
    }

    @Override
    public float getFloatOr(Object obj, float f) {
        return this.reader.getFloat(getObject(obj, Float.valueOf(f)), f);
    }

    @Override
    public Integer getIntegerObjectOr(Object obj, Integer num) {
        return this.reader.castInteger(getObject(obj, num), num);
    }

    @Override
    public int getIntOr(Object obj, int i) {
        return this.reader.getInt(getObject(obj, Integer.valueOf(i)), i);
    }

    @Override
    public Object getObject(Object obj, Object obj2) {
        // With the default ConcurrentHashMap, which holds no null values, a present key yields a
        // non-null value, and a null key makes containsKey throw.
        return hasKey(obj) ? getValues().get(obj) : obj2;
    }

    @Override
    public String getStringOr(Object obj, String str) {
        return this.reader.castString(getObject(obj, str), str);
    }

    public boolean hasKey(Object obj) {
        return getValues().containsKey(obj);
    }

    /**
     * Replaces rather than merges: the map is cleared first, so a null map leaves the store empty,
     * and a concurrent reader can see it empty in between.
     */
    public void setAll(Map map) {
        clear();
        if (map != null) {
            getValues().putAll(map);
        }
    }

    public Map getValues() {
        return this.values;
    }
}
