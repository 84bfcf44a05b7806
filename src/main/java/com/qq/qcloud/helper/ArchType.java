/*
 * Lists three ARM ABI names plus unknown as the fallback value.
 */
package com.qq.qcloud.helper;

public enum ArchType {
    armeabi, armeabi_v7a, arm64_v8a, unknown
}
