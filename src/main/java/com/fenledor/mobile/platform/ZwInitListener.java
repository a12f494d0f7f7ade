/*
 * Callback the game implements to receive init, login, payment, logout and exit results from the
 * SDK.
 */
package com.fenledor.mobile.platform;

import com.fenledor.game.sdk.verify.ZwToken;

public interface ZwInitListener {
    void onInitResult(int code, String msg);

    void onLoginResult(int code, ZwToken zwToken);

    void onPayResult(int code, String msg);

    void onLogout();

    void onExitSDK(int code, String msg);
}
