// Stand-in for the WNS client library: who an account is, by name and number.
package com.tencent.wns.data;

import android.os.Parcel;
import android.os.Parcelable;

/** c is the account's number as text; "0" when the account has no number. */
public class UserId implements Parcelable {
    public final String nameAccount;
    public String c;
    /** The account number, as the OAuth clients set and read it. */
    public long b;
    /** The account number it was made with. */
    public long uin;

    public UserId() {
        this.nameAccount = null;
    }

    public UserId(String nameAccount, long uin) {
        this.nameAccount = nameAccount;
        this.c = String.valueOf(uin);
        this.uin = uin;
    }

    private UserId(Parcel in) {
        nameAccount = in.readString();
        c = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(nameAccount);
        out.writeString(c);
    }

    public static final Creator<UserId> CREATOR = new Creator<UserId>() {
        @Override
        public UserId createFromParcel(Parcel in) {
            return new UserId(in);
        }

        @Override
        public UserId[] newArray(int size) {
            return new UserId[size];
        }
    };

    @Override
    public String toString() {
        return nameAccount + "/" + c;
    }
}
