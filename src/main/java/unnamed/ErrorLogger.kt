package unnamed

/** Failures for branches that valid input never reaches. */
object ErrorLogger {
    @JvmStatic
    fun throwUnreachable(): Nothing = throw IllegalStateException("unreachable")
}
