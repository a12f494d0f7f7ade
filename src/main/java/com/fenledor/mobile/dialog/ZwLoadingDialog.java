/*
 * Shows a small progress dialog that cannot be dismissed by the user. One instance is kept in a
 * static field, so a new show first dismisses the previous dialog and any caller can close it
 * through cancel.
 */
package com.fenledor.mobile.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 请求进行中显示的加载框，同一时间只有一个。
 */
public class ZwLoadingDialog {
    private static Dialog mLoadingDialog;

    public static void showDialogForLoading(Activity context) {
        cancelDialogForLoading();
        // This is 16 dp converted to pixels; on a screen with density 2.0 it comes to 32 px.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        TextView textView = new TextView(context);
        textView.setText("加载中...");
        textView.setTextColor(Color.BLACK);
        textView.setPadding(padding, 0, 0, 0);
        layout.addView(textView);
        mLoadingDialog = new Dialog(context);
        mLoadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 请求结束前不能点掉
        mLoadingDialog.setCancelable(false);
        mLoadingDialog.setContentView(layout);
        mLoadingDialog.show();
    }

    public static void cancelDialogForLoading() {
        // Does nothing when no dialog is held. Clearing the field drops the reference to the
        // Activity-backed dialog, so the next show starts fresh.
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }
}
