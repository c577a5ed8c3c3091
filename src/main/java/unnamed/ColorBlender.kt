package unnamed

import android.graphics.Color

/** Colour mixing for button and icon states. */
object ColorBlender {

    /**
     * Linear mix per channel: ratio 0 gives from, 1 gives to. Channels are truncated and alpha is
     * dropped, so the result is opaque.
     */
    @JvmStatic
    fun blend(ratio: Float, from: Int, to: Int): Int {
        val inverseRatio = 1f - ratio
        val r = Color.red(from) * inverseRatio + Color.red(to) * ratio
        val g = Color.green(from) * inverseRatio + Color.green(to) * ratio
        val b = Color.blue(from) * inverseRatio + Color.blue(to) * ratio
        return Color.rgb(r.toInt(), g.toInt(), b.toInt())
    }
}
