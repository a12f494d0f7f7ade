/*
 * Holds request paths for the user and pay services, joins them to a host chosen by the static
 * DEBUG flag, and builds signed query strings. genParamsStr writes the caller's pairs in the map's
 * own iteration order, then appends a sign from getSign. getSign sorts a copy of the pairs
 * together with the key and hashes the joined text with Md5.MD5. The key enters the output only
 * through that sign, never as a visible pair.
 */
package com.daldara.game.sdk.util;

import com.daldara.game.common.util.Md5;

import java.util.Map;
import java.util.TreeMap;

public class SdkUrl {

    public static final String USER_ADULT_SEND_AGE = "/user/send/age_type";
    public static final String USER_ADULT_CHECK_AGE = "/user/check/age_type";

    public static final String USER_BIND_PHONE_GET_CODE = "/user/bind_phone/get_code";
    public static final String USER_BIND_PHONE_AUTH_CODE = "/user/bind_phone/auth";

    public static final String USER_BIND_IDENTIFY = "/user/bind_identify";


    /**
     * Only paths built from API_VERSION get the "/v2" prefix; USER_INIT, SDK_UPDATE_CHECK and the
     * age, bind-phone and identify paths do not.
     */
    private static final String API_VERSION = "/v2";

    /**
     * Mutable and shared by every caller; each getNew*Url call reads it at call time, so set it
     * before building URLs.
     */
    public static boolean DEBUG;


    //初始化
    public static final String PAY_INIT = API_VERSION + "/game/init";
    //初始化接口
    public static final String USER_INIT = "/init";
    //登录接口
    public static final String USER_LOGIN = API_VERSION + "/login";
    //用户注册
    public static final String USER_REGIST_AUTO = API_VERSION + "/register/auto";
    //用户注册
    public static final String USER_LOGIN_USER_NAME = API_VERSION + "/register/user_name";
    //用户注册获取验证码
    public static final String USER_LOGIN_GET_PHONE = API_VERSION + "/register/get_phone";
    //用户注册
    public static final String USER_LOGIN_AUTH_PHONE = API_VERSION + "/register/auth_phone";
    //获取游戏角色信息
    public static final String USER_GAME_ROLE = API_VERSION + "/game/role";


    //第三方平台登录接口
    public static final String USER_PLATFORM_LOGIN= API_VERSION+"/platform/login";


    //获取喇叭好友列表
    public static final String USER_TRUMPET_LIST = API_VERSION + "/user/trumpet_list";
    //添加或获取添加喇叭码
    public static final String USER_TRUMPET_ADD = API_VERSION + "/user/trumpet_add";


    //更新喇叭数据
    public static final String USER_TRUMPET_UPDATE = API_VERSION + "/user/trumpet_update";
    //进入喇叭功能
    public static final String USER_TRUMPET_ENTER = API_VERSION + "/user/trumpet_enter";

    public static final String SDK_UPDATE_CHECK = "/sdk/update";


    public static String getNewUserUrl(String uri){
        return (DEBUG ? SdkUrlMain.NEW_USER_DOMAIN_TEST : SdkUrlMain.NEW_USER_DOMAIN)+uri;
    }

    public static String getNewPayUrl(String uri){
        return (DEBUG ? SdkUrlMain.NEW_PAY_DOMAIN_TEST : SdkUrlMain.NEW_PAY_DOMAIN)+uri;
    }

    /**
     * Keys and values are appended as given, with no encoding.
     */
    public static String genParamsStr(Map<String,String> map, String key){
        StringBuilder sb = new StringBuilder();
        boolean isFirst = true;
        for(Map.Entry<String,String> ent : map.entrySet()){
            if(isFirst) {
                sb.append(ent.getKey()).append("=").append(ent.getValue());
                isFirst = false;
            }
            else {
                sb.append("&").append(ent.getKey()).append("=").append(ent.getValue());
            }
        }
        // The sign is taken over a sorted copy, so the pair order written above does not change
        // it.
        sb.append("&sign=").append(getSign(map,key));
        return sb.toString();
    }

    // 参数加上 key 按名称排序后拼接，再取 MD5
    public static String getSign(Map<String,String> map,String key){
        // Copying into a TreeMap orders entries by name regardless of the caller's map type.
        TreeMap<String,String> treeMap = new TreeMap<String, String>();
        treeMap.putAll(map);
        // An entry already named "key" is replaced here, so its value never reaches the sign.
        // Example: {uid=7, game=x} with key k gives "game=x&key=k&uid=7" before hashing; an empty
        // map gives just "key=k".
        treeMap.put("key",key);
        boolean isFirst = true;
        StringBuilder sb = new StringBuilder();
        for(Map.Entry<String,String> i : treeMap.entrySet()){
            if(isFirst) {
                sb.append(i.getKey()).append("=").append(i.getValue());
                isFirst = false;
            }
            else {
                sb.append("&").append(i.getKey()).append("=").append(i.getValue());
            }
        }
        return Md5.MD5(sb.toString());
    }
}
