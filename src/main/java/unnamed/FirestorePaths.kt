package unnamed

import android.widget.TextView
import com.google.firebase.firestore.CollectionReference

/** Per-user subcollections: Users/{userId}/{name}. */
object FirestorePaths {
    @JvmStatic
    fun subcollection(parent: CollectionReference, documentId: String, name: String): CollectionReference =
        parent.document(documentId).collection(name)

    /** Shows label, separator and unit as one line, e.g. "Current weight, kg". */
    fun setLine(label: String, separator: String, unit: String, view: TextView) {
        view.text = label + separator + unit
    }
}
