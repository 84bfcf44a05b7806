package com.qq.qcloud.utils;

/**
 * Addresses of the web pages the app opens.
 */
public class UrlConstants {

    /**
     * The free mobile data (flow) service page opened from the mine tab.
     */
    public static final String FREE_FLOW_SERVICE_URL = "https://jump.cloudapp.example/?from=free_flow_service";

    private UrlConstants() {
    }
}
