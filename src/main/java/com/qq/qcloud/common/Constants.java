package com.qq.qcloud.common;

/**
 * Values the older screens share.
 */
public final class Constants {

    /** The result a screen gives when the user chose to leave the app: the caller ends too. */
    public static final int RESULT_EXIT_APP = 100;

    private Constants() {
    }
}
