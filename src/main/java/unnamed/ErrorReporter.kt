package unnamed

import android.util.Log

/**
 * Reports failed view lookups and null values. fail, throwNullPointerException and reportNull
 * throw a NullPointerException with the message; report only logs it, and its callers then return
 * without the view.
 */
object ErrorReporter {

    @JvmStatic
    fun fail(message: String): Nothing = throw NullPointerException(message)

    @JvmStatic
    fun throwNullPointerException(message: String): Nothing = throw NullPointerException(message)

    @JvmStatic
    fun reportNull(name: String): Nothing = throw NullPointerException(name)

    @JvmStatic
    fun report(message: String) {
        Log.e("ErrorReporter", message)
    }
}
