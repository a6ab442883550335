/*
 * Tests the location bridge calls getLocation and openGPS against a launched MainActivity. The
 * first call, made with no permission and no fix, shows the location alert. Clicking it leads to a
 * permission request, and granting that stores the simulated fix in Config. Later calls read
 * Config, and openGPS lets a fresh update replace the stored position.
 */
package com.lorvebex.fantasy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.lorvebex.fantasy.webview.ReactView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** openGPS and getLocation. */
@RunWith(RobolectricTestRunner.class)
public class LocationTest {

    /**
     * Builds a GPS-provider fix stamped with the current time, at the given coordinates.
     */
    private static Location at(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    @Test
    public void withoutFixOrPermissionTheAlertAsksThenTheLocationIsRead() throws Exception {
        MainActivity activity = Host.launch();
        ReactView view = Host.view(activity);
        // Without a fix or permission, getLocation loads nothing and shows the alert instead.
        assertTrue(Host.call(view, 1, "getLocation?{}").isEmpty());
        Alert alert = (Alert) ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        alert.findViewById(R.id.alert_cancel).performClick();
        LocationManager locations = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // The fix is simulated before the grant so that initLocation finds a last known location
        // when it runs.
        shadowOf(locations).simulateLocation(at(12.5, 77.25));
        // The first permission name asked for is fine location.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, Host.answerPermissions(activity, true)[0]);
        assertEquals("12.5", Config.getLatitude());
        JSONObject reply = Host.reply(Host.call(view, 2, "getLocation?{}").get(0), "onSuccess", 2);
        assertEquals("12.5", reply.getJSONObject("result").getString("latitude"));
        assertEquals("77.25", reply.getJSONObject("result").getString("longitude"));

        // After openGPS, the next simulated fix reaches Config once the main looper has run.
        Host.call(view, 3, "openGPS?{}");
        shadowOf(locations).simulateLocation(at(28.5, 77.0));
        Host.idle();
        assertEquals("28.5", Config.getLatitude());
        assertEquals("77.0", Config.getLongitude());
    }
}
