package com.qq.qcloud.platform;

/**
 * The account settings of the wtlogin mode; its application makes one at start.
 */
public class AccountConfig {
}
