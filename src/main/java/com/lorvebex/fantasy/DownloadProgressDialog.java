/*
 * Downloads an APK through the system DownloadManager while showing its progress, then opens the
 * package installer. The constructor finds the progress views, registers a completion receiver,
 * enqueues the request and starts a runnable that queries DownloadManager every 100 ms. The
 * handler turns the byte counts into progress-bar updates. When this download's completion
 * broadcast arrives, polling stops, the receiver is unregistered, and a successful status leads to
 * installApkByGuide. On Android O and later, a missing install permission opens the settings
 * screen, and the hosting activity must pass its result to onActivityResult to retry.
 */
package com.lorvebex.fantasy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;

public class DownloadProgressDialog extends Dialog implements DialogInterface.OnCancelListener {

    private ProgressBar mProgressBar = null;
    private TextView mProgressBarText = null;
    DownloadManager downManager = null;
    long downloadID = 0;
    /**
     * Request code for the unknown-sources settings screen; onActivityResult checks for it.
     */
    int GET_UNKNOWN_APP_SOURCES = 2019;
    String localFilePath = "";
    /**
     * initDownloadManager replaces this with a timestamped name, and installApkByGuide uses that
     * same name to find the file.
     */
    private String mApkName = "IFL.apk";
    private final QueryRunnable mQueryProgressRunnable = new QueryRunnable();
    DownloadProgressDialog self = null;
    Activity mainActivity = null;
    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1001) {
                if (null != mProgressBar) {
                    mProgressBar.setMax(msg.arg2);
                    mProgressBar.setProgress(msg.arg1);
                    // arg1 holds the bytes so far and arg2 the total; for example, 2500 of 10000
                    // gives 0.25, shown as 25%.
                    float progress = ((float) msg.arg1) / msg.arg2;
                    mProgressBarText.setText(((int) (progress * 100)) + "%");
                }
            }
        }
    };

    private final BroadcastReceiver mDownloadCompleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                // Broadcasts for other downloads also reach this receiver, but only this
                // download's id stops polling and unregisters it.
                if (downloadId == downloadID) {
                    mHandler.removeCallbacks(mQueryProgressRunnable);
                    getContext().unregisterReceiver(this);
                }
                // The status is looked up for the id carried by the broadcast, and only
                // STATUS_SUCCESSFUL starts installation.
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(downloadId);
                Cursor c = downManager.query(query);
                if (c != null && c.moveToFirst()) {
                    int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    if (DownloadManager.STATUS_SUCCESSFUL == status) {
                        self.installApkByGuide();
                    }
                }
                if (c != null && !c.isClosed()) {
                    c.close();
                }
            }
        }
    };

    public DownloadProgressDialog(Context context, Activity activity, String downloadUrl) {
        super(context);
        // self lets the anonymous receiver call installApkByGuide on this dialog.
        self = this;
        mainActivity = activity;
        View view = LayoutInflater.from(context).inflate(R.layout.progress_dialog, null);
        addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));// 设置弹框显示界面

        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);

        setOnCancelListener(this);
        // The order matters: the views exist before polling can post progress, and the receiver is
        // registered before the download is enqueued, so its completion cannot be missed.
        initProgressBar();
        initIntentFilter();
        initDownloadManager(downloadUrl);
    }


    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == GET_UNKNOWN_APP_SOURCES) {
            installApkByGuide();
        }
    }

    private void initDownloadManager(String url) {
        // The current time in milliseconds goes into the name (IFL_<millis>.apk), so each download
        // gets its own file in the public Downloads folder.
        mApkName = "IFL_" + System.currentTimeMillis() + ".apk";
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setAllowedOverRoaming(true);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, mApkName);
        // The system notification is hidden, so this dialog is the only progress display.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
        downManager = (DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE);
        // The id returned by enqueue is used both to poll progress and to match the completion
        // broadcast.
        downloadID = downManager.enqueue(request);
        startQuery();
    }

    private void initIntentFilter() {
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        getContext().registerReceiver(mDownloadCompleteReceiver, filter);
    }

    private void initProgressBar() {
        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
        mProgressBarText = (TextView) findViewById(R.id.progress_bar_text);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Polling stops when the dialog stops, but the receiver stays registered until the
        // completion broadcast.
        mHandler.removeCallbacks(mQueryProgressRunnable);
    }


    public boolean checkInstallPermissionAndInstall() {

        int apiVersion = android.os.Build.VERSION.SDK_INT;
        // Below Android O there is no per-app install permission, so installation goes ahead.
        if (apiVersion < android.os.Build.VERSION_CODES.O)
            return true;
        if (getContext().getPackageManager().canRequestPackageInstalls()) {
            return true;
        } else {
            Uri packageURI = Uri.parse("package:" + getContext().getPackageName());
            Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
            // The result goes to the activity, which must forward it to onActivityResult.
            // Returning false makes installApkByGuide stop until then.
            mainActivity.startActivityForResult(intent, GET_UNKNOWN_APP_SOURCES);
        }
        return false;
    }

    private void installApkByGuide() {
        // This is the same public Downloads directory set as the destination in
        // initDownloadManager.
        String filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath()
                + File.separator;
        if (!checkInstallPermissionAndInstall()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri contentUri;
        // From Android N a file URI cannot be handed to another app. A FileProvider content URI
        // with the package name plus .provider authority is used instead, and read permission is
        // granted to the installer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            File file = new File(filePath, mApkName);
            contentUri = FileProvider.getUriForFile(getContext(), mainActivity.getPackageName() + ".provider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            contentUri = Uri.fromFile(new File(filePath + mApkName));
        }
        intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        getContext().startActivity(intent);
    }

    private void startQuery() {
        // Zero is the initial value, meaning nothing has been enqueued.
        if (downloadID != 0) {
            mHandler.post(mQueryProgressRunnable);
        }
    }

    private void queryState() {
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadID);
        Cursor c = downManager.query(query);
        if (c != null) {
            if (!c.moveToFirst()) {
                if (!c.isClosed()) {
                    c.close();
                }
                return;
            }
            int currentBytes = (int) c.getLong(c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
            int totalBytes = (int) c.getLong(c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
            Message msg = Message.obtain();
            // No message is sent until the total size is positive, which also keeps the percentage
            // division in the handler away from zero.
            if (totalBytes > 0) {
                msg.what = 1001;
                msg.arg1 = currentBytes;
                msg.arg2 = totalBytes;
                mHandler.sendMessage(msg);
            }
            if (!c.isClosed()) {
                c.close();
            }
        }
    }

    private class QueryRunnable implements Runnable {
        public void run() {
            queryState();
            // The runnable reposts itself 100 ms after each query, until onStop or the completion
            // receiver removes it.
            mHandler.postDelayed(mQueryProgressRunnable, 100);
        }
    }


    @Override
    public void onCancel(DialogInterface dialog) {

    }
}
