package com.lorvebex.fantasy;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.webkit.JsPromptResult;

import com.lorvebex.fantasy.webview.ReactView;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The host's part in the tests: starts MainActivity, runs the main looper and plays the page,
 * whose JS does not run under Robolectric.
 */
final class Host {

    /**
     * Holds static helpers only.
     */
    private Host() {
    }

    /** Tests that start from a launched MainActivity. */
    @RunWith(RobolectricTestRunner.class)
    abstract static class Launched {
        protected ActivityController<MainActivity> controller;
        protected MainActivity activity;
        protected ReactView view;

        @Before
        public void launchMainActivity() throws Exception {
            controller = Robolectric.buildActivity(MainActivity.class);
            activity = launch(controller);
            view = view(activity);
        }
    }

    static MainActivity launch() throws InterruptedException {
        return launch(Robolectric.buildActivity(MainActivity.class));
    }

    /** Starts the activity and waits for the start-up request to load the first page. */
    static MainActivity launch(ActivityController<MainActivity> controller) throws InterruptedException {
        // setup() creates, starts and resumes the activity.
        MainActivity activity = controller.setup().get();
        ReactView view = view(activity);
        // The first load follows a background request, so the main looper has to be pumped until
        // it lands.
        await(() -> shadowOf(view).getLastLoadedUrl() != null);
        return activity;
    }

    /** Runs the main looper until the condition holds, for 5 s at most. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // 500 rounds of 10 ms is 5 s. It returns quietly on timeout, and the caller's asserts then
        // fail.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
    }

    static ReactView view(Activity activity) {
        return (ReactView) activity.findViewById(R.id.react_view);
    }

    static <T> T field(Object owner, String name) {
        return ReflectionHelpers.getField(owner, name);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The web app's prompt(message); true when the prompt was answered. */
    static boolean prompt(ReactView view, String message) {
        return prompt(view, "http://localhost:8080/react/#/", message);
    }

    /** prompt(message) from the page at pageUrl. */
    static boolean prompt(ReactView view, String pageUrl, String message) {
        final boolean[] confirmed = {false};
        // Confirming sets the flag; a cancel leaves it false.
        JsPromptResult result = new JsPromptResult(r -> confirmed[0] = true);
        // The chrome client must claim every prompt by returning true.
        assertTrue(shadowOf(view).getWebChromeClient().onJsPrompt(view, pageUrl, message, "", result));
        return confirmed[0];
    }

    /** A bridge call to webService; returns what the page then gets loaded. */
    static List<String> call(ReactView view, int id, String methodAndJson) {
        assertTrue(prompt(view, "hybrid://webService:" + id + "/" + methodAndJson));
        return loads(view);
    }

    /** Runs the main looper's due tasks one by one and returns each URL the view loaded. */
    static List<String> loads(ReactView view) {
        List<String> loads = new ArrayList<>();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Runs only tasks that are due now; delayed tasks stay queued.
        while (!looper.isIdle()) {
            String before = shadowOf(view).getLastLoadedUrl();
            looper.runOneTask();
            String after = shadowOf(view).getLastLoadedUrl();
            // Compared by identity, so loading an equal but newly built string still counts.
            if (after != before) {
                loads.add(after);
            }
        }
        return loads;
    }

    /** The payload of lib.nativeApi.onSuccess / onFailure for request id. */
    static JSONObject reply(String js, String kind, int id) throws JSONException {
        // For onSuccess and id 5 the prefix is "javascript:lib.nativeApi.onSuccess('5','". The
        // payload runs up to the closing "');".
        String prefix = "javascript:lib.nativeApi." + kind + "('" + id + "','";
        assertTrue(js, js.startsWith(prefix) && js.endsWith("');"));
        return new JSONObject(string(js.substring(prefix.length(), js.length() - 3)));
    }

    /** The payload of lib.nativeApi.fireEvent for EVENT_type. */
    static JSONObject event(String js, String type) throws JSONException {
        String prefix = "javascript:lib.nativeApi.fireEvent('EVENT_" + type + "','";
        assertTrue(js, js.startsWith(prefix) && js.endsWith(");"));
        // More arguments follow the payload, so it ends at the last "',".
        return new JSONObject(string(js.substring(prefix.length(), js.lastIndexOf("',"))));
    }

    /** The value of the body of a single-quoted JS string literal, as the page's JS reads it. */
    private static String string(String literal) {
        // Rejects a bare quote or a trailing backslash, then turns each \x into x; for example \'
        // becomes '.
        assertTrue(literal, literal.matches("([^'\\\\]|\\\\.)*"));
        return literal.replaceAll("\\\\(.)", "$1");
    }

    /** Answers the activity's pending permission request as the system would; returns the names asked for. */
    static String[] answerPermissions(Activity activity, boolean grant) {
        Intent request = started(activity);
        String[] names = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        // The zeros equal PERMISSION_GRANTED, so on the grant path every result reads as granted.
        int[] results = new int[names.length];
        if (grant) {
            // Later checkSelfPermission calls then pass as well.
            shadowOf(activity.getApplication()).grantPermissions(names);
        } else {
            Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        }
        // Answers the pending request intent, which the activity delivers as
        // onRequestPermissionsResult.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        return names;
    }

    /** The messages that the stand-ins logged under tag. */
    static List<String> logged(String tag) {
        List<String> logged = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            logged.add(item.msg);
        }
        return logged;
    }

    static Intent started(Activity activity) {
        // Also removes that intent from the queue of started activities.
        return shadowOf(activity).getNextStartedActivity();
    }
}
