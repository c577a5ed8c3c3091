package app.platform

/**
 * Converts a string to lower case: ASCII capital letters are mapped directly, other ASCII
 * characters stay as they are and all remaining characters use [kotlin.text.lowercaseChar].
 * Returns the same instance when nothing changes.
 */
public fun String.lowercaseASCII(): String {
    // index is the first character that changes, and -1 means none does. In that case the same
    // instance is returned.
    var index = -1

    for (i in indices) {
        val ch = this[i]
        if (ch.toLowerAscii() != ch) {
            index = i
            break
        }
    }

    if (index == -1) return this

    return buildString(this.length) {
        // The prefix before index needs no mapping. For example, "aBc" copies "a" and then maps
        // "Bc" to "bc".
        append(this@lowercaseASCII, 0, index)
        for (idx in index..this@lowercaseASCII.lastIndex) {
            append(this@lowercaseASCII[idx].toLowerAscii())
        }
    }
}

public fun String.asCaseInsensitive(): CaseInsensitiveString = CaseInsensitiveString(this)

private fun Char.toLowerAscii(): Char = when (this) {
    in 'A'..'Z' -> this + 32
    in '\u0000'..'\u007f' -> this
    else -> lowercaseChar()
}
