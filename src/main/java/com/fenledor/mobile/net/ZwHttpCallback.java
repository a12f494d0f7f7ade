package com.fenledor.mobile.net;

/**
 * 网络请求回调，T 为返回 JSON 解析成的类型
 */
public interface ZwHttpCallback<T> {
    void onSuccess(T t);

    void onFailed(String retMsg);
}
