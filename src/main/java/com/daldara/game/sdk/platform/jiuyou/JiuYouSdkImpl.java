/*
 * Adapts the game's platform-SDK interface to UCGameSdk. Requests go out through
 * UCGameSdk.defaultSdk(), and results come back later through the annotated eventReceiver, which
 * turns each SDK event into a numeric code on the listener stored by the matching entry point.
 * Most entry points overwrite the shared mActivity with their argument before calling the SDK.
 * initPlatformSdk must run first: its init-success event starts a login with the shared sdkParams,
 * so the init, login and logout listeners must be set before their events arrive, because the
 * helpers call them without null checks.
 */
package com.daldara.game.sdk.platform.jiuyou;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.open.UCOrientation;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;
import cn.uc.paysdk.common.security.SecurityUtil;

import com.daldara.game.sdk.SDKCallBackListener;
import com.daldara.game.sdk.DaldaRaSdkSetting;
import com.daldara.game.sdk.data.bean.GameRoleInfo;
import com.daldara.game.sdk.platform.IPlatformSdk;
import com.daldara.game.sdk.platform.IPlatformSdkLifecycle;
import com.daldara.game.sdk.platform.PayData;
import com.daldara.game.sdk.platform.PlatformCallBackListener;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class JiuYouSdkImpl implements IPlatformSdk {

    public static final String TAG = "九游_sdk";


    private Activity mActivity;
    /**
     * Filled by initPlatformSdk and reused by both login calls; pay and commitGameRole build local
     * SDKParams of the same name, so these init values are not sent with them.
     */
    private SDKParams sdkParams = new SDKParams();
    private PlatformCallBackListener mLoginPlatformCallBackListener;
    private PlatformCallBackListener mPayPlatformCallBackListener;
    private PlatformCallBackListener mInitPlatformCallBackListener;
    private PlatformCallBackListener mRealNamePlatformCallBackListener;
    /**
     * Set only through setOnLogoutListener, and used for both logout success and account-switch
     * requests.
     */
    private SDKCallBackListener mLogOutPlatformCallBackListener;
    private SDKCallBackListener mOnExitGameListener;
    private JiuYouLifecycleImpl mPlatformLifecycleImpl;

    private SDKEventReceiver eventReceiver = new SDKEventReceiver() {

        @Subscribe(event = 1)
        private void onInitSucc() {
            Log.e(TAG, "onInitSuccess...");
            // Code 1 reaches the init listener before login is requested, so the game hears of
            // init success before any login event.
            onInitSuccess();

            try {
                // Both exceptions are ignored, so if the automatic login cannot start, no login or
                // failure callback follows.
                UCGameSdk.defaultSdk().login(mActivity, sdkParams);
            } catch (AliNotInitException e) {
            } catch (AliLackActivityException e) {
            }
        }

        @Subscribe(event = 2)
        private void onInitFailed(String message) {
            Log.e(TAG, "onInitFailure...");
            // The SDK's message is dropped; the listener only gets the fixed code 2.
            onInitFailure();
        }

        @Subscribe(event = 4)
        private void onLoginSucc(String sid) {
            Log.e(TAG, "登录成功,sid:" + sid);
            // The session id is passed on as the uid; onLoginSuccess checks it and may report
            // failure instead.
            onLoginSuccess(sid);
        }

        @Subscribe(event = 5)
        private void onLoginFailed(String desc) {
            Log.e(TAG, "登录失败:" + desc);
            // The failure text is dropped; the listener only gets code 5.
            onLoginFailure();
        }

        @Subscribe(event = 13)
        private void onLogoutSucc() {
            Log.e(TAG, "退出账号成功");
            onLogout();
        }

        @Subscribe(event = 14)
        private void onLogoutFailed() {
            // Only logged; no listener is told that logout failed.
            Log.e(TAG, "退出账号失败");
        }

        @Subscribe(event = 15)
        private void onExitSucc() {
            // Passing false selects exit code 241 in onExitSuccess.
            onExitSuccess(false);
        }

        @Subscribe(event = 23)
        private void onAccountSwitchRequest(String account) {
            Log.e(TAG, "SDK切换账号指令");
            // An account switch is reported exactly like a logout (code 215); the account argument
            // is unused.
            onLogout();
        }

        @Subscribe(event = 7)
        private void onCreateOrderSucc(OrderInfo orderInfo) {
            // This event only logs the order fields; the pay listener gets no call from it.
            if (orderInfo != null) {
                StringBuilder sb = new StringBuilder();
                sb.append("此处为订单\u2f63成回调，客户端\u2f46\u2f40付成功回调，订单是否成功以服务端回调为准: callback orderInfo = ");
                sb.append(String.format("'orderId':'%s'", orderInfo.getOrderId()));
                sb.append(String.format("'orderAmount':'%s'", orderInfo.getOrderAmount()));
                sb.append(String.format("'payWay':'%s'", orderInfo.getPayWay()));
                sb.append(String.format("'payWayName':'%s'", orderInfo.getPayWayName()));
                Log.i(TAG, sb.toString());
            }
        }

        @Subscribe(event = 8)
        private void onPayUserExit(OrderInfo orderInfo) {
            if (orderInfo != null) {

                StringBuilder sb = new StringBuilder();
                sb.append("\u2f40付界\u2faf关闭: callback orderInfo = ");
                Log.i(TAG, sb.toString());
            }
            // Closing the pay window is reported as cancel code 7, whether or not orderInfo is
            // null.
            onPayCancel();
        }

        /*
         * 退出游戏时，SDK弹框的取消按钮被按下。
         */
        @Subscribe(event = 16)
        private void onExitCanceled() {
        }

    };


    /*
    * 初始化SDK
    * @param activity
    * @param setting
    * @param listener
    */
    @Override
    public void initPlatformSdk(Activity activity, DaldaRaSdkSetting setting, PlatformCallBackListener listener) {
        Log.e(TAG, "initPlatformSdk...start...");
        mActivity = activity;
        // Stored before initSdk so the init events that follow can reach this listener.
        mInitPlatformCallBackListener = listener;

        //初始化参数setting
        ParamInfo paramInfo = new ParamInfo();
        // 九游后台分配的游戏ID
        paramInfo.setGameId(0);
        paramInfo.setOrientation(UCOrientation.PORTRAIT);

        // The SDK reads the game ID and orientation from this entry.
        sdkParams.put("gameParams", paramInfo);
        sdkParams.put("game_had_request_permission", true);
        try {
            // If the exception is thrown it is only printed, and no init-failure code is sent.
            UCGameSdk.defaultSdk().initSdk(mActivity, sdkParams);
        } catch (AliLackActivityException e) {
            e.printStackTrace();
        }
        // 创建ActivityLifecycleImpl
        mPlatformLifecycleImpl = new JiuYouLifecycleImpl(mActivity);
        Log.e(TAG, "initPlatformSdk...end...");
    }

    /**
     * 登录SDK
     *
     * @param activity
     * @param setting
     * @param listener
     */
    @Override
    public void loginPlatformSdk(Activity activity, DaldaRaSdkSetting setting, PlatformCallBackListener listener) {
        Log.e(TAG, "loginPlatformSdk...start...");
        mActivity = activity;
        mLoginPlatformCallBackListener = listener;
        try {
            // Reuses the sdkParams filled by initPlatformSdk; results arrive as events 4 and 5.
            UCGameSdk.defaultSdk().login(mActivity, sdkParams);
        } catch (AliNotInitException e) {
        } catch (AliLackActivityException e) {
        }
        Log.e(TAG, "loginPlatformSdk...end...");
    }

    /**
     * 调用平台SDK的退出登录账号接口
     *
     * @param activity
     */
    @Override
    public void logoutPlatformSDK(Activity activity, PlatformCallBackListener platformCallBackListener) {
        Log.e(TAG, "logoutPlatformSDK...start...");
        mActivity = activity;
        try {
            // The platformCallBackListener argument is not used; the result arrives through events
            // 13 and 14.
            UCGameSdk.defaultSdk().logout(mActivity, null);
        } catch (AliNotInitException e) {
        } catch (AliLackActivityException e) {
        }

        Log.e(TAG, "logoutPlatformSDK...end...");
    }

    /**
     * @param activity
     * @param payData
     * @param setting
     * @param listener
     */
    @Override
    public void payPlatformSdk(Activity activity, PayData payData, DaldaRaSdkSetting setting, PlatformCallBackListener listener) {
        Log.e(TAG, "payPlatformSdk...start...");
        mActivity = activity;
        mPayPlatformCallBackListener = listener;
        JSONObject ext;
        try {
            // getString throws when any of these keys is missing. Pay then stops at the
            // JSONException catch, which reports a pay failure.
            ext = payData.getPlatSign();
            Log.e(TAG, payData.getPlatSign().toString());
            // A fresh local object, so the init-time gameParams are not sent with the pay request.
            SDKParams sdkParams = new SDKParams();
            sdkParams.put("cpOrderId", ext.getString("CP_ORDER_ID"));
            sdkParams.put("accountId", ext.getString("ACCOUNT_ID"));
            sdkParams.put("amount", ext.getString("AMOUNT"));
            sdkParams.put("signType", ext.getString("SIGN_TYPE"));
            sdkParams.put("sign", ext.getString("SIGN"));


            try {
                // Any exception from pay is reported as failure code 8; success is not reported
                // through this listener on this path.
                UCGameSdk.defaultSdk().pay(mActivity, sdkParams);
            } catch (Exception e) {
                e.printStackTrace();
                onPayFailure();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            onPayFailure();
        }
        Log.e(TAG, "payPlatformSdk...end...");
    }

    /**
     * @param activity
     * @param gameRoleInfo
     */
    @Override
    public void commitGameRole(Activity activity, GameRoleInfo gameRoleInfo) {
        Log.e(TAG, "commitGameRole...start...");
        mActivity = activity;
        SDKParams sdkParams = new SDKParams();
        // Server id and name are sent under the SDK's zoneId and zoneName keys.
        sdkParams.put("roleId", gameRoleInfo.getRoleId());

        sdkParams.put("roleName", gameRoleInfo.getRoleName());
        sdkParams.put("roleLevel", gameRoleInfo.getRoleLevel());
        sdkParams.put("roleCTime", gameRoleInfo.getRoleCTime());
        sdkParams.put("zoneId", gameRoleInfo.getServerId());
        sdkParams.put("zoneName", gameRoleInfo.getServerName());
        try {
            // All three exceptions are ignored, so a rejected submission gives the caller no
            // feedback.
            UCGameSdk.defaultSdk().submitRoleData(mActivity, sdkParams);
        } catch (IllegalArgumentException e) {
        } catch (AliNotInitException e) {
        } catch (AliLackActivityException e) {
        }
        Log.e(TAG, "commitGameRole...end...");
    }

    /**
     * 校验是否实名认证
     *
     * @param activity
     * @param setting
     * @param listener
     */
    @Override
    public void checkAge(Activity activity, DaldaRaSdkSetting setting, PlatformCallBackListener listener) {
        //SDK回调监听
        Log.e(TAG, "checkAge...start...");
        mRealNamePlatformCallBackListener = listener;
        // Replies at once with code 10 and "4" without calling the SDK; activity and setting are
        // not used.
        mRealNamePlatformCallBackListener.callBack(10, "4", false);
        Log.e(TAG, "checkAge...end...");
    }

    /**
     * 退出游戏方法
     *
     * @param activity
     * @param keyCode
     * @param event
     * @param listener
     * @return
     */
    @Override
    public boolean exitGame(Activity activity, int keyCode, KeyEvent event, SDKCallBackListener listener) {
        Log.e(TAG, "exitGame...start..." + keyCode + ", " + event);
        mOnExitGameListener = listener;
        try {
            // Uses the mActivity saved by an earlier call, not this method's activity argument, so
            // some other entry point must have run first.
            UCGameSdk.defaultSdk().exit(mActivity, null);
        } catch (AliNotInitException e) {
        } catch (AliLackActivityException e) {
        }
        // Returns true whatever the SDK does, including when its exceptions are ignored; the
        // outcome arrives through events 15 and 16.
        return true;
    }

    /**
     * 注销方法回调接口监听
     *
     * @param callBackListener
     */
    @Override
    public void setOnLogoutListener(SDKCallBackListener callBackListener) {
        mLogOutPlatformCallBackListener = callBackListener;
    }

    /**
     * 认证回调接口监听
     *
     * @param callBackListener
     */
    @Override
    public void setOnAuthenticationListener(SDKCallBackListener callBackListener) {

    }

    /**
     * 显示浮窗
     *
     * @param activity
     */
    @Override
    public void showFloatView(Activity activity) {
        Log.d("九游_sdk", "显示悬浮球");

    }

    /**
     * 关闭浮窗
     *
     * @param activity
     */
    @Override
    public void closeFloatView(Activity activity) {
        Log.d("九游_sdk", "关闭悬浮球");
    }

    /**
     * 获取当前SDK平台实例，平台SDK生命周期；
     *
     * @return
     */
    @Override
    public IPlatformSdkLifecycle getLifecycle() {
        // Null until initPlatformSdk has run.
        return mPlatformLifecycleImpl;
    }

    /**
     * 获取平台识别名称
     *
     * @param activity
     * @return
     */
    @Override
    public String getPlatformName(Activity activity) {
        return "jiuyou";
    }

    /**
     * 获取平台支付标识
     *
     * @param activity
     * @return
     */
    @Override
    public String getPayWayCode(Activity activity) {
        return "jiuyou_sdk";
    }

    @Override
    public boolean hasSplashPage() {
        return true;
    }

    @Override
    public void onLiuLianInitComplete(Activity activity, DaldaRaSdkSetting setting) {

    }

    private void onInitSuccess() {
        // Init listener codes: 1 for success, 2 for failure.
        mInitPlatformCallBackListener.callBack(1, "SDK初始化成功", false);
    }

    private void onInitFailure() {
        mInitPlatformCallBackListener.callBack(2, "SDK初始化失败", false);
    }


    /**
     * @param uid
     */
    private void onLoginSuccess(String uid) {
        // isValidUid sends code 5 itself when the uid fails, so the listener gets either 3 or 5,
        // not both.
        if (isValidUid(uid)) {
            mLoginPlatformCallBackListener.callBack(3, uid, false);
        }
    }

    private void onLoginFailure() {
        mLoginPlatformCallBackListener.callBack(5, "登录失败", false);
    }

    /**
     * Code 6 when isPaid is true, 9 when false; both send the same message.
     */
    private void onPayComplete(boolean isPaid) {
        if (isPaid) {
            mPayPlatformCallBackListener.callBack(6, "支付成功", false);
        } else {
            mPayPlatformCallBackListener.callBack(9, "支付成功", false);
        }
    }

    private void onPayCancel() {
        mPayPlatformCallBackListener.callBack(7, "支付取消", false);
    }

    private void onPayFailure() {
        mPayPlatformCallBackListener.callBack(8, "支付失败", false);
    }

    private void onLogout() {
        //9游账号注销，注销成功
        mLogOutPlatformCallBackListener.callBack(215, "注销成功");
    }

    /**
     * true gives 243 and false gives 241; the event handler above passes false.
     */
    private void onExitSuccess(boolean hasSDKPage) {
        // 9游退出游戏
        int exitCode = hasSDKPage ? 243 : 241;
        mOnExitGameListener.callBack(exitCode, "退出游戏");
    }

    /**
     * Logs every field declared on obj's own runtime class, not inherited ones, as name-to-value
     * pairs; null values show as "0" through fmtNull.
     */
    private void showObject(Object obj) {

        try {

            Field[] _fields = null;
            try {
                _fields = obj.getClass().getDeclaredFields();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            // Each field's accessible flag is restored in the finally block, even when reading it
            // throws.
            if (null != _fields) {
                Map<String, Object> params = new HashMap<String, Object>();
                for (Field field : _fields) {
                    boolean accessibleFlag = field.isAccessible();
                    try {
                        field.setAccessible(true); //设置些属性是可以访问的
                        Object val = field.get(obj);
                        String _val = String.valueOf(val);
                        _val = fmtNull(_val);
                        params.put(field.getName(), _val);
                    } catch (Throwable e2) {
                        e2.printStackTrace();
                    } finally {
                        field.setAccessible(accessibleFlag);
                    }
                }
                Log.e(TAG, params.toString());
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Null, empty, or the literal text "null" all become "0"; anything else is trimmed, so "  12 "
     * becomes "12".
     */
    private String fmtNull(String val) {
        if (!TextUtils.isEmpty(val) && !TextUtils.equals(val, "null")) {
            return val.trim();
        } else {
            return "0";
        }
    }

    /**
     * Digits only after fmtNull: "42" gives 42, "-3" or "4.5" gives 0, null gives 0 via "0"; a
     * digit string beyond int range passes the regex and makes parseInt throw
     * NumberFormatException.
     */
    private int fmtInt(String val) {
        val = fmtNull(val);
        if (val.matches("\\d+")) {
            return Integer.parseInt(val);
        } else {
            return 0;
        }
    }

    /**
     * Same null and "null" test as fmtNull, but it also reports login failure as a side effect.
     */
    private boolean isValidUid(String uid) {
        boolean isValidUid = false;
        if (!TextUtils.isEmpty(uid) && !TextUtils.equals(uid, "null")) {
            isValidUid = true;
        } else {
            onLoginFailure();
        }
        return isValidUid;
    }


    /**
     * Builds an MD5 signature over the map, returned as lower-case hex.
     */
    public static String jiuyouSign(Map<String, String> map, String md5Key) {
        // The TreeMap sorts the keys, so the signed string does not depend on the input map's
        // order.
        Map<String, String> reqMap = new TreeMap<String, String>(map);
        StringBuilder str = new StringBuilder(1024);
        for (Iterator<Map.Entry<String, String>> it = reqMap.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, String> entry = it.next();
            // The sign and signType entries and any null values are left out of the signed string.
            if (!"sign".equals(entry.getKey()) && !"signType".equals(entry.getKey()) && null != entry.getValue()) {
                // Pairs are joined with no separator; for example accountId=a1 and amount=1.00
                // give "accountId=a1amount=1.00".
                str.append(entry.getKey()).append("=").append(entry.getValue());
            }
        }
        str.append(md5Key);
        // Every '&' is removed, including any inside values or md5Key, before hashing; with key K
        // the example becomes "accountId=a1amount=1.00K".
        String encryptStr = str.toString().replaceAll("&", "");
        return SecurityUtil.md5(encryptStr).toLowerCase();
    }
}
