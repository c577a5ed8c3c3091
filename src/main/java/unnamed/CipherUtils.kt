package unnamed

import app.model.KeystoreCipher

/**
 * The subscription state cipher that SubscriptionAdWorker uses for its stored flag and times: the
 * Android Key Store pair of KeystoreCipher, made on first initialize().
 */
object CipherUtils {
    private var cipher: KeystoreCipher? = null

    @JvmStatic
    fun isInitialized(): Boolean = cipher != null

    @JvmStatic
    fun initialize() {
        cipher = KeystoreCipher()
    }

    @JvmStatic
    fun encode(value: String): String = cipher!!.encrypt(value)

    @JvmStatic
    fun decode(value: String): String = cipher!!.decrypt(value)
}
