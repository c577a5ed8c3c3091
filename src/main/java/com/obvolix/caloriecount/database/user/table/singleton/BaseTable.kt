/*
 * Holds SQL operator and placeholder strings padded with spaces, so where clauses build by
 * concatenation: "Id" + equalArg gives "Id = ?".
 */
package com.obvolix.caloriecount.database.user.table.singleton

open class BaseTable {

	companion object {
		const val equal = " = "
		const val notEqual = " != "
		const val lessEquals = " <= "
		const val greaterEquals = " >= "
		const val and = " AND "
		const val or = " OR "
		const val arg = "?"
		const val equalArg = " = ?"
		const val isNull = " is null "
	}

}
