/*
 * Stores the given value on the binding, then calls update so the binding reacts to the new value.
 */
package unnamed

import kotlin.jvm.internal.Lambda

object BindFieldAction : Lambda<Unit>(2),
    Function2<BindingHolder, ValueHolder, Unit> {

    override fun invoke(binding: BindingHolder, value: ValueHolder) {
        binding.value = value
        binding.update()
    }
}
