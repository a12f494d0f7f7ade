/*
 * Wraps UCGameSdk behind one singleton. initSDK registers a receiver whose annotated methods turn
 * channel events into ZwSDK.onResult codes. A login success instead sends the channel sid to the
 * server through channelLogin, which stores the returned user and completes the login via
 * ZwLoginControl. Every public method except onDestroy replaces mActivity, so the event handlers
 * act on the activity passed most recently. onDestroy unregisters the receiver.
 */
package com.fenledor.mobile.ucgame;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.util.Log;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.open.UCOrientation;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.fenledor.game.sdk.ZwSDK;
import com.fenledor.mobile.base.ZwBaseInfo;
import com.fenledor.mobile.net.ZwHttpCallback;
import com.fenledor.mobile.net.api.LoginImplAPI;
import com.fenledor.mobile.net.entity.UserBean;
import com.fenledor.mobile.platform.ZwLoginControl;

/**
 * 九游SDK：初始化、登录、注销、退出，结果按ZwSDK的结果码通知游戏
 */
public class UCSDK {
    private static final String TAG = "九游_sdk";
    private static UCSDK instance;
    private Activity mActivity;
    /**
     * Shared by initSDK and loginSDK, so login receives the same game parameters that were set
     * during init.
     */
    private SDKParams sdkParams = new SDKParams();

    private SDKEventReceiver eventReceiver = new SDKEventReceiver() {

        @Subscribe(event = 1)
        private void onInitSucc() {
            Log.e(TAG, "onInitSuccess...");
            ZwSDK.getInstance().onResult(1, "uc sdk init success");
        }

        @Subscribe(event = 2)
        private void onInitFailed(String message) {
            Log.e(TAG, "onInitFailure..." + message);
            ZwSDK.getInstance().onResult(2, message);
        }

        @Subscribe(event = 4)
        private void onLoginSucc(String sid) {
            Log.e(TAG, "登录成功,sid:" + sid);
            channelLogin(sid);
        }

        @Subscribe(event = 5)
        private void onLoginFailed(String desc) {
            Log.e(TAG, "登录失败:" + desc);
            ZwSDK.getInstance().onResult(5, desc);
        }

        @Subscribe(event = 13)
        private void onLogoutSucc() {
            Log.e(TAG, "退出账号成功");
            ZwSDK.getInstance().onResult(8, "logout success");
        }

        @Subscribe(event = 15)
        private void onExitSucc() {
            // Finishes the activity from the latest public call, which is not necessarily the one
            // passed to initSDK.
            mActivity.finish();
            ZwSDK.getInstance().onResult(12, "exit");
        }

        // 切换账号按注销处理
        @Subscribe(event = 23)
        private void onAccountSwitchRequest(String account) {
            Log.e(TAG, "SDK切换账号指令");
            ZwSDK.getInstance().onResult(8, "switch account");
        }
    };

    public static UCSDK getInstance() {
        if (instance == null) {
            instance = new UCSDK();
        }
        return instance;
    }

    public void initSDK(Activity activity) {
        mActivity = activity;
        // The receiver is registered before initSdk, so the init result events have a handler when
        // they arrive.
        UCGameSdk.defaultSdk().registerSDKEventReceiver(eventReceiver);
        ParamInfo paramInfo = new ParamInfo();
        // 九游后台分配的游戏ID
        paramInfo.setGameId(Integer.parseInt(ZwBaseInfo.gUc_game_id));
        // Only portrait maps to PORTRAIT. Every other stored value, including the sensor and
        // sensor-landscape ones, maps to LANDSCAPE.
        paramInfo.setOrientation(ZwBaseInfo.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                ? UCOrientation.PORTRAIT : UCOrientation.LANDSCAPE);
        sdkParams.put("gameParams", paramInfo);
        sdkParams.put("game_had_request_permission", true);
        try {
            UCGameSdk.defaultSdk().initSdk(mActivity, sdkParams);
        } catch (AliLackActivityException e) {
            e.printStackTrace();
        }
    }

    public void loginSDK(Activity activity) {
        mActivity = activity;
        try {
            UCGameSdk.defaultSdk().login(mActivity, sdkParams);
        } catch (AliNotInitException e) {
            e.printStackTrace();
        } catch (AliLackActivityException e) {
            e.printStackTrace();
        }
    }

    public void logout(Activity activity) {
        mActivity = activity;
        try {
            UCGameSdk.defaultSdk().logout(mActivity, null);
        } catch (AliNotInitException e) {
            e.printStackTrace();
        } catch (AliLackActivityException e) {
            e.printStackTrace();
        }
    }

    public void exit(Activity activity) {
        mActivity = activity;
        try {
            UCGameSdk.defaultSdk().exit(mActivity, null);
        } catch (AliNotInitException e) {
            e.printStackTrace();
        } catch (AliLackActivityException e) {
            e.printStackTrace();
        }
    }

    public void onDestroy() {
        // Drops the receiver registered in initSDK, so events that arrive later are no longer
        // forwarded to ZwSDK.
        UCGameSdk.defaultSdk().unregisterSDKEventReceiver(eventReceiver);
    }

    /**
     * 用九游的sid到服务器换取SDK用户
     */
    private void channelLogin(String sid) {
        LoginImplAPI.channelLogin(null, sid, new ZwHttpCallback<UserBean>() {
            @Override
            public void onSuccess(UserBean bean) {
                if (bean.getCode() == 200) {
                    // gUser is set before channelLoginSuccess because ZwLoginControl builds the
                    // token from it. A non-200 code or a network failure reports code 5, the same
                    // code used for a channel login failure.
                    ZwBaseInfo.gUser = bean.getData();
                    ZwLoginControl.getInstance().channelLoginSuccess(mActivity,
                            bean.getData().getUsername(), bean.getData().getUser_id(), bean.getData().getSdk_token(), true);
                } else {
                    ZwSDK.getInstance().onResult(5, bean.getMsg());
                }
            }

            @Override
            public void onFailed(String retMsg) {
                ZwSDK.getInstance().onResult(5, retMsg);
            }
        });
    }
}
