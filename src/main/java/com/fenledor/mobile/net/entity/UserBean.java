/*
 * Account response with no setters, so its fields are filled only by reflection, as Gson does in
 * ZwHttpUtil. UCSDK stores data in ZwBaseInfo.gUser when code is 200. ZwLoginControl.loginSuccess
 * then reads the four DataBean fields from there to build the login token.
 */
package com.fenledor.mobile.net.entity;

/**
 * 账号接口的返回：code 200 为成功
 */
public class UserBean {
    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String user_id;
        private String username;
        private String access_token;
        private String sdk_token;

        public String getUser_id() {
            return user_id;
        }

        public String getUsername() {
            return username;
        }

        public String getAccess_token() {
            return access_token;
        }

        public String getSdk_token() {
            return sdk_token;
        }
    }
}
