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

    /** The sync points' cipher (ad.reward), the one MediaSource writes them with. */
    @JvmStatic
    fun isDecryptorReady(): Boolean = MediaSource.isInitialized()

    @JvmStatic
    fun initDecryptor() = MediaSource.initialize()

    /** The decrypted points; -1 when nothing readable is stored. */
    @JvmStatic
    fun decryptInt(value: String): Int = MediaSource.parseCount(value)
}
