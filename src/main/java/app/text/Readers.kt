/*
 * Reads text from a Reader, either whole or line by line, and reads all bytes of a URL. readText
 * drains the reader through copyTo into a StringWriter, and readLines collects what forEachLine
 * yields. forEachLine reuses a BufferedReader if given one, otherwise wraps the reader, and closes
 * it when the lines run out.
 */
package app.text

import java.io.BufferedReader
import java.io.Reader
import java.io.StringWriter
import java.io.Writer
import java.net.URL

/**
 * Helpers for copying, reading and iterating the lines of [Reader]s, and for reading a [URL].
 */
fun Reader.readText(): String = StringWriter().run {
    copyTo(this)
    toString()
}
fun Reader.readLines(): List<String> {
    val list = ArrayList<String>()
    forEachLine { list.add(it) }
    return list
}
fun Reader.forEachLine(action: (String) -> Unit) { (if (this is BufferedReader) this else BufferedReader(this, DEFAULT_BUFFER_SIZE)).use { r -> r.lineSequence().forEach(action) } }
/**
 * Ends at the first null from readLine, and constrainOnce makes a second iteration throw because
 * the reader is already consumed.
 */
fun BufferedReader.lineSequence(): Sequence<String> = generateSequence { readLine() }.constrainOnce()
fun Reader.copyTo(out: Writer, bufferSize: Int = DEFAULT_BUFFER_SIZE): Long {
    val chars = CharArray(bufferSize)
    var read = read(chars)
    var total = 0L
    // read returns -1 only at end of stream, so the total counts every char written.
    while (read >= 0) {
        out.write(chars, 0, read)
        total += read
        read = read(chars)
    }
    return total
}

/**
 * use closes the opened stream even when reading throws.
 */
fun URL.readBytes(): ByteArray = openStream().use { it.readBytes() }
