package unnamed

/**
 * A group of diary items copied together from one meal: the meal's diary name, the group weight, and the items.
 */
class CopyPasteGroup {
    @JvmField var mealName = ""
    @JvmField var weight = 0
    @JvmField val entries = ArrayList<FoodItem>()
}
