/*
 * Unchangeable record of a logged-in user: user id, username, token, sdk token and params, all set
 * once in the constructor and read only through getters. ZwSDK keeps one after login.
 */
package com.fenledor.game.sdk.verify;

/**
 * 登录用户的令牌，params为JsonUtil.getThirdLoginParam生成的json
 */
public class ZwToken {
    private String userID;
    private String username;
    private String token;
    private String sdkToken;
    private String params;

    /**
     * No argument is checked, so any field may hold null.
     */
    public ZwToken(String userID, String username, String token, String sdkToken, String params) {
        this.userID = userID;
        this.username = username;
        this.token = token;
        this.sdkToken = sdkToken;
        this.params = params;
    }

    public String getUserID() {
        return userID;
    }

    public String getUsername() {
        return username;
    }

    public String getToken() {
        return token;
    }

    public String getSdkToken() {
        return sdkToken;
    }

    public String getParams() {
        return params;
    }
}
