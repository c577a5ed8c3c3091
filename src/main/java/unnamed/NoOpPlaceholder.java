/*
 * Empty final class that implements DependencyMarker and has no members.
 */
package unnamed;

public final class NoOpPlaceholder implements DependencyMarker {}
