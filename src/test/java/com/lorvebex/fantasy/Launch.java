package com.lorvebex.fantasy;

import static org.robolectric.Shadows.shadowOf;

import com.lorvebex.fantasy.webview.ReactView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start, with Robolectric as the host: launches MainActivity (App is created from the
 * manifest), lets the main looper run the start-up requests and prints what the ReactView loaded.
 * Run it with {@code mvn -B test -Dtest=Launch}; it is not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void launch() throws InterruptedException {
        ReactView view = Host.view(Host.launch());
        System.out.println("loaded: " + shadowOf(view).getLastLoadedUrl());
        // 100 rounds of 10 ms gives the start-up requests about a second. Each load is printed as
        // it happens.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(10);
            for (String url : Host.loads(view)) {
                System.out.println((url.startsWith("javascript:") ? "sent to the page: " : "loaded: ") + url);
            }
        }
        // Any reload during the run is reported as a new web app version.
        if (shadowOf(view).getReloadInvocations() > 0) {
            System.out.println("reloaded for a new web app version");
        }
    }
}
