/*
 * A key made of a FlowSource2, an optional name and an index, compared field by field.
 */
package unnamed

class ResourceKey(
    @JvmField val key: FlowSource2,
    @JvmField val name: String?,
    @JvmField val index: Int
) : ResourceKeyBase() {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ResourceKey) return false
        return key == other.key && name == other.name && index == other.index
    }
    override fun hashCode(): Int {
        var result = key.hashCode()
        // A null name contributes 0 to the hash, and two null names compare equal.
        result = result * 31 + (name?.hashCode() ?: 0)
        result = result * 31 + HashUtils.hashOf(index)
        return result
    }
}
