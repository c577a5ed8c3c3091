/*
 * Stateless static helpers: null-tolerant number parsing through shared ValueConverter instances,
 * Base64 decoding, dp and rect scaling, case-insensitive key lookup, finding an Activity through a
 * ContextWrapper chain, progress fractions, URL prefix checks and Map/JSONObject conversion
 * through DateUtils value converters. Some failures become null (decodeBase64,
 * getTelephonyManager), while mapToJson lets them escape unchecked through rethrow.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Rect;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import org.json.JSONObject;

public abstract class AppUtilsKt {
    /**
     * Created once at class load and shared by every caller; asInteger parses through intConverter
     * and asLong through longConverter.
     */
    public static final ValueConverter stringConverter = new ValueConverter(2);
    public static final ValueConverter intConverter = new ValueConverter(3);
    public static final ValueConverter longConverter = new ValueConverter(4);
    public static final ValueConverter floatConverter = new ValueConverter(1);

    /**
     * A null input and a null converter result both give null, so callers cannot tell the two
     * apart.
     */
    public static Integer asInteger(Object obj) {
        Object result;
        if (obj == null || (result = intConverter.parse(obj)) == null) {
            result = null;
        }
        return (Integer) result;
    }

    public static Long asLong(Object obj) {
        Object result;
        if (obj == null || (result = longConverter.parse(obj)) == null) {
            result = null;
        }
        return (Long) result;
    }

    /**
     * Decodes the UTF-8 bytes of str using n as the Base64 flags; any Throwable, including one
     * from malformed input or a null str, yields null.
     */
    public static final byte[] decodeBase64(int n, String str) {
        try {
            byte[] bytes = str.getBytes(Charsets.UTF_8);
            return Base64.decode(bytes, n);
        }
        catch (Throwable throwable) {
            return null;
        }
    }

    /**
     * Unit 1 is TypedValue.COMPLEX_UNIT_DIP, and the int cast truncates, so 10 dp at density 1.5
     * gives 15 and 0.5 dp at density 1.0 gives 0; zero returns early without reading display
     * metrics.
     */
    public static final int dpToPx(Context context, float f) {
        if (f == 0.0f) {
            return 0;
        }
        DisplayMetrics metrics = DisplayUtils.getDisplayMetrics(context);
        return (int) TypedValue.applyDimension(1, f, metrics);
    }

    /**
     * Lowercases the search string and each key with the default locale, compares them exactly and
     * returns the first match; null entries and null keys never match, and a null or empty str
     * returns null at once.
     */
    public static final KeyedItem findKeyedItem(KeyedItem[] objArray, String str) {
        if (str == null || str.length() == 0) {
            return null;
        }
        Locale locale = Locale.getDefault();
        String string = str.toLowerCase(locale);
        for (KeyedItem keyedItem : objArray) {
            String key;
            String string3;
            if (keyedItem != null && (key = keyedItem.getKey()) != null) {
                Locale locale2 = Locale.getDefault();
                string3 = key.toLowerCase(locale2);
            } else {
                string3 = null;
            }
            if (StringsKt.equals(string3, string, false)) return keyedItem;
        }
        return null;
    }

    /**
     * Call with depth 0; the limit of 10 caps how many wrappers are unwrapped, and a base that is
     * neither an Activity nor a ContextWrapper ends the search with null.
     */
    public static final Activity findActivity(ContextWrapper contextWrapper, int depth) {
        if (depth >= 10) {
            return null;
        }
        Context context = contextWrapper.getBaseContext();
        if (context instanceof Activity) {
            return (Activity) context;
        }
        if (!(context instanceof ContextWrapper)) return null;
        return AppUtilsKt.findActivity((ContextWrapper) context, (int) (depth + 1));
    }

    /**
     * The fraction is n/f; when f2 > 0 it is snapped to RoundingUtils.round(n/f*f2)/f2, a multiple
     * of 1/f2, and the result goes to MathUtils.clamp with bounds 0 and 1. A null n throws, and an
     * f of 0 gives infinity or NaN before clamping.
     */
    public static final float toProgressFraction(Integer n, float f, float f2) {
        return MathUtils.clamp(f2 > 0.0f ? RoundingUtils.round(n.floatValue() / f * f2) / f2 : n.floatValue() / f, 0.0f, 1.0f);
    }

    /**
     * "phone" is Context.TELEPHONY_SERVICE; a missing service, a service of another type or a
     * thrown error all give null.
     */
    public static final TelephonyManager getTelephonyManager(Context context) {
        try {
            Object object = context.getSystemService("phone");
            return object instanceof TelephonyManager ? (TelephonyManager) object : null;
        }
        catch (Throwable throwable) {
            return null;
        }
    }

    public static final boolean isHttpUrl(String string) {
        if (StringsKt.startsWith(string, "http://", false)) return true;
        return StringsKt.startsWith(string, "https://", false);
    }

    /**
     * Each edge of rect2 is divided by f and rounded by adding 0.5 before truncating, so left 15
     * with f 2 gives 8. All four arguments are computed before set runs, so rect may be the same
     * object as rect2.
     */
    public static final void scaleRect(Rect rect, Rect rect2, float f) {
        rect.set((int) (rect2.left / f + 0.5f), (int) (rect2.top / f + 0.5f), (int) (rect2.right / f + 0.5f), (int) (rect2.bottom / f + 0.5f));
    }

    /**
     * Skips entries whose key string is null or empty, whose value is null, or whose value
     * DateUtils.toJsonValue maps to null; keys with equal toString() overwrite each other, and a
     * JSONException from put escapes unchecked through rethrow.
     */
    public static final JSONObject mapToJson(Map map) {
        try {
            JSONObject jSONObject = new JSONObject();
            for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                Object key = entry.getKey();
                String name;
                if (key != null) {
                    name = key.toString();
                } else {
                    name = null;
                }
                Object value2 = entry.getValue();
                if (name != null && name.length() > 0 && value2 != null) {
                    Object value = DateUtils.toJsonValue(value2);
                    if (value != null) {
                        jSONObject.put(name, value);
                    }
                }
            }
            return jSONObject;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Keeps the JSONObject's key order and drops every key whose DateUtils.fromJsonValue result is
     * null.
     */
    public static final LinkedHashMap jsonToMap(JSONObject jSONObject) {
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        Iterator<String> keys = jSONObject.keys();
        for (Iterator it = IteratorUtils.asSequence(keys).iterator(); it.hasNext();) {
            String string = (String) it.next();
            Object object = DateUtils.fromJsonValue(jSONObject.opt(string));
            if (object != null) {
                linkedHashMap.put(string, object);
            }
        }
        return linkedHashMap;
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Erasure turns the cast into a no-op, so the original Throwable is thrown unchanged; the
        // RuntimeException return type lets callers write throw rethrow(e).
        throw (T) thrown;
    }
}
