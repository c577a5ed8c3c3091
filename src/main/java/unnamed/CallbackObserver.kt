/*
 * Forwards each store event to onNext and gives errors to the base adapter; equality and hash code
 * use only onNext, so observers sharing that lambda are equal whatever their onError.
 */
package unnamed

class CallbackObserver(@JvmField val onNext: (StoreEvent) -> Unit, onError: (Throwable) -> Unit) :
    AbstractStoreAdapter(onError), CallbackInterface {

    override fun onEvent(event: StoreEvent) {
        onNext(event)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CallbackObserver) return false

        if (onNext != other.onNext) return false

        return true
    }

    override fun hashCode(): Int {
        return onNext.hashCode()
    }
}
