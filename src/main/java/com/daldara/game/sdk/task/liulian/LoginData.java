/*
 * Holds one user's login result: user id, account, password, game name and phone-binding flag are
 * fixed by the constructor, while the trumpet open id and token are filled in afterwards through
 * their setters.
 */
package com.daldara.game.sdk.task.liulian;

public class LoginData {


    private String userId;
    private String account;
    private String password;
    private String gameName;
    private boolean isBindPhone;//是否绑定
    /**
     * The trumpet fields are not set by the constructor and stay null until their setters run.
     */
    private String trumpetOpenId;
    private String trumpetToken;

    public LoginData(String userId, String account, String password, String gameName, boolean isBindPhone) {
        this.userId = userId;
        this.account = account;
        this.password = password;
        this.gameName = gameName;
        this.isBindPhone = isBindPhone;
    }

    public String getUserId() {
        return userId;
    }

    public String getAccount() {
        return account;
    }

    public String getGameName() {
        return gameName;
    }

    public String getPassword() {
        return password;
    }

    public boolean isBindPhone() {
        return isBindPhone;
    }

    public void setTrumpetOpenId(String trumpetOpenId) {
        this.trumpetOpenId = trumpetOpenId;
    }

    public String getTrumpetOpenId() {
        return trumpetOpenId;
    }

    public void setTrumpetToken(String trumpetToken) {
        this.trumpetToken = trumpetToken;
    }

    public String getTrumpetToken() {
        return trumpetToken;
    }

    /**
     * Password and trumpet token are printed as a fixed mask, so logging this object does not show
     * their values; the other fields, including null ones, are printed as they are.
     */
    @Override
    public String toString() {
        return "LoginData{" +
                "userId='" + userId + '\'' +
                ", account='" + account + '\'' +
                ", gameName='" + gameName + '\'' +
                ", password='***'" +
                ", isBindPhone=" + isBindPhone +
                ", trumpetOpenId='" + trumpetOpenId + '\'' +
                ", trumpetToken='***'" +
                '}';
    }
}
