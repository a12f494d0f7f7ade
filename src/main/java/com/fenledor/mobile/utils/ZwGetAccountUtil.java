/*
 * Keeps the default login account in shared preferences and the saved-account list through
 * ZwLoginUtil and FileUtils. getLastLoginInfo prefers the stored fenledor_account and
 * fenledor_password pair and falls back to the first saved LoginInfo. Each of the three save
 * methods writes preference keys, turns on auto-login, then adds the pair to the list read from
 * ZwLoginUtil. deleteLoginInfo removes one entry and rewrites the whole list as a JSON array.
 * Phone logins store an empty password, so getLastLoginInfo then skips the stored pair.
 */
package com.fenledor.mobile.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.fenledor.mobile.entity.LoginInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZwGetAccountUtil {
    /**
     * 获取默认显示账号
     *
     * @param context
     * @param userList
     * @return
     */
    public static LoginInfo getLastLoginInfo(Context context, List<LoginInfo> userList) {
        // Returned unchanged when nothing is stored and the list is null or empty, so callers get
        // an empty LoginInfo rather than null.
        LoginInfo info = new LoginInfo();
        String fenledor_account = ZwUtils.getStringKeyForValue(context, "fenledor_account");
        String fenledor_password = ZwUtils.getStringKeyForValue(context, "fenledor_password");
        // Both values must be non-empty; a stored account with an empty password, as
        // savePhoneLoginInfo writes, falls through to the list.
        if (TextUtils.isEmpty(fenledor_account) || TextUtils.isEmpty(fenledor_password)) {
            if (userList != null && userList.size() > 0) {
                info = userList.get(0);
            }
        } else {
            info.setU(fenledor_account);
            info.setP(fenledor_password);
        }
        return info;
    }

    /**
     * 保存用户为默认账号，本地和SP存储
     *
     * @param context
     * @param account
     * @param password
     */
    public static void saveLoginInfo(Context context, String account, String password) {
        ZwUtils.setSharePreferences(context, "fenledor_account", account);
        ZwUtils.setSharePreferences(context, "fenledor_password", password);
        // Preferences are written before the list update, so they persist even if that update
        // throws; the failure is only logged.
        ZwUtils.setSharePreferences(context, "fenledor_auto_login", true);
        try {
            List<LoginInfo> mInfoList = ZwLoginUtil.getLoginInfo(context);
            // Both branches call saveLoginInfo with the same arguments; a null list is first
            // replaced by an empty one, so ZwLoginUtil is never handed null here.
            if (mInfoList == null) {
                mInfoList = new ArrayList<>();
                ZwLoginUtil.saveLoginInfo(context, account, password, mInfoList);
            } else {
                ZwLoginUtil.saveLoginInfo(context, account, password, mInfoList);
            }
        } catch (Exception e) {
            Log.e("TAG", "账号和密码储存失败");
        }
    }

    /**
     * 保存用户为默认账号，本地和SP存储
     *
     * @param context
     * @param account
     * @param password
     */
    public static void saveChannelLoginInfo(Context context, String account, String password, String snsId, String mSdkToken) {
        ZwUtils.setSharePreferences(context, "fenledor_account", account);
        ZwUtils.setSharePreferences(context, "fenledor_password", password);
        // Also stores snsId and the token under fenledor_user and fenledor_token, which
        // saveLoginInfo leaves untouched.
        ZwUtils.setSharePreferences(context, "fenledor_user", snsId);
        ZwUtils.setSharePreferences(context, "fenledor_token", mSdkToken);
        ZwUtils.setSharePreferences(context, "fenledor_auto_login", true);
        try {
            List<LoginInfo> mInfoList = ZwLoginUtil.getLoginInfo(context);
            if (mInfoList == null) {
                mInfoList = new ArrayList<>();
                ZwLoginUtil.saveLoginInfo(context, account, password, mInfoList);
            } else {
                ZwLoginUtil.saveLoginInfo(context, account, password, mInfoList);
            }
        } catch (Exception e) {
            Log.e("TAG", "账号和密码储存失败");
        }
    }

    /**
     * 保存用户为默认账号，本地和SP存储
     *
     * @param context
     * @param account
     */
    public static void savePhoneLoginInfo(Context context, String snsId, String account, String mSdkToken) {
        ZwUtils.setSharePreferences(context, "fenledor_account", account);
        // The password is cleared to an empty string, both in preferences and in the saved list.
        ZwUtils.setSharePreferences(context, "fenledor_password", "");
        ZwUtils.setSharePreferences(context, "fenledor_user", snsId);
        ZwUtils.setSharePreferences(context, "fenledor_token", mSdkToken);
        ZwUtils.setSharePreferences(context, "fenledor_auto_login", true);
        try {
            List<LoginInfo> mInfoList = ZwLoginUtil.getLoginInfo(context);
            if (mInfoList == null) {
                mInfoList = new ArrayList<>();
                ZwLoginUtil.saveLoginInfo(context, account, "", mInfoList);
            } else {
                ZwLoginUtil.saveLoginInfo(context, account, "", mInfoList);
            }
        } catch (Exception e) {
            Log.e("TAG", "账号和密码储存失败");
        }
    }

    /**
     * 删除账号
     *
     * @param mInfoList
     * @param position
     */
    public static void deleteLoginInfo(Context context, List<LoginInfo> mInfoList, int position) {
        // Negative positions return without writing; a position at or past the end removes
        // nothing, but the file is still rewritten.
        if (position < 0) {
            return;
        }
        // Removes at most one element: after the removal the list shrinks and i is already past
        // position, so no later index matches.
        for (int i = 0; i < mInfoList.size(); i++) {
            if (i == position) {
                mInfoList.remove(position);
            }
        }
        // Each remaining entry becomes an object with "name", "password" and "time" from getU,
        // getP and getTime; if a put fails, the partly filled object is still added.
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < mInfoList.size(); i++) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("name", mInfoList.get(i).getU());
                jsonObject.put("password", mInfoList.get(i).getP());
                jsonObject.put("time", mInfoList.get(i).getTime());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonArray.put(jsonObject);
        }
        // Written as one array string, e.g. deleting position 1 from three entries writes a
        // two-element array.
        FileUtils.writeFile(jsonArray.toString());
    }

}
