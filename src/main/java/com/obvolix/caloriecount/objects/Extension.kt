/*
 * String emptiness checks by length, as extensions and as plain functions, plus an Int-to-text
 * property.
 */
package com.obvolix.caloriecount.objects

fun String.isEmpty(): Boolean = this.length == 0

fun String.isNotEmpty(): Boolean = this.length > 0

@JvmName("isEmptyOf")
fun isEmpty(text: String): Boolean = text.length == 0

@JvmName("isNotEmptyOf")
fun isNotEmpty(text: String): Boolean = text.length > 0

val Int.string: String
    get() = "$this"
