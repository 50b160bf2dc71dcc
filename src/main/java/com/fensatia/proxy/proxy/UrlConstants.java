/*
 * Holds the fixed base addresses for the API, middleware, payment and message services and for the
 * activity web page, all as public static final strings.
 */
package com.fensatia.proxy.proxy;

/**
 * 服务器地址常量
 */
public class UrlConstants {
    /**
     * 请求根地址
     */
    public static final String API_BASE_URL = "https://api.gamesdk.example/";
    public static final String MIDDLEWARE_BASE_URL = "https://middleware.gamesdk.example/";
    public static final String PAY_BASE_URL = "https://pay.gamesdk.example/";
    public static final String MESSAGE_BASE_URL = "https://msg.gamesdk.example/?";
    public static final String ACTIVITY_PAGE_URL = "https://web.gamesdk.example/activity.html";
}
