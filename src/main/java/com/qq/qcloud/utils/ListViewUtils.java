package com.qq.qcloud.utils;

/**
 * Another name for DeviceUtils' list scroll checks.
 */
public class ListViewUtils extends DeviceUtils {
}
