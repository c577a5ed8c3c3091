/*
 * Splits text into consecutive pieces of chunkSize characters, the last possibly shorter, and
 * joins pieces back into text; "abcde" with size 2 gives ["ab", "cd", "e"].
 */
package app.model

class ChunkedText(private val chunkSize: Int) {
    var text = ""

    fun splitIntoChunks(): List<String> {
        val output = ArrayList<String>()
        var currentChunk = ""

        for (i in text.indices) {
            if (i > 0 && i % chunkSize == 0) {
                output.add(currentChunk)
                currentChunk = "${text[i]}"
            } else {
                currentChunk += text[i]
            }
        }

        // Empty text still yields one empty chunk.
        output.add(currentChunk)
        return output
    }

    fun joinChunks(chunks: List<String>) {
        var newText = ""
        for (chunk in chunks) {
            newText += chunk
        }
        text = newText
    }
}
