/*
 * Contract for a map from string names to lists of values, with single, bulk and KeyValue
 * insertion, name lookups and a frozen flag.
 */
package app.platform;

import java.util.List;
import java.util.Set;

public interface MultiMap {
    public List get(String name);

    public Set keySet();

    public boolean isFrozen();

    public void clear();

    public boolean contains(String name);

    public void putAll(String name, Iterable values);

    public void merge(KeyValue entry);

    public void put(String name, String value);

    public boolean isEmpty();

    public Set names();
}
