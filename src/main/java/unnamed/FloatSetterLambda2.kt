/*
 * Stores a float into a ListState's value, then calls its update.
 */
package unnamed

object FloatSetterLambda2
        : Function2<ListState, Float, Unit> {
    override fun invoke(v: ListState, floatValue: Float): Unit {
        v.value = floatValue
        v.update()
    }
}
