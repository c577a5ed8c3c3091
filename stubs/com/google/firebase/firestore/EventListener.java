// Stand-in for Firebase Firestore (not served by Maven Central): in-memory replacement of the members this app calls.
package com.google.firebase.firestore;

public interface EventListener<T> {
    void onEvent(T value, FirebaseFirestoreException error);
}
