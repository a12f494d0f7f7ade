/*
 * Shows a game notice page in a fixed-size dialog. A CommonWebView loading the given url is
 * appended to the inflated layout after its existing children. Tapping the close icon or pressing
 * back stops loading, destroys the web view and dismisses.
 */
package com.daldara.game.sdk.view.center;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.daldara.game.common.util.UtilDPI;
import com.daldara.game.sdk.R;
import com.daldara.game.sdk.view.CommonWebView;

/**
 * 游戏公告的弹框
 */

public class GameBulletinDialog extends Dialog implements View.OnClickListener {
    private final Activity mActivity;
    private final String url;
    private CommonWebView bulletinWebView;
    private ImageView ivCancel;

    /**
     * 构造函数
     *
     * @param context {@link Activity}
     * @param url     {@link String}, 要打开的网页链接
     */
    public GameBulletinDialog(Activity context, String url) {
        super(context, R.style.br_dialog_game_update);
        mActivity = context;
        this.url = url;
        initView();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        View view = View.inflate(mActivity, R.layout.br_dialog_game_bulletin, null);
        setContentView(view);
        setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = UtilDPI.getInt(mActivity, 400);
        // The width 400 and height 380 go through UtilDPI.getInt, and outside touches do not close
        // the dialog.
        params.height = UtilDPI.getInt(mActivity, 380);
        getWindow().setAttributes(params);
        ivCancel = findViewById(R.id.br_gameBulletinCancel);
        ivCancel.setOnClickListener(this);
        bulletinWebView = new CommonWebView(mActivity, url);
        // The layout root must be a LinearLayout for this cast to hold. addView appends, so the
        // page sits after the views the layout already holds.
        LinearLayout linearLayout = (LinearLayout) view;
        linearLayout.addView(bulletinWebView);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.br_gameBulletinCancel) {
            // The web view is stopped and destroyed before dismiss, and must not be used after
            // this point.
            bulletinWebView.stopLoading();
            bulletinWebView.destroy();
            dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // The back key closes the bulletin as the close button does, web view included.
        onClick(ivCancel);
    }
}
