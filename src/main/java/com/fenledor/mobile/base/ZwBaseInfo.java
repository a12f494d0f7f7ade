/*
 * Holds process-wide configuration and login state in public static fields that other classes read
 * and write directly, with no synchronisation.
 */
package com.fenledor.mobile.base;

import android.content.Context;
import android.content.pm.ActivityInfo;

import com.fenledor.mobile.net.entity.UserBean;

public class ZwBaseInfo {
    public static String gGame_id = "";
    public static String gWXAppId = "";
    public static String gQQAppId = "";

    public static String gIMSI;//手机卡序列号
    public static String gPartner_id;// 平台ID
    public static String gAd_mark;//广告标记
    public static String gGame_pkg = "";//游戏包名
    public static String MD5Key = "YOUR_MD5_KEY";
    public static String gSdk_url = "";//SDK服务器地址
    public static String gChannel_url = "";//渠道服务器地址
    public static String gAes_key = "";
    public static String gAes_iv = "";
    public static String gUser_plugin;//用户插件类名，空为SDK自己的登录
    public static String gUc_game_id = "";//九游游戏ID
    /**
     * Set by ZwAutoLoginFragment from a login response with code 200, before the login control is
     * notified.
     */
    public static UserBean.DataBean gUser;//当前登录用户

    public static boolean restricted_login;
    public static final String version = "1.6.0";

    /**
     * Read by ZwSelectLoginActivity in onCreate before its layout is set.
     */
    public static int screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    public static Context gContext;    //    用户全局的Context
}
