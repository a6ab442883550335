/*
 * Drives the launched activity and its ReactView through back presses, history navigation and
 * incoming intents, then checks what the web page was sent. Each test uses the activity, view and
 * controller that Host.Launched sets up. It reads the page's side through Host.loads and
 * Host.event, which inspect the URLs loaded into the view.
 */
package com.lorvebex.fantasy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;
import java.util.List;

/** The back key, pushes and deep links. */
public class NavigationTest extends Host.Launched {

    @Test
    public void backKeyAsksToExitOnTheHomePagesAndTellsThePageElsewhere() throws Exception {
        // Both home routes must behave the same way: a back press shows the exit dialog, and
        // cancelling dismisses it without finishing the activity.
        for (String home : new String[]{"/#/app", "/#/registerLogin"}) {
            view.loadReactUrl("http://localhost:8080/react" + home);
            activity.onBackPressed();
            ExitAlert exit = (ExitAlert) ShadowDialog.getLatestDialog();
            exit.findViewById(R.id.exit_cancel).performClick();
            assertFalse(exit.isShowing());
            assertFalse(activity.isFinishing());
        }
        // After the loop the page is still on the second home route, so this press shows the exit
        // dialog again, and confirming it finishes the activity.
        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.exit_confirm).performClick();
        assertTrue(activity.isFinishing());

        // A route that is not a home page gets no dialog. Instead the page is sent a NATIVE_BACK
        // event with isBack true, read from the first recorded load.
        view.loadReactUrl("http://localhost:8080/react/#/contest");
        activity.onBackPressed();
        List<String> loads = Host.loads(view);
        assertTrue(Host.event(loads.get(0), "NATIVE_BACK").getBoolean("isBack"));
    }

    @Test
    public void reactViewOnBackGoesBackInHistoryOrAsksToExit() {
        // With an empty history there is nothing to go back to, so onBack falls through to the
        // exit dialog.
        view.onBack();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ExitAlert);

        // Two pushed entries make back navigation possible, so onBack goes back exactly once
        // instead of showing the dialog.
        shadowOf(view).pushEntryToHistory("http://localhost:8080/react/#/contest");
        shadowOf(view).pushEntryToHistory("http://localhost:8080/react/#/match");
        view.onBack();
        assertEquals(1, shadowOf(view).getGoBackInvocations());
    }

    @Test
    public void pushExtraAndDeepLinkFirePushWithUrlAndData() throws Exception {
        // The extra holds a route, then "?", then an escaped JSON object. The page must get url
        // "/match" and data parsed from that JSON, including a value that contains an apostrophe.
        controller.newIntent(new Intent().putExtra("ext_params", "{\"url\":\"/match?{\\\"id\\\":7,\\\"team\\\":\\\"O'Neil\\\"}\"}"));
        JSONObject push = Host.event(Host.loads(view).get(0), "PUSH").getJSONObject("pushParams");
        assertEquals("/match", push.getString("url"));
        assertEquals(7, push.getJSONObject("data").getInt("id"));
        assertEquals("O'Neil", push.getJSONObject("data").getString("team"));

        // A deep link carries the URL-encoded JSON in its query, and it must decode to the same
        // url/data split, here with id 8.
        String json = URLEncoder.encode("{\"id\":8}", "UTF-8");
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("hyifl://com.lorvebex.fantasy/match?" + json)));
        push = Host.event(Host.loads(view).get(0), "PUSH").getJSONObject("pushParams");
        assertEquals("/match", push.getString("url"));
        assertEquals(8, push.getJSONObject("data").getInt("id"));
    }
}
