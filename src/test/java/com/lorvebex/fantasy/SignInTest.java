/*
 * Runs the Facebook and Google sign-in bridge calls on the launched view. A call replies onSuccess
 * with its type and starts a login activity; the returned token is then stored in Config and sent
 * to the page as an event. logIn holds this shared sequence, and each test goes on to check
 * logging out.
 */
package com.lorvebex.fantasy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.google.android.gms.auth.api.signin.GoogleSignIn;

import org.junit.Test;

import java.util.List;

/** Facebook and Google sign-in through the bridge. */
public class SignInTest extends Host.Launched {

    /** Calls login, checks the reply and hands back a result carrying the token. */
    private List<String> logIn(String method, String type, String tokenExtra, String token) throws Exception {
        // The reply is read for request id 1, the id this call uses.
        List<String> loads = Host.call(view, 1, method + "?{\"type\":\"" + type + "\"}");
        assertEquals(type, Host.reply(loads.get(0), "onSuccess", 1).getJSONObject("result").getString("type"));
        Intent login = Host.started(activity);
        // The token travels in a provider-specific extra: "access_token" for Facebook and
        // "id_token" for Google.
        shadowOf(activity).receiveResult(login, Activity.RESULT_OK, new Intent().putExtra(tokenExtra, token));
        // Returns the loads recorded after the result, and the callers read the token event from
        // the first of them.
        return Host.loads(view);
    }

    @Test
    public void facebookLoginSetsTheTokenAndLogOutEndsTheSession() throws Exception {
        List<String> loads = logIn("fbLogin", "facebook", "access_token", "fb-token-1");
        assertEquals("fb-token-1", Config.getFbToken());
        assertEquals("fb-token-1", Host.event(loads.get(0), "FB_TOKEN").getString("fbToken"));

        // Before any result is delivered, this call leaves no current access token and only starts
        // the login activity again.
        Host.call(view, 2, "fbLogin?{\"type\":\"facebook\"}");
        assertNull(AccessToken.getCurrentAccessToken());
        assertEquals("com.facebook.LOGIN", Host.started(activity).getAction());

        logIn("fbLogin", "facebook", "access_token", "fb-token-2");
        assertNotNull(AccessToken.getCurrentAccessToken());
        // fbLogOut clears the access token that the completed login set.
        Host.call(view, 3, "fbLogOut?{}");
        assertNull(AccessToken.getCurrentAccessToken());
    }

    @Test
    public void googleLoginSetsTheTokenAndLogOutSignsOut() throws Exception {
        List<String> loads = logIn("ggLogin", "google", "id_token", "gg-token-1");
        assertEquals("gg-token-1", Config.getGgToken());
        assertEquals("gg-token-1", Host.event(loads.get(0), "GG_TOKEN").getString("ggToken"));

        // After ggLogOut no signed-in account remains.
        Host.call(view, 2, "ggLogOut?{}");
        assertNull(GoogleSignIn.getLastSignedInAccount(activity));
    }
}
