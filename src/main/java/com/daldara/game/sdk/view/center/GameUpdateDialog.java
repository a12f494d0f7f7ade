/*
 * Prompts for a game update and opens the download address in an external browser. When isForce is
 * true, neither the back key nor an outside touch can cancel the dialog. The submit button never
 * dismisses it either, so a forced update keeps the dialog on screen.
 */
package com.daldara.game.sdk.view.center;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;

import com.daldara.game.common.util.UtilDPI;
import com.daldara.game.sdk.R;

/**
 * 游戏更新的弹框
 */
public class GameUpdateDialog extends Dialog implements View.OnClickListener {
    private final Activity mActivity;
    private final String apkUrl;
    private final boolean isForce;

    public GameUpdateDialog(Activity context, String apkUrl, boolean isForce) {
        super(context, R.style.br_dialog_game_update);
        mActivity = context;
        this.apkUrl = apkUrl;
        this.isForce = isForce;
        initView();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        setContentView(View.inflate(mActivity, R.layout.br_dialog_update, null));
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = UtilDPI.getInt(mActivity, 400);
        getWindow().setAttributes(params);
        // Both flags follow isForce, so an optional update can be closed by touching outside or
        // pressing back.
        setCanceledOnTouchOutside(!isForce);
        setCancelable(!isForce);

        findViewById(R.id.br_gameUpdateSubmit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.br_gameUpdateSubmit) {
            jump2SystemBrowser(apkUrl);
        }
    }

    /**
     * 打开浏览器, 跳转到下载地址.
     *
     * @param apkUrl {@link String}, apk下载地址.
     */
    private void jump2SystemBrowser(String apkUrl) {
        // An implicit VIEW intent with the browsable category; startActivity throws
        // ActivityNotFoundException if no app handles the parsed URI.
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.addCategory(Intent.CATEGORY_BROWSABLE);
        i.addCategory(Intent.CATEGORY_DEFAULT);
        i.setData(Uri.parse(apkUrl));
        mActivity.startActivity(i);
    }
}
