/*
 * When enabled, records each object that threw in a set with weak keys, so the record does not
 * keep the object alive. When the SDK check also passes, it analyzes the throwable and records a
 * CrashShield report.
 */
package unnamed;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public abstract class CrashShieldHandler {
    public static final Set<Object> crashedObjects = Collections.newSetFromMap(new WeakHashMap());
    public static boolean enabled;

    public static final void handleCrash(Object obj, Throwable th) {
        // Throws NullPointerException for a null object, even when handling is disabled.
        obj.getClass();
        if (enabled) {
            crashedObjects.add(obj);
            // Reading the field makes sure the SDK class is loaded.
            com.facebook.l sdkState = com.facebook.l.a_4;
            if (com.facebook.a0.c()) {
                LocaleUtils.analyze(th);
                Checks.createReport(th, CrashReportType.CrashShield).record();
            }
        }
    }
}
