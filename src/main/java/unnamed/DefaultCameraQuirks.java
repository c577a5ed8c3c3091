/*
 * Declares a final subclass of CameraQuirksBase that adds no members of its own.
 */
package unnamed;

public final class DefaultCameraQuirks extends CameraQuirksBase {
}
