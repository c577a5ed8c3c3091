package com.obvolix.caloriecount.objects

/**
 * Decimal text of a number, as the tables pass ids and limits to SQLite: 12.getString() gives "12".
 */
fun Int.getString(): String = toString()

@JvmName("getStringOf")
fun getString(value: Int): String = value.toString()
