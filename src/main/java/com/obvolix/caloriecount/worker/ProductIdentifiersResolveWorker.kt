/*
 * Gives every stored product an identifier and then spreads those identifiers to the records that
 * point at products. It also links recipe parts, portion temps, recent diary meals and copy-paste
 * items to a source product whose nutrition matches. doWork runs eleven phases in a fixed order.
 * The lists `products`, `cloudProducts` and `diaryProducts` are loaded once and reused by later
 * phases, so phases one, two and five must run before the phases that read those lists. A start
 * counter is raised before any work begins, and a finished flag is written to Preferences only
 * after the last phase completes.
 */
package com.obvolix.caloriecount.worker

import android.content.ContentValues
import android.content.Context
import android.icu.util.Calendar
import android.util.Log
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.google.firebase.firestore.FirebaseFirestore
import java.sql.Date
import java.util.Locale
import unnamed.InfoDatabaseHelper
import unnamed.IntSetting
import unnamed.FoodItem
import unnamed.FoodItem as MealItem
import unnamed.MultiComparator
import unnamed.Product
import unnamed.MediaSource
import unnamed.ProductComparator
import unnamed.RecipeItem
import unnamed.StringUtils
import unnamed.NutritionDatabase
import unnamed.PortionItem
import unnamed.RatingEntry
import unnamed.UserDatabase

/**
 * As a WorkManager Worker, its doWork runs synchronously on a background thread, and the Result it
 * returns ends the run.
 */
class ProductIdentifiersResolveWorker(context: Context, workerParams: WorkerParameters
                                      ): Worker(context, workerParams) {

	override fun doWork(): Result {
		Log.w("product.identifiers.resolve.worker", "Started")

		val userDatabase = UserDatabase.getInstance(applicationContext)
		val diaryDao = userDatabase.eatingsDao
		val historyDao = userDatabase.deletedRepo
		val editedDao = userDatabase.editedRepo
		val favoritesDao = userDatabase.favoritesDao
		val lastDao = userDatabase.lastDao
		val cloudProductsDao = userDatabase.diaryDao
		val copyPasteDao = userDatabase.copyPasteDao
		val mealDao = userDatabase.mealsDao
		val tempsDao = userDatabase.portionDao
		val recipeDao = userDatabase.recipeDao
		val lookup = InfoDatabaseHelper.pool.getInstance(applicationContext).lookupTable
		// The start counter is read, raised by one and saved before any phase runs, so it also
		// counts runs that stop partway through.
		val starts = IntSetting("product.identifiers.resolve.worker.start.count", 0)
		val settingsDao = userDatabase.settingsRepo
		starts.value = settingsDao.loadIntPreference(starts) + 1
		settingsDao.saveIntPreference(starts)

		Log.w("product.identifiers.resolve.worker", "Phase one")
		val productsDao = userDatabase.productsDao
		// These objects stay in memory and are changed in place here, so phases three, six, seven,
		// eight, nine and ten see the barcodes given in this loop without reloading.
		val products = productsDao.loadAllProductsTable()
		for (product in products) {
			if (StringUtils.isEmpty(product.barcode)) {
				if (StringUtils.isEmpty(product.name)) {
					product.barcode = FirebaseFirestore.getInstance().collection("BarcodeSandbox").document().id
				} else {
					product.setCode(product.name)
				}
				// Both calls persist the same changed product; products that already have a
				// barcode are never written.
				productsDao.updateCloudProduct(product)
				productsDao.updateProductAction(product)
			}
		}

		Log.w("product.identifiers.resolve.worker", "Phase two")
		val storedProducts = (cloudProductsDao.loadAllProducts() as ArrayList<Product>)
		for (product in storedProducts) {
			// Every product from the two cloud databases gets action 2 before sorting; later steps
			// can mark more products the same way.
			if (product.database == "UserCloud.db" || product.database == "SandboxCloud.db") {
				product.setAction(2)
			}
		}
		// sortedWith returns a new list that holds the same objects, so setAction calls on
		// sortedProducts also change storedProducts.
		val sortedProducts = storedProducts.sortedWith(ProductComparator(17))
		// Of consecutive products with the same database only the first one is kept
		var previousDb = ""
		for (product in sortedProducts) {
			// Only searchable products count toward the run; a product that is not searchable
			// neither resets nor extends it. For example, searchable products sorted as databases
			// A, A, B, A give action 2 only to the second A.
			if (!!product.isSearchable()) {
				if (StringUtils.isEmpty(previousDb)) {
					previousDb = product.database
				}
				else if (product.database == previousDb) {
					product.setAction(2)
				}
				else {
					previousDb = product.database
				}
			}
		}
		// This runs after all actions are set, so markChanged sees the final action of each
		// product that is not searchable.
		for (actualProduct in sortedProducts) {
			if (!actualProduct.isSearchable())
				cloudProductsDao.markChanged(actualProduct)
		}
		// The products are reloaded after markChanged so that later phases work from the stored
		// state rather than the sorted copies. Missing barcodes are then filled by the same rule
		// as in phase one.
		val cloudProducts = (cloudProductsDao.loadAllProducts() as ArrayList<Product>)
		for (product in cloudProducts) {
			if (StringUtils.isEmpty(product.barcode)) {
				if (StringUtils.isEmpty(product.name)) {
					product.barcode = FirebaseFirestore.getInstance().collection("BarcodeSandbox").document().id
				} else {
					product.setCode(product.name)
				}
				cloudProductsDao.updateProduct(product)
			}
		}

		Log.w("product.identifiers.resolve.worker", "Phase three")
		val lastProducts = ArrayList<Product>()
		// Reads every row of LastProduct directly through the writable database, with no
		// selection, grouping or ordering. An empty table leaves moveToFirst false and
		// lastProducts empty.
		val cursor = (lastDao.database as UserDatabase).writableDatabase
				.query("LastProduct", MediaSource.LAST_PRODUCT_COLUMNS, null, null, null, null, null)
		if (cursor.moveToFirst()) {
			val count = cursor.count
			// The loop runs exactly cursor.count times starting from the first row, so each row is
			// read once before the cursor is closed.
			for (index in 0 until count) {
				lastProducts.add(NutritionDatabase.lastProductFromCursor(cursor))
				cursor.moveToNext()
			}
		}
		cursor.close()
		// Cloud entries are saved back as they are. Recipe candidates take name and barcode from
		// the product with the same id in `products`, and user-source entries take values from
		// `cloudProducts`. Each id match with isRecipe true triggers its own update.
		for (last in lastProducts) {
			if (last.isCloudProduct()) {
				lastDao.updateProduct(last)
			}
			else if (last.isRecipeCandidate()) {
				for (product in products) {
					if (product.id == last.id && last.isRecipe()) {
						last.setName(product.name)
						last.setCode(product.barcode)
						lastDao.updateProduct(last)
					}
				}
			}
			else if (last.isUserSource()) {
				for (productTemp in cloudProducts) {
					if (productTemp.id == last.id && last.isRecipe()) {
						last.setName(productTemp.barcode)
						last.setCode(productTemp.barcode)
						lastDao.updateProduct(last)
					}
				}
			}
		}

		Log.w("product.identifiers.resolve.worker", "Phase four")
		// Favorites follow the same three-way rule as the last-used list, matched by id against
		// `products` or `cloudProducts` and saved through favoritesDao.
		for (favorite in (favoritesDao.loadAllProducts() as ArrayList<Product>)) {
			if (favorite.isCloudProduct()) {
				favoritesDao.updateProduct(favorite)
			}
			else if (favorite.isRecipeCandidate()) {
				for (product in products) {
					if (product.id == favorite.id && favorite.isRecipe()) {
						favorite.setName(product.name)
						favorite.setCode(product.barcode)
						favoritesDao.updateProduct(favorite)
					}
				}
			}
			else if (favorite.isUserSource()) {
				for (productTemp in cloudProducts) {
					if (productTemp.id == favorite.id && favorite.isRecipe()) {
						favorite.setName(productTemp.barcode)
						favorite.setCode(productTemp.barcode)
						favoritesDao.updateProduct(favorite)
					}
				}
			}
		}

		Log.w("product.identifiers.resolve.worker", "Phase five")
		val diaryProducts = (diaryDao.loadAllProducts() as ArrayList<Product>)
		// Diary entries have only two branches: cloud products are saved back unchanged, and
		// user-source recipes are matched by id against `cloudProducts`. There is no
		// recipe-candidate case.
		for (product in diaryProducts) {
			if (product.isCloudProduct()) {
				diaryDao.saveEditedProduct(product)
			}
			else if (product.isUserSource()) {
				for (productTemp in cloudProducts) {
					if (productTemp.id == product.id && product.isRecipe()) {
						product.setName(productTemp.barcode)
						product.setCode(productTemp.barcode)
						diaryDao.saveEditedProduct(product)
					}
				}
			}
		}

		Log.w("product.identifiers.resolve.worker", "Phase six")
		for (portion in (editedDao.getAllItems() as ArrayList<PortionItem>)) {
			// The portion's name is compared as a database name. A name containing "Info" is saved
			// back as it is, User.db is matched against `products`, the two cloud names are
			// matched against `cloudProducts`, and any other name is left untouched.
			val name = portion.name
			if (name.contains("Info")) {
				editedDao.updatePortion(portion)
			}
			else if (name == "User.db") {
				for (product in products) {
					if (product.id == portion.productId) {
						editedDao.updatePortionFromProduct(portion, product)
					}
				}
			}
			else if (name == "UserCloud.db" || name == "SandboxCloud.db") {
				for (product in cloudProducts) {
					if (product.id == portion.productId) {
						editedDao.updatePortionFromProduct(portion, product)
					}
				}
			}
		}

		Log.w("product.identifiers.resolve.worker", "Phase seven")
		for (rating in (historyDao.getAllItems() as ArrayList<RatingEntry>)) {
			// Only history entries whose category equals this fixed string are touched. Their
			// database name chooses which product list supplies the barcode stored by
			// setSourceDocument.
			if (rating.category == "Продукт") {
				val host = rating.databaseName
				if (host.contains("Info")) {
					historyDao.saveRating(rating)
				}
				else if (host == "User.db") {
					for (product in products) {
						if (product.id == rating.itemId) {
							rating.setSourceDocument(product.barcode)
							historyDao.saveRating(rating)
						}
					}
				}
				else if (host == "UserCloud.db" || host == "SandboxCloud.db") {
					for (product in cloudProducts) {
						if (product.id == rating.itemId) {
							rating.setSourceDocument(product.barcode)
							historyDao.saveRating(rating)
						}
					}
				}
			}
		}

		Log.w("product.identifiers.resolve.worker", "Phase eight")
		val recipeItems = ArrayList<RecipeItem>()
		// Collects the recipe items of every product in `products`; items of products outside that
		// list are not visited.
		for (product in products) {
			recipeItems.addAll(recipeDao.loadRecipeItems(product))
		}
		// Four passes try `products`, `diaryProducts`, `cloudProducts` and then the lookup table.
		// An item is tried only while sourceId is 0 and both source strings are empty, so a match
		// in an earlier pass stops the later passes from changing it.
		for (recipe in recipeItems) {
			if (recipe.sourceId == 0 && StringUtils.isEmpty(recipe.sourceDatabase) && StringUtils.isEmpty(recipe.sourceUuid)) {
				// The inner loop does not stop at a match. When several products match, each one
				// triggers an update and the last match's id, database and barcode are the ones
				// kept.
				for (product in products) {
					val info = RecipeItem()
					info.fromProduct(product)
					// info.name is replaced with the recipe's own name before the comparison, so
					// the product's name does not reach isSameNutrition through info.name.
					info.name = recipe.name
					if (info.isSameNutrition(recipe)) {
						recipe.sourceId = product.id
						recipe.sourceDatabase = product.databaseName
						recipe.sourceUuid = product.barcode
						recipeDao.updateRecipeItem(recipe)
					}
				}
			}
		}
		for (recipe in recipeItems) {
			if (recipe.sourceId == 0 && StringUtils.isEmpty(recipe.sourceDatabase) && StringUtils.isEmpty(recipe.sourceUuid)) {
				for (product in diaryProducts) {
					val info = RecipeItem()
					info.fromProduct(product)
					info.name = recipe.name
					if (info.isSameNutrition(recipe)) {
						recipe.sourceId = product.id
						recipe.sourceDatabase = product.databaseName
						recipe.sourceUuid = product.barcode
						recipeDao.updateRecipeItem(recipe)
					}
				}
			}
		}
		for (recipe in recipeItems) {
			if (recipe.sourceId == 0 && StringUtils.isEmpty(recipe.sourceDatabase) && StringUtils.isEmpty(recipe.sourceUuid)) {
				for (product in cloudProducts) {
					val info = RecipeItem()
					info.fromProduct(product)
					info.name = recipe.name
					if (info.isSameNutrition(recipe)) {
						recipe.sourceId = product.id
						recipe.sourceDatabase = product.databaseName
						recipe.sourceUuid = product.barcode
						recipeDao.updateRecipeItem(recipe)
					}
				}
			}
		}
		for (recipe in recipeItems) {
			if (recipe.sourceId == 0 && StringUtils.isEmpty(recipe.sourceDatabase) && StringUtils.isEmpty(recipe.sourceUuid) &&
					StringUtils.isNotEmpty(recipe.name)) {
				// The key is the first space-separated token in lowercase, so "Chicken soup" looks
				// up "chicken". split always returns at least one element, so first() cannot
				// throw, but a leading space makes the key empty.
				val first = recipe.name.split(" ").first().lowercase(Locale.ROOT)
				for (product in lookup.get(first)) {
					val info = RecipeItem()
					info.fromProduct(product)
					info.name = recipe.name
					if (info.isSameNutrition(recipe)) {
						recipe.sourceId = product.id
						recipe.sourceDatabase = product.databaseName
						recipe.sourceUuid = product.barcode
						recipeDao.updateRecipeItem(recipe)
					}
				}
			}
		}

		Log.w("product.identifiers.resolve.worker", "Phase nine")
		// Portion temps go through the same four passes as recipe items, but they are saved
		// through tempsDao.
		val tempItems = tempsDao.loadRecipeTemps()
		for (recipe in tempItems) {
			if (recipe.sourceId == 0 && StringUtils.isEmpty(recipe.sourceDatabase) && StringUtils.isEmpty(recipe.sourceUuid)) {
				for (product in products) {
					val info = RecipeItem()
					info.fromProduct(product)
					info.name = recipe.name
					if (info.isSameNutrition(recipe)) {
						recipe.sourceId = product.id
						recipe.sourceDatabase = product.databaseName
						recipe.sourceUuid = product.barcode
						tempsDao.updateRecipeItem(recipe)
					}
				}
			}
		}
		for (recipe in tempItems) {
			if (recipe.sourceId == 0 && StringUtils.isEmpty(recipe.sourceDatabase) && StringUtils.isEmpty(recipe.sourceUuid)) {
				for (product in diaryProducts) {
					val info = RecipeItem()
					info.fromProduct(product)
					info.name = recipe.name
					if (info.isSameNutrition(recipe)) {
						recipe.sourceId = product.id
						recipe.sourceDatabase = product.databaseName
						recipe.sourceUuid = product.barcode
						tempsDao.updateRecipeItem(recipe)
					}
				}
			}
		}
		for (recipe in tempItems) {
			if (recipe.sourceId == 0 && StringUtils.isEmpty(recipe.sourceDatabase) && StringUtils.isEmpty(recipe.sourceUuid)) {
				for (product in cloudProducts) {
					val info = RecipeItem()
					info.fromProduct(product)
					info.name = recipe.name
					if (info.isSameNutrition(recipe)) {
						recipe.sourceId = product.id
						recipe.sourceDatabase = product.databaseName
						recipe.sourceUuid = product.barcode
						tempsDao.updateRecipeItem(recipe)
					}
				}
			}
		}
		for (recipe in tempItems) {
			if (recipe.sourceId == 0 && StringUtils.isEmpty(recipe.sourceDatabase) && StringUtils.isEmpty(recipe.sourceUuid) &&
					StringUtils.isNotEmpty(recipe.name)) {
				// Look up by the first word longer than three characters
				val word = recipe.name.split(" ").firstOrNull { it.length > 3 } ?: continue
				val first = word.lowercase(Locale.ROOT)
				for (product in lookup.get(first)) {
					val info = RecipeItem()
					info.fromProduct(product)
					info.name = recipe.name
					if (info.isSameNutrition(recipe)) {
						recipe.sourceId = product.id
						recipe.sourceDatabase = product.databaseName
						recipe.sourceUuid = product.barcode
						tempsDao.updateRecipeItem(recipe)
					}
				}
			}
		}

		Log.w("product.identifiers.resolve.worker", "Phase ten")
		val calendar = Calendar.getInstance()
		calendar.add(Calendar.DAY_OF_YEAR, -100)
		// The cutoff is 100 days before now on the device calendar, formatted by java.sql.Date as
		// yyyy-mm-dd and passed to loadDiaryFrom.
		val from = Date(calendar.timeInMillis).toString()
		// Only custom recipes with a positive portion count are kept. The loops below check the
		// same condition again along with the empty-source test.
		val meals = mealDao.loadDiaryFrom(from).filter { it.isCustomRecipe && it.getPortions() > 0 }
		for (meal in meals) {
			if (meal.isCustomRecipe && meal.getPortions() > 0 && meal.sourceId == 0 && StringUtils.isEmpty(meal.sourceDatabase) && StringUtils.isEmpty(meal.sourceUuid)) {
				for (product in products) {
					val info = MealItem(product)
					// The product-based item is scaled by the meal's portion count before it is
					// compared with the meal.
					info.scale(meal.getPortions())
					if (info.isSameNutrition(meal)) {
						meal.sourceId = product.id
						meal.sourceDatabase = product.databaseName
						meal.sourceUuid = product.barcode
						mealDao.updateCopyPaste(meal)
					}
				}
			}
		}
		for (meal in meals) {
			if (meal.isCustomRecipe && meal.getPortions() > 0 && meal.sourceId == 0 && StringUtils.isEmpty(meal.sourceDatabase) && StringUtils.isEmpty(meal.sourceUuid)) {
				for (product in diaryProducts) {
					val info = MealItem(product)
					info.scale(meal.getPortions())
					if (info.isSameNutrition(meal)) {
						meal.sourceId = product.id
						meal.sourceDatabase = product.databaseName
						meal.sourceUuid = product.barcode
						mealDao.updateCopyPaste(meal)
					}
				}
			}
		}
		for (meal in meals) {
			if (meal.isCustomRecipe && meal.getPortions() > 0 && meal.sourceId == 0 && StringUtils.isEmpty(meal.sourceDatabase) && StringUtils.isEmpty(meal.sourceUuid)) {
				for (product in cloudProducts) {
					val info = MealItem(product)
					info.scale(meal.getPortions())
					if (info.isSameNutrition(meal)) {
						meal.sourceId = product.id
						meal.sourceDatabase = product.databaseName
						meal.sourceUuid = product.barcode
						mealDao.updateCopyPaste(meal)
					}
				}
			}
		}
		for (meal in meals) {
			if (meal.isCustomRecipe && meal.getPortions() > 0 && meal.sourceId == 0 && StringUtils.isEmpty(meal.sourceDatabase) &&
					StringUtils.isEmpty(meal.sourceUuid) && StringUtils.isNotEmpty(meal.food_name)) {
				val list = meal.food_name.split(" ")
				// The key is the first word after ordering with MultiComparator and is
				// lowercased like the other lookups.
				val first = list.sortedWith(MultiComparator(17)).first().lowercase(Locale.ROOT)
				if (StringUtils.isNotEmpty(first)) {
					for (product in lookup.get(first)) {
						val info = MealItem(product)
						info.scale(meal.getPortions())
						if (info.isSameNutrition(meal)) {
							meal.sourceId = product.id
							meal.sourceDatabase = product.databaseName
							meal.sourceUuid = product.barcode
							mealDao.updateCopyPaste(meal)
						}
					}
				}
			}
		}

		Log.w("product.identifiers.resolve.worker", "Phase eleven")
		// Copy-paste items are not limited by date, unlike the diary meals. They get the same four
		// passes, with a plain first-word key in the last pass.
		val copies = (copyPasteDao.loadAllProducts() as ArrayList<FoodItem>)
		for (meal in copies) {
			if (meal.isCustomRecipe && meal.getPortions() > 0 && meal.sourceId == 0 && StringUtils.isEmpty(meal.sourceDatabase) && StringUtils.isEmpty(meal.sourceUuid)) {
				for (product in products) {
					val info = MealItem(product)
					info.scale(meal.getPortions())
					if (info.isSameNutrition(meal)) {
						meal.sourceId = product.id
						meal.sourceDatabase = product.databaseName
						meal.sourceUuid = product.barcode
						copyPasteDao.updateCopyPaste(meal)
					}
				}
			}
		}
		for (meal in copies) {
			if (meal.isCustomRecipe && meal.getPortions() > 0 && meal.sourceId == 0 && StringUtils.isEmpty(meal.sourceDatabase) && StringUtils.isEmpty(meal.sourceUuid)) {
				for (product in diaryProducts) {
					val info = MealItem(product)
					info.scale(meal.getPortions())
					if (info.isSameNutrition(meal)) {
						meal.sourceId = product.id
						meal.sourceDatabase = product.databaseName
						meal.sourceUuid = product.barcode
						copyPasteDao.updateCopyPaste(meal)
					}
				}
			}
		}
		for (meal in copies) {
			if (meal.isCustomRecipe && meal.getPortions() > 0 && meal.sourceId == 0 && StringUtils.isEmpty(meal.sourceDatabase) && StringUtils.isEmpty(meal.sourceUuid)) {
				for (product in cloudProducts) {
					val info = MealItem(product)
					info.scale(meal.getPortions())
					if (info.isSameNutrition(meal)) {
						meal.sourceId = product.id
						meal.sourceDatabase = product.databaseName
						meal.sourceUuid = product.barcode
						copyPasteDao.updateCopyPaste(meal)
					}
				}
			}
		}
		for (meal in copies) {
			if (meal.isCustomRecipe && meal.getPortions() > 0 && meal.sourceId == 0 && StringUtils.isEmpty(meal.sourceDatabase) &&
					StringUtils.isEmpty(meal.sourceUuid) && StringUtils.isNotEmpty(meal.food_name)) {
				val first = meal.food_name.split(" ").first().lowercase(Locale.ROOT)
				for (product in lookup.get(first)) {
					val info = MealItem(product)
					info.scale(meal.getPortions())
					if (info.isSameNutrition(meal)) {
						meal.sourceId = product.id
						meal.sourceDatabase = product.databaseName
						meal.sourceUuid = product.barcode
						copyPasteDao.updateCopyPaste(meal)
					}
				}
			}
		}

		// Written only after every phase has run without throwing. The row is updated in place
		// when a row with this Name exists, and inserted only when the update changes zero rows,
		// so repeated runs never duplicate it.
		val values = ContentValues()
		values.put("Name", "product.identifiers.resolve.worker.finished")
		values.put("Type", "Boolean")
		values.put("Value", true.toString())
		values.put("Action", 1)
		val writableDatabase = settingsDao.helper.writableDatabase
		if (writableDatabase.update("Preferences", values, "Name = ?", arrayOf("product.identifiers.resolve.worker.finished")) == 0) {
			writableDatabase.insert("Preferences", null, values)
		}

		Log.w("product.identifiers.resolve.worker", "Finished")
		// Success is returned unconditionally, so WorkManager does not retry the work whatever the
		// phases matched.
		return Result.success()
	}
}
