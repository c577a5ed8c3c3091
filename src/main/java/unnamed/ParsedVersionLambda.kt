/*
 * Parses the fixed version string "3.7.1"; if parsing returns null, it logs an error and returns
 * Version(0, 0, 0).
 */
package unnamed

class ParsedVersionLambda : () -> Any? {
    override fun invoke(): Any? = (SurfaceFutures.parseVersion("3.7.1")
        ?: run {
            Logger3.instance.error("Unexpected version parsing error: 3.7.1")
            Version(0, 0, 0)
        })

    companion object {
        val instance = ParsedVersionLambda()
    }
}
