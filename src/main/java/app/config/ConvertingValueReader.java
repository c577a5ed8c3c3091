/*
 * Implements the ValueReader casts with conversion. Each method first asks a nested
 * CastingValueReader for an exact-type match, then converts between numeric wrapper types, then
 * parses a String. Null or unconvertible input gets the given default. Parse exceptions are caught
 * and passed to a_2.m, so a bad string yields the default.
 */
package app.config;

import io.bidmachine.core.a_2;

public class ConvertingValueReader implements ValueReader {
    private final ValueReader castingReader = new CastingValueReader();

    @Override
    public Boolean castBoolean(Object obj, Boolean bool) {
        if (obj != null) {
            Boolean booleanOrNull = this.castingReader.getBooleanOrNull(obj);
            if (booleanOrNull != null) {
                return booleanOrNull;
            }
            String stringOrNull = this.castingReader.getStringOrNull(obj);
            if (stringOrNull != null) {
                try {
                    // Boolean.parseBoolean does not throw and is true only for "true" in any case,
                    // so any other string, such as "yes", gives FALSE rather than the default.
                    return Boolean.valueOf(Boolean.parseBoolean(stringOrNull));
                } catch (Exception e) {
                    a_2.m(e);
                }
            }
        }
        return bool;
    }

    @Override
    public Integer castInteger(Object obj, Integer num) {
        if (obj != null) {
            Integer integerOrNull = this.castingReader.getIntegerOrNull(obj);
            if (integerOrNull != null) {
                return integerOrNull;
            }
            // A Double or Float is truncated toward zero: 3.9 gives 3 and -3.9 gives -3.
            Double doubleOrNull = this.castingReader.getDoubleOrNull(obj);
            if (doubleOrNull != null) {
                return Integer.valueOf(doubleOrNull.intValue());
            }
            Float floatOrNull = this.castingReader.getFloatOrNull(obj);
            if (floatOrNull != null) {
                return Integer.valueOf(floatOrNull.intValue());
            }
            String stringOrNull = this.castingReader.getStringOrNull(obj);
            if (stringOrNull != null) {
                // Integer.parseInt rejects decimals, so "3.5" throws, is caught, and the default
                // is returned; "42" gives 42.
                try {
                    return Integer.valueOf(Integer.parseInt(stringOrNull));
                } catch (Exception e) {
                    a_2.m(e);
                }
            }
        }
        return num;
    }

    @Override
    public String castString(Object obj, String str) {
        if (obj == null) {
            return str;
        }
        String stringOrNull = this.castingReader.getStringOrNull(obj);
        if (stringOrNull != null) {
            return stringOrNull;
        }
        // Any other non-null type, such as a Long 7, is rendered with String.valueOf, giving "7".
        try {
            return String.valueOf(obj);
        } catch (Exception e) {
            a_2.m(e);
            return str;
        }
    }

    @Override
    public Double castDouble(Object obj, Double d) {
        if (obj != null) {
            Double doubleOrNull = this.castingReader.getDoubleOrNull(obj);
            if (doubleOrNull != null) {
                return doubleOrNull;
            }
            Integer integerOrNull = this.castingReader.getIntegerOrNull(obj);
            if (integerOrNull != null) {
                return Double.valueOf(integerOrNull.doubleValue());
            }
            // Unlike castInteger, this calls this class's own getStringOrNull, which goes through
            // castString and so turns any object into text. A Float 1.5 becomes "1.5" and parses
            // to 1.5, and a Long 7 gives 7.0.
            String stringOrNull = getStringOrNull(obj);
            if (stringOrNull != null) {
                try {
                    return Double.valueOf(Double.parseDouble(stringOrNull));
                } catch (Exception e) {
                    a_2.m(e);
                }
            }
        }
        return d;
    }

    @Override
    public Float castFloat(Object obj, Float f) {
        if (obj != null) {
            Float floatOrNull = this.castingReader.getFloatOrNull(obj);
            if (floatOrNull != null) {
                return floatOrNull;
            }
            Integer integerOrNull = this.castingReader.getIntegerOrNull(obj);
            if (integerOrNull != null) {
                return Float.valueOf(integerOrNull.floatValue());
            }
            // Same route as castDouble: a Double 2.5 or a Long 7 is stringified and parsed, giving
            // 2.5f or 7.0f.
            String stringOrNull = getStringOrNull(obj);
            if (stringOrNull != null) {
                try {
                    return Float.valueOf(Float.parseFloat(stringOrNull));
                } catch (Exception e) {
                    a_2.m(e);
                }
            }
        }
        return f;
    }
}
