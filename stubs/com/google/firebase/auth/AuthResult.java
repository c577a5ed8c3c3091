// Stand-in for Firebase Auth (not served by Maven Central): in-memory replacement of the members this app calls.
package com.google.firebase.auth;

/** Result of a sign-in; the signed-in user is FirebaseAuth.getCurrentUser(). */
public interface AuthResult {
}
