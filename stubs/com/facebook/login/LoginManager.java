package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

/**
 * Stand-in for the Facebook SDK's login manager (a sign-in service that is not rebuilt here).
 * Login starts the activity {@link #ACTION_LOGIN} for a result; the result's extra
 * {@link #EXTRA_ACCESS_TOKEN} (and optionally {@link #EXTRA_EXPIRES}, in epoch milliseconds)
 * becomes the current access token. There is no account of its own.
 */
public class LoginManager {

    public static final String ACTION_LOGIN = "com.facebook.LOGIN";
    public static final String EXTRA_PERMISSIONS = "permissions";
    public static final String EXTRA_ACCESS_TOKEN = "access_token";
    public static final String EXTRA_EXPIRES = "expires";
    public static final int REQUEST_CODE = 0xface;

    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<>(permissions));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Only the current access token is cleared here, unlike the Facebook SDK, whose log-out also
     * clears the current profile.
     */
    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    /**
     * A manager that is not a CallbackManagerImpl fails here with a ClassCastException from the
     * cast, unlike the Facebook SDK, which throws a FacebookException for it.
     */
    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(REQUEST_CODE, new CallbackManagerImpl.Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_CANCELED) {
                    callback.onCancel();
                    return true;
                }
                String token = data == null ? null : data.getStringExtra(EXTRA_ACCESS_TOKEN);
                if (resultCode != Activity.RESULT_OK || token == null) {
                    callback.onError(new FacebookException("login failed"));
                    return true;
                }
                AccessToken accessToken = new AccessToken(token, new Date(data.getLongExtra(EXTRA_EXPIRES, Long.MAX_VALUE)));
                AccessToken.setCurrentAccessToken(accessToken);
                callback.onSuccess(new LoginResult(accessToken));
                return true;
            }
        });
    }
}
