/*
 * Follows the onUpdateApp bridge call from start to finish: storage permission, a DownloadManager
 * download with a progress dialog, then the unknown-sources settings screen and finally the
 * package installer. The dialog polls the download manager for progress through its own handler. A
 * download-complete broadcast stops that polling and starts the install steps. The permission
 * answer and the settings result are fed back through the activity, in that order.
 */
package com.lorvebex.fantasy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.widget.TextView;

import com.lorvebex.fantasy.webview.ReactView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.HashMap;

/** onUpdateApp downloads the APK and starts its installer. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    @Test
    public void updateAsksForStorageDownloadsShowsProgressAndInstalls() throws Exception {
        MainActivity activity = Host.launch();
        ReactView view = Host.view(activity);
        // The APK name is appended to the host's apk path to form the download URL.
        Host.call(view, 1, "onUpdateApp?{\"apkName\":\"fantasy-1.7.apk\"}");
        // Robolectric numbers downloads from 0, a device from 1: take id 0 so that the update gets 1.
        DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        downloads.enqueue(new DownloadManager.Request(Uri.parse("http://localhost:8080/other.apk")));
        // Granting the storage permission starts the download and shows the progress dialog, whose
        // downloadID identifies the request.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, Host.answerPermissions(activity, true)[0]);
        DownloadProgressDialog dialog = (DownloadProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        ShadowDownloadManager shadowDownloads = Shadow.extract(downloads);
        // The request is looked up by the dialog's id, and its shadow lets the test set the sizes
        // and the status.
        DownloadManager.Request request = shadowDownloads.getRequest(dialog.downloadID);
        ShadowDownloadManager.ShadowRequest download = Shadow.extract(request);
        assertEquals("http://localhost:8080/apk/fantasy-1.7.apk", download.getUri().toString());
        // 100 of 400 bytes is 25 percent, shown as "25%" once the main looper has advanced far
        // enough for a poll to run.
        download.setTotalSize(400);
        download.setBytesSoFar(100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("25%", ((TextView) dialog.findViewById(R.id.progress_bar_text)).getText().toString());

        // FileProvider's external-path root is the external storage directory, as on a device.
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
        // Resets FileProvider's cached path strategies so that they pick up the external storage
        // directory set above.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        // Only after the completed status and the broadcast carrying this id does the dialog's
        // handler have no progress runnable left queued.
        download.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, download.getId()));
        Host.idle();
        Handler polling = Host.field(dialog, "mHandler");
        assertFalse(polling.hasCallbacks(Host.field(dialog, "mQueryProgressRunnable")));
        // Because the app may not yet request installs, it first opens the unknown-sources
        // settings.
        Intent unknownSources = Host.started(activity);
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, unknownSources.getAction());

        // Once installs are allowed and the settings result comes back, the installer is started
        // on a provider URI under the download path, with a name of the form IFL_ plus digits and
        // ".apk".
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        shadowOf(activity).receiveResult(unknownSources, Activity.RESULT_OK, null);
        Intent install = Host.started(activity);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getDataString(), install.getDataString().matches(
                "content://com\\.lorvebex\\.fantasy\\.provider/download/IFL_\\d+\\.apk"));
    }
}
