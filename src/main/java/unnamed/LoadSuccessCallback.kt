/*
 * Holds a function value that calls processLoadSuccess on whatever AdProcessCallback it receives.
 */
package unnamed

import io.bidmachine.AdProcessCallback

val LOAD_SUCCESS: (AdProcessCallback) -> Unit = { it.processLoadSuccess() }
