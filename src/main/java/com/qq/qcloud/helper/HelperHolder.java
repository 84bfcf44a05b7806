/*
 * Declares an empty final class that has no members.
 */
package com.qq.qcloud.helper;

public final class HelperHolder {
}
