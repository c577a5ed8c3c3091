package unnamed

import com.google.common.base.Function

/** transform as a Guava function. */
class TransformFunction(val transform: (Any?) -> CameraSession) : Function<Any?, CameraSession> {
    override fun apply(input: Any?): CameraSession = transform(input)
}
