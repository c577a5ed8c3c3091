/*
 * Passes a pending ValueWrapper from the source holder to an optional sink, wrapping it in
 * WrappedValue first and then clearing the holder. Both kinds behave identically.
 */
package unnamed

class ClearValueCoroutine(
    val kind: Int,
    private val sink: StateSink?,
    private val source: MutableStateHolder,
) {

    suspend fun run() {
        when (kind) {
            0 -> {
                (source.value as ValueWrapper?)?.let { data ->
                    WrappedValue(data).also { wrapped ->
                        sink?.emit(wrapped)
                    }
                    // Clearing after the emit stops a later run from emitting the same value
                    // again. A null sink still clears it, and a null holder emits nothing.
                    source.value = null
                }
            }
            else -> {
                (source.value as ValueWrapper?)?.let { data ->
                    WrappedValue(data).also { wrapped ->
                        sink?.emit(wrapped)
                    }
                    source.value = null
                }
            }
        }
    }

}
