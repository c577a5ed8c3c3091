/*
 * Single-method task that takes a Kotlin Continuation and returns an Object result.
 */
package unnamed;

import kotlin.coroutines.Continuation;

public interface SuspendTask2 {
    Object execute(Continuation continuation);
}
