/*
 * Gathers device details for reporting: an identifier cached for the life of the process, the
 * Android ID, a pseudo ID built from build fields, MEID, MAC address, network type and build
 * strings. Each lookup the system can refuse catches the exception and returns an empty string
 * instead.
 */
package com.fenledor.mobile.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 设备信息，系统拒绝时返回 ""
 */
public class DeviceUtil {
    /**
     * Empty until getCachedDeviceId first runs; an empty value makes the next call look the ID up
     * again.
     */
    private static String cachedDeviceId;

    // 设备标识：首次取 ANDROID_ID，取不到用伪唯一 ID，之后用缓存
    public static String getCachedDeviceId(Context context) {
        if (TextUtils.isEmpty(cachedDeviceId)) {
            String id = getAndroidId(context);
            // The pseudo ID is never empty, so from here on the cache is filled and later calls
            // skip both lookups.
            cachedDeviceId = TextUtils.isEmpty(id) ? getUniquePseudoID() : id;
        }
        return cachedDeviceId;
    }

    // ANDROID_ID（作为 android_id 上报）
    public static String getAndroidId(Context context) {
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    // 由机型信息生成的伪唯一 ID
    public static String getUniquePseudoID() {
        String devId = "35" + Build.BOARD + Build.BRAND + Build.DEVICE + Build.MANUFACTURER + Build.MODEL + Build.PRODUCT;
        // Both halves come from String.hashCode, so the same build fields always give the same
        // UUID; a null FINGERPRINT is hashed as the text "null".
        return new UUID(devId.hashCode(), String.valueOf(Build.FINGERPRINT).hashCode()).toString();
    }

    public static String getMeid(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getMeid throws when the phone-state permission is missing; the catch turns that into
            // an empty string.
            String meid = tm.getMeid();
            return meid == null ? "" : meid;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    // 机型
    public static String getModel() {
        return Build.MODEL;
    }

    public static String getMacAddress(Context context) {
        try {
            // Goes through the application context; any failure, including a null manager, yields
            // an empty string.
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            String mac = wm.getConnectionInfo().getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }

    // 网络类型：WIFI、MOBILE 等，无网络为 ""
    public static String getNetworkType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            return info == null || info.getTypeName() == null ? "" : info.getTypeName();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }
}
