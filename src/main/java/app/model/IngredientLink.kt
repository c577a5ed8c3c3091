/*
 * Pairs a product with a recipe ingredient and a reference to the following link, forming the
 * singly linked chain that LinkChain builds and walks.
 */
package app.model

class IngredientLink(result: Product, ingredient: RecipeIngredient) {
    private var next: IngredientLink? = null
    /**
     * Computed once at construction while next is still null, so first is true and last is false
     * for every link, and setNext does not change them.
     */
    private val first = next == null
    private val last = !first
    private val result: Product = result
    private val ingredient: RecipeIngredient = ingredient

    fun getIngredient(): RecipeIngredient = ingredient
    fun getNext(): IngredientLink? = next
    fun getResult(): Product = result
    fun isFirst() = first

    fun setNext(next: IngredientLink?) {
        this.next = next
    }
}
