/*
 * create returns a new OrderedMap on every call, typed as a raw Map.
 */
package app.platform;

import java.util.Map;

public abstract class MapFactory {
    public static Map create() {
        return new OrderedMap();
    }
}
