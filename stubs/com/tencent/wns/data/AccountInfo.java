// Stand-in for the WNS client library: what the client knows of a signed-in account.
package com.tencent.wns.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * h: the OAuth type; i: when the account signed in last (F sets it); j: the login type;
 * l: the account name; m: the nickname; n: the open id of a chat-app account; q: the id used to
 * sign in again remotely; r: the account number; t: the account's {@link UserId}.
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

    public AccountInfo() {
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
