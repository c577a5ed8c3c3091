package unnamed

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainCoroutineDispatcher

/** Dispatcher the barcode lookup returns to for its screen updates: the main thread. */
object AppComponents {
    @JvmStatic
    val dispatcher: MainCoroutineDispatcher
        get() = Dispatchers.Main
}
