package unnamed

import android.util.Patterns

/** Null/empty checks on strings, URL check and concatenation; also the open base of the DAO classes. */
open class StringUtils {

    companion object {

        /** The DeletedProduct table's columns. */
        @JvmField
        val deletedProductColumns = arrayOf("_id", "NameSearch", "ProductId", "DatabaseName", "Document", "Action")

        @JvmStatic
        fun isEmpty(value: String?): Boolean = value.isNullOrEmpty()

        @JvmStatic
        fun isNotEmpty(value: String?): Boolean = !value.isNullOrEmpty()

        @JvmStatic
        fun isNullOrEmpty(value: String?): Boolean = value.isNullOrEmpty()

        @JvmStatic
        fun isNotNullOrEmpty(value: String?): Boolean = !value.isNullOrEmpty()

        @JvmStatic
        fun isEmptyText(value: String?): Boolean = value.isNullOrEmpty()

        @JvmStatic
        fun hasText(value: String?): Boolean = !value.isNullOrEmpty()

        @JvmStatic
        fun isValid(value: String?): Boolean = !value.isNullOrEmpty()

        @JvmStatic
        fun isInvalid(value: String?): Boolean = value.isNullOrEmpty()

        /** Null, empty or only whitespace. */
        @JvmStatic
        fun isBlank(value: String?): Boolean = value.isNullOrBlank()

        /** A web address (http, https or a bare domain). */
        @JvmStatic
        fun isUrl(value: String?): Boolean = value != null && Patterns.WEB_URL.matcher(value).matches()

        @JvmStatic
        fun concat(vararg parts: String?): String = concatToBuilder(*parts).toString()

        @JvmStatic
        fun concatToBuilder(vararg parts: String?): StringBuilder {
            val builder = StringBuilder()
            for (part in parts) builder.append(part)
            return builder
        }
    }
}
