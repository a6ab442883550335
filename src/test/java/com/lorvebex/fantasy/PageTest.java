/*
 * Exercises the WebChromeClient and WebViewClient that the launched ReactView registered. It
 * covers the file chooser with its album, camera and cancel dialog, the SSL error dialog,
 * fullscreen custom views, title filtering, the script bridge's reload, and the window flags set
 * when a page finishes. The chrome client is fetched before each test and shared by the choose
 * helper. Results of started activities are fed back through shadowOf(activity).receiveResult, and
 * permission prompts are answered with Host.answerPermissions.
 */
package com.lorvebex.fantasy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.widget.TextView;

import com.lorvebex.fantasy.webview.WebViewHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** File upload, SSL errors, fullscreen video and page events. */
public class PageTest extends Host.Launched {

    /**
     * Set in start() before each test from the view's shadow, so each test drives the client the
     * view actually registered.
     */
    private WebChromeClient chrome;

    @Before
    public void start() {
        chrome = shadowOf(view).getWebChromeClient();
    }

    /** Opens the page's file chooser, clicks a button of the choice dialog; returns what the page gets. */
    private List<Uri[]> choose(int button) {
        // Collects every value passed to the chooser's callback; a null entry means the page was
        // told that nothing was chosen.
        List<Uri[]> chosen = new ArrayList<>();
        // The chooser params are null here, so the dialog button alone decides the outcome.
        chrome.onShowFileChooser(view, chosen::add, null);
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        return chosen;
    }

    @Test
    public void fileUploadFromAlbumOrCameraOrNothing() throws Exception {
        // Album: the activity starts an ACTION_PICK intent, and the URI in the result data reaches
        // the page as a one-element array.
        List<Uri[]> chosen = choose(R.id.album_btn);
        Intent pick = Host.started(activity);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri image = Uri.parse("content://media/external/images/media/7");
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));
        assertArrayEquals(new Uri[]{image}, chosen.get(0));

        // Camera with the CAMERA permission denied: the page gets exactly one null callback, so it
        // is not left waiting for a file.
        chosen = choose(R.id.camera_btn);
        assertEquals(Manifest.permission.CAMERA, Host.answerPermissions(activity, false)[0]);
        assertEquals(1, chosen.size());
        assertNull(chosen.get(0));

        // Clears FileProvider's static cache of path strategies so that it is rebuilt for this run
        // before the camera flow asks for a content URI.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        chosen = choose(R.id.camera_btn);
        Host.answerPermissions(activity, true);
        Intent capture = Host.started(activity);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri photo = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The photo URI comes from the app's provider authority under the pictures path, with a
        // file name that begins "IMG_".
        assertTrue(photo.toString(), photo.toString().startsWith("content://com.lorvebex.fantasy.provider/pictures/IMG_"));
        // The capture result carries no data, so the page must receive the EXTRA_OUTPUT URI that
        // was handed to the camera.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        assertArrayEquals(new Uri[]{photo}, chosen.get(0));

        // Cancel reports null to the page, as the denied-permission case does.
        chosen = choose(R.id.cancel_btn);
        assertNull(chosen.get(0));
    }

    @Test
    public void sslErrorShowsTheMessageAndNeverProceeds() {
        final List<String> answers = new ArrayList<>();
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void proceed() {
                answers.add("proceed");
            }

            @Override
            public void cancel() {
                answers.add("cancel");
            }
        };
        // Both dialog buttons are tried with the same handler, and each round must show the
        // invalid-certificate message.
        for (int button : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
            shadowOf(view).getWebViewClient().onReceivedSslError(view, handler, null);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(activity.getString(R.string.notification_error_ssl_cert_invalid),
                    ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
            dialog.getButton(button).performClick();
            // Runs the work queued by the click before the next round starts.
            Host.idle();
        }
        // Two answers, both "cancel", show that neither button leads to proceed.
        assertEquals("[cancel, cancel]", answers.toString());
    }

    @Test
    public void fullscreenVideoCoversTheWindowInLandscapeAndLeavingRestores() {
        View video = new View(activity);
        final boolean[] hidden = {false};
        // The callback records that the page was told to leave fullscreen.
        chrome.onShowCustomView(video, () -> hidden[0] = true);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        // The video is wrapped in a container that is added to the decor view, hence the check on
        // its grandparent.
        assertSame(activity.getWindow().getDecorView(), video.getParent().getParent());
        int flags = activity.getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        chrome.onHideCustomView();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        // After hiding, the container is detached from the decor view while the video stays inside
        // it.
        assertNull(video.getParent().getParent());
        flags = activity.getWindow().getAttributes().flags;
        assertFalse((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue(hidden[0]);
    }

    @Test
    public void pageTitlesReloadAndPaytmPages() throws Exception {
        // Reads the private webViewHelper field so that a title listener can be attached.
        WebViewHelper helper = Host.field(view, "webViewHelper");
        List<String> titles = new ArrayList<>();
        helper.setWebReceivedTitleListener(titles::add);
        chrome.onReceivedTitle(view, "404 Not Found");
        chrome.onReceivedTitle(view, "Contests");
        // The title "404 Not Found" is replaced by a fixed error-page title, while an ordinary
        // title passes through unchanged.
        assertEquals("[错误页面, Contests]", titles.toString());

        // Loading this script URL marks the bridge as ready before its reload method is called.
        view.loadUrl("javascript:lib.nativeApi.ready()");
        Object bridge = shadowOf(view).getJavascriptInterface("webviewHelper");
        // onReload is looked up by reflection on the registered bridge object; setAccessible lets
        // the call go through even if that object's class is not public.
        Method onReload = bridge.getClass().getMethod("onReload");
        onReload.setAccessible(true);
        onReload.invoke(bridge);
        // The single recorded load is the web app's root route on the configured host.
        assertEquals("[http://localhost:8080/react/#/]", Host.loads(view).toString());

        int translucent = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        // A payment-gateway page clears FLAG_TRANSLUCENT_STATUS, and finishing a page of the web
        // app sets it again.
        shadowOf(view).getWebViewClient().onPageFinished(view, "https://securegw.paytm.in/theia/processTransaction?orderid=1");
        assertEquals(0, activity.getWindow().getAttributes().flags & translucent);
        shadowOf(view).getWebViewClient().onPageFinished(view, "http://localhost:8080/react/#/app");
        assertEquals(translucent, activity.getWindow().getAttributes().flags & translucent);
    }
}
