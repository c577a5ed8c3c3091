package unnamed

/** Failures of hand-written view bindings. */
object ExceptionHelper {
    /** Throws NullPointerException with message, as a binding does when a required view is missing. */
    @JvmStatic
    fun fail(message: String): Nothing = throw NullPointerException(message)
}
