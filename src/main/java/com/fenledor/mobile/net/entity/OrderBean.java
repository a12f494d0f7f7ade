/*
 * Order response with no setters, so its fields are filled only by reflection, as Gson does in
 * ZwHttpUtil. ZwConnectSDK.pay reads data only when code is 200; it stores order_id in ZwSDK and
 * opens pay_url.
 */
package com.fenledor.mobile.net.entity;

/**
 * 下单和订单查询的返回：code 200 为成功
 */
public class OrderBean {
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
        private String order_id;
        private String pay_url;

        public String getOrder_id() {
            return order_id;
        }

        public String getPay_url() {
            return pay_url;
        }
    }
}
