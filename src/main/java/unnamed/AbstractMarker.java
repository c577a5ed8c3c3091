/*
 * Abstract base that implements Markable and adds no members of its own.
 */
package unnamed;

public abstract class AbstractMarker implements Markable {}
