/*
 * Reads a properties file from the app's assets as UTF-8 and copies every key with its string
 * value into a new HashMap. Any exception, such as a missing asset or a read error, is printed and
 * ends in a null result, so callers get either a full map or null.
 */
package com.fenledor.game.sdk;

import android.content.Context;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class ZwSDKTools {
    /**
     * 读取assets下的配置文件，文件不存在时返回null
     */
    public static Map<String, String> getAssetPropConfig(Context context, String assetsPropName) {
        try {
            InputStream in = context.getAssets().open(assetsPropName);
            Properties prop = new Properties();
            prop.load(new InputStreamReader(in, "UTF-8"));
            in.close();
            Map<String, String> map = new HashMap<>();
            for (String key : prop.stringPropertyNames()) {
                map.put(key, prop.getProperty(key));
            }
            return map;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
