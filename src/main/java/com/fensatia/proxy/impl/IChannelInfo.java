package com.fensatia.proxy.impl;

/**
 * What a channel tells the fusion server about itself.
 */
public interface IChannelInfo {
    int getChannelID();

    String getChannelName();

    String getChannelVersion();
}
