// Stand-in for the WNS client library: what the client knows of a signed-in account.
package com.tencent.wns.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * h: the OAuth type (E sets it); i: when the account signed in last (F sets it); j: the login type;
 * l: the account name; m: the nickname; n: the open id of a chat-app account (K sets it); q: the
 * id used to sign in again remotely; r: the account number, s: the same as text; t: the account's
 * {@link UserId} (P sets it). The profile the account database keeps: b: signature; c: age;
 * d: city (z); e: country (B); f: face id; g: gender; k: logo (H); o: province (L); p: skey;
 * u: closed (A); v: newly registered (M).
 */
public class AccountInfo implements Parcelable {
    private long uin;
    private String nameAccount;
    private String nickName;
    private String openId;
    private String remoteId;
    private int oauthType;
    private int loginType;
    private long loginTime;
    private UserId userId;
    private int age;
    private int gender;
    private int faceId;
    private byte[] sig;
    private byte[] skey;
    private boolean register;
    private boolean closed;
    private String city;
    private String country;
    private String province;
    private String logo;
    private boolean autoRefresh;
    private long retryInterval = 10000L;
    private String extra;

    public AccountInfo() {
    }

    /** An account as the account database stores it; uin is the account number as text. */
    public AccountInfo(String nameAccount, String uin, int loginType, long loginTime, int age,
                       int gender, int faceId, String nickName, byte[] sig, byte[] skey) {
        this.nameAccount = nameAccount;
        this.uin = parseUin(uin);
        this.loginType = loginType;
        this.loginTime = loginTime;
        this.age = age;
        this.gender = gender;
        this.faceId = faceId;
        this.nickName = nickName;
        this.sig = sig;
        this.skey = skey;
    }

    private static long parseUin(String uin) {
        try {
            return uin == null ? 0L : Long.parseLong(uin.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    private AccountInfo(Parcel in) {
        uin = in.readLong();
        nameAccount = in.readString();
        nickName = in.readString();
        openId = in.readString();
        remoteId = in.readString();
        oauthType = in.readInt();
        loginType = in.readInt();
        loginTime = in.readLong();
        userId = in.readParcelable(UserId.class.getClassLoader());
        age = in.readInt();
        gender = in.readInt();
        faceId = in.readInt();
        sig = in.createByteArray();
        skey = in.createByteArray();
        register = in.readInt() != 0;
        closed = in.readInt() != 0;
        city = in.readString();
        country = in.readString();
        province = in.readString();
        logo = in.readString();
    }

    public void setUin(long uin) {
        this.uin = uin;
    }

    public long getUin() {
        return uin;
    }

    public void setNameAccount(String nameAccount) {
        this.nameAccount = nameAccount;
    }

    public String getNameAccount() {
        return nameAccount;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public int getLoginType() {
        return loginType;
    }

    /** The key the account is recorded under: its name. */
    public String getAccountKey() {
        return nameAccount;
    }

    /** How long to wait before signing in again after a failure, in milliseconds. */
    public long getRetryInterval() {
        return retryInterval;
    }

    public void setAppId(String appId) {
        this.remoteId = appId;
    }

    public void setAutoRefresh(boolean autoRefresh) {
        this.autoRefresh = autoRefresh;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }

    public void setUserId(UserId userId) {
        this.userId = userId;
    }

    public int h() {
        return oauthType;
    }

    public long i() {
        return loginTime;
    }

    public void F(long loginTime) {
        this.loginTime = loginTime;
    }

    public int j() {
        return loginType;
    }

    public String l() {
        return nameAccount;
    }

    public String m() {
        return nickName;
    }

    public String n() {
        return openId;
    }

    public String q() {
        return remoteId;
    }

    public long r() {
        return uin;
    }

    public UserId t() {
        return userId;
    }

    public String s() {
        return String.valueOf(uin);
    }

    public byte[] b() {
        return sig;
    }

    public int c() {
        return age;
    }

    public String d() {
        return city;
    }

    public String e() {
        return country;
    }

    public int f() {
        return faceId;
    }

    public int g() {
        return gender;
    }

    public String k() {
        return logo;
    }

    public String o() {
        return province;
    }

    public byte[] p() {
        return skey;
    }

    public boolean u() {
        return closed;
    }

    public boolean v() {
        return register;
    }

    public void P(UserId userId) {
        this.userId = userId;
    }

    public void E(int oauthType) {
        this.oauthType = oauthType;
    }

    public void M(boolean register) {
        this.register = register;
    }

    public void z(String city) {
        this.city = city;
    }

    public void A(boolean closed) {
        this.closed = closed;
    }

    public void B(String country) {
        this.country = country;
    }

    public void H(String logo) {
        this.logo = logo;
    }

    public void L(String province) {
        this.province = province;
    }

    public void K(String openId) {
        this.openId = openId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(uin);
        out.writeString(nameAccount);
        out.writeString(nickName);
        out.writeString(openId);
        out.writeString(remoteId);
        out.writeInt(oauthType);
        out.writeInt(loginType);
        out.writeLong(loginTime);
        out.writeParcelable(userId, flags);
        out.writeInt(age);
        out.writeInt(gender);
        out.writeInt(faceId);
        out.writeByteArray(sig);
        out.writeByteArray(skey);
        out.writeInt(register ? 1 : 0);
        out.writeInt(closed ? 1 : 0);
        out.writeString(city);
        out.writeString(country);
        out.writeString(province);
        out.writeString(logo);
    }

    public static final Creator<AccountInfo> CREATOR = new Creator<AccountInfo>() {
        @Override
        public AccountInfo createFromParcel(Parcel in) {
            return new AccountInfo(in);
        }

        @Override
        public AccountInfo[] newArray(int size) {
            return new AccountInfo[size];
        }
    };

    @Override
    public String toString() {
        return "AccountInfo[uin=" + uin + ", nameAccount=" + nameAccount + ", loginType=" + loginType + "]";
    }
}
