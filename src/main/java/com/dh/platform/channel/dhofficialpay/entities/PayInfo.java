/*
 * Order details the game fills in before paying. DHPaySDKHelper.OpenPay sends each field as a URL
 * parameter of the order page. String fields start empty, so unset ones go out as empty values,
 * and price is an int in cents, sent as its decimal text.
 */
package com.dh.platform.channel.dhofficialpay.entities;

/**
 * 游戏传入的支付信息（下单所需的商品、价格、游戏订单号、角色和区服）
 */
public class PayInfo {

    /** 商品 id */
    private String productId = "";
    /** 商品名称 */
    private String productName = "";
    /** 价格，单位：分 */
    private int price;
    /** 游戏自己的订单号 */
    private String orderId = "";
    /** 角色 id */
    private String roleId = "";
    /** 角色名 */
    private String roleName = "";
    /** 区服 id */
    private String serverId = "";
    /** 区服名 */
    private String serverName = "";

    public PayInfo() {
    }

    public String getProductId() {
        return productId;
    }

    /**
     * Setters store null as given, and OpenPay then sends that key with an empty value.
     */
    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getPrice() {
        return price;
    }

    /**
     * No range check: 600 means 6.00 and is sent as price=600.
     */
    public void setPrice(int price) {
        this.price = price;
    }

    public String getOrderId() {
        return orderId;
    }

    /**
     * Sent to the order page under the name cpOrderId.
     */
    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getRoleId() {
        return roleId;
    }

    /**
     * roleId and roleName are sent as separate parameters; the name is URL-encoded, so non-ASCII
     * names travel as percent escapes.
     */
    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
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
}
