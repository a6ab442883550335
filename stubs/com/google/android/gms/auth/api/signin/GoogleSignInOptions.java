package com.google.android.gms.auth.api.signin;

/**
 * Stand-in for Google sign-in's options (a sign-in service that is not rebuilt here); the
 * stand-in's sign-in needs none of them.
 */
public class GoogleSignInOptions {

    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions();

    public static final class Builder {

        public Builder(GoogleSignInOptions options) {
        }

        /**
         * Client ID ignored, unlike Google's.
         */
        public Builder requestIdToken(String serverClientId) {
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions();
        }
    }
}
