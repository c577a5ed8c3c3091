package unnamed

/** An amount written after a sign prefix: withPrefix(150, "+ ") gives "+ 150". */
object PrefixFormat {
    @JvmStatic
    fun withPrefix(value: Int, prefix: String): String = prefix + value
}
