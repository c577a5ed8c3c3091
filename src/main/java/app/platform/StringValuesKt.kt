/*
 * Helpers that copy entries between multimaps and hash or compare entry sets.
 */
package app.platform

public fun MultiMap.appendAll(builder: MultiMap): MultiMap {
    for ((key, values) in builder.entries()) {
        appendAll(key, values)
    }

    return this
}

/**
 * For example, initial 2 and an entry-set hash of 5 give 67.
 */
internal fun mixHash(
    entries: Set<Map.Entry<String, List<String>>>,
    initial: Int
): Int = initial * 31 + entries.hashCode()

internal fun areEqualSets(set1: Set<*>, set2: Set<*>): Boolean = set1 == set2
