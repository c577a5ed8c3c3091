package unnamed

import com.google.firebase.firestore.CollectionReference

/** Per-user subcollections: Users/{userId}/{name}. */
object FirestorePaths {
    @JvmStatic
    fun subcollection(parent: CollectionReference, documentId: String, name: String): CollectionReference =
        parent.document(documentId).collection(name)
}
