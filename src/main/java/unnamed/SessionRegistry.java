/*
 * Keeps SessionKey instances as weak keys of a static map, so keys nothing else references can be
 * garbage-collected, and looks one up by name under the class lock.
 */
package unnamed;

import android.text.TextUtils;

import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public abstract class SessionRegistry {
    public static final WeakHashMap instances = new WeakHashMap();

    public static synchronized SessionKey findByName(String name) {
        // Null or empty names return null without scanning. Otherwise the first matching key in
        // map iteration order is returned.
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        for (Map.Entry entry : (Set<Map.Entry>) instances.entrySet()) {
            SessionKey key = (SessionKey) entry.getKey();
            if (key.name.equals(name)) {
                return key;
            }
        }
        return null;
    }
}
