/*
 * Immutable name and flag pair with value equality over both fields.
 */
package unnamed

class GateKeeper(@JvmField val name: String, @JvmField val value: Boolean) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GateKeeper) return false
        if (name != other.name) return false
        return value == other.value
    }

    override fun hashCode(): Int {
        // For name "a" (hash 97) and true, this gives 97 * 31 + 1 = 3008.
        return name.hashCode() * 31 + if(value) 1 else 0
    }

    override fun toString(): String {
        return "GateKeeper(name=" + name + ", value=" + value + ')'
    }
}
