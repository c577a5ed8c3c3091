package unnamed;

/**
 * Listener for camera motion.
 */
public interface CameraMotionListener {
  /**
   * Called when a new camera motion is available.
   */
  void onCameraMotion(long timeUs, float[] rotation);

  /** Called when the sequence of camera motions is reset. */
  void onCameraMotionReset();
}
