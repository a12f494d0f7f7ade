/*
 * Keeps the saved-account list as a JSON array in the file that FileUtils manages. getLoginInfo
 * parses that array into LoginInfo objects. saveLoginInfo moves one account to the front of a
 * given list and rewrites the file with the whole list.
 */
package com.fenledor.mobile.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.fenledor.mobile.entity.LoginInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 读写应用私有目录中的账号文件。文件内容是 [{name, password, time}, ...]，与
 * ZwGetAccountUtil.deleteLoginInfo 写出的格式相同，最近登录的账号在最前。
 */
public class ZwLoginUtil {

    /**
     * 读取保存的账号，没有文件或内容无法解析时返回空列表
     */
    public static List<LoginInfo> getLoginInfo(Context context) {
        List<LoginInfo> list = new ArrayList<>();
        String content = FileUtils.readFile();
        // readFile returns null for a missing file or unmounted storage, and isEmpty treats null
        // as empty.
        if (TextUtils.isEmpty(content)) {
            return list;
        }
        try {
            JSONArray jsonArray = new JSONArray(content);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                LoginInfo info = new LoginInfo();
                info.setU(jsonObject.optString("name"));
                info.setP(jsonObject.optString("password"));
                info.setTime(jsonObject.optLong("time"));
                list.add(info);
            }
        } catch (JSONException e) {
            // Entries parsed before the failing element stay in the returned list.
            Log.e("fenledor", "账号文件解析失败");
        }
        return list;
    }

    /**
     * 把账号放到列表最前（去掉同名的旧记录）并写回文件
     */
    public static void saveLoginInfo(Context context, String account, String password, List<LoginInfo> list) {
        // Walking backwards keeps the indexes of unvisited items stable after a removal. This
        // changes the caller's list, and a null account throws.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (account.equals(list.get(i).getU())) {
                list.remove(i);
            }
        }
        LoginInfo info = new LoginInfo();
        info.setU(account);
        info.setP(password);
        info.setTime(System.currentTimeMillis());
        // E.g. list [a, b, c] and account b gives [b with new time and password, a, c].
        list.add(0, info);
        JSONArray jsonArray = new JSONArray();
        try {
            for (LoginInfo item : list) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("name", item.getU());
                jsonObject.put("password", item.getP());
                jsonObject.put("time", item.getTime());
                jsonArray.put(jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Written even when a put failed, so the file then holds only the entries serialized
        // before the error.
        FileUtils.writeFile(jsonArray.toString());
    }
}
