/*
 * Models a media type with parameters: value holds the "type/subtype" text and parameters holds
 * the name/value pairs. type and subtype are filled only by the secondary constructors. Equality
 * ignores case on type and subtype but compares parameter lists exactly, and hashCode lowercases
 * both to stay consistent with that. toString appends each parameter as "; name=value", quoting
 * the value when needed.
 */
package unnamed

import java.util.Locale

class ContentType(
    @JvmField val value: String,
    @JvmField val parameters: List<HeaderValueParam>
) {

    @JvmField var type: String? = null
    @JvmField var subtype: String? = null

    constructor(contentType: String, contentSubtype: String, parameters: List<HeaderValueParam>) : this("$contentType/$contentSubtype", parameters) {
        this.type = contentType
        this.subtype = contentSubtype
    }

    constructor(contentType: String, contentSubtype: String) : this(contentType, contentSubtype, emptyList())

    constructor(contentType: String, contentSubtype: String, value: String, parameters: List<HeaderValueParam>) : this(value, parameters) {
        this.type = contentType
        this.subtype = contentSubtype
    }

    /**
     * Names match regardless of case; when a name repeats, the first match wins.
     */
    fun getParameter(name: String): String? =
        parameters.firstOrNull { it.name.equals(name, ignoreCase = true) }?.value

    /**
     * value itself is not compared, and two null types or subtypes count as equal.
     */
    override fun equals(other: Any?): Boolean =
        other is ContentType &&
        type.equals(other.type, ignoreCase = true) &&
        subtype.equals(other.subtype, ignoreCase = true) &&
        parameters == other.parameters

    /**
     * Requires type and subtype to be set, because the !! calls throw otherwise; typeHash * 31 +
     * typeHash equals typeHash * 32.
     */
    override fun hashCode(): Int {
        val typeHash = type!!.lowercase(Locale.ROOT).hashCode()
        val combined = subtype!!.lowercase(Locale.ROOT).hashCode() + typeHash * 31 + typeHash
        return parameters.hashCode() * 31 + combined
    }

    override fun toString(): String =
        if (parameters.isEmpty()) {
            value
        } else {
            buildString {
                append(value)
                for (parameter in parameters) {
                    append("; ")
                    append(parameter.name)
                    append("=")
                    appendValue(parameter.value)
                }
            }
        }

    private fun StringBuilder.appendValue(value: String) {
        if (value.isNotEmpty()) {
            var alreadyQuoted = false
            if (value.length >= 2 && value.first() == '"' && value.last() == '"') {
                // a quoted value is kept as is unless it holds an unescaped inner quote
                alreadyQuoted = true
                // The scan starts after the opening quote, and an inner quote counts as escaped
                // when an odd number of backslashes precede it. So "a\"b" stays as written, while
                // "a"b" is not taken as already quoted and falls through to the special-character
                // check.
                var index = 1
                do {
                    index = value.indexOf('"', startIndex = index)
                    if (index == value.lastIndex) break

                    var backslashCount = 0
                    var i = index - 1
                    // The opening quote at index 0 stops this loop at the latest, so it never
                    // reads before the start of the string.
                    while (value[i] == '\\') {
                        backslashCount++
                        i--
                    }

                    if (backslashCount % 2 == 0) {
                        alreadyQuoted = false
                        break
                    }

                    index++
                } while (index < value.length)
            }

            if (alreadyQuoted) {
                append(value)
                return
            }

            val needsQuotes = value.any { it in TSpecials.chars }
            if (!needsQuotes) {
                append(value)
                return
            }
        }

        // An empty value skips the checks above and is written as a bare pair of quotes.
        append('"')

        for (ch in value) {
            when (ch) {
                '"' -> append("\\\"")
                '\\' -> append("\\\\")
                '\r' -> append("\\r")
                '\n' -> append("\\n")
                '\t' -> append("\\t")
                else -> append(ch)
            }
        }

        append('"')
    }

    companion object {
        @JvmField
        val WILDCARD = ContentType("*", "*")
    }
}
