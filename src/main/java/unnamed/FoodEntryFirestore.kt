package unnamed

import com.google.firebase.firestore.DocumentSnapshot

/**
 * A product read from a Firestore barcode collection (BarcodeProduct/{code}/Data or BarcodeSandbox),
 * whose documents carry the fields FoodSearchActivity.saveProductToCollection writes.
 */
fun DocumentSnapshot.toFoodEntry(): FoodEntry {
    val entry = FoodEntry()
    entry.firestoreId = id
    entry.name = getString("name") ?: ""
    entry.protein = number("protein")
    entry.fat = number("fat")
    entry.carbs = number("uglevod")
    entry.calorie = number("calorie")
    entry.fiber = number("fiber")
    entry.salt = number("salt")
    // Documents under BarcodeProduct/{code}/Data take the code from their path
    entry.barcode = getString("barcode") ?: reference.path.split("/").let { if (it[0] == "BarcodeProduct") it[1] else "" }
    entry.locale = getString("locale") ?: ""
    entry.database = getString("database") ?: ""
    entry.id = number("id").toInt()
    entry.netto = number("netto").toInt()
    entry.serving = number("serving").toInt()
    return entry
}

private fun DocumentSnapshot.number(field: String): Double = (get(field) as? Number)?.toDouble() ?: 0.0

/** The products whose locale is one of locales (language codes), in their order. */
fun List<FoodEntry>.filterByLocales(locales: Set<String>): ArrayList<FoodEntry> =
    filterTo(ArrayList()) { it.locale in locales }
