/*
 * Starts a payment for the order in SdkManager.payData: it asks the server at /v2/game/init how to
 * pay, then either hands the server's order to the installed channel SDK or opens SDKActivity with
 * the server's pay URL. The class is a lazily built singleton, and setPlatformSdk must be called
 * before platformPay for the channel path to do anything. Without an IPlatformSdk, the pay-way
 * code falls back to a default and platFormSdkPay does nothing. Channel results come back through
 * one shared listener, which maps them to codes 221, 222 or 223 on the SDK pay listener and
 * handles them differently when a PayWebView started the payment.
 */
package com.daldara.game.sdk.platform;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.daldara.game.common.TwitterRestClient;
import com.daldara.game.common.code.impl.JsonObjectCoder;
import com.daldara.game.sdk.DaldaRaSdkSetting;
import com.daldara.game.sdk.SdkManager;
import com.daldara.game.sdk.activity.SDKActivity;
import com.daldara.game.sdk.task.NewFetchSdkUrlParams;
import com.daldara.game.sdk.task.SdkAsyncHttpStandardResponseHandler;
import com.daldara.game.sdk.util.DaldaRaProgress;
import com.daldara.game.sdk.util.SdkUrl;
import com.daldara.game.sdk.util.Utils;
import com.daldara.game.sdk.view.pay.PayWebView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PlatformPay {
    private IPlatformSdk mPlatformSdk;
    private static PlatformPay mInstance;
    private String mPayWayCode;//渠道支付方式代码
    private Activity mActivity;//支付的activity
    private DaldaRaSdkSetting mBoRanSdkSetting;
    private PayWebView mPayWebView;
    /**
     * Shared by every channel payment. When mPayWebView is set, types 6 and 9 report 223 with the
     * channel's message and close the page, and all other types report nothing. Otherwise 6
     * reports 223 with the channel message, 9 reports 223 with a fixed wait-for-result message, 7
     * reports 221, and any other type reports 222. isUseRefect is not read.
     */
    private PlatformCallBackListener mPlatformCallBackListener = new PlatformCallBackListener() {
        @Override
        public void callBack(int paytype, String msg, boolean isUseRefect) {
            // 由支付页面发起的支付：完成后关闭支付页面
            if (mPayWebView != null) {
                switch (paytype) {
                    case 6:
                    case 9:
                        SdkManager.defaultSDK().getOnPayListener().callBack(223, msg);
                        mPayWebView.close();
                        break;
                    case 7:
                        break;
                    default:
                }
                return;
            }
            switch (paytype) {
                case 6:
                    SdkManager.defaultSDK().getOnPayListener().callBack(223, msg);
                    break;
                case 9:
                    SdkManager.defaultSDK().getOnPayListener().callBack(223, "支付完成，等待结果");
                    break;
                case 7:
                    SdkManager.defaultSDK().getOnPayListener().callBack(221, "支付已取消");
                    break;
                default:
                    SdkManager.defaultSDK().getOnPayListener().callBack(222, "支付失败");
            }
        }
    };

    /**
     * Builds the single instance on the first call; the second null check inside the lock stops
     * two threads that both passed the first check from each creating one.
     */
    public static PlatformPay getInstance() {
        if (mInstance == null) {
            synchronized (PlatformPay.class) {
                if (mInstance == null) {
                    mInstance = new PlatformPay();
                }

            }
        }
        return mInstance;
    }


    /**
     * Returns this so the call can be chained after getInstance(); a null sdk sends later payments
     * to the default pay-way code and makes platFormSdkPay do nothing.
     */
    public PlatformPay setPlatformSdk(IPlatformSdk mPlatformSdk) {
        this.mPlatformSdk = mPlatformSdk;
        return this;
    }

    /**
     * The setting is read once, so the one in place when getInstance() first runs is passed to
     * every later channel payment.
     */
    private PlatformPay() {
        mBoRanSdkSetting = SdkManager.defaultSDK().getBoRanSdkSetting();
    }

    public void platformPay(Activity activity) {
        mActivity = activity;
        initPayChannel(activity);
    }

    //获取渠道支付方式
    private void initPayChannel(final Activity activity) {
        final Map<String, String> params = new HashMap<String, String>();
        // Without a channel SDK, the server is told the default pay-way code boRan.
        if (mPlatformSdk != null) {
            mPayWayCode = mPlatformSdk.getPayWayCode(activity);
        } else {
            mPayWayCode = "boRan";
        }
        params.put("money", String.valueOf(SdkManager.payData.getMoney()));
        params.put("serverId", SdkManager.payData.getServerId());
        params.put("roleId", SdkManager.payData.getRoleId());
        // The sign covers only money, serverId and roleId, because it is computed before the
        // remaining fields are put into the map.
        params.put("sign", SdkUrl.getSign(params, "SIGN_KEY_PLACEHOLDER"));
        params.put("extInfo", SdkManager.payData.getExtInfo());
        params.put("roleName", SdkManager.payData.getRoleName());
        params.put("payWayCode", mPayWayCode);
        params.put("product", SdkManager.payData.getProductName());
        // The progress shown here is dismissed in onFinish, whatever the outcome.
        DaldaRaProgress.getInstance(activity).showProgress("加载中");
        TwitterRestClient.post(SdkUrl.getNewPayUrl("/v2/game/init"), new NewFetchSdkUrlParams(activity).fetchParams(params), new SdkAsyncHttpStandardResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Map<String, String> headers, byte[] responseBody) {
                if (statusCode == 200) {
                    JsonObjectCoder objectCoder = new JsonObjectCoder();
                    Map<String, Object> data = objectCoder.decode(new String(responseBody), null);
                    // A status of 1 means the server accepted the request; any other value shows
                    // the server's msg as a toast on mActivity.
                    if (Integer.parseInt(data.get("status").toString()) == 1) {
                        // Any payMode other than 1 uses the channel SDK with the server-made
                        // order, unless the platform name is yxchannelmain, which always goes to
                        // the pay URL. Example: payMode 2 on another platform takes the channel
                        // branch, while payMode 1 opens SDKActivity.
                        if (Integer.parseInt(data.get("payMode").toString()) != 1
                                && !SdkManager.defaultSDK().getPlatformName().equals("yxchannelmain")) {
                            final Map<String, Object> orderInfo = (Map<String, Object>) data.get("orderInfo");
                            Map<String, Object> jiuyou = (Map<String, Object>) data.get("jiuyou");
                            Log.e("payPlatformSdk", jiuyou.toString());
                            JSONObject json = new JSONObject(jiuyou);
                            // The server's jiuyou object is stored on payData as JSON, so the
                            // channel SDK can read it during payPlatformSdk.
                            SdkManager.payData.setPlatSign(json);
                            // The channel SDK is started on the UI thread with no PayWebView, so
                            // its results take the listener's branch that has no page.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    platFormSdkPay(activity, orderInfo.get("orderNum").toString(), orderInfo.get("orderMoney").toString(), null);
                                }
                            });

                        } else {
                            boRanPay(activity, data.get("payUrl").toString());
                        }
                    } else {
                        String msg = data.get("msg").toString();
                        Utils.getInstance().toast(mActivity, msg);
                    }
                } else {
                    // A non-200 response that still reaches onSuccess reports 222 with the status
                    // code.
                    SdkManager.defaultSDK().getOnPayListener().callBack(222, "支付失败 pay mode 3（statusCode=" + statusCode + "）");
                }
            }

            @Override
            public void onFailure(int statusCode, Map<String, String> headers, byte[] responseBody,
                                  Throwable error) {
                SdkManager.defaultSDK().getOnPayListener().callBack(222, "支付失败 pay mode 1（statusCode="
                        + statusCode + "_error=" + (error != null ? error.toString() : "") + "）");
            }

            @Override
            public void onFinish() {
                DaldaRaProgress.getInstance(activity).dissmissProgress();
            }
        });
    }

    /**
     * Opens SDKActivity at position 2 with the pay URL and the order fields from payData, so the
     * payment is made on the web page.
     */
    private void boRanPay(Activity activity, String url) {
        Intent intent = new Intent(activity, SDKActivity.class);
        intent.putExtra("KEY_POSITION", 2);
        intent.putExtra("KEY_MONEY", SdkManager.payData.getMoney());
        intent.putExtra("KEY_PRDUCTNAME", SdkManager.payData.getProductName());
        intent.putExtra("KEY_EXTINFO", SdkManager.payData.getExtInfo());
        intent.putExtra("KEY_SERVERID", SdkManager.payData.getServerId());
        intent.putExtra("KEY_ROLEID", SdkManager.payData.getRoleId());
        intent.putExtra("KEY_ROLENAME", SdkManager.payData.getRoleName());
        intent.putExtra("KEY_PAY_URL", url);
        SDKActivity.start(activity, intent);
    }

    //第三方sdk支付
    public void platFormSdkPay(Activity activity, String orderNo, String money, PayWebView payWeb) {
        // Read by the shared listener: a non-null page makes results close it, and the null passed
        // from initPayChannel clears a page left from an earlier payment.
        mPayWebView = payWeb;
        mActivity = activity;
        SdkManager.payData.setBoRanOrderNum(orderNo);
        // The money string must parse as a float, or Float.valueOf throws NumberFormatException;
        // the server's order amount replaces the amount the game asked for.
        SdkManager.payData.setMoney(Float.valueOf(money));
        if (mPlatformSdk != null) {
            mPlatformSdk.payPlatformSdk(activity, SdkManager.payData, mBoRanSdkSetting, mPlatformCallBackListener);
        }
    }

}
