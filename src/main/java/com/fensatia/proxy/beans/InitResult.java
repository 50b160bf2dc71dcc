package com.fensatia.proxy.beans;

/**
 * Fusion init answer. A non-empty init_game_update is the URL of a newer game package.
 */
public class InitResult extends ResponseBean {
    private String init_game_update;
    private String init_game_update_version;
    private String init_game_update_content;
    private String h5_url;

    public String getInit_game_update() {
        return init_game_update;
    }

    public String getInit_game_update_version() {
        return init_game_update_version;
    }

    public String getInit_game_update_content() {
        return init_game_update_content;
    }

    public String getH5_url() {
        return h5_url;
    }
}
