/*
 * Sends POST requests through one shared OkHttpClient and hands the outcome back on the main
 * thread. The four public methods differ only in the target server and the body type, and all of
 * them go through send. send enqueues the call, reads the body and parses it with Gson into the
 * type argument declared on the callback's class. A malformed URL, a network error, an HTTP error
 * and a parse exception each become an onFailed message posted through the main Looper.
 */
package com.fenledor.mobile.net.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.fenledor.mobile.base.ZwBaseInfo;
import com.fenledor.mobile.net.ZwHttpCallback;
import com.fenledor.mobile.utils.JsonUtil;
import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * OkHttp 请求，返回的 JSON 按回调的泛型解析，结果在主线程回调
 */
public class ZwHttpUtil {
    private static final MediaType TEXT = MediaType.parse("text/plain; charset=utf-8");
    private static ZwHttpUtil instance;
    private final OkHttpClient client = new OkHttpClient();
    private final Gson gson = new Gson();

    public static ZwHttpUtil getInstance() {
        if (instance == null)
            instance = new ZwHttpUtil();
        return instance;
    }

    // 加密后的文本请求，发到 SDK 服务器
    public <T> void postText(String path, String text, ZwHttpCallback<T> httpCallback) {
        // The full URL is the configured server address plus the path. If gSdk_url is still empty,
        // a path such as /login is not a valid URL on its own, and send reports the address error.
        send(ZwBaseInfo.gSdk_url + path, RequestBody.create(TEXT, text), httpCallback);
    }

    // 加密后的文本请求，发到渠道服务器
    public <T> void postChannelText(String path, String text, ZwHttpCallback<T> httpCallback) {
        send(ZwBaseInfo.gChannel_url + path, RequestBody.create(TEXT, text), httpCallback);
    }

    // 表单请求
    public <T> void post(String path, Map<String, String> map, ZwHttpCallback<T> httpCallback) {
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            builder.add(entry.getKey(), entry.getValue());
        }
        send(ZwBaseInfo.gSdk_url + path, builder.build(), httpCallback);
    }

    // JSON 请求
    public <T> void postMap(String path, Map<String, String> map, ZwHttpCallback<T> httpCallback) {
        send(ZwBaseInfo.gSdk_url + path, JsonUtil.toJson(new HashMap<>(map)), httpCallback);
    }

    private <T> void send(String url, RequestBody body, final ZwHttpCallback<T> httpCallback) {
        Request request;
        try {
            // Request.Builder.url throws IllegalArgumentException for a string it cannot parse as
            // an HTTP URL. Even then the failure is delivered later on the main thread, not inside
            // this call.
            request = new Request.Builder().url(url).post(body).build();
        } catch (IllegalArgumentException e) {
            failed(httpCallback, "请求地址错误：" + url);
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("fenledor", "request failed: " + e);
                failed(httpCallback, "网络请求失败，请检查网络");
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String json = response.body().string();
                    if (!response.isSuccessful()) {
                        // A non-2xx status puts the code in the message, for example 服务器错误：500,
                        // and the body already read is discarded.
                        failed(httpCallback, "服务器错误：" + response.code());
                        return;
                    }
                    // Gson returns null for an empty body, and that case is reported separately.
                    // Malformed JSON or a missing body throws and lands in the catch below.
                    final T bean = gson.fromJson(json, typeOf(httpCallback));
                    if (bean == null) {
                        failed(httpCallback, "服务器返回为空");
                        return;
                    }
                    // onSuccess runs later on the main thread, so an exception it throws is not
                    // caught here.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            httpCallback.onSuccess(bean);
                        }
                    });
                } catch (Exception e) {
                    Log.e("fenledor", "bad response: " + e);
                    failed(httpCallback, "数据解析失败");
                } finally {
                    // Releases the response whether parsing succeeded, failed or returned early.
                    response.close();
                }
            }
        });
    }

    private void failed(final ZwHttpCallback<?> httpCallback, final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                httpCallback.onFailed(msg);
            }
        });
    }

    // 回调的泛型参数，取不到时按 Object 解析
    private static Type typeOf(ZwHttpCallback<?> httpCallback) {
        // Reads only the first interface declared directly by the callback's class. An anonymous
        // new ZwHttpCallback<UserBean>() {...} gives UserBean. A lambda, or a class whose first
        // interface is not parameterized, gives Object.class, which Gson parses into generic maps
        // and lists.
        Type[] types = httpCallback.getClass().getGenericInterfaces();
        if (types.length > 0 && types[0] instanceof ParameterizedType) {
            return ((ParameterizedType) types[0]).getActualTypeArguments()[0];
        }
        return Object.class;
    }
}
