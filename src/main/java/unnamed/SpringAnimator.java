/*
 * Advances a damped spring by one time step in closed form, using the critically damped solution
 * with dampingRatio as the decay rate, and packs the new position and velocity into a long.
 */
package unnamed;

public final class SpringAnimator {
    public float finalPosition;
    public double dampingRatio;
    public boolean started;

    // Returns the new position in the high 32 bits and the new velocity in the low 32 bits, both as float bits
    public final long nextPositionAndVelocity(float position, float velocity, long deltaMillis) {
        // If finalPosition is Float.MAX_VALUE on the first call, the call fails instead of
        // starting; later calls skip this check.
        if (!started) {
            if (finalPosition == Float.MAX_VALUE) {
                AnimationErrors.fail("Error: Final position of the spring must be set before the animation starts");
                return 0L;
            }
            started = true;
        }
        float offset = position - finalPosition;
        // Example: dampingRatio 2, offset 1, velocity 0, 500 ms gives coefficient 2 and factor 2,
        // so the displacement is 2e^-1, about 0.736, and the velocity is about -0.736.
        double seconds = deltaMillis / 1000.0;
        double damping = this.dampingRatio;
        double start = offset;
        double coefficient = damping * start + velocity;
        double factor = coefficient * seconds + start;
        double displacement = Math.exp(-damping * seconds) * factor;
        double decayed = Math.exp(-this.dampingRatio * seconds) * factor;
        double negativeDamping = -this.dampingRatio;
        double newVelocity = Math.exp(negativeDamping * seconds) * coefficient + decayed * negativeDamping;
        // Velocity bits are masked to 32 bits, so a negative float's sign extension does not
        // overwrite the position in the high word.
        long positionBits = Float.floatToIntBits((float) (displacement + finalPosition));
        return Float.floatToIntBits((float) newVelocity) & 0xffffffffL | positionBits << 32;
    }
}
