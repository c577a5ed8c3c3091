package com.obvolix.caloriecount.objects

import com.obvolix.caloriecount.firestore.partner.SharedWorker
import android.util.Base64
import javax.crypto.Cipher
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
    val fullName: String
        get() = "$givenName $familyName"
    val isEmptyFullName: Boolean
        @JvmName("isEmptyFullNameValue") get() = givenName.isEmpty() && familyName.isEmpty()
    val isDeleted: Boolean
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

            val ivParameterSpec: IvParameterSpec = IvParameterSpec(iv)
            val secretKeySpec: SecretKeySpec = SecretKeySpec(key, "AES")

            val cipher = Cipher.getInstance(secureAlgorithm)
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec)

            val encrypted =
                cipher.doFinal(value.toByteArray())

            return Base64.encodeToString(encrypted, Base64.DEFAULT)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            ""
        }
    }

    fun decrypt(value: String, seed: String): String {
        return try {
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

            val ivParameterSpec: IvParameterSpec = IvParameterSpec(iv)
            val secretKeySpec: SecretKeySpec = SecretKeySpec(key, "AES")

            val cipher: Cipher = Cipher.getInstance(secureAlgorithm)
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec)

            val decrypted = cipher.doFinal(Base64.decode(value, Base64.DEFAULT))

            String(decrypted)

        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            ""
        }
    }
}
