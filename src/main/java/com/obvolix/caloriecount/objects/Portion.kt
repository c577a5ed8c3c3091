/*
 * Holds one portion entry with a count and a weight, linked to a product by id, database and
 * document, and carries synced-document state inherited from FirestoreManager.Action.
 */
package com.obvolix.caloriecount.objects

import com.obvolix.caloriecount.firestore.FirestoreManager
import com.obvolix.caloriecount.firestore.FirestoreManager.Action

class Portion: FirestoreManager.Action(){
	// The checks as properties too, the form the tables and DAOs read them in.
	@get:JvmName("isNotDeletedProperty") val isNotDeleted: Boolean get() = isNotDeleted()
	@get:JvmName("isEmptyDocumentProperty") val isEmptyDocument: Boolean get() = isEmptyDocument()


	var count = 0
	var id = 0
	var productId = 0
	var weight = 0
	var name = ""

	var productDatabase = ""
	var productDocument = ""

	var document = ""

	var ownerId = ""

	fun isEmptyDocument(): Boolean{ return document.isEmpty() }
	fun isNotEmptyDocument(): Boolean{ return document.isNotEmpty() }
	fun isDeleted(): Boolean{ return action == Action.delete }
	fun isNotDeleted(): Boolean{ return action != Action.delete }
	fun isExists(): Boolean{ return id > 0 }
	fun isProductExists(): Boolean{ return productId > 0 }

	/**
	 * The count is clamped at 0, so subtracting 5 from 3 leaves 0; plusCount has no upper bound.
	 */
	fun minusCount( count: Int ){
		this.count -= count
		if ( this.count < 0 ) this.count = 0
	}

	fun plusCount( count: Int ){
		this.count += count
	}

	companion object{
		/**
		 * Product.netto and Product.serving give these fixed ids to the portions they build.
		 */
		const val nettoId = 10001
		const val servingId = 10002
	}
}
