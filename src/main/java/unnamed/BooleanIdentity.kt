/*
 * A one-argument function that returns its Boolean input unchanged, shared through the instance
 * field.
 */
package unnamed

import kotlin.jvm.internal.Lambda

class BooleanIdentity(arity: Int) : Lambda<Boolean>(arity), Function1<Boolean, Boolean> {
    override operator fun invoke(value: Boolean): Boolean = value

    companion object {
        @JvmField
        val instance = BooleanIdentity(1)
    }
}
