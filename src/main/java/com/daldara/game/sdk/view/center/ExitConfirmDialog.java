/*
 * Asks the player to confirm leaving the game and reports the answer through SDKCallBackListener.
 * Confirming passes 241 and then dismisses. Any other close, whether the cancel button, an outside
 * touch or the back key, passes 242 from onDismiss.
 */
package com.daldara.game.sdk.view.center;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.WindowManager;

import com.daldara.game.common.util.UtilDPI;
import com.daldara.game.sdk.R;
import com.daldara.game.sdk.SDKCallBackListener;

/**
 * 退出游戏的弹框
 */
public class ExitConfirmDialog extends Dialog implements View.OnClickListener, DialogInterface.OnDismissListener {
    private final Activity mActivity;
    private final SDKCallBackListener exitCallback;
    /**
     * Set before dismiss so that onDismiss can tell a confirmed exit from a cancel. It is never
     * reset, so once a player confirms, no later dismissal reports 242.
     */
    private boolean isExited = false;

    /**
     * 构造函数
     *
     * @param mActivity    {@link Activity}, 上下文
     * @param exitCallback {@link SDKCallBackListener}, 回调接口
     */
    public ExitConfirmDialog(Activity mActivity, SDKCallBackListener exitCallback) {
        super(mActivity, R.style.br_dialog_exit_confirm);
        this.exitCallback = exitCallback;
        this.mActivity = mActivity;
        initView();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        setContentView(View.inflate(mActivity, R.layout.br_exit_confirm, null));
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = UtilDPI.getInt(mActivity, 400);
        getWindow().setAttributes(params);
        setCanceledOnTouchOutside(true);
        setOnDismissListener(this);
        setCancelable(true);

        findViewById(R.id.br_exitGameSubmit).setOnClickListener(this);
        findViewById(R.id.br_exitGameCancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.br_exitGameSubmit) {
            isExited = true;
            // 确认退出
            exitCallback.callBack(241, null);
        }
        // Both buttons dismiss; the cancel button relies on onDismiss for its callback.
        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (!isExited) {
            // 取消退出
            exitCallback.callBack(242, null);
        }
    }
}
