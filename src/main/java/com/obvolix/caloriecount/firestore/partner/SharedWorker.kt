/*
 * Holds the Firestore field names, the request type codes and the role and answer codes used for
 * shared partner data, plus a character-shifting encode helper. The constants sit in companion
 * objects of nested classes, so callers write, for example, RequestFields.edited.
 */
package com.obvolix.caloriecount.firestore.partner

import com.obvolix.caloriecount.database.partner.PartnerDatabase
import com.obvolix.caloriecount.firestore.BaseWorker

class SharedWorker(private val userDb: PartnerDatabase, private val document: String) : BaseWorker() {

class Fields {
    companion object {
        const val deleted = "deleted"
        const val userName = "un"
        const val givenName = "gn"
        const val familyName = "fn"
    }
}

    /**
     * Request documents store each field under a one-letter key; e.g. the edited time is in field
     * i.
     */
    class RequestFields {
        companion object {
            const val ownerUserName = "a"
            const val ownerGivenName = "b"
            const val ownerFamilyName = "c"
            const val ownerFirestoreId = "d"
            const val ownerPartner = "e"
            const val partnerUserName = "f"
            const val partnerGivenName = "g"
            const val partnerFamilyName = "h"
            const val edited = "i"
            const val type = "j"
            const val partnerFirestoreId = "k"
            const val partnerAnswer = "l"
            const val partnerRole = "m"
        }
    }

    /**
     * Role codes 100 to 103 do not overlap the answer codes 0, 11 and 22.
     */
    class PartnerRoles {
        companion object {
            const val nobody = 100
            const val partner = 101
            const val trainer = 102
            const val client = 103
        }
    }

    class PartnerAnswers {
        companion object {
            const val connect = 11
            const val disconnect = 22
            const val unknown = 0
        }
    }

    companion object {
        const val requestConnect = 0
        const val requestDisconnect = 1

        // Shifts each allowed character by a position-dependent offset; other characters are dropped
        fun encode(value: String): String {
            var result = ""
            val letters = ('a'..'z').toMutableList()
            val digits = ('0'..'9').toMutableList()
            digits.add('.')
            val symbols = mutableListOf<Char>()
            symbols.addAll(letters)
            symbols.addAll(digits)
            for (n in value.indices) {
                var char = value[n]
                // Uppercase letters and other characters fail this check and are dropped, but n
                // still advances past them, so they change the shift of every later character.
                if (symbols.contains(char)) {
                    val number = symbols.indexOf(char)
                    // The alphabet has 37 symbols. For "a.", 'a' at index 0 is shifted by 20 to
                    // 'u', then '.' at index 36 is shifted by 50 to index 86 % 37 = 12, which is
                    // 'm', giving "um".
                    val shift = 20 + n * 30
                    val i = (shift + number) % symbols.size
                    char = symbols[i]
                    result += char
                }
            }
            return result
        }
    }
}
