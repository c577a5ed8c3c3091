/*
 * Decides for each quirk class whether its workaround applies. Force-enabled takes priority over
 * force-disabled. A class in neither set is enabled only when these settings allow device quirks
 * and the device has that quirk. The constructor copies both sets and treats null as empty, so
 * later changes to the caller's sets have no effect here; equals, hashCode and toString cover all
 * three fields.
 */
package unnamed;

import java.util.Collections;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

/**
 * Holds the quirk classes that are forced on or off; any other quirk follows the device check.
 */
public final class QuirkSettings {

    public final boolean enabledWhenDeviceHasQuirk;
    public final Set<Class<?>> forceEnabledQuirks;
    public final Set<Class<?>> forceDisabledQuirks;

    public QuirkSettings(boolean enabledWhenDeviceHasQuirk, HashSet<Class<?>> forceEnabledQuirks, HashSet<Class<?>> forceDisabledQuirks) {
        this.enabledWhenDeviceHasQuirk = enabledWhenDeviceHasQuirk;
        this.forceEnabledQuirks = forceEnabledQuirks == null ? Collections.<Class<?>>emptySet() : new HashSet<Class<?>>(forceEnabledQuirks);
        this.forceDisabledQuirks = forceDisabledQuirks == null ? Collections.<Class<?>>emptySet() : new HashSet<Class<?>>(forceDisabledQuirks);
    }

    public final boolean isQuirkEnabled(Class<?> quirkClass, boolean currentDeviceHasQuirk) {
        // Checked first, so a class in both sets is enabled; for example, with
        // enabledWhenDeviceHasQuirk false, a class found only in forceEnabledQuirks still returns
        // true.
        if (forceEnabledQuirks.contains(quirkClass)) {
            return true;
        }
        if (forceDisabledQuirks.contains(quirkClass)) {
            return false;
        }
        // Both flags must be true: true and true gives true, and if either one is false the quirk
        // is off.
        return enabledWhenDeviceHasQuirk && currentDeviceHasQuirk;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof QuirkSettings)) return false;
        if (this == o) return true;
        final QuirkSettings other = (QuirkSettings) o;
        return this.enabledWhenDeviceHasQuirk == other.enabledWhenDeviceHasQuirk
                && Objects.equals(this.forceEnabledQuirks, other.forceEnabledQuirks)
                && Objects.equals(this.forceDisabledQuirks, other.forceDisabledQuirks);
    }

    @Override
    public int hashCode() {
        return Objects.hash(enabledWhenDeviceHasQuirk, forceEnabledQuirks, forceDisabledQuirks);
    }

    @Override
    public String toString() {
        return "QuirkSettings{" +
                "enabledWhenDeviceHasQuirk=" + enabledWhenDeviceHasQuirk +
                ", forceEnabledQuirks=" + forceEnabledQuirks +
                ", forceDisabledQuirks=" + forceDisabledQuirks +
                '}';
    }
}
