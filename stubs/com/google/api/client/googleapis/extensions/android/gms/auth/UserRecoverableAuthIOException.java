// Stand-in for UserRecoverableAuthIOException of google-api-client-android (see GoogleAccountCredential here): the
// request needs the user to sign in or grant access first.
package com.google.api.client.googleapis.extensions.android.gms.auth;

import java.io.IOException;

public class UserRecoverableAuthIOException extends IOException {
    public UserRecoverableAuthIOException(String message) {
        super(message);
    }
}
