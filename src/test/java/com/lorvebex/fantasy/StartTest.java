/*
 * Launches MainActivity against a local HTTP server on port 8080, the host the app is configured
 * to reach. It checks the attribution start-up, the page chosen by the examine status, and the
 * update of the web app's version. The server answers each path from the answers map and records
 * every request URI in asked. It is started before each test and stopped after it.
 */
package com.lorvebex.fantasy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.lorvebex.fantasy.webview.ReactView;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** App start, the main screen and the web app's version, against the host in strings.xml. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * The status file whose isExamine value decides which web app the main screen loads.
     */
    private static final String STATUS = "/fantasy_web/services/app/homepageStatus.json";
    private HttpServer server;
    /**
     * These collections are concurrent because the server's handler fills them on its own threads
     * while the test reads them.
     */
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    private final List<String> asked = new CopyOnWriteArrayList<>();

    @Before
    public void serve() throws IOException {
        server = HttpServer.create(new InetSocketAddress(8080), 0);
        server.createContext("/", exchange -> {
            asked.add(exchange.getRequestURI().toString());
            // The lookup uses only the path, so a request with query parameters still finds its
            // answer.
            String answer = answers.get(exchange.getRequestURI().getPath());
            byte[] body = (answer == null ? "" : answer).getBytes(StandardCharsets.UTF_8);
            // An unknown path gets a 404 with no body. A length of -1 tells HttpServer that no
            // body follows, whereas 0 would mean a chunked one.
            exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void appInitialisesAttributionWithItsKeyAndStartsTracking() throws Exception {
        MainActivity activity = Host.launch();
        List<String> logged = Host.logged("AppsFlyer");
        // The logged lines go into the failure message so that a failure shows what was recorded.
        assertTrue(logged.toString(), logged.contains("init " + activity.getString(R.string.AF_KEY)));
        assertTrue(logged.toString(), logged.contains("startTracking com.lorvebex.fantasy"));
    }

    @Test
    public void mainScreenShowsSplashAndLoadsThePageThatTheExamineStatusChooses() throws Exception {
        // isExamine "1" sends the main screen to the guest web app, and "0" sends it to the react
        // one.
        answers.put(STATUS, "{\"res_data\":{\"value\":{\"isExamine\":\"1\"}}}");
        MainActivity activity = Host.launch();
        // The splash dialog is still showing while the view is already visible.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(Host.view(activity).isShown());
        assertEquals("http://localhost:8080/guest/#/", shadowOf(Host.view(activity)).getLastLoadedUrl());
        // The status request carries the appID and appVersion query parameters.
        assertTrue(asked.toString(), asked.contains(STATUS + "?appID=5002&appVersion=1.6.1"));

        answers.put(STATUS, "{\"res_data\":{\"value\":{\"isExamine\":\"0\"}}}");
        assertEquals("http://localhost:8080/react/#/", shadowOf(Host.view(Host.launch())).getLastLoadedUrl());
    }

    @Test
    public void newWebAppVersionClearsTheCacheAndReloadsOnce() throws Exception {
        // The served config reports version "2.0", newer than anything stored, so the first launch
        // clears the cache and reloads once.
        answers.put("/react/config.json", "{\"h5_version\":\"2.0\"}");
        ReactView view = Host.view(Host.launch());
        Host.await(() -> shadowOf(view).getReloadInvocations() > 0);
        assertEquals(1, shadowOf(view).getReloadInvocations());
        assertTrue(shadowOf(view).wasClearCacheCalled());

        ReactView again = Host.view(Host.launch());
        // Waits until four requests have been recorded in all, then sleeps and idles so that any
        // late callback can run. The version is stored by now, so the second launch must not
        // reload.
        Host.await(() -> asked.size() == 4);
        Thread.sleep(300);
        Host.idle();
        assertEquals(0, shadowOf(again).getReloadInvocations());
    }
}
