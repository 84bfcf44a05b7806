package com.qq.qcloud.utils;

/**
 * Another name for PreferenceUtil, used by the privacy screen and the push client for their
 * switches and the debug server address.
 */
public class NetUtils extends PreferenceUtil {
}
