/*
 * Serializable holder for a share's access settings (a password, an auth level, an expire value
 * and a visit count), with a toString that prints all four fields.
 */
package com.qq.qcloud.channel.model.share;

import java.io.Serializable;

@SuppressWarnings("WeakerAccess")
public class ShareAuthInfoBean implements Serializable {
    public String mPassword;
    public int mAuthLevel;
    public int mExpire;
    public int mVisitCount;

    @Override
    public String toString() {
        return "ShareAuthInfoBean{" +
                "mPassword='" + mPassword + '\'' +
                ", mAuthLevel=" + mAuthLevel +
                ", mExpire=" + mExpire +
                ", mVisitCount=" + mVisitCount +
                '}';
    }
}
