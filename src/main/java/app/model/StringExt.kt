package app.model

fun Int.toText(): String = this.toString()

@JvmName("toTextOf")
fun toText(value: Int): String = value.toString()

val String.isEmptyText: Boolean @JvmName("isEmptyTextValue") get() = isEmpty()
val String.isNotEmptyText: Boolean @JvmName("isNotEmptyTextValue") get() = isNotEmpty()

fun String.isEmptyText(): Boolean = isEmpty()
fun String.isNotEmptyText(): Boolean = isNotEmpty()

/** The checks for text that may be null (null counts as empty). */
@JvmName("isEmptyTextOf")
fun isEmptyText(text: String?): Boolean = text.isNullOrEmpty()
@JvmName("isNotEmptyTextOf")
fun isNotEmptyText(text: String?): Boolean = !text.isNullOrEmpty()
