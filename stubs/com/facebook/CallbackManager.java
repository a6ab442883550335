package com.facebook;

import android.content.Intent;

import com.facebook.internal.CallbackManagerImpl;

/**
 * Stand-in for the Facebook SDK's callback manager (a sign-in service that is not rebuilt here):
 * the activity hands it its results, and it passes on those of the request codes registered.
 */
public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManagerImpl();
        }
    }
}
