package com.qq.qcloud.platform;

/**
 * The application of one login mode (MSF or wtlogin): what the rest of the app asks of it.
 */
public interface AppHost {

    boolean isMsfMode();

    boolean isWtloginMode();

    CloudRequestSender getServiceConfig();

    AccountManager getPlatformConfig();

    /** null in a mode that keeps no AccountConfig. */
    AccountConfig getAccountConfig();

    int getAppid();

    void disconnect();

    String toMd5(String input);

    byte[] toMd5Bytes(String input);
}
