/*
 * Filters parameter bundles against a set of names read from app settings. initialize reads the
 * settings for the current app id and turns their JSON array into a set. If that yields nothing,
 * it falls back to the lazily built default set, then stores the result in blocklist.
 * filterParameters prunes bundles with that set, and hasFilterMark detects bundles that were
 * pruned. Every entry point returns early once CrashGuard has recorded this object, and hands any
 * Throwable to CrashGuard.handleCrash instead of rethrowing it.
 */
package unnamed

import android.os.Bundle
import org.json.JSONArray

object EventParamsFilter {
    @JvmField
    var enabled = false
    @JvmField
    var blocklist: HashSet<String>? = null
    @JvmField
    val defaultBlocklist = LazyFactory.create(DefaultParamsProvider.instance)

    /**
     * Does nothing when the settings lookup returns null, leaving any earlier blocklist in place.
     * Call it before filterParameters, which ignores bundles while blocklist is null.
     */
    fun initialize() {
        if (CrashGuard.crashingObjects.contains(this)) {
            return
        }
        try {
            val appId = com.facebook.l.b()
            val queryAppSettings = com.facebook.internal.r.k(appId, false)
            if (queryAppSettings != null) {
                val filteredEventsJSONArray: JSONArray? = queryAppSettings.l
                var filteredEvents: HashSet<String>? =
                    if (!CrashGuard.crashingObjects.contains(this) && filteredEventsJSONArray != null) {
                        try {
                            parsedArray(filteredEventsJSONArray)
                        } catch (th: Throwable) {
                            CrashGuard.handleCrash(this, th)
                            null
                        }
                    } else {
                        null
                    }
                if (filteredEvents == null) {
                    filteredEvents =
                        if (CrashGuard.crashingObjects.contains(this)) {
                            null
                        } else {
                            try {
                                @Suppress("UNCHECKED_CAST")
                                defaultBlocklist.value as HashSet<String>?
                            } catch (th: Throwable) {
                                CrashGuard.handleCrash(this, th)
                                null
                            }
                        }
                }
                blocklist = filteredEvents
            }
        } catch (th2: Throwable) {
            CrashGuard.handleCrash(this, th2)
        }
    }

    @JvmStatic
    fun filterParameters(bundle: Bundle?) {
        if (CrashGuard.crashingObjects.contains(EventParamsFilter::class.java)) {
            return
        }
        try {
            val filteredEvents: HashSet<String>? =
                blocklist
            if (enabled && bundle != null && !bundle.isEmpty && filteredEvents != null) {
                // Keys are collected first and removed afterwards, so the bundle's key set is not
                // changed while it is being iterated. Only keys in the set survive: bundle {a, b}
                // with set {a} ends as {a, pm = "1"}.
                val keysToRemove = ArrayList<String>()
                for (key in bundle.keySet()) {
                    if (!filteredEvents.contains(key)) {
                        keysToRemove.add(key)
                    }
                }
                for (key in keysToRemove) {
                    bundle.remove(key)
                }
                bundle.putString("pm", "1")
            }
        } catch (th: Throwable) {
            CrashGuard.handleCrash(EventParamsFilter::class.java, th)
        }
    }

    fun parsedArray(jsonArray: JSONArray): HashSet<String>? {
        // An empty array gives null rather than an empty set, which makes initialize fall back to
        // the default. Duplicates collapse, so [x, x, y] becomes {x, y}.
        return if (jsonArray.length() == 0) {
            null
        } else {
            val filteredEvents =
                HashSet<String>()
            val length = jsonArray.length()
            for (i in 0 until length) {
                val eventName = jsonArray.getString(i)
                filteredEvents.add(eventName)
            }
            filteredEvents
        }
    }

    fun hasFilterMark(bundle: Bundle?): Boolean {
        if (CrashGuard.crashingObjects.contains(this)) {
            return false
        }
        if (bundle == null) {
            return false
        }
        return try {
            // Only the string "1" stored under pm counts as the mark that filterParameters writes;
            // any other value or type returns false.
            bundle.containsKey("pm") &&
                    bundle.get("pm") == "1"
        } catch (th: Throwable) {
            CrashGuard.handleCrash(this, th)
            false
        }
    }
}
