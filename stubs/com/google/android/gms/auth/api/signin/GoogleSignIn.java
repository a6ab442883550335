package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;

/**
 * Stand-in for Google sign-in (a sign-in service that is not rebuilt here). A sign-in result is
 * an account only when its intent carries the extra {@link #EXTRA_ID_TOKEN}; there is no account
 * of its own.
 */
public final class GoogleSignIn {

    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    public static final String EXTRA_ID_TOKEN = "id_token";

    static GoogleSignInAccount lastSignedInAccount = null;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastSignedInAccount;
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String idToken = data == null ? null : data.getStringExtra(EXTRA_ID_TOKEN);
        if (idToken == null) {
            // Google's sign-in fails with an ApiException; this stub gives IllegalStateException.
            return new Task<>(null, new IllegalStateException("sign-in failed"));
        }
        lastSignedInAccount = new GoogleSignInAccount(idToken);
        return new Task<>(lastSignedInAccount, null);
    }
}
