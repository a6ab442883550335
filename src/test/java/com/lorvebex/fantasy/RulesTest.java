/*
 * Tests the helpers beneath the script bridge and app start without launching the activity. It
 * covers parsing bridge URLs, the JSON wrapper, result wrapping, push parameters taken from
 * intents, the stored web app version, a failed HTTP request and StringUtil. Each test calls the
 * helpers directly, with only the Robolectric application context available.
 */
package com.lorvebex.fantasy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.lorvebex.fantasy.util.RootUtils;
import com.lorvebex.fantasy.webview.AbstractJsInterface;
import com.lorvebex.fantasy.webview.JSON;
import com.lorvebex.fantasy.webview.StringUtil;
import com.lorvebex.fantasy.webview.conf.JsInterfaceConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.Collections;
import java.util.Map;

/** The rules beneath the bridge and the start: bridge URLs, JSON, results, push parameters, versions, requests and StringUtil. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void bridgeUrlParsesWithAndWithoutParameters() {
        // The URL splits as protocol "://" service ":" request id "/" method "?" JSON. A "?"
        // inside a JSON value stays part of the parameter.
        JsInterfaceConfig config = new JsInterfaceConfig("hybrid://webService:12/openWindow?{\"url\":\"/a?b=1\"}");
        assertEquals("hybrid", config.getProtocol());
        assertEquals("webService", config.getServiceName());
        assertEquals(Integer.valueOf(12), config.getReqId());
        assertEquals("openWindow", config.getMethodName());
        assertEquals("/a?b=1", config.getReqParam().get("url"));

        // A trailing "?" with nothing after it gives null parameters, not an empty map.
        assertNull(new JsInterfaceConfig("hybrid://webService:3/closeWindow?").getReqParam());
    }

    @Test
    public void jsonGetTreatsEmptyValuesAndMalformedText() {
        // The one-argument get treats an empty string as absent, yet get with a default returns
        // the empty string itself. Numbers come back as their text, so 5 becomes "5".
        JSON json = new JSON("{\"empty\":\"\",\"n\":5}");
        assertNull(json.get("empty"));
        assertEquals("", json.get("empty", "default"));
        assertEquals("default", json.get("missing", "default"));
        assertEquals("5", json.get("n"));

        // Malformed text yields an empty object rather than an exception, so later lookups fall
        // back to null or the default.
        JSON malformed = new JSON("{not json");
        assertTrue(malformed.isEmpty());
        assertNull(malformed.get("n"));
        assertEquals("default", malformed.get("n", "default"));
    }

    @Test
    public void wrapResultWrapsMapsLeavesOutEmptyMessagesAndRefusesOtherTypes() throws Exception {
        // Success maps to resultCd 0. The result is a JSON string that holds the map under
        // "result" and the message under "msg".
        Map result = AbstractJsInterface.wrapResult(true, Collections.singletonMap("a", "b"), "ok");
        assertEquals(0, result.get("resultCd"));
        JSONObject body = new JSONObject((String) result.get("result"));
        assertEquals("ok", body.getString("msg"));
        assertEquals("b", body.getJSONObject("result").getString("a"));

        // Failure maps to -1, and the empty message is left out of the body entirely.
        result = AbstractJsInterface.wrapResult(false, "FAILED", "");
        assertEquals(-1, result.get("resultCd"));
        assertEquals("{\"result\":\"FAILED\"}", result.get("result"));

        // An Integer result is not a handled type and throws a RuntimeException whose message
        // names the rejected class.
        try {
            AbstractJsInterface.wrapResult(true, 42, "ok");
            fail("an Integer result is not supported");
        } catch (RuntimeException expected) {
            assertTrue(expected.getMessage().contains("java.lang.Integer"));
        }
    }

    @Test
    public void pushParamsComeFromTheExtraOrTheLinkOrNeither() throws Exception {
        // Reading the extra also removes it from the intent, so the same intent cannot fire the
        // push twice.
        Intent push = new Intent().putExtra("ext_params", "{\"url\":\"/match?{\\\"id\\\":1}\"}");
        assertEquals("/match", Config.getPushParams(push).getString("url"));
        assertFalse(push.hasExtra("ext_params"));

        // The same holds for a deep link, whose data is cleared once read. A link with no query
        // gives a url but no data key.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("hyifl://com.lorvebex.fantasy/match"));
        JSONObject params = Config.getPushParams(link);
        assertEquals("/match", params.getString("url"));
        assertFalse(params.has("data"));
        assertNull(link.getData());

        // An intent with neither an extra nor a link gives an empty JSONObject.
        assertEquals(0, Config.getPushParams(new Intent(Intent.ACTION_MAIN)).length());
    }

    @Test
    public void webAppUpdatesOnlyForANewNonEmptyVersion() {
        Context context = RuntimeEnvironment.getApplication();
        // An empty version is not an update. With nothing stored, "1.0" counts as new, but once it
        // is saved with setH5Version it no longer does, while "1.1" still does.
        assertFalse(RootUtils.isUpdate("", context));
        assertTrue(RootUtils.isUpdate("1.0", context));
        RootUtils.setH5Version("1.0", context);
        assertFalse(RootUtils.isUpdate("1.0", context));
        assertTrue(RootUtils.isUpdate("1.1", context));
    }

    @Test
    public void failedConnectionDeliversANon200CodeOnTheMainThread() throws Exception {
        // Binds a free port and closes it at once, so the connection below is refused.
        int port;
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        // Starts at 200 so the test can tell that the callback replaced it.
        final int[] code = {200};
        final Thread[] thread = {null};
        new MyHttpURLConnection("http://localhost:" + port + "/config.json", RuntimeEnvironment.getApplication())
                .onConnect((responseCode, data) -> {
                    code[0] = responseCode;
                    thread[0] = Thread.currentThread();
                });
        // The callback arrives asynchronously; Host.await waits until it has run, and then the
        // thread it ran on is compared with the main looper's.
        Host.await(() -> thread[0] != null);
        assertSame(Looper.getMainLooper().getThread(), thread[0]);
        assertTrue(code[0] != 200);
    }

    @Test
    public void stringUtilMasksShortAccountsComparesUnevenVersionsAndOverlaysMixedText() {
        // Masking keeps the first three characters and appends four asterisks. A shorter account
        // keeps all of its characters, so "ab" gives "ab****".
        assertEquals("abc****", StringUtil.getAlipayAcct("abcdefg"));
        assertEquals("ab****", StringUtil.getAlipayAcct("ab"));

        // Missing trailing parts compare as zero, so "1.0" equals "1.0.0", while "1.0.1" is
        // greater than "1.0".
        assertEquals(1, StringUtil.compareVersion("1.0.1", "1.0"));
        assertEquals(0, StringUtil.compareVersion("1.0", "1.0.0"));
        assertEquals(-1, StringUtil.compareVersion("1.0", "1.0.1"));

        // Positions count characters, so the Chinese text on both sides stays intact; here "abc"
        // gives way to "**".
        assertEquals("中文**d中文", StringUtil.overlay("中文abcd中文", "**", 2, 2));
    }
}
