/*
 * Sends bridge calls on the launched view through Host.call and checks what they hand to other
 * apps and services. Started intents are read with Host.started and log lines with Host.logged.
 * The request id given to Host.call is the one that Host.reply matches the reply against.
 */
package com.lorvebex.fantasy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;

import org.junit.Test;

/** The bridge calls that hand on to other apps and services. */
public class ServicesTest extends Host.Launched {

    @Test
    public void openEmailSendsToTheMailtoUriWithTheSubject() {
        // The email value is already a mailto URI and becomes the intent's data, and the topic
        // becomes its subject.
        Host.call(view, 1, "openEmail?{\"email\":\"mailto:help@example.com\",\"topic\":\"Hello\"}");
        Intent intent = Host.started(activity);
        assertEquals(Intent.ACTION_SENDTO, intent.getAction());
        assertEquals("mailto:help@example.com", intent.getDataString());
        assertEquals("Hello", intent.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void analyticsGetsEventsMapsAndErrors() {
        // Each of the three calls logs one line under the analytics tag, in call order, with the
        // map shown in Map.toString form.
        Host.call(view, 1, "umengEvent?{\"eventId\":\"open\",\"eventLabel\":\"home\"}");
        Host.call(view, 2, "umengEventObj?{\"eventId\":\"pay\",\"map\":{\"amount\":\"10\"}}");
        Host.call(view, 3, "umengReportError?{\"errStr\":\"boom\"}");
        assertEquals("[onEvent open home, onEvent pay {amount=10}, reportError boom]", Host.logged("MobclickAgent").toString());
    }

    @Test
    public void appsflyerEventGoesToAttributionWithTheDeviceId() {
        // The deviceCode is forwarded as the deviceId entry of the event map.
        Host.call(view, 4, "sendAppsflyerEvent?{\"eventID\":\"af_login\",\"deviceCode\":\"dev1/5002\"}");
        assertTrue(Host.logged("AppsFlyer").contains("trackEvent af_login {deviceId=dev1/5002}"));
    }

    @Test
    public void openSystemWebViewOpensTheBrowser() {
        Host.call(view, 1, "openSystemWebView?{\"url\":\"https://example.com/rules\"}");
        Intent intent = Host.started(activity);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://example.com/rules", intent.getDataString());
    }

    @Test
    public void whatsAppShareNeedsWhatsAppAndSystemShareOffersAChooser() throws Exception {
        String share = "?{\"url\":\"https://example.com/invite\",\"content\":\"Join me\"}";
        // With the target app not installed, the call replies onFailure for request 1 with the
        // error "no install".
        String error = Host.reply(Host.call(view, 1, "whatsAppShare" + share).get(0), "onFailure", 1)
                .getJSONObject("result").getString("error");
        assertEquals("no install", error);

        // Installing a package under that name lets the next call build a share intent aimed at
        // it.
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        shadowOf(activity.getPackageManager()).installPackage(whatsApp);
        Host.call(view, 2, "whatsAppShare" + share);
        Intent intent = Host.started(activity);
        assertEquals("com.whatsapp", intent.getPackage());
        // The shared text is the content, a space, then the URL.
        assertEquals("Join me https://example.com/invite", intent.getStringExtra(Intent.EXTRA_TEXT));

        // systemShare wraps the same text intent in a chooser instead of aiming it at one package.
        Host.call(view, 3, "systemShare" + share);
        Intent chooser = Host.started(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Join me https://example.com/invite", shared.getStringExtra(Intent.EXTRA_TEXT));
    }
}
