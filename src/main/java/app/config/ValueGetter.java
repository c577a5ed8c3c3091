/*
 * Declares typed, keyed lookups that each take a key and a default. The default methods fix that
 * default to null, false, 0 or 0.0f and route through the abstract getters. An implementer
 * therefore supplies only getObject and the seven typed ...Or methods.
 */
package app.config;

import io.bidmachine.Function;

public interface ValueGetter {
    Float getFloatObjectOr(Object obj, Float f);

    float getFloatOr(Object obj, float f);

    default Float getFloatObjectOrNull(Object obj) {
        return getFloatObjectOr(obj, null);
    }

    default boolean getBooleanOrFalse(Object obj) {
        return getBooleanOr(obj, false);
    }

    Integer getIntegerObjectOr(Object obj, Integer num);

    default int getInt(Object obj) {
        return getIntOr(obj, 0);
    }

    int getIntOr(Object obj, int i);

    default Object getMapped(Object obj, Function f) {
        return getMappedOr(obj, null, f);
    }

    /**
     * Looks the key up with a null default and applies f only to a present, non-null value. A
     * missing key gives null, not obj2; obj2 is returned only when the lookup or f throws.
     */
    default Object getMappedOr(Object obj, Object obj2, Function f) {
        try {
            Object object = getObject(obj, null);
            return object != null ? f.apply(object) : null;
        } catch (Exception e) {
            return obj2;
        }
    }

    String getStringOr(Object obj, String str);

    Object getObject(Object obj, Object obj2);

    default String getString(Object obj) {
        return getStringOr(obj, null);
    }

    boolean getBooleanOr(Object obj, boolean z);

    default Integer getIntegerObjectOrNull(Object obj) {
        return getIntegerObjectOr(obj, null);
    }

    Boolean getBooleanObjectOr(Object obj, Boolean bool);

    default Object getObjectOrNull(Object obj) {
        return getObject(obj, null);
    }

    default float getFloat(Object obj) {
        return getFloatOr(obj, 0.0f);
    }

    default Boolean getBooleanObjectOrFalse(Object obj) {
        return getBooleanObjectOr(obj, Boolean.FALSE);
    }
}
