package com.lorvebex.fantasy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import com.lorvebex.fantasy.webview.AbstractJsInterface;
import com.lorvebex.fantasy.webview.DialogInterface;
import com.lorvebex.fantasy.webview.conf.JsInterfaceConfig;
import com.lorvebex.fantasy.webview.listener.JsInterfaceListener;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** The bridge and the calls that answer the page. */
public class BridgeTest extends Host.Launched {

    @Before
    public void setDeviceId() {
        // A fixed ANDROID_ID makes the device code predictable: "dev1" plus "/" plus the APPID
        // 5002 gives "dev1/5002".
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "dev1");
    }

    @Test
    public void bridgeRoutesEachKindOfPrompt() throws Exception {
        // An unknown method is still answered, with onFailure under the same id, 2.
        Host.reply(Host.call(view, 2, "noSuchMethod?{}").get(0), "onFailure", 2);

        // A prompt that is not a hybrid message is confirmed, but nothing is loaded into the view.
        assertTrue(Host.prompt(view, "https://example.com:3/page?"));
        assertTrue(Host.loads(view).isEmpty());

        // The bridge answers with onSuccess even for a service name other than webService.
        assertTrue(Host.prompt(view, "hybrid://otherService:4/anything?{}"));
        Host.reply(Host.loads(view).get(0), "onSuccess", 4);

        // A page from another site gets no answer from the bridge.
        assertTrue(Host.prompt(view, "https://example.com/", "hybrid://webService:5/getDeviceCode?{}"));
        assertTrue(Host.loads(view).isEmpty());
    }

    @Test
    public void eventListenerHidesSplashRepliesAndFiresInit() throws Exception {
        // The latest dialog at this point is the splash from onCreate.
        Dialog splash = ShadowDialog.getLatestDialog();
        assertTrue(splash.isShowing());
        // eventListener produces two loads in order: the reply first, then the INIT event.
        List<String> loads = Host.call(view, 5, "eventListener?{}");
        assertFalse(splash.isShowing());
        Host.reply(loads.get(0), "onSuccess", 5);
        JSONObject init = Host.event(loads.get(1), "INIT");
        assertEquals("dev1/5002", init.getString("deviceCode"));
        assertEquals("1.6.1", init.getString("appVersion"));
        // Only a positive height is checked here, because the exact value depends on the display.
        assertTrue(init.getDouble("statusBarHeight") > 0);
        assertEquals("5002", init.getString("APPID"));
        assertEquals("android", init.getString("type"));
        assertEquals(Build.MODEL + "/" + Build.DISPLAY + "/" + Build.VERSION.RELEASE, init.getString("device_version"));
        assertEquals("", init.getString("token"));
        assertEquals(0, init.getJSONObject("pushParams").length());
    }

    @Test
    public void statusBarHeightAndDeviceCodeReplyWithTheirValues() throws Exception {
        JSONObject height = Host.reply(Host.call(view, 6, "getStatusBarHeight?{}").get(0), "onSuccess", 6);
        // The height is compared within 0.01 because it comes from a division of pixels by
        // density.
        assertEquals(24.0, height.getJSONObject("result").getDouble("statusBarHeight"), 0.01);
        JSONObject code = Host.reply(Host.call(view, 7, "getDeviceCode?{}").get(0), "onSuccess", 7);
        assertEquals("dev1/5002", code.getJSONObject("result").getString("deviceCode"));
    }

    @Test
    public void closeWindowGoesBackAndOpenWindowNeedsUrl() throws Exception {
        // Two history entries make goBack possible, so closeWindow should cause exactly one
        // goBack.
        shadowOf(view).pushEntryToHistory("http://localhost:8080/react/#/a");
        shadowOf(view).pushEntryToHistory("http://localhost:8080/react/#/b");
        Host.reply(Host.call(view, 8, "closeWindow?{}").get(0), "onSuccess", 8);
        assertEquals(1, shadowOf(view).getGoBackInvocations());

        Host.reply(Host.call(view, 9, "openWindow?{\"url\":\"http://example.com\"}").get(0), "onSuccess", 9);
        // Without a url field, openWindow fails.
        Host.reply(Host.call(view, 10, "openWindow?{}").get(0), "onFailure", 10);
    }

    @Test
    public void dialogInterfaceShowsToastAndConfirmAndMapsResults() throws Exception {
        // The helper, its interface map and its listener are private, so they are read by
        // reflection.
        Object helper = Host.field(view, "webViewHelper");
        Map<String, AbstractJsInterface> interfaces = Host.field(helper, "jsInterfaceMap");
        DialogInterface dialogs = (DialogInterface) interfaces.get("DialogInterface");
        JsInterfaceListener listener = Host.field(helper, "jsInterfaceListener");

        dialogs.showToast(new JsInterfaceConfig("hybrid://DialogInterface:1/showToast?{\"msg\":\"hi\"}"), listener);
        assertEquals("hi", ShadowToast.getTextOfLatestToast());
        Host.reply(Host.loads(view).get(0), "onSuccess", 1);
        dialogs.showToast(new JsInterfaceConfig("hybrid://DialogInterface:2/showToast?{}"), listener);
        // A toast without msg fails with PARAM_ERR.
        assertEquals("PARAM_ERR", Host.reply(Host.loads(view).get(0), "onFailure", 2).getString("result"));

        String[] answers = {"true", "false"};
        int[] buttons = {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE};
        // Clicking the positive button replies "true" and the negative button replies "false",
        // each under id 3.
        for (int i = 0; i < 2; i++) {
            dialogs.showConfirm(new JsInterfaceConfig("hybrid://DialogInterface:3/showConfirm?"
                    + "{\"msg\":\"m\",\"title\":\"t\",\"positiveName\":\"Yes\",\"negativeName\":\"No\"}"), listener);
            AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(confirm.isShowing());
            confirm.getButton(buttons[i]).performClick();
            assertEquals(answers[i], Host.reply(Host.loads(view).get(0), "onSuccess", 3).getString("result"));
        }

        // Result codes map to result_code values: RESULT_OK gives "0", RESULT_CANCELED gives
        // "6000", and -2 gives "".
        int[] codes = {Activity.RESULT_OK, Activity.RESULT_CANCELED, -2};
        String[] resultCodes = {"0", "6000", ""};
        for (int i = 0; i < codes.length; i++) {
            listener.setJsConfig(new JsInterfaceConfig("hybrid://DialogInterface:" + (20 + i) + "/pay?"));
            dialogs.startActivityForResult(20 + i, new Intent(), Activity.class, listener);
            dialogs.onResult(20 + i, codes[i], null);
            JSONObject reply = Host.reply(Host.loads(view).get(0), "onSuccess", 20 + i);
            assertEquals(resultCodes[i], reply.getJSONObject("result").getString("result_code"));
        }
        // A second result for request 20, which was already answered, loads nothing.
        dialogs.onResult(20, Activity.RESULT_OK, null);
        assertTrue(Host.loads(view).isEmpty());
    }
}
