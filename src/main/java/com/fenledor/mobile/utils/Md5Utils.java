/*
 * Signs a parameter map by hashing its sorted pairs plus ZwBaseInfo.MD5Key with MD5 and returning
 * the digest as lowercase hex.
 */
package com.fenledor.mobile.utils;

import com.fenledor.mobile.base.ZwBaseInfo;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

public class Md5Utils {
    /**
     * 签名：按 key 排序的 k=v 用 & 连接，再加 &key=MD5Key，取小写十六进制 MD5
     */
    public static String sign(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            // Values are not URL-encoded and a null value is written as "null"; e.g. {b=2, a=1}
            // hashes "a=1&b=2&key=" followed by MD5Key.
            sb.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
        }
        sb.append("key=").append(ZwBaseInfo.MD5Key);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %02x pads each byte to two digits, so the result is always 32 characters long.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
