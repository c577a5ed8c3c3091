package unnamed

/** Text joined from parts in order (null parts print as "null", as in string concatenation). */
object MessageBuilder {

    @JvmStatic
    fun concat(vararg parts: Any?): String = builderOf(*parts).toString()

    @JvmStatic
    fun join(vararg parts: Any?): String = builderOf(*parts).toString()

    /** A builder holding the parts, for callers that append more. */
    @JvmStatic
    fun builderOf(vararg parts: Any?): StringBuilder {
        val builder = StringBuilder()
        for (part in parts) builder.append(part)
        return builder
    }
}
