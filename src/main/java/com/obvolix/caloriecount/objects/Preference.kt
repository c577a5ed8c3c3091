/*
 * Holds one named setting whose value is always kept as a String, with type naming one of the
 * typeX constants and document tracking its synced copy.
 */
package com.obvolix.caloriecount.objects

import com.obvolix.caloriecount.firestore.FirestoreManager
import com.obvolix.caloriecount.firestore.FirestoreManager.Action

open class Preference: FirestoreManager.Action(){

	open var name: String = ""
	var type = ""
	open var value: String = ""

	var document = ""

	fun isEmptyDocument(): Boolean{ return document.isEmpty() }
	fun isNotEmptyDocument(): Boolean{ return document.isNotEmpty() }
	fun isDeleted(): Boolean{ return action == Action.delete }
	fun isNotDeleted(): Boolean{ return action != Action.delete }

	/**
	 * The type field takes one of the typeX names, while resumeCount and interfaceColor are
	 * setting names.
	 */
	companion object {
		const val typeString = "String"
		const val typeInteger = "Integer"
		const val typeLong = "Long"
		const val typeFloat = "Float"
		const val typeBoolean = "Boolean"

		const val resumeCount = "resume.count"

		const val interfaceColor = "interface.color"
	}
}
