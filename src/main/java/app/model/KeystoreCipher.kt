/*
 * Encrypts and decrypts short strings with an RSA key pair held in the Android Key Store under a
 * fixed alias, creating the pair on construction when no private-key entry exists. Encryption uses
 * the certificate's public key and returns Base64 text. Decryption uses the private key, reads the
 * result as UTF-8 and then strips two fixed marker strings. Each operation reloads the key store
 * and looks the entry up again, and a failure yields an empty string instead of an exception.
 */
package app.model

import android.security.keystore.KeyExpiredException
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import java.math.BigInteger
import java.security.KeyPairGenerator
import java.security.KeyStore
import javax.crypto.Cipher
import javax.security.auth.x500.X500Principal

class KeystoreCipher {

    init {
        if (!hasKey()) {
            createKey()
        }
    }

    /**
     * Creates a public and private key and stores it using the Android Key Store.
     */
    private fun createKey() {
        val generator = KeyPairGenerator.getInstance(
            KeyProperties.KEY_ALGORITHM_RSA, "AndroidKeyStore"
        )

        // The same alias is read back in hasKey, encryptRaw and decryptRaw, so all four must match
        // or the key is never found.
        val builder: KeyGenParameterSpec.Builder = KeyGenParameterSpec.Builder(
            "=SubscriptionSpecial=", KeyProperties.PURPOSE_DECRYPT or KeyProperties.PURPOSE_ENCRYPT
        )
            .setBlockModes(KeyProperties.BLOCK_MODE_ECB)
            .setEncryptionPaddings(
                KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1
            )
            .setKeySize(1024)
            .setCertificateSubject(X500Principal("CN=calorie"))
            .setCertificateSerialNumber(BigInteger.ONE)

        generator.initialize(builder.build())

        generator.generateKeyPair()
    }

    private fun decryptRaw(input: String): String {
        var result = ""
        try {
            if (!hasKey()) {
                return ""
            }
            // Empty input returns "" before the key store is touched.
            if (TextUtils.isEmpty(input)) {
                return ""
            }

            val keyStore = KeyStore.getInstance("AndroidKeyStore").apply {
                load(null)
            }
            val entry = keyStore.getEntry("=SubscriptionSpecial=", null) as KeyStore.PrivateKeyEntry

            val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding").apply {
                init(Cipher.DECRYPT_MODE, entry.privateKey)
            }
            val bytes = Base64.decode(input, Base64.DEFAULT)
            result = cipher.doFinal(bytes).toString(Charsets.UTF_8)
        } catch (e: KeyExpiredException) {
            createKey()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return result
    }

    private fun encryptRaw(input: String): String {
        var result = ""
        try {
            if (!hasKey()) {
                return ""
            }

            val keyStore = KeyStore.getInstance("AndroidKeyStore").apply {
                load(null)
            }
            val entry = keyStore.getEntry("=SubscriptionSpecial=", null) as KeyStore.PrivateKeyEntry

            val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding").apply {
                init(Cipher.ENCRYPT_MODE, entry.certificate.publicKey)
            }
            // With a 1024-bit key and PKCS#1 padding, one doFinal accepts at most 117 bytes, so
            // longer UTF-8 input throws here and encrypt returns "".
            val bytes = input.toByteArray(Charsets.UTF_8)
            // Base64.DEFAULT inserts line breaks in long output; Base64.decode in decryptRaw
            // accepts them.
            result = Base64.encodeToString(cipher.doFinal(bytes), Base64.DEFAULT)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return result
    }

    private fun hasKey(): Boolean {
        val keyStore = KeyStore.getInstance("AndroidKeyStore").apply {
            load(null)
        }
        val entry = keyStore.getEntry("=SubscriptionSpecial=", null)
        // getEntry returns null when the alias is absent, which also fails this check.
        if (entry !is KeyStore.PrivateKeyEntry) {
            Log.w("AndroidKeyStore", "Not an instance of a PrivateKeyEntry")
            return false
        }

        return true
    }

    fun encrypt(value: String): String {
        return encryptRaw(value)
    }

    fun decrypt(value: String): String {
        val obfuscated = "ifyoucanreadthis"

        val suffix = "youaresuperreverseengineer!"

        // Both fixed strings are removed wherever they occur in the decrypted text, not only at
        // its start or end.
        return decryptRaw(value).replace(obfuscated, "").replace(suffix, "")
    }

    companion object
}
