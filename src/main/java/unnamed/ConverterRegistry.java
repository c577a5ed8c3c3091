/*
 * Indexes converter entries in a concurrent map by each entry's key; the shared DEFAULT instance
 * is built from two entries.
 */
package unnamed;

import java.util.concurrent.ConcurrentHashMap;

public final class ConverterRegistry {
   public static final ConverterRegistry DEFAULT = new ConverterRegistry(new ConverterEntry(1), ConverterEntry.DEFAULT);
   public final ConcurrentHashMap registry = new ConcurrentHashMap();

   public ConverterRegistry(ConverterEntry... entries) {
      int count = entries.length;

      for(int i = 0; i < count; ++i) {
         ConverterEntry entry = entries[i];
         // With duplicate keys, the later entry wins.
         this.registry.put(entry.key(), entry);
      }

   }
}
