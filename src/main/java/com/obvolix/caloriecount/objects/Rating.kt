/*
 * Holds one rating value in a category for an item identified by id, database and document;
 * isExists and isItemExists count only positive ids as present.
 */
package com.obvolix.caloriecount.objects

import com.obvolix.caloriecount.firestore.FirestoreManager
import com.obvolix.caloriecount.firestore.FirestoreManager.Action

class Rating: FirestoreManager.Action(){

	var id = 0
	var document = ""

	var value = 0

	var category = ""

	var itemId = 0
	var itemDatabase = ""
	var itemDocument = ""

	var ownerId = ""

	fun isDeleted(): Boolean{ return action == Action.delete }
	fun isNotDeleted(): Boolean{ return !isDeleted() }
	fun isExists(): Boolean{ return id > 0 }
	fun isItemExists(): Boolean{ return itemId > 0 }
}
