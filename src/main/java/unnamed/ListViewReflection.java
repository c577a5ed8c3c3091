/*
 * Looks up three hidden list view methods once through reflection and opens them with
 * setAccessible. reflectionAvailable is true only when all three were found.
 */
package unnamed;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import java.lang.reflect.Method;

public abstract class ListViewReflection {
    public static final boolean reflectionAvailable;
    public static final Method positionSelectorMethod;
    public static final Method setSelectedPositionMethod;
    public static final Method setNextSelectedPositionMethod;

    static {
        boolean availableFlag = false;
        Method methodSelector = null;
        Method methodSelect = null;
        Method methodNext = null;

        // The lookups run in order, so if a later one throws NoSuchMethodException the earlier
        // fields stay set and the rest stay null. Only that exception is caught here.
        try {
            methodSelector = AbsListView.class.getDeclaredMethod("positionSelector", int.class, View.class, boolean.class, float.class, float.class);
            methodSelector.setAccessible(true);

            methodSelect = AdapterView.class.getDeclaredMethod("setSelectedPositionInt", int.class);
            methodSelect.setAccessible(true);

            methodNext = AdapterView.class.getDeclaredMethod("setNextSelectedPositionInt", int.class);
            methodNext.setAccessible(true);

            availableFlag = true;
        } catch (NoSuchMethodException ex) {
            ex.printStackTrace();
        }

        positionSelectorMethod = methodSelector;
        setSelectedPositionMethod = methodSelect;
        setNextSelectedPositionMethod = methodNext;
        reflectionAvailable = availableFlag;
    }
}
