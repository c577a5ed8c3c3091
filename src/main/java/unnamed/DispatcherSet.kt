package unnamed

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/** Dispatchers the app launches its work on: background is for database and network work. */
object DispatcherSet {
    @JvmField
    val background: CoroutineDispatcher = Dispatchers.IO
}
