/*
 * Builds a chain of IngredientLinks from a head link. append attaches each new link after the tail
 * and also records it in links, which never includes head. The cursor starts at head, moves one
 * link per rewind until it reaches null, and resetCursor returns it to head.
 */
package app.model

class LinkChain(product: Product, ingredient: RecipeIngredient) {
    private val head = IngredientLink(product, ingredient)
    private val links = ArrayList<IngredientLink>()
    private var cursor: IngredientLink? = head
    private var tail: IngredientLink = head

    fun append(linkedIngredient: IngredientLink) {
        // Appending depends on the tail's isFirst flag, which every link sets to true when it is
        // constructed.
        if (tail.isFirst()) {
            tail.setNext(linkedIngredient)
            tail = tail.getNext()!!
            links.add(linkedIngredient)
        }
    }

    fun getCursor(): IngredientLink? = cursor

    fun getLinks(): ArrayList<IngredientLink> = links

    fun rewind() {
        cursor = cursor?.getNext()
    }

    fun resetCursor() {
        cursor = head
    }
}
