/*
 * Restricted suspending body that emits the values held by job's state into the collector passed
 * at creation. If the state is a single NodeWrapper, its value is emitted once. If it is an
 * incomplete state with a node list, the list is walked and every NodeWrapper's value is emitted
 * in order. Between suspensions the collector, list and current node are kept in fields, so the
 * walk resumes where it stopped.
 */
package unnamed

import kotlin.coroutines.Continuation

class NodeWalkCoroutine(
    val job: JobImpl,
    completion: Continuation<*>,
) : RestrictedSuspendLambda(2, completion),
    Function2<SharedFlowCollector, Continuation<Unit>, Any?> {
    var nodeList: NodeList? = null
    var node: NodeWrapper? = null
    var label: Int = 0
    /**
     * Set by create to the receiver, which invokeSuspend casts to SharedFlowCollector.
     */
    var scope: Any? = null

    override fun create(value: Any?, completion: Continuation<*>): Continuation<*> {
        val coroutine = NodeWalkCoroutine(job, completion)
        coroutine.scope = value
        return coroutine
    }

    override fun invoke(p1: SharedFlowCollector, p2: Continuation<Unit>): Any? = (create(p1,
        p2) as NodeWalkCoroutine).invokeSuspend(Unit)

    override fun invokeSuspend(result: Any?): Any? {
        val suspended = CoroutineSingletons.COROUTINE_SUSPENDED
        val list: NodeList?
        val collector: SharedFlowCollector
        var current: ListNode
        when (label) {
            0 -> {
                ResultUtils.throwOnFailure(result)
                collector = scope as SharedFlowCollector
                val state = job.getState()
                if (state is NodeWrapper) {
                    label = 1
                    collector.emit(state.value, this)
                    return suspended
                }
                // Any other non-wrapper state, or an incomplete one without a list, emits nothing.
                if (state !is IncompleteState) {
                    return Unit
                }
                list = state.getList()
                if (list == null) {
                    return Unit
                }
                current = list.getNext() as ListNode
            }

            1 -> {
                ResultUtils.throwOnFailure(result)
                return Unit
            }

            2 -> {
                val previous = node!!
                list = nodeList
                collector = scope as SharedFlowCollector
                ResultUtils.throwOnFailure(result)
                // Resumes from the node after the one just emitted, so no value is sent twice.
                current = previous.getNextNode()
            }

            else -> {
                Preconditions.failState("call to 'resume' before 'invoke' with coroutine")
                return null
            }
        }

        // Walk the list until it wraps back to its head, emitting each wrapped value.
        while (current != list) {
            if (current is NodeWrapper) {
                scope = collector
                nodeList = list
                node = current
                // State 2 reloads these fields on resumption.
                label = 2
                collector.emit(current.value, this)
                return suspended
            }
            current = current.getNextNode()
        }

        return Unit
    }
}
