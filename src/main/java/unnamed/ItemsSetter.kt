/*
 * Shared two-argument function that replaces a ListState's items, sets its pendingUpdate flag and
 * then calls refresh, in that order.
 */
package unnamed

import kotlin.jvm.internal.Lambda

class ItemsSetter(arity: Int) : Lambda<Unit>(arity), Function2<ListState, List<*>, Unit> {

    override fun invoke(
        listState: ListState,
        items: List<*>
    ) {
        listState.items = items
        listState.pendingUpdate = true
        listState.refresh()
    }

    companion object {
        @JvmField
        val INSTANCE = ItemsSetter(2)
    }
}
