package app.model

fun Int.toText(): String = this.toString()

fun toText(value: Int): String = value.toString()

val String.isEmptyText: Boolean get() = isEmpty()
val String.isNotEmptyText: Boolean get() = isNotEmpty()
