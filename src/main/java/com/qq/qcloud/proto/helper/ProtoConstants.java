/*
 * Shared protocol constants: the Android app id, the 16-byte directory key and MD5 lengths, the
 * 20-byte SHA digest length, and negative error codes for body parsing, null responses, missing
 * privilege and missing login info.
 */
package com.qq.qcloud.proto.helper;

public class ProtoConstants {

    /** Android 端的 appId */
    public static final int ANDROID_APPID = 30001;     // android

    public static final int DIR_KEY_BYTES_LENGTH = 16;

    // 在解析包体的过程中出错了
    public static final int ERR_MSGBODY_PARSEFROM_FAILED = -1080;
    public static final int ERR_RSP_BODY_NULL_INVALIDE = -1079;
    public static final int ERR_QDISK_NO_PRIVILEGE = -1078;

    /**
     * 登录信息缺失
     */
    public static final int ERR_LOGININFO_NULL = -1081;

    // file md5
    public static final int FILE_MD5_BYTES_LENGTH = 16;

    // file sha digest
    public static final int FILE_SHA_BYTES_LENGTH = 20;
}
