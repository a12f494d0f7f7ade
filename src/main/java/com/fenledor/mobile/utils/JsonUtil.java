/*
 * JSON helpers built on Gson and org.json: one wraps a map as an OkHttp request body with a UTF-8
 * JSON media type, one turns a map into a JSON string, and one packs third-party login fields into
 * a JSON object string.
 */
package com.fenledor.mobile.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class JsonUtil {
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public static RequestBody toJson(HashMap map) {
        // enableComplexMapKeySerialization makes Gson write maps with non-string keys as arrays of
        // key-value pairs instead of using each key's toString.
        Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
        return RequestBody.create(JSON, gson.toJson(map));
    }

    public static <T> String mapToJson(Map<String, T> map) {
        Gson gson = new Gson();
        return gson.toJson(map);
    }


    public static String getThirdLoginParam(String uid, String user_name, String access_token, String sdk_token, String publicParam) {
        JSONObject data = new JSONObject();
        try {
            data.put("uid", uid);
            data.put("user_name", user_name);
            data.put("access_token", access_token);
            data.put("sdk_token", sdk_token);
            // A null argument leaves its key out, since Android's JSONObject.put with a null value
            // removes the name.
            data.put("publicParam", publicParam);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data.toString();
    }

}
