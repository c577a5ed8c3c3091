// Stand-in for Firebase Firestore (not served by Maven Central): in-memory replacement of the members this app calls.
package com.google.firebase.firestore;

/** Where a read comes from; the in-memory store is the server. */
public enum Source {
    SERVER
}
