/*
 * Shows a bottom-sheet style dialog offering album, camera or cancel, and reports the choice to a
 * listener as a ChoiceTypeEnum value. The constructor sizes the window to the display width, makes
 * it transparent, pins it to the bottom and looks up the three buttons. setChoicePhotoListener
 * then wires their clicks, so until it is called the buttons do nothing. Once a listener is set,
 * each button and a back-press or outside-tap cancel report one value and then dismiss the dialog.
 */
package com.lorvebex.fantasy;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

public class ChoicePhotoDialog extends Dialog implements DialogInterface.OnCancelListener {

    private Button albumBtn = null;
    private Button cameraBtn = null;
    private Button cancelBtn = null;

    public enum ChoiceTypeEnum {
        CAMERA, ALBUM, CANCEL
    }

    public interface ChoicePhotoListener {
        void onBack(ChoicePhotoDialog.ChoiceTypeEnum msg);
    }

    private ChoicePhotoListener mChoicePhotoListener = null;

    public ChoicePhotoDialog(Context context, Activity activity) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.choice_photo_dialog, null);
        addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));// 设置弹框显示界面

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // The width comes from the activity's default display in pixels, so the sheet spans the
        // whole screen width.
        params.width = activity.getWindowManager().getDefaultDisplay().getWidth();

        // A transparent window background lets the layout's own background show instead of the
        // default dialog one.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setAttributes(params);
        // Bottom gravity, set together with the full width, makes the dialog sit along the lower
        // edge.
        window.setGravity(Gravity.BOTTOM);
        setOnCancelListener(this);

        albumBtn = (Button) findViewById(R.id.album_btn);
        cameraBtn = (Button) findViewById(R.id.camera_btn);
        cancelBtn = (Button) findViewById(R.id.cancel_btn);
    }

    public void setChoicePhotoListener(final ChoicePhotoListener choicePhotoListener) {
        // The field is kept only for onCancel; the click handlers use the captured parameter
        // directly.
        mChoicePhotoListener = choicePhotoListener;
        // 相册
        albumBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choicePhotoListener.onBack(ChoiceTypeEnum.ALBUM);
                ChoicePhotoDialog.this.onHide();
            }
        });

        // 相机
        cameraBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choicePhotoListener.onBack(ChoiceTypeEnum.CAMERA);
                ChoicePhotoDialog.this.onHide();
            }
        });

        // 取消
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choicePhotoListener.onBack(ChoiceTypeEnum.CANCEL);
                ChoicePhotoDialog.this.onHide();
            }
        });
    }

    public void onHide() {
        dismiss();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The check is needed because a cancel can come before any listener is set; the dialog
        // then just closes without reporting.
        if (null != mChoicePhotoListener) {
            mChoicePhotoListener.onBack(ChoiceTypeEnum.CANCEL);
        }
        ChoicePhotoDialog.this.onHide();
    }
}
