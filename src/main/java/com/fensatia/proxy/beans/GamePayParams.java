/*
 * Carries one purchase from the game to the pay screen: the server and role, the product, its
 * price fields, the game's callback URL and extension, the game's own order id and a timestamp,
 * plus the order the server created for it. It is a plain bean with no checks, so each field keeps
 * whatever the caller set; ints start at 0, and strings and the order start at null. Because it
 * travels as a Serializable, any object it holds must be Serializable too, or writing it throws
 * NotSerializableException.
 */
package com.fensatia.proxy.beans;

import java.io.Serializable;

/**
 * What the game pays for; sent to TradeActivity in an Intent, so it is Serializable.
 */
public class GamePayParams implements Serializable {
    private int serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private int roleLevel;
    private String vip;
    private int balance;
    private String partyName;
    private String productId;
    private String productName;
    private String productDesc;
    /**
     * Unit price, buy count and total are stored side by side, and nothing here computes
     * totalPrice from per_price times buyNum, so the caller keeps the three consistent.
     */
    private int per_price;
    private int buyNum;
    private int totalPrice;
    private int ratio;
    private String callBackUrl;
    private String extension;
    private String gameOrderID;
    private long timeStamp;
    /**
     * Only order_id and cut_pay of this order survive serialization. Its code and msg come from
     * ResponseBean, which is not Serializable, so they come back as 0 and null on the receiving
     * side.
     */
    private OrderCreateResult orderCreateResult;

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

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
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

    public void setPer_price(int per_price) {
        this.per_price = per_price;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public int getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(int totalPrice) {
        this.totalPrice = totalPrice;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public String getCallBackUrl() {
        return callBackUrl;
    }

    public void setCallBackUrl(String callBackUrl) {
        this.callBackUrl = callBackUrl;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getGameOrderID() {
        return gameOrderID;
    }

    public void setGameOrderID(String gameOrderID) {
        this.gameOrderID = gameOrderID;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public OrderCreateResult getOrderCreateResult() {
        return orderCreateResult;
    }

    public void setOrderCreateResult(OrderCreateResult orderCreateResult) {
        this.orderCreateResult = orderCreateResult;
    }
}
