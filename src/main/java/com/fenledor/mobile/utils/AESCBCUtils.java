/*
 * Encrypts text with AES in CBC mode, using the key and IV strings held in ZwBaseInfo, and returns
 * the result as Base64. It also builds sorted, URL-encoded query strings from parameter maps. The
 * singleton keeps no state of its own, so encrypt reads the current ZwBaseInfo values on every
 * call.
 */
package com.fenledor.mobile.utils;

import android.util.Base64;

import com.fenledor.mobile.base.ZwBaseInfo;

import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding 加密，密钥和向量取自配置
 */
public class AESCBCUtils {
    private static AESCBCUtils instance;

    public static AESCBCUtils getInstance() {
        if (instance == null)
            instance = new AESCBCUtils();
        return instance;
    }

    /**
     * 加密，返回 Base64.DEFAULT 文本（带换行），失败返回 null
     */
    public String encrypt(String content) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The UTF-8 bytes of gAes_key must be 16, 24 or 32 long and those of gAes_iv must be
            // 16 long; otherwise init throws and encrypt returns null.
            SecretKeySpec key = new SecretKeySpec(ZwBaseInfo.gAes_key.getBytes("UTF-8"), "AES");
            IvParameterSpec iv = new IvParameterSpec(ZwBaseInfo.gAes_iv.getBytes("UTF-8"));
            cipher.init(Cipher.ENCRYPT_MODE, key, iv);
            return Base64.encodeToString(cipher.doFinal(content.getBytes("UTF-8")), Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 按 key 排序拼成 k=v&k=v，值做 UTF-8 URL 编码
     */
    public static String asUrlParams(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        try {
            // Copying into a TreeMap sorts keys in natural order; e.g. {b="x y", a=null} gives
            // "a=&b=x+y". A null map or a null key throws inside the try, and the method then
            // returns what was built so far, here an empty string.
            for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
                String value = entry.getValue() == null ? "" : entry.getValue();
                if (sb.length() > 0) {
                    sb.append("&");
                }
                sb.append(entry.getKey()).append("=").append(URLEncoder.encode(value, "UTF-8"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }
}
