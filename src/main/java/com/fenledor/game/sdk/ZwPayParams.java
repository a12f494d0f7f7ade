/*
 * Plain holder for one payment request: a price, the product, the paying role and its server, an
 * order id and an extension string, each set and read through its own getter and setter with no
 * checks.
 */
package com.fenledor.game.sdk;

/**
 * 支付参数
 */
public class ZwPayParams {
    /**
     * Stays 0 until setPrice is called; no range is enforced, so zero or negative values pass
     * through unchanged.
     */
    private int price;
    private String productId;
    private String productName;
    private String productDesc;
    private String roleId;
    private String roleName;
    /**
     * Kept as an int here, while ZwUserExtraData keeps the role level as a String, so moving a
     * level between the two needs a conversion.
     */
    private int roleLevel;
    private String serverId;
    private String serverName;
    /**
     * The getter and setter keep this exact spelling (getOrderID), unlike getProductId and
     * getRoleId, so callers must use it as written.
     */
    private String orderID;
    /**
     * Free-form string carried with the order; this class never reads or parses it.
     */
    private String extension;

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
}
