/*
 * Read-only base for a multi-valued string map that reports itself case-insensitive; the
 * constructor copies all entries into an IgnoreCaseMap, and lookup, iteration, equality and
 * hashing all read that copy.
 */
package unnamed

import java.util.Collections

abstract class ImmutableMultiValueMap(values: Map<String, List<String>>) : MultiValueMap {

    @JvmField
    val values: Map<String, List<String>>

    init {
        val intl = IgnoreCaseMap<String, List<String>>()
        for ((key, value) in values) {
            val size = value.size
            // Each value list is copied into a new ArrayList, so later edits to the caller's map
            // or lists are not seen here.
            val list = ArrayList<String>(size)
            for (i in 0 until size) {
                val item = value[i]
                list.add(item)
            }
            intl[key] = list
        }
        this.values = intl
    }

    /**
     * Returns only the first value; null when the name is absent or its list is empty.
     */
    final override fun get(name: String): String? {
        return values[name]?.firstOrNull()
    }

    final override fun entries(): Set<Map.Entry<String, List<String>>> {
        return values.entries.let { Collections.unmodifiableSet(it) }
    }

    final override fun isEmpty(): Boolean {
        return values.isEmpty()
    }

    final override fun isCaseInsensitive(): Boolean {
        return true
    }

    final override fun forEachEntry(action: (name: String, values: List<String>) -> Unit) {
        for (item in values) {
            action(item.key, item.value)
        }
    }

    final override fun equals(other: Any?): Boolean {
        return if (this === other) true
        else if (other is MultiValueMap) {
            if (this.isCaseInsensitive() == other.isCaseInsensitive()) {
                this.entries() == other.entries()
            } else false
        } else false
    }

    final override fun hashCode(): Int {
        // 961 is 31 * 31; for true, whose hash is 1231, the seed is 1,182,991, and the entry set
        // hash is added to it.
        var result = isCaseInsensitive().hashCode() * 961
        result += entries().hashCode()
        return result
    }
}
