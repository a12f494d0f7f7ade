/*
 * Builds the order and payment requests. getOrder, sendPay, getAuthOrder and channelCheckOrder
 * follow one path. Each starts from BaseHashMap.getBaseInfo, adds its fields and encrypts the
 * asUrlParams string with AESCBCUtils. The result has its line breaks removed, is Base64-encoded
 * URL-safe without wrapping and is posted as text. A null encryption result shows the -202 toast
 * and sends nothing. The two order-creation calls read the user id and username from ZwSDK's
 * token, so that token must be set first. checkOrder instead signs the plain map with Md5Utils and
 * posts it as a map.
 */
package com.fenledor.mobile.net.api;

import android.app.Activity;
import android.util.Base64;
import android.util.Log;

import com.fenledor.game.sdk.ZwPayParams;
import com.fenledor.game.sdk.ZwSDK;
import com.fenledor.mobile.net.ZwHttpCallback;
import com.fenledor.mobile.net.base.BaseHashMap;
import com.fenledor.mobile.net.utils.ToastUtil;
import com.fenledor.mobile.net.utils.ZwHttpUtil;
import com.fenledor.mobile.platform.ZwConnectSDK;
import com.fenledor.mobile.utils.AESCBCUtils;
import com.fenledor.mobile.utils.Md5Utils;

import java.util.SortedMap;

/**
 * Has no fields; every method is static and builds a new map on each call.
 */
public class PayImplApi {

    /**
     * 创建订单
     *
     * @param mContext
     * @param payParams
     * @param httpCallback
     */
    public static <T> void getOrder(Activity mContext, ZwPayParams payParams, ZwHttpCallback<T> httpCallback) {
        // Base info is taken from the Activity passed in, while the user id and username below
        // come from ZwSDK's token, which must be non-null.
        SortedMap<String, String> params = BaseHashMap.getBaseInfo(mContext);
        params.put("user_id", ZwSDK.getInstance().getZWToken().getUserID() + "");
        params.put("username", ZwSDK.getInstance().getZWToken().getUsername());
        params.put("product_id", payParams.getProductId());
        params.put("product_name", payParams.getProductName());
        // The description goes under the key productdesc here; getAuthOrder sends it under
        // product_desc.
        params.put("productdesc", payParams.getProductDesc());
        // Price and role level are turned into text by appending ""; the other pay fields are put
        // as their getters return them.
        params.put("money", payParams.getPrice() + "");
        params.put("roleid", payParams.getRoleId());
        params.put("rolename", payParams.getRoleName());
        params.put("rolelevel", payParams.getRoleLevel() + "");
        params.put("cp_order_id", payParams.getOrderID());
        params.put("server_id", payParams.getServerId());
        params.put("server_name", payParams.getServerName());
        params.put("extension", payParams.getExtension());
        Log.d("fenledor", "params: " + params.toString());
        String mEncrypt = AESCBCUtils.getInstance().encrypt(AESCBCUtils.asUrlParams(params));
        if (mEncrypt != null) {
            mEncrypt = mEncrypt.replace("\n", "");
            String encode = Base64.encodeToString(mEncrypt.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
            ZwHttpUtil.getInstance().postText("order/create", encode, httpCallback);
        } else {
            ToastUtil.showLong(ZwConnectSDK.getInstance().getActivity(), "请求网络失败，-202");
        }
    }

    /**
     * 发送支付
     *
     * @param mContext
     * @param amount
     * @param httpCallback
     */
    public static <T> void sendPay(Activity mContext, String amount, ZwHttpCallback<T> httpCallback) {
        SortedMap<String, String> params = BaseHashMap.getBaseInfo(mContext);
        // amount is sent as the caller's string, with no check that it is a number.
        params.put("amount", amount);
        Log.d("fenledor", "params: " + params.toString());
        String mEncrypt = AESCBCUtils.getInstance().encrypt(AESCBCUtils.asUrlParams(params));
        if (mEncrypt != null) {
            mEncrypt = mEncrypt.replace("\n", "");
            String encode = Base64.encodeToString(mEncrypt.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
            ZwHttpUtil.getInstance().postText("message/sendPay", encode, httpCallback);
        } else {
            ToastUtil.showLong(ZwConnectSDK.getInstance().getActivity(), "请求网络失败，-202");
        }
    }

    /**
     * 授权接口创建订单
     *
     * @param mContext
     * @param sdkToken
     * @param accountId
     * @param payParams
     * @param httpCallback
     * @param <T>
     */
    public static <T> void getAuthOrder(Activity mContext, String sdkToken, String accountId, ZwPayParams payParams, ZwHttpCallback<T> httpCallback) {
        SortedMap<String, String> params = BaseHashMap.getBaseInfo(mContext);
        params.put("user_id", ZwSDK.getInstance().getZWToken().getUserID() + "");
        params.put("username", ZwSDK.getInstance().getZWToken().getUsername());
        params.put("product_id", payParams.getProductId());
        params.put("product_name", payParams.getProductName());
        // This request uses the key product_desc, where getOrder uses productdesc.
        params.put("product_desc", payParams.getProductDesc());
        params.put("money", payParams.getPrice() + "");
        params.put("roleid", payParams.getRoleId());
        params.put("rolename", payParams.getRoleName());
        params.put("rolelevel", payParams.getRoleLevel() + "");
        params.put("cp_order_id", payParams.getOrderID());
        params.put("server_id", payParams.getServerId());
        params.put("server_name", payParams.getServerName());
        params.put("extension", payParams.getExtension());

        // On top of the getOrder fields, this request carries the channel sdk_token and accountId.
        // It is posted to channel/account/order through postChannelText.
        params.put("sdk_token", sdkToken);
        params.put("accountId", accountId);
        String mEncrypt = AESCBCUtils.getInstance().encrypt(AESCBCUtils.asUrlParams(params));
        if (mEncrypt != null) {
            mEncrypt = mEncrypt.replace("\n", "");
            String encode = Base64.encodeToString(mEncrypt.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
            ZwHttpUtil.getInstance().postChannelText("channel/account/order", encode, httpCallback);
        } else {
            ToastUtil.showLong(ZwConnectSDK.getInstance().getActivity(), "请求网络失败，-202");
        }
    }

    // 订单查询，参数按 MD5 签名
    public static <T> void checkOrder(String order, ZwHttpCallback<T> httpCallback) {
        // Uses ZwSDK's context for the base fields, since no Activity is passed in.
        SortedMap<String, String> params = BaseHashMap.getBaseInfo(ZwSDK.getInstance().getContext());
        params.put("orderid", order);
        // The sign has to be put last, because Md5Utils.sign reads the map before the sign key
        // exists. The digest therefore covers orderid and the base fields. trim() and the space
        // removal strip whitespace from the digest string.
        params.put("sign", Md5Utils.sign(params).trim().replace(" ", ""));
        // postMap is handed the signed map directly, so unlike the other calls in this class the
        // order id is not encrypted.
        ZwHttpUtil.getInstance().postMap("order/check", params, httpCallback);
    }

    //渠道订单验证
    public static <T> void channelCheckOrder(String sdk_token, String accountId, String orderId, String channelOrderId, ZwHttpCallback<T> httpCallback) {
        // Carries both orderId and channelOrderId, together with the channel sdk_token and
        // accountId, on top of the base fields.
        SortedMap<String, String> params = BaseHashMap.getBaseInfo(ZwSDK.getInstance().getContext());
        params.put("orderid", orderId);
        params.put("channelOrderId", channelOrderId);
        params.put("sdk_token", sdk_token);
        params.put("accountId",accountId);
        String mEncrypt = AESCBCUtils.getInstance().encrypt(AESCBCUtils.asUrlParams(params));
        if (mEncrypt != null) {
            mEncrypt = mEncrypt.replace("\n", "");
            String encode = Base64.encodeToString(mEncrypt.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
            // The encoded body is logged at error level before it is sent.
            Log.e("fenledor", "channelCheckOrder: " + encode);
            // Goes through postChannelText, like getAuthOrder, because the path is under channel/.
            ZwHttpUtil.getInstance().postChannelText("channel/account/checkorder", encode, httpCallback);
        } else {
            ToastUtil.showLong(ZwConnectSDK.getInstance().getActivity(), "请求网络失败，-202");
        }
    }
}
