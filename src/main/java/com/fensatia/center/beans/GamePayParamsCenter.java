/*
 * A mutable holder for one VIP card purchase, filled through its setters and read back through its
 * getters, with no checks on any value. It travels as a Serializable Intent extra, so every field
 * must itself be serializable. The nested order result type also implements Serializable; any new
 * field of another type must do the same or be transient, or writing the extra fails with
 * NotSerializableException.
 */
package com.fensatia.center.beans;

import java.io.Serializable;

/**
 * A VIP card purchase; sent to TradeVipCardActivity in an Intent, so it is Serializable.
 */
public class GamePayParamsCenter implements Serializable {
    /**
     * An int, unlike roleId, which is kept as a String.
     */
    private int serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    /**
     * A whole number, with no fractional part available in this field.
     */
    private int totalPrice;
    private String deviceID;
    private String productId;
    private String productName;
    private String productDesc;
    private String gameOrderID;
    /**
     * Carries the created order, including its order_id and cut_pay flag, inside the same
     * serialized extra.
     */
    private OrderCreateResultCenter orderCreateResult;

    public int getServerId() {
        return serverId;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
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

    public int getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(int totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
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

    public String getGameOrderID() {
        return gameOrderID;
    }

    public void setGameOrderID(String gameOrderID) {
        this.gameOrderID = gameOrderID;
    }

    public OrderCreateResultCenter getOrderCreateResult() {
        return orderCreateResult;
    }

    public void setOrderCreateResult(OrderCreateResultCenter orderCreateResult) {
        this.orderCreateResult = orderCreateResult;
    }
}
