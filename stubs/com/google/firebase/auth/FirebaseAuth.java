// Stand-in for Firebase Auth (not served by Maven Central): in-memory replacement of the members this app calls.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Nobody is signed in until signInWithCredential gets a Google ID token (a JWT whose payload has
 * "sub" and "email"); the account behind the token is whatever the Google sign-in gave. The
 * first sign-in of an account makes its uid, later ones reuse it.
 */
public class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();
    private static final Map<String, String> uids = new HashMap<>();

    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized Task<AuthResult> signInWithCredential(AuthCredential credential) {
        JSONObject claims;
        try {
            String payload = credential.idToken.split("\\.")[1];
            claims = new JSONObject(new String(Base64.getUrlDecoder().decode(payload), StandardCharsets.UTF_8));
        } catch (RuntimeException | JSONException e) {
            return Tasks.forException(new FirebaseException("The supplied auth credential is malformed."));
        }
        String subject = claims.optString("sub");
        if (subject.isEmpty()) {
            return Tasks.forException(new FirebaseException("The supplied auth credential has no subject."));
        }
        String uid = uids.get(subject);
        if (uid == null) {
            String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
            StringBuilder id = new StringBuilder();
            Random random = new Random();
            for (int i = 0; i < 28; i++) id.append(chars.charAt(random.nextInt(chars.length())));
            uid = id.toString();
            uids.put(subject, uid);
        }
        currentUser = new FirebaseUser(uid, claims.has("email") ? claims.optString("email") : null);
        return Tasks.forResult(new AuthResult() {
        });
    }

    /** Forgets the signed-in user; the account's uid stays for its next sign-in. */
    public synchronized void signOut() {
        currentUser = null;
    }
}
