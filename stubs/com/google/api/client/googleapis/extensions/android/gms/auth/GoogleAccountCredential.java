// Stand-in for GoogleAccountCredential of google-api-client-android. The served class fetches its OAuth token through
// GoogleAuthUtil, i.e. from Google Play services, which do not run here. This one asks the platform AccountManager
// for a token of the selected account and scope, and puts it on every request as "Authorization: Bearer <token>".
// An account without a token (never signed in) gets UserRecoverableAuthIOException, as the served class does when
// the user must first grant access.
package com.google.api.client.googleapis.extensions.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import com.google.api.client.http.HttpExecuteInterceptor;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;

import java.io.IOException;
import java.util.Collection;

public class GoogleAccountCredential implements HttpRequestInitializer, HttpExecuteInterceptor {
    private final Context context;
    private final String scope;
    private Account selectedAccount;

    public GoogleAccountCredential(Context context, String scope) {
        this.context = context;
        this.scope = scope;
    }

    public static GoogleAccountCredential usingOAuth2(Context context, Collection<String> scopes) {
        return new GoogleAccountCredential(context, "oauth2:" + String.join(" ", scopes));
    }

    public final GoogleAccountCredential setSelectedAccount(Account account) {
        selectedAccount = account;
        return this;
    }

    @Override
    public void initialize(HttpRequest request) {
        request.setInterceptor(this);
    }

    @Override
    public void intercept(HttpRequest request) throws IOException {
        String token = null;
        if (selectedAccount != null) {
            try {
                token = AccountManager.get(context).blockingGetAuthToken(selectedAccount, scope, true);
            } catch (Exception e) {
                token = null;
            }
        }
        if (token == null || token.isEmpty()) {
            throw new UserRecoverableAuthIOException("No access granted for " + scope);
        }
        request.getHeaders().setAuthorization("Bearer " + token);
    }
}
