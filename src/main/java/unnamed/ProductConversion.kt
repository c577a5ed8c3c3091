/*
 * Converts a product between FoodEntry, the form the screens use, and Product, the form the user
 * database stores, in both directions. Nutrient values change type on the way: doubles narrow to
 * floats going into Product and widen back coming out, so a round trip can lose precision.
 */
package unnamed

/** The screens hold a product as FoodEntry, the user-database stores as Product: the same row, field by field. */
fun FoodEntry.toProduct(): Product {
    val product = Product()
    product.id = id
    product.name = name
    product.protein = proteins.toFloat()
    product.fat = fats.toFloat()
    product.carboh = carbs.toFloat()
    product.calorie = calories.toFloat()
    product.fiber = fiber.toFloat()
    // FoodEntry's sugar value travels in Product's salt slot, and toFoodEntry reads it back from
    // that slot, so both directions must change together.
    product.salt = sugar.toFloat()
    product.search_name = searchName
    product.barcode = barcode
    product.locale = locale
    product.document = document
    product.databaseName = databaseName
    product.action = action
    product.net_weight = netto
    product.serving_size = serving
    product.edited = edited
    product.m_recipe = haveRecipe
    product.owner = ownerName
    return product
}

fun Product.toFoodEntry(): FoodEntry {
    val entry = FoodEntry()
    entry.id = id
    entry.name = name
    entry.proteins = protein.toDouble()
    entry.fats = fat.toDouble()
    entry.carbs = carboh.toDouble()
    entry.calories = calorie.toDouble()
    entry.fiber = fiber.toDouble()
    entry.sugar = salt.toDouble()
    entry.searchName = search_name
    entry.barcode = barcode
    entry.locale = locale
    entry.document = document
    entry.databaseName = databaseName
    // status is derived rather than copied: 1 for a product from User.db, 0 for any other database
    // name, an empty one included.
    entry.status = if (databaseName == "User.db") 1 else 0
    entry.action = action
    entry.netto = net_weight
    entry.serving = serving_size
    entry.edited = isEdited
    entry.haveRecipe = m_recipe
    entry.ownerName = owner
    return entry
}
