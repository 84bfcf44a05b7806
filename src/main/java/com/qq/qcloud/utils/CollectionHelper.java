package com.qq.qcloud.utils;

/**
 * Another name for CollectionUtils.
 */
public class CollectionHelper extends CollectionUtils {
}
