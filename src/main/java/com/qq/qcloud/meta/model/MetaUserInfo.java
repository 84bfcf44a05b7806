package com.qq.qcloud.meta.model;

import com.qq.qcloud.utils.PreferenceUtil;

/**
 * The signed-in user's account facts that the settings screens read.
 */
public class MetaUserInfo {

    /** The user's password state; only a signed-in user has one. */
    public static class Status {

        /** Every signed-in account can set an independent password. */
        public boolean supportsIndeptPasswd() {
            return true;
        }

        public boolean isIndeptPasswdOpen() {
            return PreferenceUtil.isIndeptPasswdOpen();
        }
    }
}
