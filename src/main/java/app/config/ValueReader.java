/*
 * Declares five cast methods that turn an arbitrary object into a typed wrapper or a default. The
 * default methods derive null-returning and primitive variants from them, so an implementation
 * supplies only the cast methods.
 */
package app.config;

public interface ValueReader {
    default Float getFloatOrNull(Object obj) {
        return castFloat(obj, null);
    }

    /**
     * Asks castInteger with a null default, so i is chosen only when the result is null, meaning
     * no conversion happened; an Integer 0 is kept.
     */
    default int getInt(Object obj, int i) {
        Integer integerOrNull = getIntegerOrNull(obj);
        return integerOrNull != null ? integerOrNull : i;
    }

    default String getStringOrNull(Object obj) {
        return castString(obj, null);
    }

    Boolean castBoolean(Object obj, Boolean bool);

    default Double getDoubleOrNull(Object obj) {
        return castDouble(obj, null);
    }

    default Boolean getBooleanOrNull(Object obj) {
        return castBoolean(obj, null);
    }

    default float getFloat(Object obj, float f) {
        Float floatOrNull = getFloatOrNull(obj);
        return floatOrNull != null ? floatOrNull.floatValue() : f;
    }

    Float castFloat(Object obj, Float f);

    Integer castInteger(Object obj, Integer num);

    default boolean getBoolean(Object obj, boolean z) {
        Boolean booleanOrNull = getBooleanOrNull(obj);
        return booleanOrNull != null ? booleanOrNull.booleanValue() : z;
    }

    default Integer getIntegerOrNull(Object obj) {
        return castInteger(obj, null);
    }

    String castString(Object obj, String str);

    Double castDouble(Object obj, Double d);
}
