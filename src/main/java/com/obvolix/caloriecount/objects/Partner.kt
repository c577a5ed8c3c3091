/*
 * Holds a partner's name, counts, role and document paths, together with a symmetric encrypt and
 * decrypt pair. Both derive the same AES key from secretKey and use AES/GCM, so decrypt succeeds
 * only with the seed that encrypt used. Any failure in either method prints the stack trace and
 * returns an empty string.
 */
package com.obvolix.caloriecount.objects

import com.obvolix.caloriecount.firestore.partner.SharedWorker
import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.Mac
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

class Partner {
    var action = 0
    var userName = ""
    var givenName = ""
    var familyName = ""
    var barcodeCount = 0
    var productCount = 0
    var portionCount = 0
    var uniqueId = ""
    var requestDocumentPath = ""
    var userDocument = ""
    var role = SharedWorker.PartnerRoles.nobody
    /**
     * When both names are empty this gives a single space, so isEmptyFullName checks the two parts
     * instead.
     */
    val fullName: String
        get() = "$givenName $familyName"
    val isEmptyFullName: Boolean
        /**
         * The JvmName stops this getter clashing with the function of the same name below on the
         * JVM.
         */
        @JvmName("isEmptyFullNameValue") get() = givenName.isEmpty() && familyName.isEmpty()
    val isDeleted: Boolean
        /**
         * An action value of 2 marks the partner as deleted.
         */
        @JvmName("isDeletedValue") get() = action == 2
    fun isEmptyFullName(): Boolean = isEmptyFullName
    fun isDeleted(): Boolean = isDeleted

    companion object {
        private const val insecureAlgorithm = "AES/CBC/PKCS5PADDING"
        private const val secureAlgorithm = "AES/GCM/NoPadding"
        private const val secretKey = "<SECRET_KEY>"
    }

    fun encrypt(value: String, seed: String): String {
        return try {
            // Copies the seed's UTF-8 bytes into 16 bytes, zero-filling or cutting off the rest.
            // For example, "abc" gives 3 bytes and then 13 zeros.
            val iv = ByteArray(16)
            var array = seed.toByteArray(Charsets.UTF_8)

            var j = 0
            for (i in iv.indices) {
                if (j >= array.size) break
                if (i in array.indices) {
                    iv[i] = array[j]
                    j++
                }
            }

            // The key is built the same way, padded or cut to 32 bytes.
            val key = ByteArray(32)
            array = secretKey.toByteArray(Charsets.UTF_8)

            j = 0
            for (i in key.indices) {
                if (j >= array.size) break
                if (i in array.indices) {
                    key[i] = array[j]
                    j++
                }
            }

            // The same value and seed give the same text, which Connection queries compare. A value encrypted
            // under itself (the "e" key documents are found by, on every device and version) keeps the seed
            // as its IV, used for no other value; any other value gets its own IV, made from the seed and the
            // value under the key, kept in front of the text, with the seed authenticated along.
            val own = value != seed
            // The length prefix keeps different pairs apart: seed "a" with value "bc" gives
            // "1:abc", and seed "ab" with value "c" gives "2:abc". The 32-byte HMAC is cut to a
            // 12-byte IV, with a 128-bit tag.
            val ivParameterSpec = if (own) GCMParameterSpec(128, Mac.getInstance("HmacSHA256")
                .apply { init(SecretKeySpec(key, "HmacSHA256")) }
                .doFinal("${seed.length}:$seed$value".toByteArray(Charsets.UTF_8)).copyOf(12)) else IvParameterSpec(iv)
            val secretKeySpec: SecretKeySpec = SecretKeySpec(key, "AES")

            val cipher = Cipher.getInstance(secureAlgorithm)
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec)
            // The AAD must be given before doFinal, and decrypt passes the same seed.
            if (own) cipher.updateAAD(seed.toByteArray(Charsets.UTF_8))

            val encrypted =
                cipher.doFinal(value.toByteArray())

            // NO_WRAP keeps both parts on one line, and ':' is not in the Base64 alphabet, so
            // decrypt's split finds exactly two parts.
            if (own) return Base64.encodeToString(cipher.iv, Base64.NO_WRAP) + ":" + Base64.encodeToString(encrypted, Base64.NO_WRAP)
            // Base64.DEFAULT may add line breaks and a trailing newline.
            return Base64.encodeToString(encrypted, Base64.DEFAULT)
        } catch (e: java.lang.Exception) {
            // A failure returns an empty string, which callers cannot tell from an empty result.
            e.printStackTrace()
            ""
        }
    }

    fun decrypt(value: String, seed: String): String {
        return try {
            // Rebuilds exactly the IV and key that encrypt made, which decryption needs byte for
            // byte.
            val iv = ByteArray(16)
            var array = seed.toByteArray(Charsets.UTF_8)

            var j = 0
            for (i in iv.indices) {
                if (j >= array.size) break
                if (i in array.indices) {
                    iv[i] = array[j]
                    j++
                }
            }

            val key = ByteArray(32)
            array = secretKey.toByteArray(Charsets.UTF_8)

            j = 0
            for (i in key.indices) {
                if (j >= array.size) break
                if (i in array.indices) {
                    key[i] = array[j]
                    j++
                }
            }

            // "iv:text" since each value has its own IV; before, and for a value under itself, only the text.
            val parts = value.split(":")
            val ivParameterSpec = if (parts.size == 2) GCMParameterSpec(128, Base64.decode(parts[0], Base64.DEFAULT)) else IvParameterSpec(iv)
            val secretKeySpec: SecretKeySpec = SecretKeySpec(key, "AES")

            val cipher: Cipher = Cipher.getInstance(secureAlgorithm)
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec)
            // A seed different from the one used to encrypt makes doFinal throw, and the catch
            // returns an empty string.
            if (parts.size == 2) cipher.updateAAD(seed.toByteArray(Charsets.UTF_8))

            // The text is the last part in both layouts.
            val decrypted = cipher.doFinal(Base64.decode(parts.last(), Base64.DEFAULT))

            // Kotlin's String(ByteArray) decodes UTF-8, which matches value.toByteArray() in
            // encrypt.
            String(decrypted)

        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            ""
        }
    }
}
