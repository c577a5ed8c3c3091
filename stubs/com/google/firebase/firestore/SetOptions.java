// Stand-in for Firebase Firestore (not served by Maven Central): in-memory replacement of the members this app calls.
package com.google.firebase.firestore;

public final class SetOptions {
    private SetOptions() {
    }

    /** set() then changes only the given fields (nested maps merged) and keeps the others. */
    public static SetOptions merge() {
        return new SetOptions();
    }
}
