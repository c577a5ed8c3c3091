package unnamed

import android.content.ContentValues
import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.FirebaseFirestore

/** Top-level Firestore collections and the Preferences row values the sync code writes. */
object FirestoreProvider {
    @JvmStatic
    fun collection(name: String): CollectionReference = FirebaseFirestore.getInstance().collection(name)

    /** Values with two columns set, e.g. ("Name", key, "Type", "Long"). */
    @JvmStatic
    fun valuesOf(key1: String, value1: String, key2: String, value2: String): ContentValues {
        val values = ContentValues()
        values.put(key1, value1)
        values.put(key2, value2)
        return values
    }

    @JvmStatic
    fun contentValuesOf(key1: String, value1: String, key2: String, value2: String): ContentValues =
        valuesOf(key1, value1, key2, value2)

    @JvmStatic
    fun appendChar(text: String, c: Char): String = text + c

    @JvmStatic
    fun combine(value: Int, hash: Int, factor: Int): Int = (hash + value) * factor
}
