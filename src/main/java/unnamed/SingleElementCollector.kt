package unnamed

import kotlinx.coroutines.flow.FlowCollector
import kotlin.jvm.internal.Ref

/**
 * Stores an emitted value in [result]. Modes 0 and 1 abort the flow right after the first value;
 * any other mode accepts exactly one value and fails when a second one arrives.
 */
class SingleElementCollector<T>(
    val mode: Int,
    val result: Ref.ObjectRef<Any?>,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // For modes other than 0 and 1, result must start as NoValue.MARKER; any other starting
        // value makes the first emission fail as a duplicate.
        when (mode) {
            0 -> {
                result.element = value
                throw AbortException(this)
            }

            1 -> {
                result.element = value
                throw AbortException(this)
            }

            else -> if (result.element === NoValue.MARKER) result.element = value
            else Errors.fail("Flow has more than one element")
        }
    }
}
