// Stand-in for the WNS client library: the B2 ticket an account holds for a login type.
package com.tencent.wns.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * a/h: the hash of the A2 ticket it was made with; b/i: the B2 key; c/j: the GT key of B2;
 * d/k: the uid; l: the uin; m: the storage version.
 */
public class B2Ticket implements Parcelable {
    private int a2Hash;
    private byte[] b2;
    private byte[] gtKeyB2;
    private byte[] uid;
    private long uin;
    private int version;

    public B2Ticket() {
    }

    private B2Ticket(Parcel in) {
        a2Hash = in.readInt();
        b2 = in.createByteArray();
        gtKeyB2 = in.createByteArray();
        uid = in.createByteArray();
        uin = in.readLong();
        version = in.readInt();
    }

    public B2Ticket(long uin, byte[] b2, byte[] gtKeyB2, byte[] uid) {
        this.uin = uin;
        this.b2 = b2;
        this.gtKeyB2 = gtKeyB2;
        this.uid = uid;
    }

    /** A ticket of an account without a uid. */
    public B2Ticket(long uin, byte[] b2, byte[] gtKeyB2) {
        this(uin, b2, gtKeyB2, null);
    }

    public long getUin() {
        return uin;
    }

    /** The key that goes with B2 (its GT key). */
    public byte[] getB2Key() {
        return gtKeyB2;
    }

    public byte[] getB2() {
        return b2;
    }

    public void setB2(byte[] b2) {
        this.b2 = b2;
    }

    public byte[] getGtKeyB2() {
        return gtKeyB2;
    }

    public byte[] getB2Gt() {
        return gtKeyB2;
    }

    public void setGtKeyB2(byte[] gtKeyB2) {
        this.gtKeyB2 = gtKeyB2;
    }

    public void setUid(byte[] uid) {
        this.uid = uid;
    }

    public void setUin(long uin) {
        this.uin = uin;
    }

    public int a() {
        return a2Hash;
    }

    public byte[] b() {
        return b2;
    }

    public byte[] c() {
        return gtKeyB2;
    }

    public byte[] d() {
        return uid;
    }

    public void h(int a2Hash) {
        this.a2Hash = a2Hash;
    }

    public void i(byte[] b2) {
        this.b2 = b2;
    }

    public void j(byte[] gtKeyB2) {
        this.gtKeyB2 = gtKeyB2;
    }

    public void k(byte[] uid) {
        this.uid = uid;
    }

    public void l(long uin) {
        this.uin = uin;
    }

    public void m(int version) {
        this.version = version;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(a2Hash);
        dest.writeByteArray(b2);
        dest.writeByteArray(gtKeyB2);
        dest.writeByteArray(uid);
        dest.writeLong(uin);
        dest.writeInt(version);
    }

    public static final Creator<B2Ticket> CREATOR = new Creator<B2Ticket>() {
        @Override
        public B2Ticket createFromParcel(Parcel in) {
            return new B2Ticket(in);
        }

        @Override
        public B2Ticket[] newArray(int size) {
            return new B2Ticket[size];
        }
    };
}
