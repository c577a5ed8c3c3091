/*
 * Maps string keys to integers in insertion order. indexOf returns -1 for an absent key.
 */
package app.model

class KeyIndex {
    private val map: MutableMap<String, Int> = LinkedHashMap()
    private val notFound = -1

    fun indexOf(key: String) = map[key] ?: notFound

    fun getMap() = map

    companion object{}
}
