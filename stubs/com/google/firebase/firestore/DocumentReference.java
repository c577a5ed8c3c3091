// Stand-in for Firebase Firestore (not served by Maven Central): in-memory replacement of the members this app calls.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;

public class DocumentReference {
    private final FirebaseFirestore firestore;
    private final String path;

    DocumentReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    public String getId() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public String getPath() {
        return path;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(firestore, path + "/" + collectionPath);
    }

    public Task<DocumentSnapshot> get(Source source) {
        return Tasks.forResult(firestore.snapshot(path));
    }

    /** Replaces the whole document. */
    public Task<Void> set(Object data) {
        return firestore.write(new FirebaseFirestore.Write(path, 0, (Map<?, ?>) data));
    }

    /** Changes the given fields (dotted keys are nested paths); fails with NOT_FOUND when the document is missing. */
    public Task<Void> update(Map<String, Object> data) {
        return firestore.write(new FirebaseFirestore.Write(path, 2, data));
    }

    public Task<Void> delete() {
        return firestore.write(new FirebaseFirestore.Write(path, 3, null));
    }
}
