/*
 * Shows a dialog with one message and a single button that closes it, using an inflated layout.
 * The second constructor also relabels that button and calls a supplied listener before closing. A
 * back-press or outside-tap cancel runs the empty onCancel, so no listener is called on that path.
 */
package com.lorvebex.fantasy;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lorvebex.fantasy.util.AlertClickListener;

public class Alert extends Dialog implements DialogInterface.OnCancelListener {

    public Alert(Context context, String text) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.alert, null);
        // The view is inflated without a parent and added with wrap-content size, so the dialog
        // takes its size from the layout's own content.
        addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));// 设置弹框显示界面


        setOnCancelListener(this);
        // The lookup by id only works once the content view has been added, so this must stay
        // after addContentView.
        Button cancel = (Button) findViewById(R.id.alert_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Alert.this.onHide();
            }
        });

        TextView message = (TextView) findViewById(R.id.alert_title);
        message.setText(text);

    }

    public Alert(Context context, String text, String btnText, AlertClickListener mAlertClickListener) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.alert, null);
        addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));// 设置弹框显示界面


        setOnCancelListener(this);
        Button cancel = (Button) findViewById(R.id.alert_cancel);
        cancel.setText(btnText);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called without a null check and before the dismiss, so it must
                // be non-null and still sees the dialog showing.
                mAlertClickListener.onClick();
                Alert.this.onHide();
            }
        });

        TextView message = (TextView) findViewById(R.id.alert_title);
        message.setText(text);
    }

    /**
     * Both constructors' button handlers close the dialog through here.
     */
    public void onHide() {
        dismiss();
    }

    @Override
    public void onCancel(DialogInterface dialog) {

    }

}
