/*
 * Dispatches on caseId: case 0 wraps the argument in a ScopeHandle with a fresh shared-counter id,
 * and every other case calls firstAction then secondAction on the argument and returns Unit.
 */
package unnamed

class ActionLambda(
    val caseId: Int,
    val firstAction: (Any?) -> Any?,
    val secondAction: (Any?) -> Any?
) : Function1<Any, Any> {

    override fun invoke(p1: Any): Any = when (caseId) {
        0 -> {
            // Any other argument type makes this cast throw.
            val scopeRef = p1 as ReceiverScope
            // Allocates a new handle id under the shared counter lock.
            val id = synchronized(ScopeCounter.lock) { ScopeCounter.nextId++ }
            ScopeHandle(id, scopeRef, firstAction, secondAction)
        }
        1 -> {
            firstAction(p1)
            secondAction(p1)
            Unit
        }
        2 -> {
            firstAction(p1)
            secondAction(p1)
            Unit
        }
        else -> {
            firstAction(p1)
            secondAction(p1)
            Unit
        }
    }
}
