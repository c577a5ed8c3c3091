/*
 * A mutable multimap from a name to a list of values. Every write goes through listForAppend,
 * which creates a name's list on first use, and subclasses can override validateName and
 * validateValue to reject input. The map comes from MapFactory.create when caseInsensitiveName is
 * set, otherwise from a LinkedHashMap sized by capacity.
 */
package app.platform

internal abstract class AbstractStringValuesBuilder(
    private val caseInsensitiveName: Boolean,
    capacity: Int
) : MultiMap {

    protected val values: MutableMap<String, MutableList<String>> =
        (if (caseInsensitiveName) MapFactory.create<MutableList<String>>() else LinkedHashMap<String, MutableList<String>>(capacity))

    override fun names(): Set<String> {
        return values.keys
    }

    final override fun isFrozen(): Boolean = caseInsensitiveName

    override fun append(name: String, value: String) {
        validateValue(value)
        listForAppend(name).add(value)
    }

    protected open fun validateName(name: String) {}

    protected open fun validateValue(value: String) {}

    override fun clear() {
        values.clear()
    }

    /**
     * The value is checked before the list is touched, so a rejected value leaves the existing
     * values in place.
     */
    open fun set(name: String, value: String) {
        validateValue(value)
        val list = listForAppend(name)
        list.clear()
        list.add(value)
    }

    /**
     * After removal, the next append creates a new list and validates the name again.
     */
    open fun removeValues(name: String) {
        values.remove(name)
    }

    open fun getFirstValue(name: String): String? = get(name)?.firstOrNull()

    /**
     * Returns the stored list itself, so later appends show through it.
     */
    override fun get(name: String): List<String>? = values[name]

    override fun contains(name: String): Boolean = values.containsKey(name)

    override fun isEmpty(): Boolean = values.isEmpty()

    /**
     * The list is created before the values are checked, so a rejected value leaves the earlier
     * ones added.
     */
    override fun appendAll(name: String, values: Iterable<String>) {
        val list = listForAppend(name)
        for (value in values) {
            validateValue(value)
            list.add(value)
        }
    }

    override fun appendAll(stringValues: KeyValue) {
        stringValues.forEachValue { name, values -> appendAll(name, values) }
    }

    override fun entries(): Set<Map.Entry<String, List<String>>> {
        return SetViews.unmodifiable(values.entries)
    }

    /**
     * validateName runs only when a name is first added, not on later appends.
     */
    private fun listForAppend(name: String): MutableList<String> {
        var result = values[name]
        if (result == null) {
            result = mutableListOf()
            validateName(name)
            values[name] = result
        }

        return result
    }
}
