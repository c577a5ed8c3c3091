/*
 * Callback that compacts the owner's current tagged set, dropping each entry whose tag differs
 * from the given tag and unlinking it from the record's network holder. It acts only when the
 * owner's tagId equals tag, the given set is still the owner's current set and the record is a
 * TrackedComposition; otherwise it returns without changes.
 */
package unnamed

class RemoveMatchingEntriesLambda(
    val owner: ObservedScope,
    val tag: Int,
    val set: TaggedInstanceSet
) : (Any?) -> Unit {
    override fun invoke(arg: Any?) {
        // The argument must be a CompositionBase; any other type throws ClassCastException.
        val record = arg as CompositionBase
        val owner = owner
        val tag = tag
        val set = set
        if (owner.tagId == tag) {
            if (set == owner.currentSet && record is TrackedComposition) {
                val array = set.values
                val tags = set.tags
                val size = set.size
                var current = 0
                for (idx in 0 until size) {
                    val element = array[idx] as Any
                    val entryTag = tags[idx]
                    // An entry is kept only when its tag equals the current tag; every other entry
                    // is removed.
                    val shouldRemove = entryTag != tag
                    if (shouldRemove) {
                        val record = record as TrackedComposition
                        val networkHolder = record.networkHolder
                        networkHolder.removeOwner(element, owner)
                        // A removed DerivedState that the network holder no longer indexes is
                        // added to the record's observers; it is also taken out of the owner's
                        // lookup.
                        val nextState = element as? DerivedState
                        if (nextState != null) {
                            if (networkHolder.indexOf(nextState) < 0) {
                                record.observers.add(nextState)
                            }
                            val lookup = owner.lookup
                            if (lookup != null) {
                                val keyIndex = lookup.indexOf(nextState)
                                if (keyIndex >= 0) {
                                    // Example: removing key index 1 from size 3 copies slot 2 into
                                    // slot 1, nulls slot 2 and sets size 2.
                                    val oldSize = lookup.size
                                    val keys = lookup.keys
                                    val values = lookup.values
                                    // Shift the tail one slot left over the removed entry
                                    keys.copyInto(keys, keyIndex, keyIndex + 1, oldSize)
                                    values.copyInto(values, keyIndex, keyIndex + 1, oldSize)
                                    val lastIndex = oldSize - 1
                                    keys[lastIndex] = null
                                    values[lastIndex] = null
                                    lookup.size = lastIndex
                                }
                                // An empty lookup is released by setting it to null; this check
                                // also runs when the state was not found.
                                if (lookup.size == 0) {
                                    owner.lookup = null
                                }
                            }
                        }
                    }
                    // Kept entries are copied down to the write index current so the arrays stay
                    // packed; for example, tags [5, 3, 5] with tag 5 move slots 0 and 2 to 0 and
                    // 1, giving size 2.
                    if (!shouldRemove) {
                        if (current != idx) {
                            array[current] = element
                            tags[current] = entryTag
                        }
                        current++
                    }
                }
                val sizeAfter = set.size
                // Slots past the new size are nulled so the array no longer holds removed values.
                for (idx in current until sizeAfter) {
                    array[idx] = null
                }
                set.size = current
                // A set left with no entries is detached from the owner.
                if (current == 0) {
                    owner.currentSet = null
                }
            }
        }
    }
}
