/*
 * Builds a mutable option set in which each key maps to values stored per OptionLevel, kept in a
 * TreeMap ordered by KEY_COMPARATOR. create starts empty, and fromSource copies every key and
 * every level value from an OptionSource into fresh maps. addValue and addOptionalValue merge
 * single values and throw only on a clash between REQUIRED values.
 */
package unnamed;

import android.util.ArrayMap;

import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;

public final class OptionSet extends BaseOptions {
    public OptionSet(TreeMap<OptionKey, Map<OptionLevel, Object>> optionsContainer) {
        super(optionsContainer);
    }

    public static OptionSet create() {
        return new OptionSet(new TreeMap(KEY_COMPARATOR));
    }

    public final void addOptionalValue(OptionKey key, Object value) {
        addValue(key, OptionLevel.OPTIONAL, value);
    }

    public static OptionSet fromSource(OptionSource optionSource) {
        TreeMap treeMap = new TreeMap(KEY_COMPARATOR);

        Iterator key = optionSource.listKeys().iterator();
        while (true) {
            if (!key.hasNext()) {
                return new OptionSet(treeMap);
            }

            OptionKey optionKey = (OptionKey) key.next();
            Set levels = optionSource.getLevels(optionKey);
            // Each key gets its own new ArrayMap, so later additions change this set's maps and
            // not objects handed out by the source.
            ArrayMap levelsMap = new ArrayMap();
            for (Object levelKey : levels) {
                levelsMap.put((OptionLevel) levelKey, optionSource.getValue(optionKey, (OptionLevel) levelKey));
            }
            treeMap.put(optionKey, levelsMap);
        }
    }

    public final void addValue(OptionKey key, OptionLevel level, Object value) {
        Map optionMap = (Map) this.options.get(key);
        if (optionMap == null) {
            // A key seen for the first time gets a new level map, and its value is stored with no
            // conflict check.
            Map newOptionMap = new ArrayMap();
            this.options.put(key, newOptionMap);
            newOptionMap.put(level, value);
            return;
        }

        // Only the entry under the smallest existing level, by the levels' natural ordering, is
        // compared with the new value.
        OptionLevel existingLevel = (OptionLevel) Collections.min(optionMap.keySet());

        // Equal values never conflict, and any combination not both REQUIRED simply stores the
        // value under the given level, replacing an earlier one there.
        if (!Objects.equals(optionMap.get(existingLevel), value) && existingLevel == OptionLevel.REQUIRED && level == OptionLevel.REQUIRED) {
            throw new IllegalArgumentException("Option values conflicts: " + key.id + ", existing value (" + existingLevel + ")=" + optionMap.get(existingLevel) + ", conflicting (" + level + ")=" + value);
        }

        optionMap.put(level, value);
    }
}
