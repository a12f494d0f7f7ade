/*
 * Routes the game's login, logout, exit and payment calls either to the SDK's own screens or to
 * FenledorUser, depending on whether ZwBaseInfo.gUser_plugin is set. Results from the SDK's own
 * paths go back to the game through ZwSDK.getInstance().onResult with a numeric code. Payment
 * first requests an order from the server, then opens the returned page for a result, and ZwSDK
 * keeps the order id for when that page returns.
 */
package com.fenledor.mobile.platform;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.fenledor.game.sdk.ZwPayParams;
import com.fenledor.game.sdk.ZwSDK;
import com.fenledor.game.sdk.ZwUserExtraData;
import com.fenledor.game.sdk.plugin.FenledorUser;
import com.fenledor.mobile.activity.ZwCommonWebActivity;
import com.fenledor.mobile.activity.login.ZwSelectLoginActivity;
import com.fenledor.mobile.base.ZwBaseInfo;
import com.fenledor.mobile.entity.LoginInfo;
import com.fenledor.mobile.net.ZwHttpCallback;
import com.fenledor.mobile.net.api.LoginImplAPI;
import com.fenledor.mobile.net.api.PayImplApi;
import com.fenledor.mobile.net.entity.OrderBean;
import com.fenledor.mobile.net.entity.UserBean;
import com.fenledor.mobile.net.utils.ToastUtil;
import com.fenledor.mobile.utils.ZwLoginUtil;
import com.fenledor.mobile.utils.ZwUtils;

import java.util.List;

/**
 * 连接游戏和SDK：没有配置用户插件时使用SDK自己的登录，否则交给渠道插件
 */
public class ZwConnectSDK {
    private static ZwConnectSDK instance;

    public static ZwConnectSDK getInstance() {
        if (instance == null) {
            instance = new ZwConnectSDK();
        }
        return instance;
    }

    /**
     * Initialises ZwSDK with the activity first and only then stores the listener that receives
     * its results.
     */
    public void cpInitSDK(Activity activity, ZwInitListener initListener) {
        ZwSDK.getInstance().init(activity);
        ZwSDK.getInstance().setInitListener(initListener);
    }

    public boolean isFenledor() {
        // TextUtils.isEmpty treats null and empty the same, so an unset gUser_plugin selects the
        // SDK's own login.
        return TextUtils.isEmpty(ZwBaseInfo.gUser_plugin);
    }

    public void channelInit(Activity activity) {
        FenledorUser.getInstance().init();
    }

    public Activity getActivity() {
        return ZwSDK.getInstance().getContext();
    }

    public void loginSDK(Activity activity) {
        if (!isFenledor()) {
            FenledorUser.getInstance().login();
            return;
        }
        String loginType;
        // Choosing the login screen works like this: a set auto-login flag gives auto; otherwise
        // any saved account gives twoInstall, and a null or empty list gives command. For example,
        // a false flag with two saved accounts starts ZwSelectLoginActivity with twoInstall.
        if (ZwUtils.getStringKeyForBoolValue(activity, "fenledor_auto_login")) {
            loginType = "auto";
        } else {
            List<LoginInfo> infoList = ZwLoginUtil.getLoginInfo(activity);
            loginType = infoList != null && infoList.size() > 0 ? "twoInstall" : "command";
        }
        Intent intent = new Intent(activity, ZwSelectLoginActivity.class);
        intent.putExtra("loginType", loginType);
        activity.startActivity(intent);
    }

    public void logout(Activity activity) {
        if (!isFenledor()) {
            FenledorUser.getInstance().logout();
            return;
        }
        // Clearing the flag makes the next loginSDK skip auto and choose from the saved accounts.
        // The game is then told through code 8.
        ZwUtils.setSharePreferences(activity, "fenledor_auto_login", false);
        ZwSDK.getInstance().onResult(8, "logout success");
    }

    public void submitExtraData(ZwUserExtraData extraData) {
        LoginImplAPI.submitExtraData(extraData, new ZwHttpCallback<UserBean>() {
            @Override
            public void onSuccess(UserBean bean) {
                Log.d("demosdk", "submitExtraData: " + bean.getCode() + " " + bean.getMsg());
            }

            @Override
            public void onFailed(String retMsg) {
                Log.e("demosdk", "submitExtraData failed: " + retMsg);
            }
        });
        // Forwarded to FenledorUser in both modes, right after the server request is started and
        // without waiting for its result.
        FenledorUser.getInstance().submitExtraData(extraData);
    }

    public void exitSDK(final Activity activity) {
        if (!isFenledor()) {
            FenledorUser.getInstance().exit();
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage("确定退出游戏吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel only closes the dialog. Confirm finishes the activity and then
                        // reports code 12.
                        activity.finish();
                        ZwSDK.getInstance().onResult(12, "exit");
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * 下单后打开支付页面，页面关闭时由ZwSDK.onActivityResult查询订单
     */
    public void pay(final Activity activity, ZwPayParams params) {
        PayImplApi.getOrder(activity, params, new ZwHttpCallback<OrderBean>() {
            @Override
            public void onSuccess(OrderBean bean) {
                if (bean.getCode() == 200) {
                    // The order id is stored before the page opens, so it is already set when the
                    // result for PAY_REQUEST_CODE comes back.
                    ZwSDK.getInstance().setPayOrderId(bean.getData().getOrder_id());
                    Intent intent = new Intent(activity, ZwCommonWebActivity.class);
                    intent.putExtra("url", bean.getData().getPay_url());
                    activity.startActivityForResult(intent, ZwSDK.PAY_REQUEST_CODE);
                } else {
                    // A non-200 code shows the server message and reports code 11. A network
                    // failure below reports 11 without a toast.
                    ToastUtil.showShort(activity, bean.getMsg());
                    ZwSDK.getInstance().onResult(11, bean.getMsg());
                }
            }

            @Override
            public void onFailed(String retMsg) {
                ZwSDK.getInstance().onResult(11, retMsg);
            }
        });
    }
}
