package com.qq.qcloud.helper;

/**
 * Another name for UIHelper2's dp conversion.
 */
public class DensityUtils extends UIHelper2 {
}
