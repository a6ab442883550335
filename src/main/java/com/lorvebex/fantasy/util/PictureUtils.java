/*
 * Lets a WebView page get an image from the gallery or from a new camera photo, and returns its
 * Uri through the page's file callback. An upload call stores its callback and shows
 * ChoicePhotoDialog. The chosen action starts an activity, and the host must pass the resulting
 * activity or permission result into onActivityResult or onRequestPermissionsResult. Every path
 * ends in onPicked, which answers and clears whichever callbacks are pending.
 */
package com.lorvebex.fantasy.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.webkit.ValueCallback;

import com.lorvebex.fantasy.ChoicePhotoDialog;

import java.io.File;

/**
 * 网页上传图片：相册或相机
 */
public class PictureUtils {

    /**
     * The host dispatches results by these codes, so they must not clash with other request codes
     * the activity receives.
     */
    private static final int REQUEST_ALBUM = 2021;
    private static final int REQUEST_CAMERA = 2022;
    private static final int REQUEST_CAMERA_PERMISSION = 2023;

    private final Context context;
    private final Activity activity;
    /**
     * The array form and the single-Uri form are kept in separate fields. Each stays set until
     * onPicked delivers a result to it.
     */
    private ValueCallback<Uri[]> filePathCallbacks = null;
    private ValueCallback<Uri> filePathCallback = null;
    /**
     * Set by openCamera and read back when the camera result arrives. The camera writes to this
     * Uri, so the result intent carries no data.
     */
    private Uri photoUri = null;

    public PictureUtils(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    public void uploadPictureNewApi(ValueCallback<Uri[]> callback) {
        filePathCallbacks = callback;
        showChoiceDialog();
    }

    public void uploadPicture(ValueCallback<Uri> callback) {
        filePathCallback = callback;
        showChoiceDialog();
    }

    private void showChoiceDialog() {
        ChoicePhotoDialog dialog = new ChoicePhotoDialog(context, activity);
        dialog.setChoicePhotoListener(new ChoicePhotoDialog.ChoicePhotoListener() {
            @Override
            public void onBack(ChoicePhotoDialog.ChoiceTypeEnum msg) {
                if (msg == ChoicePhotoDialog.ChoiceTypeEnum.ALBUM) {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    activity.startActivityForResult(intent, REQUEST_ALBUM);
                } else if (msg == ChoicePhotoDialog.ChoiceTypeEnum.CAMERA) {
                    openCamera();
                } else {
                    // Any choice other than album or camera delivers null, so the pending callback
                    // is still answered.
                    onPicked(null);
                }
            }
        });
        dialog.show();
    }

    private void openCamera() {
        // Without camera permission it requests it and returns. onRequestPermissionsResult reopens
        // the camera when the permission is granted, or answers null when it is denied.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
            return;
        }
        // The current millisecond in the file name gives each photo its own file in the app's
        // external pictures folder.
        File photo = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "IMG_" + System.currentTimeMillis() + ".jpg");
        // The authority is the package name plus ".provider". getUriForFile fails unless a
        // FileProvider with that authority is declared for the app.
        photoUri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", photo);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        // This grant lets the camera app write into the app's file through the content Uri.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    /**
     * 把选中的图片交给网页，取消时交 null
     */
    private void onPicked(Uri uri) {
        // Both callbacks are answered and then set to null, so a later result cannot deliver a
        // value to them twice.
        if (filePathCallbacks != null) {
            filePathCallbacks.onReceiveValue(uri == null ? null : new Uri[]{uri});
            filePathCallbacks = null;
        }
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(uri);
            filePathCallback = null;
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_ALBUM) {
            // A cancelled pick or a result without data both give null.
            onPicked(resultCode == Activity.RESULT_OK && data != null ? data.getData() : null);
        } else if (requestCode == REQUEST_CAMERA) {
            onPicked(resultCode == Activity.RESULT_OK ? photoUri : null);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for other request codes are ignored here.
        if (requestCode != REQUEST_CAMERA_PERMISSION) {
            return;
        }
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            onPicked(null);
        }
    }
}
