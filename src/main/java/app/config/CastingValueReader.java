/*
 * Implements the ValueReader casts by exact type only: each method returns the argument when it is
 * an instance of the requested wrapper type and the given default otherwise. An Integer default is
 * therefore returned for a Long or for a String such as "5".
 */
package app.config;

public class CastingValueReader implements ValueReader {
    @Override
    public Boolean castBoolean(Object obj, Boolean bool) {
        return obj instanceof Boolean ? (Boolean) obj : bool;
    }

    @Override
    public Integer castInteger(Object obj, Integer num) {
        return obj instanceof Integer ? (Integer) obj : num;
    }

    @Override
    public String castString(Object obj, String str) {
        return obj instanceof String ? (String) obj : str;
    }

    @Override
    public Double castDouble(Object obj, Double d) {
        return obj instanceof Double ? (Double) obj : d;
    }

    @Override
    public Float castFloat(Object obj, Float f) {
        return obj instanceof Float ? (Float) obj : f;
    }
}
