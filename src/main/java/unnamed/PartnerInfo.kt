package unnamed

import com.obvolix.caloriecount.objects.Partner

/**
 * One person of the community: the user's own profile, a partner, a trainer or a client, as the
 * Partner.db tables (Trainers, Clients) and the Firestore "Users" / "Connection" documents hold it.
 * type is the role: 101 partner, 102 trainer, 103 client (100 = none).
 */
class PartnerInfo {
    /** User name ("un"). */
    @JvmField var name = ""
    @JvmField var given = ""
    @JvmField var family = ""
    /** Id of the person's document in "Users". */
    @JvmField var document = ""
    /** Firebase uid; the Owner of the person's rows in Partner.db. */
    @JvmField var uniqueId = ""
    @JvmField var action = 0
    @JvmField var type = 100
    @JvmField var email = ""
    /** Path of the Connection document of a request. */
    @JvmField var path = ""
    var phone = ""
    var productCount = 0
    var cloudCount = 0
    var portionCount = 0

    var userName: String
        get() = name
        set(value) { name = value }
    var username: String
        get() = name
        set(value) { name = value }
    var login: String
        get() = name
        set(value) { name = value }
    var nickname: String
        get() = name
        set(value) { name = value }
    var givenName: String
        get() = given
        set(value) { given = value }
    var familyName: String
        get() = family
        set(value) { family = value }
    var userId: String
        get() = document
        set(value) { document = value }
    var documentId: String
        get() = document
        set(value) { document = value }
    var partnerId: String
        get() = document
        set(value) { document = value }
    var uid: String
        get() = uniqueId
        set(value) { uniqueId = value }
    var owner: String
        get() = uniqueId
        set(value) { uniqueId = value }
    var ownerId: String
        get() = uniqueId
        set(value) { uniqueId = value }
    var role: Int
        get() = type
        set(value) { type = value }
    var requestType: Int
        get() = type
        set(value) { type = value }
    var kind: Int
        get() = type
        set(value) { type = value }

    fun getFullName(): String = "$given $family"

    fun getSummary(): String = getFullName()

    fun updateFamilyName(value: String) {
        family = value
    }

    companion object {
        /** The key a value is stored under in Connection documents, made with the seed (a user name). */
        @JvmStatic
        fun buildKey(value: String, seed: String): String = Partner().encrypt(value, seed)

        /** Reads a value stored with buildKey; "" when it can't be read with that seed. */
        @JvmStatic
        fun resolve(value: String, seed: String): String = Partner().decrypt(value, seed)

        @JvmStatic
        fun decrypt(value: String, seed: String): String = resolve(value, seed)

        @JvmStatic
        fun makeKey(value: String, seed: String): String = resolve(value, seed)
    }
}
