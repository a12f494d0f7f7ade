/*
 * Turns each account action into one request: password, phone, token, quick and channel login,
 * registration, SMS codes, password reset and change, phone and ID binding, and role data upload.
 * Most methods follow the same path. They fill the SortedMap from BaseHashMap.getBaseInfo and add
 * their own fields, then encrypt the string that AESCBCUtils.asUrlParams builds from the map. The
 * encrypted string has its line breaks removed, is Base64-encoded URL-safe without wrapping, and
 * is posted as text through the ZwHttpUtil singleton. When encryption returns null, a toast with
 * code -202 is shown instead and the callback is never handed to ZwHttpUtil. switchLogin differs:
 * it signs the plain map with Md5Utils and posts it without encryption.
 */
package com.fenledor.mobile.net.api;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.fenledor.game.sdk.ZwSDK;
import com.fenledor.game.sdk.ZwUserExtraData;
import com.fenledor.mobile.net.ZwHttpCallback;
import com.fenledor.mobile.net.base.BaseHashMap;
import com.fenledor.mobile.net.utils.ToastUtil;
import com.fenledor.mobile.net.utils.ZwHttpUtil;
import com.fenledor.mobile.platform.ZwConnectSDK;
import com.fenledor.mobile.utils.AESCBCUtils;
import com.fenledor.mobile.utils.Md5Utils;

import java.util.SortedMap;

/**
 * Builds the requests for the account endpoints. Each method starts from the common fields
 * returned by BaseHashMap.getBaseInfo and adds its own. A put with a key that is already among the
 * base fields replaces that value.
 */
public class LoginImplAPI {
    /**
     * 用户登录
     *
     * @param username
     * @param password
     * @param httpCallback
     */
    public static <T> void login(String username, String password, ZwHttpCallback<T> httpCallback) {
        // The base fields come from ZwSDK's context, not from an Activity. Because the map is a
        // SortedMap, iterating it gives the keys in sorted order, not in the order they are put.
        SortedMap<String, String> params = BaseHashMap.getBaseInfo(ZwSDK.getInstance().getContext());
        params.put("username", username);
        params.put("password", password);
        // encrypt gets the whole parameter string built from the map. A null result is the only
        // failure checked here, so an exception from asUrlParams or encrypt is not caught in this
        // method.
        String mEncrypt = AESCBCUtils.getInstance().encrypt(AESCBCUtils.asUrlParams(params));
        if (mEncrypt != null) {
            // Line breaks in the encrypted string are removed so they do not end up inside the
            // Base64 body.
            mEncrypt = mEncrypt.replace("\n", "");
            // URL_SAFE uses '-' and '_' in place of '+' and '/', and NO_WRAP keeps the output on
            // one line. getBytes() uses the platform default charset, which is UTF-8 on Android.
            String encode = Base64.encodeToString(mEncrypt.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
            // This is the only place the callback is passed on, so the caller hears back only when
            // a request is actually sent.
            ZwHttpUtil.getInstance().postText("account/login", encode, httpCallback);
        } else {
            // On a null encryption result, no request is made and the callback is dropped, so a
            // caller waiting on it gets no reply. The toast goes to the activity held by
            // ZwConnectSDK, not to the SDK context used for the base fields.
            ToastUtil.showLong(ZwConnectSDK.getInstance().getActivity(), "请求网络失败，-202");
        }
    }

    /**
     * 手机号登录
     *
     * @param phone
     * @param code
     * @param httpCallback
     */
    public static <T> void phonelogin(String phone, String code, ZwHttpCallback<T> httpCallback) {
        SortedMap<String, String> params = BaseHashMap.getBaseInfo(ZwSDK.getInstance().getContext());
        params.put("phone", phone);
        // code_type is fixed to loginphone here, while phoneRegister and getCode take it from the
        // caller.
        params.put("code_type", "loginphone");
        params.put("code", code);
        String mEncrypt = AESCBCUtils.getInstance().encrypt(AESCBCUtils.asUrlParams(params));
        if (mEncrypt != null) {
            mEncrypt = mEncrypt.replace("\n", "");
            String encode = Base64.encodeToString(mEncrypt.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
            ZwHttpUtil.getInstance().postText("account/phonelogin", encode, httpCallback);
        } else {
            ToastUtil.showLong(ZwConnectSDK.getInstance().getActivity(), "请求网络失败，-202");
        }
    }

    /**
     * 切换账号登录
     *
     * @param httpCallback
     * @param <T>
     */
    public static <T> void switchLogin(ZwHttpCallback<T> httpCallback) {
        // Only the base fields are sent; no user field is added.
        SortedMap<String, String> map = BaseHashMap.getBaseInfo(ZwSDK.getInstance().getContext());

        // Md5Utils.sign runs before the sign key exists, so the digest covers only the base
        // fields. Spaces are removed from it, but unlike checkOrder it is not trimmed.
        map.put("sign", Md5Utils.sign(map).replace(" ", ""));
        // The signed map is handed to post as it is, with no encryption or Base64 step.
        ZwHttpUtil.getInstance().post("user/channelfixlogin", map, httpCallback);
    }

    /**
     * 快速登录
     *
     * @param httpCallback
     * @param <T>
     */
    public static <T> void quickLogin(Activity activity, ZwHttpCallback<T> httpCallback) {
        // Base info is built from the Activity passed in rather than from ZwSDK's context. No
        // fields are added, so the request carries only what getBaseInfo supplies.
        SortedMap<String, String> params = BaseHashMap.getBaseInfo(activity);
        Log.d("fenledor", "params: " + params.toString());
        String mEncrypt = AESCBCUtils.getInstance().encrypt(AESCBCUtils.asUrlParams(params));
        if (mEncrypt != null) {
            mEncrypt = mEncrypt.replace("\n", "");
            String encode = Base64.encodeToString(mEncrypt.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
            ZwHttpUtil.getInstance().postText("account/quick", encode, httpCallback);
        } else {
            ToastUtil.showLong(ZwConnectSDK.getInstance().getActivity(), "请求网络失败，-202");
        }
    }

    /**
     * 令牌登录
     *
     * @param httpCallback
     * @param <T>
     */
    public static <T> void tokenLogin(String userId, String token, ZwHttpCallback<T> httpCallback) {
        SortedMap<String, String> params = BaseHashMap.getBaseInfo(ZwSDK.getInstance().getContext());
        // The token goes under sdk_token and the id under user_id. Note that the parameters come
        // in the order userId, then token.
        params.put("sdk_token", token);
        params.put("user_id", userId);
        String mEncrypt = AESCBCUtils.getInstance().encrypt(AESCBCUtils.asUrlParams(params));
        if (mEncrypt != null) {
            mEncrypt = mEncrypt.replace("\n", "");
            String encode = Base64.encodeToString(mEncrypt.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
            ZwHttpUtil.getInstance().postText("account/tokenLogin", encode, httpCallback);
        } else {
            ToastUtil.showLong(ZwConnectSDK.getInstance().getActivity(), "请求网络失败，-202");
        }
    }

    /**
     * 手机注册
     *
     * @param phone
     * @param code
     * @param codeType
     * @param password
     * @param httpCallback
     * @param <T>
     */
    public static <T> void phoneRegister(String phone, String code, String codeType, String password, ZwHttpCallback<T> httpCallback) {
        // All four values are put unchanged. None is checked for null or empty here, so any check
        // is left to the caller or the server.
        SortedMap<String, String> params = BaseHashMap.getBaseInfo(ZwSDK.getInstance().getContext());
        params.put("phone", phone);
        params.put("code", code);
        params.put("code_type", codeType);
        params.put("password", password);
        String mEncrypt = AESCBCUtils.getInstance().encrypt(AESCBCUtils.asUrlParams(params));
        if (mEncrypt != null) {
            mEncrypt = mEncrypt.replace("\n", "");
            String encode = Base64.encodeToString(mEncrypt.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
            ZwHttpUtil.getInstance().postText("account/phoneReg", encode, httpCallback);
        } else {
            ToastUtil.showLong(ZwConnectSDK.getInstance().getActivity(), "请求网络失败，-202");
        }
    }


    /**
     * 获取验证码
     *
     * @param phone
     * @param codeType
     * @param httpCallback
     * @param <T>
     */
    public static <T> void getCode(String phone, String codeType, ZwHttpCallback<T> httpCallback) {
        // Requests an SMS code for the phone, with codeType passed as is. The fixed types other
        // methods send are loginphone, findpwd and bindphone.
        SortedMap<String, String> params = BaseHashMap.getBaseInfo(ZwSDK.getInstance().getContext());
        params.put("phone", phone);
        params.put("code_type", codeType);
        Log.d("fenledor", "params: " + params.toString());
        String mEncrypt = AESCBCUtils.getInstance().encrypt(AESCBCUtils.asUrlParams(params));
        if (mEncrypt != null) {
            mEncrypt = mEncrypt.replace("\n", "");
            String encode = Base64.encodeToString(mEncrypt.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
            ZwHttpUtil.getInstance().postText("message/sms", encode, httpCallback);
        } else {
            ToastUtil.showLong(ZwConnectSDK.getInstance().getActivity(), "请求网络失败，-202");
        }
    }

    /**
     * 用户注册
     *
     * @param username
     * @param password
     * @param httpCallback
     */
    public static <T> void userRegister(String username, String password, ZwHttpCallback<T> httpCallback) {
        // Sends the same two fields as login; only the path account/reg differs.
        SortedMap<String, String> params = BaseHashMap.getBaseInfo(ZwSDK.getInstance().getContext());
        params.put("username", username);
        params.put("password", password);
        String mEncrypt = AESCBCUtils.getInstance().encrypt(AESCBCUtils.asUrlParams(params));
        if (mEncrypt != null) {
            mEncrypt = mEncrypt.replace("\n", "");
            String encode = Base64.encodeToString(mEncrypt.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
            ZwHttpUtil.getInstance().postText("account/reg", encode, httpCallback);
        } else {
            ToastUtil.showLong(ZwConnectSDK.getInstance().getActivity(), "请求网络失败，-202");
        }
    }


    /**
     * 忘记密码
     *
     * @param phone
     * @param code
     * @param password
     * @param httpCallback
     */
    public static <T> void forgetPassword(String phone, String code, String password, ZwHttpCallback<T> httpCallback) {
        SortedMap<String, String> params = BaseHashMap.getBaseInfo(ZwSDK.getInstance().getContext());
        params.put("phone", phone);
        params.put("code", code);
        params.put("code_type", "findpwd");
        params.put("password", password);
        // confirm_password gets the same value as password, so the caller supplies it once and the
        // two fields always match.
        params.put("confirm_password", password);
        String mEncrypt = AESCBCUtils.getInstance().encrypt(AESCBCUtils.asUrlParams(params));
        if (mEncrypt != null) {
            mEncrypt = mEncrypt.replace("\n", "");
            String encode = Base64.encodeToString(mEncrypt.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
            ZwHttpUtil.getInstance().postText("account/forgotPwd", encode, httpCallback);
        } else {
            ToastUtil.showLong(ZwConnectSDK.getInstance().getActivity(), "请求网络失败，-202");
        }
    }

    /**
     * 修改密码
     *
     * @param username
     * @param password
     * @param newPassword
     * @param confirmPassword
     * @param httpCallback
     */
    public static <T> void modifyPassword(String username, String password, String newPassword, String confirmPassword, ZwHttpCallback<T> httpCallback) {
        SortedMap<String, String> params = BaseHashMap.getBaseInfo(ZwSDK.getInstance().getContext());
        params.put("username", username);
        params.put("password", password);
        params.put("new_password", newPassword);
        // confirmPassword is sent as given, unlike in forgetPassword. No check that it equals
        // newPassword is made here.
        params.put("confirm_password", confirmPassword);
        String mEncrypt = AESCBCUtils.getInstance().encrypt(AESCBCUtils.asUrlParams(params));
        if (mEncrypt != null) {
            mEncrypt = mEncrypt.replace("\n", "");
            String encode = Base64.encodeToString(mEncrypt.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
            ZwHttpUtil.getInstance().postText("account/editpwd", encode, httpCallback);
        } else {
            ToastUtil.showLong(ZwConnectSDK.getInstance().getActivity(), "请求网络失败，-202");
        }
    }

    /**
     * 绑定手机号
     *
     * @param uid          sdk_ID
     * @param phone        手机号
     * @param code         验证码
     * @param httpCallback
     */
    public static <T> void bindingPhone(String uid, String phone, String code, ZwHttpCallback<T> httpCallback) {
        SortedMap<String, String> params = BaseHashMap.getBaseInfo(ZwSDK.getInstance().getContext());
        params.put("user_id", uid);
        params.put("phone", phone);
        params.put("code", code);
        // code_type is fixed to bindphone.
        params.put("code_type", "bindphone");
        String mEncrypt = AESCBCUtils.getInstance().encrypt(AESCBCUtils.asUrlParams(params));
        if (mEncrypt != null) {
            mEncrypt = mEncrypt.replace("\n", "");
            String encode = Base64.encodeToString(mEncrypt.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
            ZwHttpUtil.getInstance().postText("account/bindPhone", encode, httpCallback);
        } else {
            ToastUtil.showLong(ZwConnectSDK.getInstance().getActivity(), "请求网络失败，-202");
        }
    }

    /**
     * 绑定实名认证
     *
     * @param uid          sdk_ID
     * @param real_name    实名
     * @param idcard       证件号
     * @param httpCallback
     */
    public static <T> void bindingCard(String uid, String real_name, String idcard, ZwHttpCallback<T> httpCallback) {
        SortedMap<String, String> params = BaseHashMap.getBaseInfo(ZwSDK.getInstance().getContext());
        params.put("user_id", uid);
        params.put("real_name", real_name);
        params.put("idcard", idcard);
        // Only the key set is logged, so the name and ID number values are not written to the log.
        Log.d("fenledor", "params: " + params.keySet());
        String mEncrypt = AESCBCUtils.getInstance().encrypt(AESCBCUtils.asUrlParams(params));
        if (mEncrypt != null) {
            mEncrypt = mEncrypt.replace("\n", "");
            String encode = Base64.encodeToString(mEncrypt.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
            ZwHttpUtil.getInstance().postText("account/bindIdcard", encode, httpCallback);
        } else {
            ToastUtil.showLong(ZwConnectSDK.getInstance().getActivity(), "请求网络失败，-202");
        }
    }


    /**
     * 提交用户游戏信息
     *
     * @param data         游戏角色信息
     * @param httpCallback
     */
    public static <T> void submitExtraData(ZwUserExtraData data, ZwHttpCallback<T> httpCallback) {
        // The map is used as a raw SortedMap, so put takes the getters' return values without a
        // compile-time check that they are Strings.
        SortedMap params = BaseHashMap.getBaseInfo(ZwSDK.getInstance().getContext());
        // getZWToken() is dereferenced directly, so a token must already be set or this call
        // throws. Appending "" turns the user id into text.
        params.put("user_id", ZwSDK.getInstance().getZWToken().getUserID() + "");
        params.put("username", ZwSDK.getInstance().getZWToken().getUsername());
        params.put("logtype", data.getDataType());
        params.put("roleid", data.getRoleID());
        params.put("rolelevel", data.getRoleLevel());
        params.put("rolename", data.getRoleName());
        // serverid gets the same + "" conversion; the other role fields are put as their getters
        // return them.
        params.put("serverid", data.getServerID() + "");
        params.put("server_name", data.getServerName());
        Log.d("fenledor", "params: " + params.toString());
        String mEncrypt = AESCBCUtils.getInstance().encrypt(AESCBCUtils.asUrlParams(params));
        if (mEncrypt != null) {
            mEncrypt = mEncrypt.replace("\n", "");
            String encode = Base64.encodeToString(mEncrypt.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
            ZwHttpUtil.getInstance().postText("message/logs", encode, httpCallback);
        } else {
            ToastUtil.showLong(ZwConnectSDK.getInstance().getActivity(), "请求网络失败，-202");
        }
    }

    /**
     * 渠道登录
     *
     * @param channelUID   渠道用户ID，可为空
     * @param SDK_UID
     * @param httpCallback
     */
    public static <T> void channelLogin(String channelUID, String SDK_UID, ZwHttpCallback<T> httpCallback) {
        SortedMap<String, String> params = BaseHashMap.getBaseInfo(ZwSDK.getInstance().getContext());
        // TextUtils.isEmpty is true for both null and "". In either case uid is not put, and it
        // keeps whatever value getBaseInfo gave it, if any.
        if (!TextUtils.isEmpty(channelUID)) {
            params.put("uid", channelUID);
        }
        // sid is always put, even when SDK_UID is null or empty.
        params.put("sid", SDK_UID);
        Log.d("fenledor", "params: " + params.toString());
        String mEncrypt = AESCBCUtils.getInstance().encrypt(AESCBCUtils.asUrlParams(params));
        if (mEncrypt != null) {
            mEncrypt = mEncrypt.replace("\n", "");
            String encode = Base64.encodeToString(mEncrypt.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
            Log.e("fenledor", "channelLogin: " + encode);
            // This request goes through postChannelText instead of postText, as every channel/
            // path in these classes does. The encoded body is logged at error level just before
            // the call.
            ZwHttpUtil.getInstance().postChannelText("channel/account/login", encode, httpCallback);
        } else {
            ToastUtil.showLong(ZwConnectSDK.getInstance().getActivity(), "请求网络失败，-202");
        }
    }

}
