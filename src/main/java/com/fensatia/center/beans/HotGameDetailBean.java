package com.fensatia.center.beans;

/**
 * A game the H5 centre offers for download.
 */
public class HotGameDetailBean {
    private String id;
    private String gamename;
    private String gameurl;

    public String getId() {
        return id;
    }

    public String getGamename() {
        return gamename;
    }

    public String getGameurl() {
        return gameurl;
    }
}
