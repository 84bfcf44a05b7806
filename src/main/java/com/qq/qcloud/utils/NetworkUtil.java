package com.qq.qcloud.utils;

/**
 * Another name for NetworkUtils2.
 */
public class NetworkUtil extends NetworkUtils2 {
}
