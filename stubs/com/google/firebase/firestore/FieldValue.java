// Stand-in for Firebase Firestore (not served by Maven Central): in-memory replacement of the members this app calls.
package com.google.firebase.firestore;

/** Markers in written data: applied by the store when the write is committed. */
public final class FieldValue {
    static final int DELETE = 0, SERVER_TIMESTAMP = 1, ARRAY_REMOVE = 2, ARRAY_UNION = 3;

    final int kind;
    final Object[] elements;

    private FieldValue(int kind, Object[] elements) {
        this.kind = kind;
        this.elements = elements;
    }

    public static FieldValue delete() {
        return new FieldValue(DELETE, null);
    }

    public static FieldValue serverTimestamp() {
        return new FieldValue(SERVER_TIMESTAMP, null);
    }

    public static FieldValue arrayRemove(Object... elements) {
        return new FieldValue(ARRAY_REMOVE, elements);
    }

    public static FieldValue arrayUnion(Object... elements) {
        return new FieldValue(ARRAY_UNION, elements);
    }
}
