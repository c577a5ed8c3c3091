/*
 * Wraps an immutable copy of a list of actions; EMPTY holds none.
 */
package unnamed;

import com.google.common.collect.ImmutableList;

import java.util.List;

public final class ActionList {
    public static final ActionList EMPTY = new ActionList(ImmutableList.of());

    static {
        BuildInfo.check(0);
        BuildInfo.check(1);
    }

    public final ImmutableList items;

    public ActionList(List actionList) {
        // Guava's copyOf rejects null elements, and later changes to the caller's list never reach
        // items.
        this.items = ImmutableList.copyOf(actionList);
    }
}
