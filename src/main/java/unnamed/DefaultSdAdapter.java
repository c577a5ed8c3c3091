/*
 * Adds nothing to ColorBlender; it only gives that behaviour its own type.
 */
package unnamed;

public final class DefaultSdAdapter extends ColorBlender {
}
