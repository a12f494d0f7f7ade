/*
 * Process-wide holder, created on the first getInstance call, for the game activity, the game's
 * ZwInitListener, the current login token and a pending pay order id. All results reach the game
 * through onResult, which sends each code to one listener method. onLoginSuccess stores the token
 * before reporting code 4, so the listener receives the new token. After the pay page returns,
 * onActivityResult uses the remembered order id once and asks the server for the order state. The
 * lifecycle methods do nothing.
 */
package com.fenledor.game.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import com.fenledor.game.sdk.verify.ZwToken;
import com.fenledor.mobile.net.ZwHttpCallback;
import com.fenledor.mobile.net.api.PayImplApi;
import com.fenledor.mobile.net.entity.OrderBean;
import com.fenledor.mobile.platform.ZwInitListener;

/**
 * 持有游戏Activity、游戏的监听和当前登录用户，并按结果码分发回调：
 * 1 初始化成功，2 初始化失败，4 登录成功，5 登录失败，8 注销，10 支付成功，11 支付失败，12 退出游戏
 */
public class ZwSDK {
    /**
     * The pay page has to be started with this request code, because onActivityResult ignores
     * every other code.
     */
    public static final int PAY_REQUEST_CODE = 1010;
    private static ZwSDK instance;
    private Activity context;
    private ZwInitListener initListener;
    private ZwToken zwToken;
    /**
     * Cleared in onActivityResult before the server check, so a second result for the same page
     * does not check the order again.
     */
    private String payOrderId;

    public static ZwSDK getInstance() {
        if (instance == null) {
            instance = new ZwSDK();
        }
        return instance;
    }

    public void init(Activity activity) {
        this.context = activity;
    }

    public Activity getContext() {
        return context;
    }

    public void setInitListener(ZwInitListener initListener) {
        this.initListener = initListener;
    }

    public ZwToken getZWToken() {
        return zwToken;
    }

    public String getSDKUserID() {
        // Returns "" rather than null while no user has logged in.
        return zwToken == null ? "" : zwToken.getUserID();
    }

    /**
     * 登录成功，保存令牌并通知游戏
     */
    public void onLoginSuccess(ZwToken token) {
        this.zwToken = token;
        onResult(4, "login success");
    }

    /**
     * 支付页面打开前记下订单号，页面关闭后查询
     */
    public void setPayOrderId(String orderId) {
        this.payOrderId = orderId;
    }

    public void onResult(int code, String msg) {
        Log.d("demosdk", "onResult: " + code + " " + msg);
        // A code that no case matches, such as 3 or 9, is only logged and reaches no listener.
        switch (code) {
            case 1:
            case 2:
                initListener.onInitResult(code, msg);
                break;
            case 4:
                initListener.onLoginResult(code, zwToken);
                break;
            case 5:
                initListener.onLoginResult(code, null);
                break;
            case 8:
                initListener.onLogout();
                break;
            case 10:
            case 11:
                initListener.onPayResult(code, msg);
                break;
            case 12:
                initListener.onExitSDK(code, msg);
                break;
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both conditions must hold: a result with another request code, or one that arrives when
        // no order id was set through setPayOrderId, is dropped without a server call.
        if (requestCode != PAY_REQUEST_CODE || payOrderId == null) {
            return;
        }
        String orderId = payOrderId;
        payOrderId = null;
        PayImplApi.checkOrder(orderId, new ZwHttpCallback<OrderBean>() {
            @Override
            public void onSuccess(OrderBean bean) {
                // Example: a reply with code 200 reports 10, pay success; any other code, or a
                // failed request below, reports 11, pay failure, along with the server's message.
                onResult(bean.getCode() == 200 ? 10 : 11, bean.getMsg());
            }

            @Override
            public void onFailed(String retMsg) {
                onResult(11, retMsg);
            }
        });
    }

    /*生命周期，SDK无需处理*/
    public void onCreate() {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onRestart() {
    }

    public void onBackPressed() {
    }

    public void onConfigurationChanged(Configuration config) {
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }
}
