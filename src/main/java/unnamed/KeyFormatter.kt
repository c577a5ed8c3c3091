package unnamed

import android.database.Cursor

/** Setting-name helpers of the Preferences table. */
object KeyFormatter {
    /** The prefix and the suffix as one name, e.g. a LIKE pattern ("ad.reward", "%"). */
    @JvmStatic
    fun join(prefix: String, suffix: String): String = prefix + suffix

    /** True when the query found a row; the cursor is closed. */
    @JvmStatic
    fun hasRows(cursor: Cursor): Boolean = CursorUtils.hasRows(cursor)

    /** The subscription screen's cipher: the Android Key Store pair of CipherUtils. */
    @JvmStatic
    fun isEncryptorReady(): Boolean = CipherUtils.isInitialized()

    @JvmStatic
    fun initEncryptor() = CipherUtils.initialize()

    @JvmStatic
    fun encrypt(value: String): String = CipherUtils.encode(value)

    @JvmStatic
    fun isDecryptorReady(): Boolean = CipherUtils.isInitialized()

    @JvmStatic
    fun initDecryptor() = CipherUtils.initialize()

    /** The decrypted value as a count; -1 (as MediaSource.parseCount gives) when it is not a number. */
    @JvmStatic
    fun decryptInt(value: String): Int = CipherUtils.decode(value).trim().toIntOrNull() ?: -1
}
