/*
 * Acts as the single entry point a game calls for SDK work: initialization, login, payment, age
 * check, role reporting, logout, the floating button, exit, and forwarding of Activity lifecycle
 * events. initSDK validates its input on the main thread and looks up an optional platform SDK and
 * advertising SDK from their plugin singletons. When no platform SDK exists, it waits for a
 * device-id request before onInitialize hands off to PlatformInit. Later calls check
 * InitDataContainer's init flag and the network, then delegate to PlatformLogin, PlatformPay,
 * PlatformAdult or UpdateGameRoleTask. Results come back through the wrappers built by the
 * getOn...Listener methods, which forward to the game's stored listener and also report to
 * analytics and the advertising SDK.
 */
package com.daldara.game.sdk;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.URLUtil;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.game.GameReportHelper;
import com.bytedance.hume.readapk.HumeSDK;
import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;
import com.kwai.monitor.payload.TurboHelper;
import com.daldara.game.common.util.ApkCommentChannelHelper;
import com.daldara.game.common.util.UtilResources;
import com.daldara.game.sdk.advertising.IAdvertisingSdk;
import com.daldara.game.sdk.autosdk.AdsSdkPlugin;
import com.daldara.game.sdk.autosdk.AutoSdkPlugin;
import com.daldara.game.sdk.bulletin.BulletinDialog;
import com.daldara.game.sdk.data.InitDataContainer;
import com.daldara.game.sdk.data.LoginDataContainer;
import com.daldara.game.sdk.data.bean.GameRoleInfo;
import com.daldara.game.sdk.deviceid.IDHelper;
import com.daldara.game.sdk.deviceid.callback.OnDeviceIdListener;
import com.daldara.game.sdk.liefycle.ActivityLifecycle;
import com.daldara.game.sdk.platform.IPlatformSdk;
import com.daldara.game.sdk.platform.PayData;
import com.daldara.game.sdk.platform.PlatformAdult;
import com.daldara.game.sdk.platform.PlatformCallBackListener;
import com.daldara.game.sdk.platform.PlatformInit;
import com.daldara.game.sdk.platform.PlatformLogin;
import com.daldara.game.sdk.platform.PlatformPay;
import com.daldara.game.sdk.platform.PlatformTrumpetLogin;
import com.daldara.game.sdk.task.liulian.UpdateGameRoleTask;
import com.daldara.game.sdk.util.SdkUrl;
import com.daldara.game.sdk.util.UserCookies;
import com.daldara.game.sdk.util.UtilSharedPreferences;
import com.daldara.game.sdk.util.Utils;
import com.daldara.game.sdk.view.center.BrPrivacyDialog;
import com.daldara.game.sdk.view.center.ExitConfirmDialog;
import com.daldara.game.sdk.view.center.GameUpdateDialog;
import com.daldara.game.sdk.widget.floating.FloatingViewWindow;

/**
 * Holds all state in one lazily created instance; fields set by initSDK (setting, activity,
 * platform SDK) are read by the later calls, so initSDK must complete first.
 */
public class SdkManager {
    /**
     * Written to the tester log on every initSDK call; SDK_VERSION_CODE holds the same version as
     * a plain integer.
     */
    public static final String SDK_VERSION_NAME = "v9.2.1";
    public static final int SDK_VERSION_CODE = 921;
    /**
     * Minimum gap in milliseconds between accepted pay calls; a call within 3000 ms of the
     * previous accepted one returns without any callback.
     */
    private static final long PAY_CLICK_INTERVAL_TIME = 3000;
    public static String DaldaRaSdkTag = "Sdk_Log";//log tag
    private static SdkManager sdkManager;//SDK 管理單例
    private Activity mActivity;//上下文
    private SDKCallBackListener mOnInitListener;//初始化結果回調對象
    private SDKCallBackListener mOnLoginListener;//登錄結果回調對象
    private SDKCallBackListener mOnPayListener;//支付結果回調對象
    private SDKCallBackListener mOnLogoutListener;//登出結果回調對象
    private SDKCallBackListener mOnLogoutSDKListener;//遊戲登出SDK結果回調
    private SDKCallBackListener mOnCheckAgeListener;
    /**
     * Optional platform SDK from AutoSdkPlugin; when it is null the SDK uses its own flows for
     * device ids, logout and the exit dialog.
     */
    private IPlatformSdk mPlatformSdk;//平臺SDK
    /**
     * Epoch milliseconds of the last pay call that passed the debounce check; it starts at 0, so
     * the first call always passes.
     */
    private long mLastPayClickTime;//最後一次SDK支付按鈕點擊時間
    /**
     * Built from the setting passed to initSDK; login, checkAge and logoutSDK read it without a
     * null check, so they expect initSDK to have run.
     */
    private DaldaRaSdkSetting mBoRanSdkSetting;
    /**
     * Advertising SDK from AdsSdkPlugin; it may stay null, and every use in this class checks for
     * null first.
     */
    private IAdvertisingSdk mAdvertisingSdk;
    /**
     * Static so the pay wrapper from getOnPayListener can read the order that pay stored; each
     * accepted pay call replaces it, and onDestroy does not reset it.
     */
    public static PayData payData;
    private FloatingViewWindow mFloatingViewWindow;
    /**
     * Remembers that the game asked for the floating button, so onResume can show it again after
     * onPause hid the SDK's own window.
     */
    private boolean isUserShowFloatingView = false;
    /**
     * Static channel id filled by initChannel; the init guards, AppLog and the Monitor SDK all
     * read it, and it survives onDestroy.
     */
    private static String mChannel;
    /**
     * Last-resort channel fallback in initChannel; it is replaced by the platform SDK's name when
     * that name is non-empty.
     */
    private String mPlatformName = "yxchannelmain";

    private SdkManager() {

    }

    /**
     * 获取SDK管理单例
     *
     * @return SDK管理单例对象
     */
    public static SdkManager defaultSDK() {
        // Double-checked creation; onDestroy sets sdkManager to null, so the next call builds a
        // fresh instance with empty fields.
        if (sdkManager == null) {
            synchronized (SdkManager.class) {
                if (sdkManager == null) {
                    sdkManager = new SdkManager();
                }
            }
        }
        return sdkManager;
    }

    /**
     * 初始化SDK
     * 异步方式，请在 listener 中处理结果
     *
     * @param activity 上下文对象，请勿传入 ApplicationContext 或者 ServiceContext
     * @param setting  SBO Ran 游戏 SDK 配置
     * @param listener 初始化结果回调监听器
     */
    public void initSDK(Activity activity, DaldaRaSdkSetting setting, SDKCallBackListener listener) throws SDKCallbackListenerNullException {
        // The resource context is set before the listener check, so resource lookups work on the
        // failure paths below; with a null activity this step is skipped.
        if (activity != null) {
            UtilResources.initResourcesContext(activity.getApplication());//初始化资源文件工具类
        }
        Utils.getInstance().showTesterLog("init", SDK_VERSION_NAME);
        // A null listener is the only failure reported by exception; every other bad input is
        // reported as code 103 through the listener.
        if (listener == null) {
            throw new SDKCallbackListenerNullException("回调侦听器（listener）为空");
            //listener为空，抛出异常，不进行后续操作
        }
        if (activity == null) {//无效上下文
            listener.callBack(103, "Context 上下文不存在");
            return;
        }

        if (setting == null) {//无效配置
            listener.callBack(103, "DaldaRaSdkSetting不能为空");
            return;
        }

        // Compares loopers, so any background thread, even one with its own Looper, gets code 103.
        if (Looper.getMainLooper() != Looper.myLooper()) {//非主线程
            listener.callBack(103, "请在主线程执行初始化");
            return;
        }
        // Stores a new DaldaRaSdkSetting built from the caller's setting; SdkUrl.DEBUG is a static
        // switch taken from its debug flag.
        mBoRanSdkSetting = new DaldaRaSdkSetting(setting);
        SdkUrl.DEBUG = mBoRanSdkSetting.isDEBUG();
        mActivity = activity;
        mOnInitListener = listener;

        Utils.getInstance().checkNet(mActivity.getApplication());
        // Both plugin lookups run only while the field is still null, so a repeated initSDK keeps
        // the SDKs found the first time.
        if (mAdvertisingSdk == null) {
            mAdvertisingSdk = AdsSdkPlugin.getInstance().getAdsPlatformSdk();
        }
        if (mAdvertisingSdk != null) {
            Log.i(DaldaRaSdkTag, "adsPlatform: " + mAdvertisingSdk.getAdsPlatform());
        }

        if (mPlatformSdk == null) {
            mPlatformSdk = AutoSdkPlugin.getInstance().getAutoPlatformSdk();
        }
        // Tells Utils whether a platform SDK is in use; the platform name replaces the default
        // only if it is non-empty.
        Utils.getInstance().setPlatformSdk(mPlatformSdk != null);
        if (mPlatformSdk != null && !TextUtils.isEmpty(mPlatformSdk.getPlatformName(activity))) {
            Log.i(DaldaRaSdkTag, "platformName" + mPlatformSdk);
            mPlatformName = mPlatformSdk.getPlatformName(activity);
        }

        if (mPlatformSdk == null) {
            Utils.getInstance().traceFunction("initTrace");
        }

        // With a platform SDK, initialization continues at once. Without one, it first requests
        // device ids with a 3000 ms timeout and continues when IDHelper calls back, storing the
        // ids in Utils.
        if (mPlatformSdk != null) {
            onInitialize(activity);
        } else {
            idInfo(mActivity, idInfo -> {
                Utils.getInstance().setInformation(idInfo);
                onInitialize(activity);
            });
        }
    }

    /**
     * Variant that adds a privacy prompt and starts the AppLog and Monitor SDKs; its validation
     * and failure codes match the three-argument initSDK.
     */
    public void initSDK(Activity activity, DaldaRaSdkSetting setting, SDKCallBackListener listener, Boolean firstLogin) throws SDKCallbackListenerNullException {
        if (activity != null) {
            UtilResources.initResourcesContext(activity.getApplication());//初始化资源文件工具类
        }
        Utils.getInstance().showTesterLog("init", SDK_VERSION_NAME);
        if (listener == null) {
            throw new SDKCallbackListenerNullException("回调侦听器（listener）为空");
            //listener为空，抛出异常，不进行后续操作
        }
        if (activity == null) {//无效上下文
            listener.callBack(103, "Context 上下文不存在");
            return;
        }

        if (setting == null) {//无效配置
            listener.callBack(103, "DaldaRaSdkSetting不能为空");
            return;
        }

        if (Looper.getMainLooper() != Looper.myLooper()) {//非主线程
            listener.callBack(103, "请在主线程执行初始化");
            return;
        }
        mBoRanSdkSetting = new DaldaRaSdkSetting(setting);
        SdkUrl.DEBUG = mBoRanSdkSetting.isDEBUG();
        mActivity = activity;
        mOnInitListener = listener;

        Utils.getInstance().checkNet(mActivity.getApplication());
        // Resolves the channel now because the branches below may start AppLog, which reads
        // mChannel. No platform SDK has been looked up yet, so the last fallback is whatever
        // mPlatformName holds; onInitialize resolves the channel again later.
        initChannel(activity);

        // A null stored value means the user has not answered the privacy prompt yet; any non-null
        // value skips the dialog.
        String allowPrivacy = UtilSharedPreferences.getInstance(mActivity).getIsAllowPrivacy();
        if (allowPrivacy == null) {
            //弹出隐私提示框
            BrPrivacyDialog brPrivacyDialog = new BrPrivacyDialog(mActivity, new BrPrivacyDialog.OnPrivacyDialogListener() {
                @Override
                public void privacySettingType(int type) {
                    if (mAdvertisingSdk == null) {
                        mAdvertisingSdk = AdsSdkPlugin.getInstance().getAdsPlatformSdk();
                    }
                    if (mAdvertisingSdk != null) {
                        Log.i(DaldaRaSdkTag, "adsPlatform: " + mAdvertisingSdk.getAdsPlatform());
                    }

                    if (mPlatformSdk == null) {
                        mPlatformSdk = AutoSdkPlugin.getInstance().getAutoPlatformSdk();
                    }
                    Utils.getInstance().setPlatformSdk(mPlatformSdk != null);
                    if (mPlatformSdk != null && !TextUtils.isEmpty(mPlatformSdk.getPlatformName(activity))) {
                        Log.i(DaldaRaSdkTag, "platformName" + mPlatformSdk);
                        mPlatformName = mPlatformSdk.getPlatformName(activity);
                    }

                    if (mPlatformSdk == null) {
                        Utils.getInstance().traceFunction("initTrace");
                    }

                    // Returning here means AppLog and the Monitor SDK start only when no platform
                    // SDK was found; they then start without waiting for the device-id callback
                    // that runs onInitialize.
                    if (mPlatformSdk != null) {
                        onInitialize(activity);
                        return;
                    }
                    idInfo(mActivity, idInfo -> {
                        Utils.getInstance().setInformation(idInfo);
                        onInitialize(activity);
                    });

                    initAppLogSdk();
                    initMonitorSdk();
                }
            });
            brPrivacyDialog.show();
        }

        // Same sequence as the dialog callback, run at once for a user who has already answered
        // the prompt.
        if (allowPrivacy != null) {
            if (mAdvertisingSdk == null) {
                mAdvertisingSdk = AdsSdkPlugin.getInstance().getAdsPlatformSdk();
            }
            if (mAdvertisingSdk != null) {
                Log.i(DaldaRaSdkTag, "adsPlatform: " + mAdvertisingSdk.getAdsPlatform());
            }

            if (mPlatformSdk == null) {
                mPlatformSdk = AutoSdkPlugin.getInstance().getAutoPlatformSdk();
            }
            Utils.getInstance().setPlatformSdk(mPlatformSdk == null ? false : true);
            if (mPlatformSdk != null && !TextUtils.isEmpty(mPlatformSdk.getPlatformName(activity))) {
                Log.i(DaldaRaSdkTag, "platformName" + mPlatformSdk);
                mPlatformName = mPlatformSdk.getPlatformName(activity);
            }

            if (mPlatformSdk == null) {
                Utils.getInstance().traceFunction("initTrace");
            }

            if (mPlatformSdk != null) {
                onInitialize(activity);
                return;
            }
            idInfo(mActivity, idInfo -> {
                Utils.getInstance().setInformation(idInfo);
                onInitialize(activity);
            });

            initAppLogSdk();
            initMonitorSdk();
        }
    }

    /**
     * 初始化APP LOG 數據收集SDK
     */
    private void initAppLogSdk() {
        // The app id comes from manifest meta-data and the channel from mChannel, so initChannel
        // must have run before this.
        final String AppID = Utils.getInstance().getMetaData(mActivity, "QH_APP_LOG_ID");
        final InitConfig config = new InitConfig(AppID, mChannel);

        config.setUriConfig(0);
        config.setImeiEnable(false);
        config.setAutoTrackEnabled(true);
        config.setLogEnable(false);
        config.setEnablePlay(true);
        // setEncryptAndCompress is a static AppLog switch, so it is set before AppLog.init
        // consumes the config.
        AppLog.setEncryptAndCompress(true);
        AppLog.init(mActivity, config, mActivity);
    }

    /**
     * 初始化 Monitor SDK
     */
    protected void initMonitorSdk() {
        // The TurboHelper channel is only logged; the Monitor SDK is configured with getChannel(),
        // the value from initChannel.
        final String ChannelID = TurboHelper.getChannel(mActivity);
        final String AppID = Utils.getInstance().getMetaData(mActivity, "QH_KWAI_APP_ID");
        final String AppName = Utils.getInstance().getMetaData(mActivity, "QH_KWAI_APP_Name");
        Log.i(DaldaRaSdkTag, "当前渠道为：" + getChannel() + "__ksAppId" + AppID);
        Log.i(DaldaRaSdkTag, "当前kwai_channel渠道为：" + ChannelID);
        // Debug output is enabled regardless of the setting's DEBUG flag, and the app-active event
        // is reported right after init.
        TurboAgent.init(
                TurboConfig.TurboConfigBuilder.create(
                        mActivity)
                        .setAppId(AppID)
                        .setAppName(AppName)
                        .setAppChannel(getChannel())
                        .setEnableDebug(true)
                        .build()
        );
        TurboAgent.onAppActive();
    }

    /**
     * 完成 SDK 初始化
     */
    private void onInitialize(Activity activity) {
        // Resolves the channel again now that mPlatformName may hold the platform SDK's name.
        initChannel(activity);//初始化渠道数据
        if (mPlatformSdk != null) {
            // Passes on a logout listener the game set before init; setOnLogoutListener covers the
            // case where it is set afterwards.
            if (mOnLogoutListener != null) {
                mPlatformSdk.setOnLogoutListener(mOnLogoutListener);
            }
        }
        // PlatformPay and PlatformAdult receive the platform SDK reference, which may be null.
        PlatformPay.getInstance().setPlatformSdk(mPlatformSdk);//将平台SDK设置到 PlatformPay
        PlatformAdult.getInstance(mActivity).setPlatformSdk(mPlatformSdk);
        /**
         * 执行剩下的初始化任务
         */
        new PlatformInit(activity, mBoRanSdkSetting, mPlatformSdk).initPlatform(new PlatformInit.OnLiuLianInitCompleteListener() {
            @Override
            public void onLiuLianInitComplete() {
                if (mPlatformSdk != null) {
                    mPlatformSdk.onLiuLianInitComplete(mActivity, mBoRanSdkSetting);
                }
            }
        });
    }

    /**
     * SDK登录
     * 异步方式，请在 listener 中处理结果
     *
     * @param listener 登录结果回调监听器，如果为null，则抛出异常
     */
    public void login(Activity activity, SDKCallBackListener listener) throws SDKCallbackListenerNullException {
        // mActivity is replaced on every login call, before any check, so the wrappers use this
        // activity afterwards.
        mActivity = activity;
        Utils.getInstance().showTesterLog("login", null);
        if (listener == null) {
            throw new SDKCallbackListenerNullException("登录回调侦听器（listener）为空！");
            //listener为空抛出异常
        }
        mOnLoginListener = listener;
        // Init guard shared with loginSimple, checkAge and logoutSDK: appid, appkey and channel
        // are tested with Utils.isEntity, and the init flag must be set. Here a failure is
        // reported, not thrown, as code 211.
        if (Utils.getInstance().isEntity(mBoRanSdkSetting.getAppid())
                || Utils.getInstance().isEntity(mBoRanSdkSetting.getAppkey())
                || Utils.getInstance().isEntity(getChannel())
                || !InitDataContainer.getInstance().isInitSuc()) {
            mOnLoginListener.callBack(211, "未初始化SDK！");
            return;
        }

        if (!Utils.getInstance().checkNet(activity)) {//网络不可用
            mOnLoginListener.callBack(211, "网络不可用");
            return;
        }

        // Only an http or https download url brings up the update dialog; its dismiss listener
        // continues to the bulletin and login, so the update always comes before login.
        if (URLUtil.isNetworkUrl(InitDataContainer.getInstance().getDownloadUrl())) {//有更新地址
            Log.e(DaldaRaSdkTag, "Has update, force: " + InitDataContainer.getInstance().isForceUpdate() + ", " + InitDataContainer.getInstance().getDownloadUrl());
            GameUpdateDialog updateDialog = new GameUpdateDialog(mActivity,
                    InitDataContainer.getInstance().getDownloadUrl(), InitDataContainer.getInstance().isForceUpdate());
            updateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    showLoginAndNotice(activity);
                }
            });
            updateDialog.show();
        } else {//无更新
            showLoginAndNotice(activity);
        }
    }

    /**
     * 展示登录+公告
     */
    private void showLoginAndNotice(Activity activity) {
        // An empty bulletin url goes straight to login; otherwise login starts from the bulletin's
        // close callback. Both paths pass false to platformLogin, whereas loginSimple passes true.
        String noticeUrl = InitDataContainer.getInstance().getBulletinUrl();
        if (TextUtils.isEmpty(noticeUrl)) {//无公告
            new PlatformLogin(activity, mBoRanSdkSetting, mPlatformSdk, mOnLoginListener).platformLogin(false);
        } else {
            new BulletinDialog(mActivity, noticeUrl, new BulletinDialog.OnCloseListener() {
                @Override
                public void onClose() {
                    new PlatformLogin(activity, mBoRanSdkSetting, mPlatformSdk, mOnLoginListener).platformLogin(false);
                }
            }).show();
        }
    }

    /**
     * 小号登录
     */
    private void trumpetLogin(Activity activity) {
        // Starts the secondary-account login; the login wrapper reaches it when the result code is
        // 210.
        mActivity = activity;
        new PlatformTrumpetLogin(mActivity).platformLogin();
    }

    /**
     * Same checks as login but without the update dialog; the parameter shadows the field, hence
     * the explicit this and SdkManager.this.
     */
    public void loginSimple(Activity activity, SDKCallBackListener mOnLoginListener) throws SDKCallbackListenerNullException {
        mActivity = activity;
        if (mOnLoginListener == null) {
            throw new SDKCallbackListenerNullException("登录回调侦听器（listener）为空！");
            //listener为空抛出异常
        }
        this.mOnLoginListener = mOnLoginListener;
        if (Utils.getInstance().isEntity(mBoRanSdkSetting.getAppid())
                || Utils.getInstance().isEntity(mBoRanSdkSetting.getAppkey())
                || Utils.getInstance().isEntity(getChannel())
                || !InitDataContainer.getInstance().isInitSuc()) {
            this.mOnLoginListener.callBack(211, "未初始化SDK！");
            return;
        }
        if (!Utils.getInstance().checkNet(activity)) {//网络不可用
            this.mOnLoginListener.callBack(211, "网络不可用");
            return;
        }

        String noticeUrl = InitDataContainer.getInstance().getBulletinUrl();
        if (TextUtils.isEmpty(noticeUrl)) {
            new PlatformLogin(activity, mBoRanSdkSetting, mPlatformSdk, this.mOnLoginListener).platformLogin(true);
        } else {
            new BulletinDialog(mActivity, noticeUrl, new BulletinDialog.OnCloseListener() {
                @Override
                public void onClose() {
                    new PlatformLogin(activity, mBoRanSdkSetting, mPlatformSdk, SdkManager.this.mOnLoginListener).platformLogin(true);
                }
            }).show();
        }
    }

    /**
     * 启动支付需求流程
     * @param activity
     * @param listener
     */
    public void pay(Activity activity, PayData data, SDKCallBackListener listener) throws SDKCallbackListenerNullException {
        Utils.getInstance().showTesterLog("pay", data);
        // Example: an accepted call at 10000 ms and the next at 12500 ms give 2500 < 3000, so the
        // second returns silently. The time is recorded before the listener check, so even a call
        // that then throws or fails restarts the window.
        if (System.currentTimeMillis() - mLastPayClickTime < PAY_CLICK_INTERVAL_TIME) { //防止重复点击
            return;
        }
        mLastPayClickTime = System.currentTimeMillis();
        if (listener == null) {
            throw new SDKCallbackListenerNullException("回调侦听器（listener）为空");
            //listener为空，抛出异常，不进行后续操作
        }

        // Failures from here on use code 222; the init check runs before the activity check, so a
        // null activity on an uninitialized SDK reports the init message.
        if (!InitDataContainer.getInstance().isInitSuc()) {//SDK不是已经初始化的状态
            listener.callBack(222, "SDK未初始化成功");
            return;
        }

        if (activity == null) {//无效上下文
            listener.callBack(222, "Context 上下文不存在");
            return;
        }
        mActivity = activity;
        if (!Utils.getInstance().checkNet(mActivity)) {//网络不可用
            listener.callBack(222, "网络不可用");
            return;
        }
        if (!UserCookies.getInstance(mActivity).isLogin()) {//用户不是登錄狀態
            listener.callBack(222, "玩家未登录");
            return;
        }
        // The stored listener and order are replaced only after all checks pass, so a rejected
        // call leaves the previous pay state in place.
        mOnPayListener = listener;
        payData = data;
        // The order reaches PlatformPay only through the static payData field, not as an argument.
        PlatformPay.getInstance().platformPay(activity);
    }

    /**
     * SDK 实名认证
     * 异步方式，请在 listener 中处理结果
     *
     * @param listener 结果回调监听器，如果为null，则抛出异常
     */
    public void checkAge(Activity activity, SDKCallBackListener listener) throws SDKCallbackListenerNullException {
        mActivity = activity;
        Utils.getInstance().showTesterLog("checkAge", null);
        if (listener == null) {
            throw new SDKCallbackListenerNullException("获取实名回调侦听器（listener）为空！");
            //listener为空抛出异常
        }
        // Holds the listener only for the guard failures below; the caller's listener itself is
        // passed to PlatformAdult.
        mOnCheckAgeListener = listener;
        if (Utils.getInstance().isEntity(mBoRanSdkSetting.getAppid())
                || Utils.getInstance().isEntity(mBoRanSdkSetting.getAppkey())
                || Utils.getInstance().isEntity(getChannel())
                || !InitDataContainer.getInstance().isInitSuc()) {
            mOnCheckAgeListener.callBack(211, "未初始化SDK！");
            return;
        }
        if (!Utils.getInstance().checkNet(activity)) {//网络不可用
            mOnCheckAgeListener.callBack(211, "网络不可用");
            return;
        }
        PlatformAdult.getInstance(activity).checkAge(listener);
    }

    /**
     * 上传游戏角色
     * 异步方式，请在 listener 中处理结果
     *
     * @param activity
     * @param gameRoleInfo :  GameRoleInfo         角色信息
     * @param listener     :  SDKCallBackListener  设置game回调函数
     */
    public void reportGameRole(Activity activity, GameRoleInfo gameRoleInfo, SDKCallBackListener listener) throws SDKCallbackListenerNullException {
        Utils.getInstance().showTesterLog("upRole", gameRoleInfo);
        if (listener == null) {
            throw new SDKCallbackListenerNullException("登录回调侦听器（listener）为空！");
            //listener为空抛出异常
        }
        // A null role is reported with the same exception type as a null listener.
        if (gameRoleInfo == null) {
            throw new SDKCallbackListenerNullException("角色信息对象为空（gameRoleInfo）为空！");
        }
        if (!InitDataContainer.getInstance().isInitSuc()) {//SDK不是已经初始化的状态
            listener.callBack(103, "SDK未初始化成功");
            return;
        }
        // The role goes first to the SDK's server task, then to TurboAgent's create-role event
        // when the upload type is 3, then to the platform and advertising SDKs, each receiving the
        // same GameRoleInfo.
        UpdateGameRoleTask.getInstance(activity).updateGameRole(listener, gameRoleInfo);
        if (gameRoleInfo.getUploadType() == 3) {
            // KwaiSDK 上报创建角色
            TurboAgent.onGameCreateRole(gameRoleInfo.getRoleName());
        }
        if (mPlatformSdk != null) {
            mPlatformSdk.commitGameRole(activity, gameRoleInfo);
        }
        if (mAdvertisingSdk != null) {
            mAdvertisingSdk.roleEvent(activity, gameRoleInfo);
        }
    }

    /**
     * 登出SDK
     * 异步方式，请在 listener 中处理结果
     *
     * @param listener 登出结果回调监听器，如果为null，则抛出异常
     */
    public void logoutSDK(Activity activity, SDKCallBackListener listener) throws SDKCallbackListenerNullException {
        mActivity = activity;
        Utils.getInstance().showTesterLog("logout", null);
        if (listener == null) {
            throw new SDKCallbackListenerNullException("退出回调侦听器（listener）为空！");
        }
        // Guard failures here use code 272, the same code as a failed platform logout.
        mOnLogoutSDKListener = listener;
        //用户未初始化
        if (Utils.getInstance().isEntity(mBoRanSdkSetting.getAppid())
                || Utils.getInstance().isEntity(mBoRanSdkSetting.getAppkey())
                || Utils.getInstance().isEntity(getChannel())
                || !InitDataContainer.getInstance().isInitSuc()) {
            mOnLogoutSDKListener.callBack(272, "未初始化SDK！");
            return;
        }

        if (!Utils.getInstance().checkNet(activity)) {//网络不可用
            mOnLogoutSDKListener.callBack(272, "网络不可用");
            return;
        }
        if (mPlatformSdk != null) {
            // Platform result 12 maps to 271 and 13 to 272; any other code produces no callback to
            // the game.
            mPlatformSdk.logoutPlatformSDK(mActivity, new PlatformCallBackListener() {
                @Override
                public void callBack(int code, String message, boolean isShow) {
                    switch (code) {
                        case 12:
                            mOnLogoutSDKListener.callBack(271, "SDK登出成功");
                            break;
                        case 13:
                            mOnLogoutSDKListener.callBack(272, "SDK账号登出失败");
                            break;
                    }
                }
            });
        } else {
            // Without a platform SDK, logout is local: stored user info is cleared, the floating
            // button is hidden, and success is reported at once.
            UserCookies.getInstance(mActivity).clearUserInfo();
            hideFloatingButton();
            mOnLogoutSDKListener.callBack(271, "SDK登出成功");
        }

    }

    public void idInfo(Activity activity, OnDeviceIdListener listener) {

        // Configures IDHelper with this activity, this listener and a 3000 ms timeout, then starts
        // the request.
        IDHelper.getInstance()

                .setActivity(activity)
                .setListener(listener)

                .setTimeout(3000)

                .request();

    }

    /**
     * 显示 SDK 浮动按钮
     *
     * @param activity 游戏上下文对象
     */
    public void showFloatingButton(Activity activity) {
        Utils.getInstance().showTesterLog("showFloating", null);

        // Without a successful init nothing is recorded, so onResume will not re-show the button
        // either.
        if (!InitDataContainer.getInstance().isInitSuc()) {//未成功初始化
            Log.i(DaldaRaSdkTag, "游戏SDK未初始化成功，不执行 showFloatingButton");
            return;
        }
        mActivity = activity;
        isUserShowFloatingView = true;
        // A lock-floating status of 1 uses the SDK's own window and 2 uses the platform SDK's;
        // with any other value neither is shown.
        handlerShowBoRanFloatingView(true);//先处理SBO Ran方的浮动框触发方式
        // refItemsData runs whenever a window exists, including when the handler returned early
        // because the user was not logged in.
        if (mFloatingViewWindow != null) {
            mFloatingViewWindow.refItemsData();
        }
        if (mPlatformSdk != null && mBoRanSdkSetting != null) {//平台SDK存在时通知平台SDK触发浮动框
            if (mBoRanSdkSetting.getLockFloatingCannelStatus() == 2) {//浮动框由平台SDK触发
                mPlatformSdk.showFloatView(activity);
            }
        }
    }

    /**
     * 隐藏 SDK 浮动按钮
     */
    public void hideFloatingButton() {
        Utils.getInstance().showTesterLog("hideFloating", null);

        if (!InitDataContainer.getInstance().isInitSuc()) {//未成功初始化
            Log.i(DaldaRaSdkTag, "游戏SDK未初始化成功，不执行 hideFloatingButton");
            return;
        }
        // Clearing the flag stops onResume from restoring the button.
        handlerShowBoRanFloatingView(false);//先处理SBO Ran方的浮动框触发方式
        isUserShowFloatingView = false;
        if (mPlatformSdk != null && mBoRanSdkSetting != null) {//平台SDK存在时通知平台SDK关闭浮动框
            // Mode 2 closes the platform's float view using the stored mActivity, since this
            // method takes no activity.
            if (mBoRanSdkSetting.getLockFloatingCannelStatus() == 2) {//浮动框由平台SDK触发
                mPlatformSdk.closeFloatView(mActivity);
            }
        }
    }

    private void handlerShowBoRanFloatingView(boolean isShow) {
        //处理SBO Ran 的浮动框
        if (mBoRanSdkSetting != null && mBoRanSdkSetting.getLockFloatingCannelStatus() == 1) {
            if (isShow) {
                Log.i(DaldaRaSdkTag, "开始悬浮框调用");
                // Requires both a logged-in user and a loaded floating item list; otherwise the
                // show request is dropped with only a log line.
                if (!UserCookies.getInstance(mActivity).isLogin() || LoginDataContainer.getInstance().getFloatingItemList() == null) {
                    Log.i(DaldaRaSdkTag, "悬浮框调用异常:请先登录");
                    return;
                }
                // The window is created once and reused, bound to the activity that was current
                // when it was created.
                if (mFloatingViewWindow == null) {
                    mFloatingViewWindow = new FloatingViewWindow(mActivity);
                }
                mFloatingViewWindow.showFloatingView();//显示浮动框
            } else {//隐藏浮动框
                // Hiding before any show only logs. The window is hidden, not released, so a later
                // show reuses it.
                if (mFloatingViewWindow == null) {
                    Log.i(DaldaRaSdkTag, "悬浮框隐藏失败（当前没有显示）");
                    return;
                }
                mFloatingViewWindow.hideFloatingView();//隐藏浮动框
            }
        }
    }

    //==================================================【生命周期】======================================================
    public void onCreate(Activity activity) {
        Utils.getInstance().showTesterLog("Lifecycle", "onCreate");
        // Looks up the platform SDK here too, so lifecycle forwarding reaches it even before
        // initSDK; the advertising SDK is forwarded to only if an earlier init already found it.
        if (mPlatformSdk == null) {
            mPlatformSdk = AutoSdkPlugin.getInstance().getAutoPlatformSdk();
        }
        if (mPlatformSdk != null && mPlatformSdk.getLifecycle() != null) {//[平台SDK]
            mPlatformSdk.getLifecycle().onCreate(activity, activity.getIntent());
        }
        if (mAdvertisingSdk != null && mAdvertisingSdk.getLifecycle() != null) {//[广告SDK]
            mAdvertisingSdk.getLifecycle().onCreate(activity, activity.getIntent());
        }
    }

    public void onStart(Activity activity) {
        Utils.getInstance().showTesterLog("Lifecycle", "onStart");
        if (mPlatformSdk != null && mPlatformSdk.getLifecycle() != null) {//[平台SDK]
            mPlatformSdk.getLifecycle().onStart(activity);
        }
        if (mAdvertisingSdk != null && mAdvertisingSdk.getLifecycle() != null) {//[广告SDK]
            mAdvertisingSdk.getLifecycle().onStart(activity);
        }
    }

    public void onRestart(Activity activity) {
        Utils.getInstance().showTesterLog("Lifecycle", "onRestart");
        if (mPlatformSdk != null && mPlatformSdk.getLifecycle() != null) {//[平台SDK]
            mPlatformSdk.getLifecycle().onRestart(activity);
        }
        if (mAdvertisingSdk != null && mAdvertisingSdk.getLifecycle() != null) {//[广告SDK]
            mAdvertisingSdk.getLifecycle().onRestart(activity);
        }
    }

    public void onPause(Activity activity) {
        Utils.getInstance().showTesterLog("Lifecycle", "onPause");
        // Hides only the SDK's own window and leaves isUserShowFloatingView set, which lets
        // onResume restore it.
        handlerShowBoRanFloatingView(false);//隐藏浮动框
        if (mPlatformSdk != null && mPlatformSdk.getLifecycle() != null) {//[平台SDK]
            mPlatformSdk.getLifecycle().onPause(activity);
        }
        if (mAdvertisingSdk != null && mAdvertisingSdk.getLifecycle() != null) {//[广告SDK]
            mAdvertisingSdk.getLifecycle().onPause(activity);
        }
    }

    public void onResume(Activity activity) {
        Utils.getInstance().showTesterLog("Lifecycle", "onResume");
        // Re-runs showFloatingButton with the resumed activity, which also makes it the new
        // mActivity.
        if (isUserShowFloatingView) {//用户正常是显示的，需要补上
            showFloatingButton(activity);
        }
        if (mPlatformSdk != null && mPlatformSdk.getLifecycle() != null) {//[平台SDK]
            mPlatformSdk.getLifecycle().onResume(activity);
        }
        if (mAdvertisingSdk != null && mAdvertisingSdk.getLifecycle() != null) {//[广告SDK]
            mAdvertisingSdk.getLifecycle().onResume(activity);
        }
    }

    public void onStop(Activity activity) {
        Utils.getInstance().showTesterLog("Lifecycle", "onStop");
        if (mPlatformSdk != null && mPlatformSdk.getLifecycle() != null) {//[平台SDK]
            mPlatformSdk.getLifecycle().onStop(activity);
        }
        if (mAdvertisingSdk != null && mAdvertisingSdk.getLifecycle() != null) {//[广告SDK]
            mAdvertisingSdk.getLifecycle().onStop(activity);
        }
    }

    public void onDestroy(Activity activity) {
        Utils.getInstance().showTesterLog("Lifecycle", "onDestroy");
        if (mPlatformSdk != null && mPlatformSdk.getLifecycle() != null) {//[平台SDK]
            mPlatformSdk.getLifecycle().onDestroy(activity);
        }
        if (mAdvertisingSdk != null && mAdvertisingSdk.getLifecycle() != null) {//[广告SDK]
            mAdvertisingSdk.getLifecycle().onDestroy(activity);
        }
        // After forwarding, the lifecycle callbacks are unregistered and references dropped;
        // clearing sdkManager makes the next defaultSDK call return a new instance.
        // mAdvertisingSdk, mBoRanSdkSetting, mOnLogoutSDKListener and the static mChannel and
        // payData are not cleared here.
        ActivityLifecycle.unregister(activity.getApplication());
        //清空信息
        mActivity = null;
        mOnInitListener = null;
        mOnLoginListener = null;
        mOnLogoutListener = null;
        mOnPayListener = null;
        mPlatformSdk = null;
        sdkManager = null;
        mOnCheckAgeListener = null;
    }

    public void onNewIntent(Activity activity, Intent intent) {
        Utils.getInstance().showTesterLog("Lifecycle", "onNewIntent");
        if (mPlatformSdk != null && mPlatformSdk.getLifecycle() != null) {//[平台SDK]
            mPlatformSdk.getLifecycle().onNewIntent(activity, intent);
        }
        if (mAdvertisingSdk != null && mAdvertisingSdk.getLifecycle() != null) {//[广告SDK]
            mAdvertisingSdk.getLifecycle().onNewIntent(activity, intent);
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Utils.getInstance().showTesterLog("Lifecycle", "onActivityResult");
        if (mPlatformSdk != null && mPlatformSdk.getLifecycle() != null) {//[平台SDK]
            mPlatformSdk.getLifecycle().onActivityResult(activity, requestCode, resultCode, data);
        }
        if (mAdvertisingSdk != null && mAdvertisingSdk.getLifecycle() != null) {//[广告SDK]
            mAdvertisingSdk.getLifecycle().onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    //==========================================【Getter和Setter】======================================================
    public void setOnLogoutListener(SDKCallBackListener listener) {
        // Stored for onInitialize and also passed on at once if a platform SDK already exists, so
        // it works whether it is called before or after initSDK.
        mOnLogoutListener = listener;
        if (mPlatformSdk != null) {
            mPlatformSdk.setOnLogoutListener(mOnLogoutListener);
        }
    }

    public boolean exitGame(Activity activity, int keyCode, KeyEvent event, final SDKCallBackListener sdkCallBackListener) {
        // Builds labels only for the tester log: a missing event is UNKNOWN, ACTION_DOWN is DOWN,
        // and any other action gets the third label.
        String eventString = event == null ? "UNKNOWN" : (event.getAction() == KeyEvent.ACTION_DOWN ? "DOWN" : "WTF");
        String keyCodeString = "UNKNOWN";
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            keyCodeString = "BACK";
        }
        Utils.getInstance().showTesterLog("exitGame", eventString + "," + keyCodeString);
        // With a platform SDK, the platform decides and its return value goes back to the game.
        if (mPlatformSdk != null) {//[平台SDK]
            return mPlatformSdk.exitGame(activity, keyCode, event, sdkCallBackListener);
        } else {
            // With no platform SDK and a listener, a confirm dialog is shown and true is returned
            // as the key result; with no listener, false is returned and nothing is shown.
            if (sdkCallBackListener != null) {
                new ExitConfirmDialog(activity, new SDKCallBackListener() {
                    @Override
                    public void callBack(int code, String msg) {
                        // Only code 241 tells the advertising SDK the game quit; every code
                        // reaches the game with a null message.
                        if (code != 241) {
                            sdkCallBackListener.callBack(code, null);
                            return;
                        }
                        if (mAdvertisingSdk != null) {//[广告SDK]
                            mAdvertisingSdk.gameHasQuit(mActivity);
                        }
                        sdkCallBackListener.callBack(241, null);
                    }
                }).show();
                return true;
            }
            return false;
        }
    }

    /**
     * 获取渠道ID
     */
    public static String getChannel() {
        // Static so it can be read without the instance; it stays null until initChannel assigns a
        // value.
        return mChannel;
    }

    public DaldaRaSdkSetting getBoRanSdkSetting() {
        return mBoRanSdkSetting;
    }

    public SDKCallBackListener getOnInitListener() {
        // Each call returns a new wrapper that reads mOnInitListener when invoked, so it relies on
        // initSDK having stored the game's listener; on code 101 the advertising SDK is
        // initialized before the game is told.
        return new SDKCallBackListener() {
            @Override
            public void callBack(int code, String msg) {
                if (mAdvertisingSdk != null && code == 101) {//[广告SDK]
                    mAdvertisingSdk.adsInitialized(mActivity, getBoRanSdkSetting());
                }
                Utils.getInstance().showTesterLog("init", msg);
                mOnInitListener.callBack(code, msg);
            }
        };
    }

    public SDKCallBackListener getOnLoginListener() {
        return new SDKCallBackListener() {
            @Override
            public void callBack(int code, String msg) {
                // Code 210 is not passed to the game here; it starts the secondary-account login
                // instead.
                if (code == 210) {//SBO Ran 小号登录
                    trumpetLogin(mActivity);
                } else {//其他
                    mOnLoginListener.callBack(code, msg);
                }
            }
        };
    }

    public SDKCallBackListener getOnTrumpetLoginListener() {
        return new SDKCallBackListener() {
            @Override
            public void callBack(int code, String msg) {
                // The game is told first; then, on code 210, the advertising SDK gets the login
                // message.
                mOnLoginListener.callBack(code, msg);
                Utils.getInstance().showTesterLog("login", msg);
                if (code == 210 && mAdvertisingSdk != null) {//[广告SDK]
                    mAdvertisingSdk.userLogged(mActivity, msg);
                }
            }
        };
    }

    public SDKCallBackListener getOnPayListener() {
        return new SDKCallBackListener() {
            @Override
            public void callBack(int code, String msg) {
                // Only code 223 counts as success. Every result is reported to AppLog as a
                // purchase and to TurboAgent as an order submit; TurboAgent.onPay and the
                // advertising SDK are called only on success.
                boolean isPaySuccess = code == 223;
                Log.e(DaldaRaSdkTag, "isPaySuccess" + isPaySuccess);
                Utils.getInstance().showTesterLog("pay", msg);
                // AppLog SDK 数据上报
                GameReportHelper.onEventPurchase(
                        payData.getProductDec(),// 购买的商品类型和描述
                        payData.getProductName(),// 购买 item 名字
                        payData.getProductId(),// 购买 item id
                        payData.getProductCount(),// 购买的数量
                        "wechat",// 支付渠道
                        "\u00A5",// 货币类型
                        isPaySuccess,// 是否支付成功
                        (int) payData.getMoney());// 商品售价
                // KwaiSDK 上报
                TurboAgent.onOrderSubmit(payData.getMoney());
                // The AppLog record above uses a fixed payment channel and the yen sign as
                // currency, and casts the amount to int, which truncates any fractional part.
                if (isPaySuccess) {
                    TurboAgent.onPay(payData.getMoney());
                }
                mOnPayListener.callBack(code, msg);
                // The game hears the result before payData takes msg as its order number for the
                // advertising SDK.
                if (mAdvertisingSdk != null && code == 223) {//[广告SDK]
                    payData.setBoRanOrderNum(msg);
                    mAdvertisingSdk.userPaid(mActivity, payData);
                }
            }
        };
    }

    public SDKCallBackListener getOnLogoutListener() {
        return new SDKCallBackListener() {
            @Override
            public void callBack(int code, String msg) {
                // The game is told first; codes 215 and 216 both tell the advertising SDK the user
                // logged out.
                mOnLogoutListener.callBack(code, msg);
                if (mAdvertisingSdk != null && (code == 215 || code == 216)) {//[广告SDK]
                    mAdvertisingSdk.userLogout(mActivity);
                }
                Utils.getInstance().showTesterLog("logout", msg);
            }
        };
    }

    public SDKCallBackListener getOnRegListener() {
        // KwaiSDK 上报
        TurboAgent.onRegister();
        return new SDKCallBackListener() {
            @Override
            public void callBack(int code, String msg) {
                if (mAdvertisingSdk != null && code == 200) {//[广告SDK]
                    mAdvertisingSdk.userRegistered(mActivity, msg);
                }
            }
        };
    }

    public String getPlatformName() {
        // Holds the default until initSDK finds a platform SDK with a non-empty name.
        return mPlatformName;
    }

    /**
     * 初始化 渠道
     *
     * @param activity activity
     */
    private void initChannel(Activity activity) {
        // Tries HumeSDK, then the APK comment, then TurboHelper, then mPlatformName, using each
        // later source only while the result is still empty. Example: an empty Hume value and
        // comment with a non-empty Turbo value give the Turbo value.
        try {
            mChannel = HumeSDK.getChannel(activity);
            Log.d(DaldaRaSdkTag, "HumeSDK_TAG_mChannel:" + mChannel);

            //依次尝试 ApkComment、快手渠道、平台名
            if (TextUtils.isEmpty(mChannel)) {
                mChannel = ApkCommentChannelHelper.getChannel(activity);//解析ApkComment获取渠道
                // The Turbo channel is read and logged even when the APK comment already supplied
                // a channel.
                String kwaiChannel = TurboHelper.getChannel(mActivity);
                Log.d(DaldaRaSdkTag, "KwaiChannel:" + kwaiChannel);
                if (TextUtils.isEmpty(mChannel)) {
                    mChannel = kwaiChannel;
                }
                if (TextUtils.isEmpty(mChannel)) {
                    mChannel = mPlatformName;
                }
            }
            Log.d(DaldaRaSdkTag, "mChannel," + mChannel);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
