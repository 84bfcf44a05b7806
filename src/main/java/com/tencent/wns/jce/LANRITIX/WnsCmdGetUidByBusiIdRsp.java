/*
 * Carries the reply that gives the WNS uid for a business login as a JCE struct. writeTo puts each
 * field under its fixed tag, from 0 to 9, and readFrom takes the fields back from the same tags,
 * so both methods and the peer must agree on this numbering. Strings, structs and bytes are
 * written only when they are non-null, while the three numeric fields always go out. On reading,
 * every tag is optional.
 */
package com.tencent.wns.jce.LANRITIX;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * The WNS account of a third-party login: the uid, the open id and tokens of the third party, whether
 * the account was just registered, the login secret, the user's profile and extra business bytes.
 */
public final class WnsCmdGetUidByBusiIdRsp extends JceStruct {
    /**
     * Templates shared by all instances and created on the first readFrom. The stream reads tags
     * 7, 8 and 9 with them so it knows which type to decode, and the decoded values are stored in
     * the instance fields, not here.
     */
    static WnsCmdLoginRsp cache_secret_key;
    static UserInfo cache_stUserInfo;
    static byte[] cache_extra;
    public String uid = "";
    public String openid = "";
    public String accesstoken = "";
    public int accesstoken_expire = 0;
    public String refreshtoken = "";
    public int expire_time = 0;
    public byte isRegister = 0;
    public WnsCmdLoginRsp secret_key = null;
    public UserInfo stUserInfo = null;
    public byte[] extra = null;

    public WnsCmdGetUidByBusiIdRsp() {
    }

    public WnsCmdGetUidByBusiIdRsp(String uid, String openid, String accesstoken, int accesstoken_expire, String refreshtoken, int expire_time, byte isRegister, WnsCmdLoginRsp secret_key, UserInfo stUserInfo, byte[] extra) {
        this.uid = uid;
        this.openid = openid;
        this.accesstoken = accesstoken;
        this.accesstoken_expire = accesstoken_expire;
        this.refreshtoken = refreshtoken;
        this.expire_time = expire_time;
        this.isRegister = isRegister;
        this.secret_key = secret_key;
        this.stUserInfo = stUserInfo;
        this.extra = extra;
    }

    @Override
    public void writeTo(JceOutputStream stream) {
        if (this.uid != null) {
            stream.write(this.uid, 0);
        }
        if (this.openid != null) {
            stream.write(this.openid, 1);
        }
        if (this.accesstoken != null) {
            stream.write(this.accesstoken, 2);
        }
        // Numbers are always written, so a zero expiry still goes out under tag 3; tags 5 and 6
        // are written the same way.
        stream.write(this.accesstoken_expire, 3);
        if (this.refreshtoken != null) {
            stream.write(this.refreshtoken, 4);
        }
        stream.write(this.expire_time, 5);
        stream.write(this.isRegister, 6);
        if (this.secret_key != null) {
            stream.write(this.secret_key, 7);
        }
        if (this.stUserInfo != null) {
            stream.write(this.stUserInfo, 8);
        }
        if (this.extra != null) {
            stream.write(this.extra, 9);
        }
    }

    @Override
    public void readFrom(JceInputStream stream) {
        this.uid = stream.readString(0, false);
        this.openid = stream.readString(1, false);
        this.accesstoken = stream.readString(2, false);
        // The current value is passed as the fallback, so when tag 3 is missing the field keeps
        // what it held, which is 0 on a fresh object.
        this.accesstoken_expire = stream.read(this.accesstoken_expire, 3, false);
        this.refreshtoken = stream.readString(4, false);
        this.expire_time = stream.read(this.expire_time, 5, false);
        this.isRegister = stream.read(this.isRegister, 6, false);
        if (cache_secret_key == null) {
            cache_secret_key = new WnsCmdLoginRsp();
        }
        this.secret_key = (WnsCmdLoginRsp) stream.read(cache_secret_key, 7, false);
        if (cache_stUserInfo == null) {
            cache_stUserInfo = new UserInfo();
        }
        this.stUserInfo = (UserInfo) stream.read(cache_stUserInfo, 8, false);
        if (cache_extra == null) {
            cache_extra = new byte[1];
            cache_extra[0] = 0;
        }
        this.extra = stream.read(cache_extra, 9, false);
    }
}
