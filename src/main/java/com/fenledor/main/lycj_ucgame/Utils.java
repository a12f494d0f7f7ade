/*
 * Static helpers that build a URL query string from a map and read the OS brand through
 * reflection.
 */
package com.fenledor.main.lycj_ucgame;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;

public class Utils {

    private static final String PARAMETER_SEPARATOR = "&";
    private static final String NAME_VALUE_SEPARATOR = "=";

    /**
     * Skips entries whose key or value is null or empty. The rest are URL-encoded in the given
     * charset and joined with & and =, so {a: "x y", b: ""} gives "a=x+y". An unsupported encoding
     * name throws.
     */
    public static String urlParamsFormat(Map<String, String> params, String encode) throws UnsupportedEncodingException {
        StringBuilder urlParams = new StringBuilder();
        Set<String> keys = params.keySet();
        for (String key : keys) {
            String value = params.get(key);

            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                key = URLEncoder.encode(key, encode);
                value = URLEncoder.encode(value, encode);
                if (urlParams.length() > 0) {
                    urlParams.append(PARAMETER_SEPARATOR);
                }
                urlParams.append(key).append(NAME_VALUE_SEPARATOR).append(value);
            }
        }
        return urlParams.toString();
    }
    private static final String HARMONY_OS = "harmony";

    /**
     * Calls getOsBrand on a vendor class found by reflection. If the class or method is absent or
     * the call fails, the exception is printed and false is returned.
     */
    public static boolean isHarmonyOS() {
        try {
            Class<?> buildExClass = Class.forName("com.huawei.system.BuildEx");
            Object osBrand = buildExClass.getMethod("getOsBrand").invoke(buildExClass);
            return HARMONY_OS.equals(osBrand);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
