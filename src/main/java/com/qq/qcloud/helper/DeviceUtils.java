package com.qq.qcloud.helper;

/**
 * Another name for UIHelper2's screen sizes and dp conversion.
 */
public class DeviceUtils extends UIHelper2 {
}
