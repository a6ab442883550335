package com.google.android.gms.auth.api.signin;

/**
 * Stand-in for a Google sign-in account (a sign-in service that is not rebuilt here).
 */
public class GoogleSignInAccount {

    private final String idToken;

    GoogleSignInAccount(String idToken) {
        this.idToken = idToken;
    }

    public String getIdToken() {
        return idToken;
    }
}
