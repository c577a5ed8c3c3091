/*
 * Maps a number through a two-piece transfer curve: a linear segment below the threshold and a
 * power segment above it, with the inverse picked by mode.
 */
package unnamed

import kotlin.math.pow

// Mode 0 applies the inverse of the transfer curve; any other mode applies the curve itself.
class CurveTransformLambda(
    val params: TransferParams,
    val mode: Int,
) : Function1<Any?, Double> {
    override fun invoke(input: Any?): Double {
        val x = (input as Number).toDouble()
        val scale = params.scale
        val offset = params.offset
        val linearSlope = params.linearSlope
        val threshold = params.threshold
        val exponent = params.exponent
        val result = when (mode) {
            // The inverse tests against threshold*linearSlope, the point where the forward linear
            // piece ends. For example, with slope 2 and threshold 0.5, forward 0.4 gives 0.8, and
            // inverse 0.8 gives 0.4 again.
            0 -> if (x >= threshold * linearSlope) {
                (x.pow(1.0 / exponent) - offset) / scale
            } else {
                x / linearSlope
            }
            else -> if (x >= threshold) {
                (offset + scale * x).pow(exponent)
            } else {
                x * linearSlope
            }
        }
        return result
    }
}
