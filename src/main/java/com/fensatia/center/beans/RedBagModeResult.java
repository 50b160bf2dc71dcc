package com.fensatia.center.beans;

/**
 * Whether red bag mode is on for the game: "1" on, "0" off.
 */
public class RedBagModeResult extends ResponseBeanCenter {
    private String is_red_packet;

    public String getIs_red_packet() {
        return is_red_packet;
    }
}
