/*
 * Models a food item: its name, plus a lowercased search form that the name setter keeps in step,
 * nutrient values, netto and serving weights, its source database file and synced-document state.
 * Two extra constructors fill the nutrients from a Diary or an Ingredient after
 * replaceWeight(100). The clone and copy methods move most fields into another Product.
 */
package com.obvolix.caloriecount.objects

import com.obvolix.caloriecount.firestore.FirestoreManager
import com.obvolix.caloriecount.firestore.FirestoreManager.Action
import java.io.Serializable
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Comparator
import java.util.Locale

open class Product(): FirestoreManager.Action(), Serializable{
	// The checks as properties too, the form the tables and DAOs read them in.
	@get:JvmName("isNotDeletedProperty") val isNotDeleted: Boolean get() = isNotDeleted()
	@get:JvmName("isEmptyDocumentProperty") val isEmptyDocument: Boolean get() = isEmptyDocument()
	@get:JvmName("isNotEmptyDocumentProperty") val isNotEmptyDocument: Boolean get() = isNotEmptyDocument()
	@get:JvmName("isExistsProperty") val isExists: Boolean get() = isExists()
	@get:JvmName("isUsersProperty") val isUsers: Boolean get() = isUsers()


	var id: Int = 0

	var name: String = ""
		set(value) {
			// Trims every leading and trailing char at or below a space, control chars included,
			// and then recomputes lowerCaseName, so assigning name overwrites lowerCaseName.
			field = value.trim { it <= ' ' }
			this.lowerCaseName = Localizer.clean(field.lowercase(Locale.getDefault()))
		}
	/**
	 * The setter lowercases again, so a direct assignment stays lowercase, but unlike the name
	 * setter it skips Localizer.clean.
	 */
	var lowerCaseName: String = ""
		set(value) {field = value.lowercase(Locale.getDefault())}
	var databaseName: String = ""
	var barcode: String = ""
	var locale: String = ""

	var sandboxDocument: String = ""

	var document: String = ""
	var ownerId: String = ""
	var ownerName: String = ""

	var isHavePortion: Boolean = false
	var havePortion: Boolean
		@JvmName("havePortionValue") get() = isHavePortion
		@JvmName("assignHavePortion") set(value) { isHavePortion = value }

	var netto = 0
	var serving = 0

	var protein = 0f
	var fat = 0f
	var uglevod = 0f
	var calorie = 0f
	var fiber = 0f
	var salt = 0f

	var isHaveRecipe = false
	var haveRecipe: Boolean
		@JvmName("haveRecipeValue") get() = isHaveRecipe
		@JvmName("assignHaveRecipe") set(value) { isHaveRecipe = value }
	var isEdited = false
		/**
		 * The JvmName renames keep these accessors from clashing on the JVM with the explicit
		 * isEdited() and setEdited() functions; edited is another alias for the same flag.
		 */
		@JvmName("isEditedValue") get
		@JvmName("assignIsEdited") set
	fun isEdited(): Boolean = isEdited
	fun setEdited(value: Boolean) { isEdited = value }
	var edited: Boolean
		@JvmName("editedValue") get() = isEdited
		@JvmName("assignEdited") set(value) { isEdited = value }

	var rating = 0

	constructor(diary: Diary) : this(){
		val product = diary.getClone()
		product.replaceWeight(100)
		name = product.name
		// This runs after name, so the search form becomes the plain lowercase name rather than
		// the cleaned one; id stays 0, so isExists() is false.
		lowerCaseName = product.name
		protein = product.protein
		fat = product.fat
		uglevod = product.uglevod
		calorie = product.calorie
		fiber = product.fiber
		salt = product.salt
	}

	constructor(ingredient: Ingredient) : this(){
		val product = ingredient.getClone()
		product.replaceWeight(100)
		name = product.name
		lowerCaseName = product.name
		protein = product.protein
		fat = product.fat
		uglevod = product.uglevod
		calorie = product.calorie
		fiber = product.fiber
		salt = product.salt
	}

	fun isUsers(): Boolean{ return databaseName == "User.db" }
	fun isInfos(): Boolean{ return databaseName.contains("Info") }
	fun isClouds(): Boolean{ return databaseName == "UserCloud.db" || databaseName == "SandboxCloud.db"}
	fun isPartners(): Boolean{ return databaseName == "PartnerUser.db" || databaseName == "PartnerCloud.db" || databaseName == "PartnerSandbox.db" }
	fun isFromDatabase(databaseName: String): Boolean{ return this.databaseName == databaseName }

	/**
	 * Copies id plus the fields that copy() sets; document, owner, barcode, locale, rating and
	 * isHavePortion keep their defaults.
	 */
	fun clone(): Product{
		val product = Product()
		product.id = id
		product.name = name
		product.lowerCaseName = lowerCaseName
		product.protein = protein
		product.fat = fat
		product.uglevod = uglevod
		product.calorie = calorie
		product.fiber = fiber
		product.salt = salt
		product.databaseName = databaseName
		product.isHaveRecipe = isHaveRecipe
		product.isEdited = isEdited
		product.netto = netto
		product.serving = serving
		return product
	}

	/**
	 * Works like clone() but writes into an existing object and skips id, so the target keeps its
	 * own id and document.
	 */
	fun copy(to: Product) {
		to.name = name
		to.lowerCaseName = lowerCaseName
		to.protein = protein
		to.fat = fat
		to.uglevod = uglevod
		to.calorie = calorie
		to.fiber = fiber
		to.salt = salt
		to.databaseName = databaseName
		to.isHaveRecipe = isHaveRecipe
		to.isEdited = isEdited
		to.netto = netto
		to.serving = serving
	}

	fun isEmptyDocument(): Boolean{ return document.isEmpty() }
	fun isNotEmptyDocument(): Boolean{ return document.isNotEmpty() }
	fun isDeleted(): Boolean{ return action == Action.delete }
	fun isNotDeleted(): Boolean{ return action != Action.delete }

	fun netto(name: String): Portion{
		val portion = Portion()
		portion.name = name
		// The fixed Portion id marks this portion as built from netto; its weight is 0 if netto
		// was never set.
		portion.id = Portion.nettoId
		portion.weight = netto
		return portion
	}

	fun serving(name: String): Portion{
		val portion = Portion()
		portion.name = name
		portion.id = Portion.servingId
		portion.weight = serving
		return portion
	}

	fun isEqualName(product: Product): Boolean{
		return name == product.name
	}

	/**
	 * Compares calorie, fiber and salt exactly as floats, and leaves protein, fat and uglevod to
	 * isEqualNutrient.
	 */
	fun isEquals(product: Product): Boolean{
		return name == product.name
				&& calorie == product.calorie
				&& fiber == product.fiber
				&& salt == product.salt
				&& netto == product.netto
				&& serving == product.serving
	}

	fun isEqualNutrient(product: Product): Boolean{

		val otherSymbols = DecimalFormatSymbols()
		otherSymbols.decimalSeparator = '.'
		val df = DecimalFormat("0.00", otherSymbols)

		// Values match when they are equal after rounding to two decimals in DecimalFormat's
		// default HALF_EVEN mode, so 1.234 and 1.231 both give 1.23; the '.' separator is fixed.
		return df.format(protein) == df.format(product.protein)
				&& df.format(fat) == df.format(product.fat)
				&& df.format(uglevod) == df.format(product.uglevod)
				&& df.format(calorie) == df.format(product.calorie)
	}

	fun isExists(): Boolean{ return id > 0 }
	fun isWater(): Boolean{
		return calorie == 0f && protein == 0f && fat == 0f && uglevod == 0f && salt < 5f
	}

	companion object{
		var nameComparator: Comparator<Product> = Comparator { lhs, rhs ->

			val lhsLowerCaseName = lhs.lowerCaseName
			val rhsLowerCaseName = rhs.lowerCaseName

			// Uses plain String.compareTo on the lowercased names, so the order follows UTF-16
			// code values rather than a locale's collation.
			lhsLowerCaseName.compareTo(rhsLowerCaseName)
		}

		@JvmField
		var ratingComparator: Comparator<Product> = Comparator { lhs, rhs ->
			val lhsRating = lhs.rating
			val rhsRating = rhs.rating

			// The reversed difference sorts higher ratings first: lhs 5 and rhs 3 give -2, so 5
			// comes before 3.
			rhsRating - lhsRating
		}
	}
}
