/*
 * A mutable holder for the game's role as the account centre keeps it, set field by field with no
 * validation. Unset int fields stay 0 and unset strings stay null.
 */
package com.fensatia.center.beans;

/**
 * The game's role as the account centre keeps it.
 */
public class GameRoleInfoCenter {
    private int submitType;
    private int serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private int roleLevel;
    private int vip;
    private int balance;
    private int partyId;
    private String partyName;
    /**
     * An int holds at most 2147483647, so a millisecond timestamp such as 1_700_000_000_000 does
     * not fit, while a seconds value such as 1_700_000_000 does.
     */
    private int roleCreateTime;
    /**
     * Same range as roleCreateTime: a seconds value fits in an int and a millisecond value
     * overflows.
     */
    private int roleLevelUpTime;

    public int getSubmitType() {
        return submitType;
    }

    public void setSubmitType(int submitType) {
        this.submitType = submitType;
    }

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

    public void setVip(int vip) {
        this.vip = vip;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public void setPartyId(int partyId) {
        this.partyId = partyId;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public void setRoleCreateTime(int roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public void setRoleLevelUpTime(int roleLevelUpTime) {
        this.roleLevelUpTime = roleLevelUpTime;
    }
}
