/*
 * Modes 0 and 1 both test whether collection contains the argument; any other mode makes the
 * argument list keep only collection's elements.
 */
package unnamed

class CollectionFilter(val collection: Collection<Any?>, val mode: Int): (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        when(mode){
            0 -> return (collection.contains(p1))
            1 -> return (collection.contains(p1))
            else -> return (p1 as MutableList<Any?>).retainAll(collection)
        }
    }
}
