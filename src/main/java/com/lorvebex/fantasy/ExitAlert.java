/*
 * Asks for confirmation before leaving the activity passed in. Cancel only closes the dialog,
 * while confirm closes it and then finishes that activity. A back-press or outside-tap cancel runs
 * the empty onCancel and leaves the activity open.
 */
package com.lorvebex.fantasy;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

public class ExitAlert extends Dialog implements DialogInterface.OnCancelListener {

    public ExitAlert(Context context, final Activity activity) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.exit_alert, null);
        addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));// 设置弹框显示界面
        setOnCancelListener(this);

        Button cancel = (Button) findViewById(R.id.exit_cancel);
        Button confirm = (Button) findViewById(R.id.exit_confirm);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExitAlert.this.onHide();
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the activity finishes, so it is not left attached
                // to a window that is closing.
                ExitAlert.this.onHide();
                activity.finish();
            }
        });
    }

    public void onHide() {
        dismiss();
    }

    @Override
    public void onCancel(DialogInterface dialog) {

    }

}
