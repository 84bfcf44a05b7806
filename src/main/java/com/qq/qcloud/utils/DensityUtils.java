package com.qq.qcloud.utils;

import com.qq.qcloud.helper.UIHelper2;

/**
 * Another name for UIHelper2's dp conversion.
 */
public class DensityUtils extends UIHelper2 {
}
