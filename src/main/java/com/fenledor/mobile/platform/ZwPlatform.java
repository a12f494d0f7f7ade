/*
 * Singleton facade the game calls for init, privacy consent, agreement pages, login, payment,
 * support and lifecycle events, forwarding most work to ZwConnectSDK and ZwSDK. Both init and
 * getPrivacy first read the "isAgreeServiceAndPrivacy" flag from stored preferences, and until it
 * is true they open ZwSelectLoginActivity with "isPrivacy" set instead of going on. The listener
 * each call stores is the one used later, once the flow continues. ZwBaseInfo.gContext is set by
 * init or getPrivacy and read again by initGameSdk, so one of them must run first. Lifecycle
 * callbacks log and pass straight to ZwSDK, with onDestroy also running exitGame and UCSDK
 * teardown.
 */
package com.fenledor.mobile.platform;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import com.fenledor.game.sdk.ZwPayParams;
import com.fenledor.game.sdk.ZwSDK;
import com.fenledor.game.sdk.ZwUserExtraData;
import com.fenledor.mobile.activity.ZwCommonWebActivity;
import com.fenledor.mobile.activity.login.ZwSelectLoginActivity;
import com.fenledor.mobile.base.ZwBaseInfo;
import com.fenledor.mobile.dialog.ZwWebViewDialog;
import com.fenledor.mobile.ucgame.UCSDK;
import com.fenledor.mobile.utils.PermissionsUtils;
import com.fenledor.mobile.utils.ZwUtils;

public class ZwPlatform {
    /**
     * Codes accepted by zwSetScreenOrientation and passed on unchanged to ZwControlCenter;
     * portrait is 0 here, while Android's ActivityInfo uses 0 for landscape, so the two sets must
     * not be mixed.
     */
    public static final int SCREEN_ORIENTATION_PORTRAIT = 0;
    public static final int SCREEN_ORIENTATION_LANDSCAPE = 1;
    public static final int SCREEN_ORIENTATION_AUTO = 2;
    public static final int SCREEN_ORIENTATION_SENSOR_LANDSCAPE = 3;
    /**
     * Created lazily by the first getInstance call and then reused for every later call.
     */
    private static ZwPlatform instance;
    /**
     * Set by init and read by initGameSdk and getInstance callers; it stays null until init runs.
     */
    private ZwInitListener initListener;
    /**
     * Set by getPrivacy and dereferenced by setPrivacyListener, so getPrivacy must have stored one
     * before that method is called.
     */
    private ZwPrivacyListener privacyListener;
    private boolean mIsMoreAct = false;
    private String[] permissions = new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public static ZwPlatform getInstance() {
        if (instance == null)
            instance = new ZwPlatform();
        return instance;
    }

    /**
     * Sdk初始化
     *
     * @param gContext
     * @param initListener
     */
    public void init(Activity gContext, ZwInitListener initListener) {
        // Stored first because initGameSdk reads this field instead of taking the listener as an
        // argument.
        this.initListener = initListener;
        // initGameSdk casts this shared context back to Activity, so the assignment must come
        // before it.
        ZwBaseInfo.gContext = gContext;
        Log.e("demosdk", "init: " + this.initListener);
        // Consent not yet stored: show the consent screen and return, so no SDK init happens on
        // this call.
        if (!ZwUtils.getStringKeyForBoolValue(gContext, "isAgreeServiceAndPrivacy")) {
            Intent intent = new Intent(gContext, ZwSelectLoginActivity.class);
            intent.putExtra("isPrivacy", true);
            gContext.startActivity(intent);
        } else {
            initGameSdk();
            // When isFenledor is false the channel init also runs; otherwise success code 1 is
            // reported at once through ZwSDK.onResult.
            if (!ZwConnectSDK.getInstance().isFenledor()) {
                ZwConnectSDK.getInstance().channelInit(gContext);
            } else {
                ZwSDK.getInstance().onResult(1, "demosdk sdk init success");
            }
        }
    }

    /**
     * 获取隐私协议
     *
     * @param gContext
     */
    public void getPrivacy(Activity gContext, ZwPrivacyListener privacyListener) {
        this.privacyListener = privacyListener;
        ZwBaseInfo.gContext = gContext;
        // Same consent gate as init; only when consent is already stored is the listener told
        // isAgree(true), synchronously.
        if (!ZwUtils.getStringKeyForBoolValue(gContext, "isAgreeServiceAndPrivacy")) {
            Intent intent = new Intent(gContext, ZwSelectLoginActivity.class);
            intent.putExtra("isPrivacy", true);
            gContext.startActivity(intent);
        } else {
            setPrivacyListener();
        }
    }

    /**
     * 获取用户协议，和隐私协议
     *
     * @param type 1:用户协议。2：隐私协议
     */
    public void getUserAndPrivacy(Activity activity, int type) {
        // Any type other than 1, including values outside 1 and 2, opens the privacy page.
        if (type == 1) {
            ZwWebViewDialog.showDialog(activity, "https://cdn.example/privacy/agreement.html");
        } else {
            ZwWebViewDialog.showDialog(activity, "https://cdn.example/privacy/TY9YPrivacy.html");
        }
    }

    public ZwInitListener getInitListener() {
        return initListener;
    }

    public ZwPrivacyListener getPrivacyListener() {
        return privacyListener;
    }

    /**
     * 设置监听
     */
    public void setPrivacyListener() {
        // Always reports agreement; it throws NullPointerException if no listener was stored by
        // getPrivacy.
        privacyListener.isAgree(true);
    }

    /**
     * 初始化游戏sdk
     */
    public void initGameSdk() {
        // Uses the context and listener held as state rather than parameters, so it depends on
        // init or getPrivacy having set them.
        ZwConnectSDK.getInstance().cpInitSDK((Activity) ZwBaseInfo.gContext, initListener);
    }

    /**
     * 登录
     */
    public void login(Activity activity) {
        ZwConnectSDK.getInstance().loginSDK(activity);
    }

    /**
     * 切换账号
     */
    public void logout(Activity activity) {
        ZwConnectSDK.getInstance().logout(activity);
    }

    /**
     * 提交角色信息
     *
     * @param extraData
     */
    public void submitExtraData(ZwUserExtraData extraData) {
        ZwConnectSDK.getInstance().submitExtraData(extraData);
    }

    /**
     * sdk退出游戏
     */
    public void exitSDK(Activity activity) {
        ZwConnectSDK.getInstance().exitSDK(activity);
    }

    /**
     * 游戏自己的退出
     */
    public void exitGame(Activity activity) {
        // Only logs; onDestroy also calls it before tearing the SDKs down.
        Log.e("demosdk", "exitGame: ");
    }

    /**
     * 支付
     */
    public void pay(Activity activity, ZwPayParams params) {
        ZwConnectSDK.getInstance().pay(activity, params);
    }

    public void queryAntiAddiction(Activity activity) {

    }

    /**
     * 联系客服
     */
    public void service(Activity activity) {
        // Joins user, game, package and partner ids into a query string, values appended as they
        // are, e.g. user_id=42&game_id=7&game_pkg=p&partner_id=3.
        StringBuffer sb = new StringBuffer();
        sb.append("user_id").append("=").append(ZwSDK.getInstance().getSDKUserID()).append("&")
                .append("game_id").append("=").append(ZwBaseInfo.gGame_id).append("&")
                .append("game_pkg").append("=").append(ZwBaseInfo.gGame_pkg).append("&")
                .append("partner_id").append("=").append(ZwBaseInfo.gPartner_id);
        Intent intent = new Intent(activity,
                ZwCommonWebActivity.class);
        // ZwCommonWebActivity receives the full support address in the "url" extra.
        intent.putExtra("url", "https://sdk.example/v3/game/gamekefu?" + sb);
        activity.startActivity(intent);
    }

    /**
     * 设置游戏屏幕方向
     *
     * @param orientation 请使用 ZwPlatform.SCREEN_ORIENTATION_XXX：
     */
    public void zwSetScreenOrientation(int orientation) {
        // Forwarded unchanged; callers should pass one of the SCREEN_ORIENTATION_ constants above.
        ZwControlCenter.getInstance().setScreenOrientation(orientation);
    }

    /*生命周期*/
    public void onLauncherCreate(Activity activity) {

    }

    public void onCreate(Activity gContext) {
        Log.e("demosdk", "onCreate");
        ZwSDK.getInstance().onCreate();
    }

    public void onStart(Activity gContext) {
        Log.e("demosdk", "onStart");
        ZwSDK.getInstance().onStart();
    }

    public void onResume(Activity gContext) {
        Log.e("demosdk", "onResume");
        ZwSDK.getInstance().onResume();
    }

    public void onPause(Activity gContext) {
        Log.e("demosdk", "onPause");
        ZwSDK.getInstance().onPause();
    }

    public void onStop(Activity gContext) {
        Log.e("demosdk", "onStop");
        ZwSDK.getInstance().onStop();
    }

    public void onDestroy(Activity gContext) {
        Log.e("demosdk", "onDestroy");
        // exitGame runs before the ZwSDK and UCSDK teardown calls.
        exitGame(gContext);
        ZwSDK.getInstance().onDestroy();
        UCSDK.getInstance().onDestroy();
    }

    public void onRestart(Activity gContext) {
        Log.e("demosdk", "onRestart");
        ZwSDK.getInstance().onRestart();
    }

    public void onBackPressed() {
        Log.e("demosdk", "onBackPressed");
        ZwSDK.getInstance().onBackPressed();
    }

    public void onConfigurationChanged(Configuration config) {
        Log.e("demosdk", "onConfigurationChanged");
        ZwSDK.getInstance().onConfigurationChanged(config);
    }

    public void onRequestPermissionResult(Activity gContext, int requestCode, String[] permissions,
                                          int[] grantResults) {
        Log.e("demosdk", "onRequestPermissionResult");
        // Permission results reach PermissionsUtils first, then ZwSDK with the same arrays.
        PermissionsUtils.getInstance().onRequestPermissionsResult(gContext, requestCode, permissions,
                grantResults);
        ZwSDK.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    public void onNewIntent(Intent intent) {
        Log.e("demosdk", "onNewIntent");
        ZwSDK.getInstance().onNewIntent(intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("demosdk", "onActivityResult");
        ZwSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        Log.e("demosdk", "onWindowFocusChanged");
        ZwSDK.getInstance().onWindowFocusChanged(hasFocus);
    }

    public void onLauncherNewIntent(Intent intent) {

    }

    public void onLauncherResume(Activity activity) {

    }

    /**
     * 获取sdk的版本信息
     */
    public String getZwSdkVersion() {
        return "3.0.0";
    }


}
