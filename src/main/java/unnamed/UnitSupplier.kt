/*
 * No-op zero-argument function returning Unit, with one shared instance of arity 0.
 */
package unnamed

import kotlin.jvm.internal.Lambda

class UnitSupplier(arity: Int) : Lambda<Unit>(arity), Function0<Unit> {
    override fun invoke() {}

    companion object {
        @JvmField
        val INSTANCE: UnitSupplier = UnitSupplier(0)
    }
}
