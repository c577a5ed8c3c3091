/*
 * Holds a shared atomic flag that starts as false, and prepares LazyFactory with the base style
 * when the class loads.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class InitFlagHolder {
    public static final AtomicBoolean initialized;

    static {
        InitFlagHolder.class.toString();
        LazyFactory.prepare(StyleValue.BASE);
        initialized = new AtomicBoolean(false);
    }

}
