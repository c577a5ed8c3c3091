/*
 * A marker type that adds nothing beyond making implementers Serializable.
 */
package unnamed;

import java.io.Serializable;

public interface SerializableMarker extends Serializable {}
