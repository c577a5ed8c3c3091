package unnamed

import com.google.firebase.Timestamp

/** Throttle of the sync passes: whether a stored check time lies far enough in the past. */
object RateLimiter {
    /**
     * True when [last] is more than [amount] units before now. unit 1 = minutes, 2 = hours,
     * anything else = no threshold.
     */
    @JvmStatic
    fun hasElapsed(last: Timestamp, amount: Int, unit: Int): Boolean {
        val seconds = when (unit) {
            1 -> amount * 60L
            2 -> amount * 3600L
            else -> 0L
        }
        return last.seconds + seconds < Timestamp.now().seconds
    }
}
