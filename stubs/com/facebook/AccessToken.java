package com.facebook;

import java.util.Date;

/**
 * Stand-in for the Facebook SDK's access token (a sign-in service that is not rebuilt here). The
 * current token is set only by a login result that carries one (see LoginManager).
 */
public class AccessToken {

    private static AccessToken currentAccessToken = null;

    private final String token;
    private final Date expires;

    public AccessToken(String token, Date expires) {
        this.token = token;
        this.expires = expires;
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        // Memory only; the real SDK also persists it.
        currentAccessToken = accessToken;
    }

    public String getToken() {
        return token;
    }

    public boolean isExpired() {
        return new Date().after(expires);
    }
}
