/*
 * A read-only KeyValue built from a snapshot of a map. The constructor copies every value list
 * into a new ArrayList, so later changes to the source map do not show here. Equality and the hash
 * code both combine the case flag with the entry set.
 */
package app.platform

internal abstract class ImmutableStringValues(
    private val caseInsensitiveName: Boolean,
    values: Map<String, List<String>>
) : KeyValue {

    private val values: MutableMap<String, MutableList<String>> =
        (if (caseInsensitiveName) MapFactory.create<MutableList<String>>() else LinkedHashMap<String, MutableList<String>>())
            .apply {
                for (entry in values) {
                    // A separate copy per entry, sized to the source list.
                    val list: MutableList<String> = ArrayList(entry.value.size)
                    for (i in 0 until entry.value.size) {
                        list.add(entry.value[i])
                    }
                    put(entry.key, list)
                }
            }

    override fun names(): Set<String> {
        return SetViews.unmodifiable(values.keys)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is KeyValue) return false

        // Equal only when the case flags match and the entry sets are equal as sets.
        return caseInsensitiveName == other.isCaseInsensitive() && areEqualSets(entries(), other.entries())
    }

    override fun forEachValue(body: (key: String, value: List<String>) -> Unit) {
        for ((key, value) in values) {
            body(key, value)
        }
    }

    /**
     * Only the first value is returned; valuesOf returns all of them.
     */
    override fun get(name: String): String? = values[name]?.firstOrNull()

    override fun hashCode(): Int {
        // Computed as flag hash * 31 * 31 + entries.hashCode().
        return mixHash(entries(), caseInsensitiveName.hashCode() * 31)
    }

    final override fun isCaseInsensitive(): Boolean = caseInsensitiveName

    override fun isEmpty(): Boolean = values.isEmpty()

    override fun valuesOf(name: String): List<String>? = values[name]

    override fun entries(): Set<Map.Entry<String, List<String>>> {
        return SetViews.unmodifiable(values.entries)
    }
}
