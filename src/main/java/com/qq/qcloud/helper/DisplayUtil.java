package com.qq.qcloud.helper;

/**
 * Another name for UIHelper2's dp conversion.
 */
public class DisplayUtil extends UIHelper2 {
}
