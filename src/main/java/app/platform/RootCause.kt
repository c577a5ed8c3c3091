/*
 * Follows cause links to the deepest throwable; returns this when it has no cause.
 */
package app.platform

internal fun Throwable.rootCause(): Throwable {
    var rootCause: Throwable = this
    while (true) {
        rootCause = rootCause.cause ?: break
    }
    return rootCause
}
