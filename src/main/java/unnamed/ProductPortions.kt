package unnamed

import com.obvolix.caloriecount.objects.Portion

/** The databases a partner's (trainer's or client's) products come from (as FoodEntry.isPartners). */
private val partnerDatabases = setOf("PartnerUser.db", "PartnerCloud.db", "PartnerSandbox.db")

/** The pack portion: the product's Netto weight under name (0 g when it has none). */
fun Product.netPortion(name: String): PortionItem = ownPortion(Portion.nettoId, name, net_weight)

fun Product.nettoPortion(name: String): PortionItem = netPortion(name)

/** The piece portion: the product's Serving weight under name (0 g when it has none). */
fun Product.servingPortion(name: String): PortionItem = ownPortion(Portion.servingId, name, serving_size)

private fun Product.ownPortion(portionId: Int, name: String, grams: Int): PortionItem {
    val portion = PortionItem()
    portion.id = portionId
    portion.name = name
    portion.weight = grams
    portion.productId = id
    portion.databaseName = databaseName
    return portion
}

/** A partner's product: its servings are kept in Partner.db (ServingRepository), not in User.db. */
fun Product.hasServings(): Boolean = databaseName in partnerDatabases

/** Any product but a partner's: its portions are the user's own, in User.db's Portion table. */
fun Product.isUserProduct(): Boolean = !hasServings()

/** No nutrient values to count: water, or the empty stand-in product (as FoodEntry.hasNote). */
fun Product.isUnknown(): Boolean = calorie == 0f && protein == 0f && fat == 0f && carboh == 0f && salt < 5f

/** The user's portions of the product (User.db's Portion rows not marked deleted), by weight. */
fun NutritionDao.standardPortions(product: Product): List<PortionItem> =
    getPortionsForProduct(product.toFoodEntry()).filterIsInstance<PortionItem>()

/** The partner's servings of the product (Partner.db's Portions rows not marked deleted), by weight. */
fun PortionTable.servingPortions(product: Product): List<PortionItem> = loadPortions(product.toFoodEntry())
