/*
 * Wraps a list as an immutable Guava copy and offers one shared empty instance; loading the class
 * calls MediaUtil.fieldKey with 0 and 1.
 */
package unnamed;

import com.google.common.collect.ImmutableList;

import java.util.List;

public final class ActionList2 {
    public static final ActionList2 EMPTY = new ActionList2(ImmutableList.of());
    public final ImmutableList items;

    public ActionList2(List items) {
        this.items = ImmutableList.copyOf(items);
    }

    static {
        MediaUtil.fieldKey(0);
        MediaUtil.fieldKey(1);
    }
}
