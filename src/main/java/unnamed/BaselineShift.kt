/*
 * Holds one float multiplier as an immutable value with data-class equality.
 */
package unnamed

data class BaselineShift(val multiplier: Float)
