package com.fensatia.proxy.beans;

/**
 * Fusion login answer; the game gets sign, user_id, timestamp and gid.
 */
public class LoginResult extends ResponseBean {
    private String user_id;
    private String sign;
    private String timestamp;
    private String gid;

    public String getUser_id() {
        return user_id;
    }
}
