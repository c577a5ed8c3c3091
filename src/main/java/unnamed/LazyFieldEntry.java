/*
 * Map entry that wraps another entry. It passes the key through, checks the wrapped value on reads
 * and accepts only MessageLite values on writes.
 */
package unnamed;

import com.explorestack.protobuf.MessageLite;

import java.util.Map;

public final class LazyFieldEntry implements Map.Entry {
  public Map.Entry entry;

  @Override
  public Object getKey() {
    return entry.getKey();
  }

  @Override
  public Object getValue() {
    TypeChecks.checkValue(entry.getValue());
    return null;
  }

  @Override
  public Object setValue(Object value) {
    if (value instanceof MessageLite) {
      TypeChecks.checkValue(entry.getValue());
      throw null;
    }
    // Values that are not MessageLite, null included, are rejected with this message.
    throw new IllegalArgumentException(
        "LazyField now only used for MessageSet, "
            + "and the value of MessageSet must be an instance of MessageLite");
  }
}
