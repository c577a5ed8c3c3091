package app.model

import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

class UserProfile {
	// The checks as properties too, the form the tables and DAOs read them in.
	@get:JvmName("isTypeTwoProperty") val isTypeTwo: Boolean get() = isTypeTwo()
	@get:JvmName("isNameEmptyProperty") val isNameEmpty: Boolean get() = isNameEmpty()
	@get:JvmName("fullNameProperty") val fullName: String get() = getFullName()


	var userKey     = ""
	var firstName   = ""
	var lastName    = ""
	var email       = ""
	var phone       = ""
	var address     = ""
	var height      = 0
	var age         = 0
	var weight      = 0
	var type        = 0
	var limit       = 100

	fun isTypeTwo(): Boolean = type == 2
	fun getFullName(): String = "$firstName $lastName"
	fun isNameEmpty(): Boolean = firstName.isEmpty() && lastName.isEmpty()

	companion object {

	}

	fun decrypt(value: String, seed: String): String {

		return try {

			val ivBytes = ByteArray(16)
			val keyBytesNameBytes = seed.toByteArray(Charsets.UTF_8)
			for (i in 0 until 16) {
				if (i >= 0 && i < keyBytesNameBytes.size) {
					ivBytes[i] = keyBytesNameBytes[i]
				}
			}

			val secretKey = ByteArray(32)
			val keyBytesPassword = ("YOUR_AES_KEY").toByteArray(Charsets.UTF_8)
			for (i in 0 until 32) {
				if (i >= 0 && i < keyBytesPassword.size) {
					secretKey[i] = keyBytesPassword[i]
				}
			}
			val spec = GCMParameterSpec(128, ivBytes)
			val secretKeySpec = SecretKeySpec(secretKey,  "AES")
			val cipher = Cipher.getInstance("AES/GCM/NoPadding")

			cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, spec)

			val decodedBytes = Base64.decode(value, Base64.DEFAULT)
			val decryptedBytes = cipher.doFinal(decodedBytes)

			String(decryptedBytes, Charsets.UTF_8)

		} catch (e: Exception) { e.printStackTrace(); "" }
	}

	fun encrypt(value: String, seed: String): String {

		return try {

			val ivBytes = ByteArray(16)
			val keyBytesName = seed.toByteArray(Charsets.UTF_8)
			for (i in 0 until 16) {
				if (i >= 0 && i < keyBytesName.size) {
					ivBytes[i] = keyBytesName[i]
				}
			}

			val secretKey = ByteArray(32)
			val keyBytesPassword = ("YOUR_AES_KEY").toByteArray(Charsets.UTF_8)
			for (i in 0 until 32) {
				if (i >= 0 && i < keyBytesPassword.size) {
					secretKey[i] = keyBytesPassword[i]
				}
			}

			val spec = GCMParameterSpec(128, ivBytes)
			val secretKeySpec = SecretKeySpec(secretKey, "AES")
			val cipher = Cipher.getInstance("AES/GCM/NoPadding")

			cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, spec)

			val plainBytes = value.toByteArray(Charsets.UTF_8)
			val encryptedBytes = cipher.doFinal(plainBytes)

			Base64.encodeToString(encryptedBytes, Base64.DEFAULT)

		} catch (e: Exception) { e.printStackTrace(); "" }
	}
}
