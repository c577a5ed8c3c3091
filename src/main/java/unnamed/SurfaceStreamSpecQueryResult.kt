/*
 * Carries use case and attached surface stream specs plus the maximum supported frame rate.
 */
package unnamed

data class SurfaceStreamSpecQueryResult(
    @JvmField val useCaseStreamSpecs: HashMap<Any, Any>,
    @JvmField val attachedSurfaceStreamSpecs: HashMap<Any, Any>,
    @JvmField val maxSupportedFrameRate: Int
)
