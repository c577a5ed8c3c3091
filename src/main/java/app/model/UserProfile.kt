package app.model

import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.Mac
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
			// "iv:text" since each value has its own IV; before, and for a value under itself, only the text.
			val parts = value.split(":")
			val spec = GCMParameterSpec(128, if (parts.size == 2) Base64.decode(parts[0], Base64.DEFAULT) else ivBytes)
			val secretKeySpec = SecretKeySpec(secretKey,  "AES")
			val cipher = Cipher.getInstance("AES/GCM/NoPadding")

			cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, spec)
			if (parts.size == 2) cipher.updateAAD(seed.toByteArray(Charsets.UTF_8))

			val decodedBytes = Base64.decode(parts.last(), Base64.DEFAULT)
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

			// The same value and seed give the same text, which Connection queries compare. A value encrypted
			// under itself (the "e" key documents are found by, on every device and version) keeps the seed
			// as its IV, used for no other value; any other value gets its own IV, made from the seed and the
			// value under the key, kept in front of the text, with the seed authenticated along.
			val own = value != seed
			val spec = GCMParameterSpec(128, if (own) Mac.getInstance("HmacSHA256")
				.apply { init(SecretKeySpec(secretKey, "HmacSHA256")) }
				.doFinal("${seed.length}:$seed$value".toByteArray(Charsets.UTF_8)).copyOf(12) else ivBytes)
			val secretKeySpec = SecretKeySpec(secretKey, "AES")
			val cipher = Cipher.getInstance("AES/GCM/NoPadding")

			cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, spec)
			if (own) cipher.updateAAD(seed.toByteArray(Charsets.UTF_8))

			val plainBytes = value.toByteArray(Charsets.UTF_8)
			val encryptedBytes = cipher.doFinal(plainBytes)

			if (own) Base64.encodeToString(spec.iv, Base64.NO_WRAP) + ":" + Base64.encodeToString(encryptedBytes, Base64.NO_WRAP)
			else Base64.encodeToString(encryptedBytes, Base64.DEFAULT)

		} catch (e: Exception) { e.printStackTrace(); "" }
	}
}
