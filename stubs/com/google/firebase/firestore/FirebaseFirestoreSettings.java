// Stand-in for Firebase Firestore (not served by Maven Central): in-memory replacement of the members this app calls.
package com.google.firebase.firestore;

/** Settings are kept but change nothing: the in-memory store has no disk cache. */
public final class FirebaseFirestoreSettings {
    private final boolean persistenceEnabled;

    private FirebaseFirestoreSettings(Builder builder) {
        persistenceEnabled = builder.persistenceEnabled;
    }

    public static final class Builder {
        private boolean persistenceEnabled = true;

        public Builder() {
        }

        public Builder setPersistenceEnabled(boolean value) {
            persistenceEnabled = value;
            return this;
        }

        public FirebaseFirestoreSettings build() {
            return new FirebaseFirestoreSettings(this);
        }
    }
}
