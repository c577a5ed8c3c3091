package unnamed;

import java.io.Serializable;

/**
 * Marker interface for serializable entities.
 */
public interface EntityMarker extends Serializable {}
