/*
 * Read-only holder for the pay data the game page sends: amount, product, role, server, order id
 * and extension. With getters only and no setters or constructor, every field keeps its default
 * value of 0 or null unless it is set by reflection.
 */
package com.fenledor.main.lycj_ucgame.bean;

/**
 * 游戏页面 openChannelPay 传来的支付数据
 */
public class ChannelPayBean {
    /**
     * An int, so it stays 0 when the value was never set.
     */
    private int money;
    private String product_id;
    private String productname;
    private String productdesc;
    private String roleid;
    private String rolename;
    private int rolelevel;
    private String server_id;
    private String server_name;
    private String cp_order_id;
    private String extension;

    public int getMoney() {
        return money;
    }

    public String getProduct_id() {
        return product_id;
    }

    public String getProductname() {
        return productname;
    }

    public String getProductdesc() {
        return productdesc;
    }

    public String getRoleid() {
        return roleid;
    }

    public String getRolename() {
        return rolename;
    }

    public int getRolelevel() {
        return rolelevel;
    }

    public String getServer_id() {
        return server_id;
    }

    public String getServer_name() {
        return server_name;
    }

    public String getCp_order_id() {
        return cp_order_id;
    }

    public String getExtension() {
        return extension;
    }
}
