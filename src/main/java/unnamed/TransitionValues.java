/*
 * Pairs a view with a map of captured values. Two instances are equal when they hold the very same
 * view object and equal maps, and the hash mixes both, so instances can serve as keys in hashed
 * collections.
 */
package unnamed;

import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class TransitionValues {
    public View view;

    public final HashMap values = new HashMap();

    public final ArrayList c = new ArrayList();

    public TransitionValues(View view2) {
        view = view2;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof TransitionValues)) {
            return false;
        }
        TransitionValues transitionValues = (TransitionValues) obj;
        // The view is compared by identity, not with equals.
        return view == transitionValues.view && values.equals(transitionValues.values);
    }

    @Override
    public final int hashCode() {
        // Calls view.hashCode, so view must be non-null here.
        return values.hashCode() + (view.hashCode() * 31);
    }

    @Override
    public final String toString() {
        String str = ("TransitionValues@" + Integer.toHexString(hashCode()) + ":\n") + "    view = " + view + "\n";
        String concat = str + "    values:";
        Iterator it = values.keySet().iterator();
        while (it.hasNext()) {
            String str2 = (String) it.next();
            concat = concat + "    " + str2 + ": " + values.get(str2) + "\n";
        }
        return concat;
    }
}
