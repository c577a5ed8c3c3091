/*
 * Encrypts and decrypts integers with an RSA key pair held in the Android Keystore under a fixed
 * alias. The constructor creates the pair when hasKey finds no private-key entry. encryptInt
 * encrypts the decimal text with the certificate's public key and Base64-encodes the result, and
 * decryptInt reverses this with the private key. The private encrypt and decrypt return an empty
 * string on any caught failure, which decryptInt reports as -1.
 */
package app.model

import android.icu.util.Calendar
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

class RsaKeyStoreCipher {

    init {
        // hasKey is called outside any try here, so a Keystore exception during construction
        // reaches the caller.
        if (!hasKey()) {
            createKey()
        }
    }
    private fun createKey() {
        val start = Calendar.getInstance()
        start.add(Calendar.HOUR, -3)
        val end = Calendar.getInstance()
        end.add(Calendar.MINUTE, 30)
        val generator = KeyPairGenerator
            .getInstance(KeyProperties.KEY_ALGORITHM_RSA, "AndroidKeyStore")
        generator.initialize(
            KeyGenParameterSpec.Builder(
                KEY_ALIAS,
                KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
            )
                .setBlockModes(KeyProperties.BLOCK_MODE_ECB)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1)
                .setKeySize(1024)
                .setCertificateSubject(X500Principal("CN=calorie"))
                .setCertificateSerialNumber(BigInteger.ONE)
                .build()
        )
        // The pair is stored under KEY_ALIAS as it is generated, and later calls read it back from
        // the keystore, so the returned pair is not kept.
        generator.generateKeyPair()
    }

    private fun decrypt(input: String): String {
        try {
            if (!hasKey()) return ""
            if (isEmptyText(input)) return ""
            val ks = KeyStore.getInstance("AndroidKeyStore")
            ks.load(null)
            val entry = ks.getEntry(KEY_ALIAS, null) as KeyStore.PrivateKeyEntry
            val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
            cipher.init(Cipher.DECRYPT_MODE, entry.privateKey)
            val decryptedBytes = cipher.doFinal(Base64.decode(input, Base64.DEFAULT))
            return String(decryptedBytes)
        } catch (e: KeyExpiredException) {
            // After the key is regenerated, this call still returns an empty string.
            createKey()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    private fun encrypt(input: String): String {
        try {
            if (!hasKey()) return ""
            val ks = KeyStore.getInstance("AndroidKeyStore")
            ks.load(null)
            val entry = ks.getEntry(KEY_ALIAS, null) as KeyStore.PrivateKeyEntry
            val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
            cipher.init(Cipher.ENCRYPT_MODE, entry.certificate.publicKey)
            // With PKCS#1 v1.5 padding, a 1024-bit key accepts at most 117 input bytes, which is
            // far more than any Int's decimal text needs. Base64.decode accepts the line breaks
            // that Base64.DEFAULT adds.
            return Base64.encodeToString(cipher.doFinal(input.toByteArray()), Base64.DEFAULT)
        } catch (e: Exception) {
            e.printStackTrace()
            return ""
        }
    }

    private fun hasKey(): Boolean {
        val ks = KeyStore.getInstance("AndroidKeyStore")
        ks.load(null)
        val entry = ks.getEntry(KEY_ALIAS, null)
        // getEntry returns null for an alias that is not present, and null fails this check too.
        if (entry !is KeyStore.PrivateKeyEntry) {
            Log.w("AndroidKeyStore", "Not an instance of a PrivateKeyEntry")
            return false
        }
        return true
    }

    fun encryptInt(number: Int): String {
        return encrypt(number.toString())
    }

    fun decryptInt(value: String): Int {
        val text = decrypt(value).replace("ifyoucanreadthis", "").replace("youaregenious!","")
        // A minus sign is not a digit, so a negative number such as -5 comes back as -1. A digit
        // string outside the Int range makes toInt throw NumberFormatException.
        if (!isNotEmptyText(text) || !TextUtils.isDigitsOnly(text))
            return -1
        return text.toInt()
    }

    companion object RsaKeyStoreCompanion {
        private const val KEY_ALIAS = "=RewardedSpecial="
    }
}
