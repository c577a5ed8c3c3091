/*
 * Keeps a list of copies of one base RecipeIngredient that mirrors the chunks of a ChunkedText
 * note, framed by marker copies named "#start" and "#end". rebuild turns the note's chunks into
 * numbered items, getDisplayName sorts them by yield and checks that the list is well formed, and
 * getAccountName writes the inner names back into the note only when that check passes. getState
 * returns the live list, so callers can reorder or edit items between rebuild and getAccountName.
 */
package app.model

class ChainEditor(base: RecipeIngredient) {
    private val root = base
    private val buffer = ChunkedText(30)
    private val items = ArrayList<RecipeIngredient>()

    fun clear() {
        items.clear()
        buffer.text = ""
    }

    fun getState(): MutableList<RecipeIngredient> = items

    fun endMarker() = root.copy().apply { name = "#end" }

    fun getNote(): ChunkedText = buffer

    fun startMarker() = root.copy().apply { name = "#start" }

    /**
     * Sorts by yield, then returns true only when every yield is a valid index (0 to size-1), some
     * item has display name "#start", some has "#end", and there are more than two items.
     */
    fun getDisplayName(): Boolean {
        if (items.size > 1) {
            items.sortWith(IndexComparatorAlt())
        }
        val indices = items.indices
        return items.all { indices.contains(it.yield) } &&
                items.any { it.displayName == "#start" } &&
                items.any { it.displayName == "#end" } &&
                items.size > 2
    }

    fun rebuild() {
        val chunks = buffer.splitIntoChunks().map {
            root.copy().apply { name = it }
        }.toMutableList()

        chunks.add(0, startMarker())
        chunks.add(endMarker())

        // Numbers items 0 to size-1 in order, with the start marker at 0 and the end marker last,
        // which is the range getDisplayName checks.
        chunks.forEachIndexed { i, ch -> ch.yield = i }

        items.clear()
        items.addAll(chunks)
    }

    fun getAccountName() {
        if (items.size > 1) {
            items.sortWith(IndexComparator())
        }
        if (!getDisplayName()) return

        // The markers are dropped so that only the chunk names are joined back into the note.
        val filtered = items.filter { it.displayName != "#start" && it.displayName != "#end" }
        val names = filtered.map { it.displayName }.toMutableList()

        buffer.joinChunks(names)
    }

    class IndexComparator : Comparator<RecipeIngredient> {
        override fun compare(o: RecipeIngredient, o1: RecipeIngredient): Int {
            return compareValues(o.yield, o1.yield)
        }
    }

    class IndexComparatorAlt : Comparator<RecipeIngredient> {
        override fun compare(o: RecipeIngredient, o1: RecipeIngredient): Int {
            return compareValues(o.yield, o1.yield)
        }
    }

    companion object
}
