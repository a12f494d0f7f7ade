/*
 * Small helpers over Android APIs: resource lookup by name, one private SharedPreferences file, a
 * one-second click throttle, installed-app checks and the app's version code.
 */
package com.fenledor.mobile.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.fenledor.mobile.base.ZwBaseInfo;

public class ZwUtils {
    private static final String PREFS_NAME = "fenledor_sdk";
    private static long lastClickTime;

    /**
     * 按名字取资源 id
     *
     * @param type layout、id、anim 等
     */
    public static int getResId(Context context, String type, String name) {
        // getIdentifier returns 0 when no resource of that name and type exists in the app
        // package.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getResId(String type, String name) {
        // Uses ZwBaseInfo.gContext, which must be set before this is called.
        return getResId(ZwBaseInfo.gContext, type, name);
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getStringKeyForValue(Context context, String key) {
        return getPrefs(context).getString(key, "");
    }

    public static boolean getStringKeyForBoolValue(Context context, String key) {
        return getPrefs(context).getBoolean(key, false);
    }

    public static void setSharePreferences(Context context, String key, String value) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a read right after sees the new value.
        getPrefs(context).edit().putString(key, value).apply();
    }

    public static void setSharePreferences(Context context, String key, boolean value) {
        getPrefs(context).edit().putBoolean(key, value).apply();
    }

    /**
     * 距上次有效点击已过 1 秒时返回 true，并记下本次
     */
    public static boolean isClickAllowed() {
        long now = System.currentTimeMillis();
        // lastClickTime starts at 0, so the first call passes. E.g. calls at 5000, 5600 and 6000
        // ms return true, false, true, because a refused call does not move the window.
        if (now - lastClickTime >= 1000) {
            lastClickTime = now;
            return true;
        }
        return false;
    }

    private static boolean isInstalled(Context context, String pkg) {
        try {
            // Only NameNotFoundException counts as not installed; any other exception propagates.
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    // 是否安装微信
    public static boolean isWxInstall(Context context) {
        return isInstalled(context, "com.tencent.mm");
    }

    // 是否安装支付宝
    public static boolean checkAliPayInstalled(Context context) {
        return isInstalled(context, "com.eg.android.AlipayGphone");
    }

    public static String getGameVersionCode(Context context) {
        try {
            // The integer versionCode is returned as text; any failure gives an empty string.
            return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (Exception e) {
            return "";
        }
    }
}
