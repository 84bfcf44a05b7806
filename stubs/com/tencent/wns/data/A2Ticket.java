// Stand-in for the WNS client library: the tickets an account holds after signing in.
package com.tencent.wns.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * a: A2; d: sKey; e: D2; f: stKey; g: ST; h: D2 key; i: the ticket data sent with requests;
 * j: the keys by domain; b: the open id; c: the open key. A ticket read back from the account
 * database is built empty and filled with l (A2), p (D2), t (D2 key), m (open id), n (open key)
 * and s (the storage version).
 */
public class A2Ticket implements Parcelable {
    private byte[] a2;
    private byte[] sKey;
    private byte[] d2;
    private byte[] stKey;
    private byte[] st;
    private byte[] d2Key;
    private byte[] ticketData;
    private HashMap<String, byte[]> keyMap;
    private byte[] openId;
    private byte[] openKey;
    private int version;

    public A2Ticket() {
        this.keyMap = new HashMap<>();
    }

    public A2Ticket(byte[] a2, byte[] sKey, byte[] d2, byte[] stKey, byte[] st, byte[] d2Key,
                    byte[] ticketData, Map<String, byte[]> keyMap) {
        this.a2 = a2;
        this.sKey = sKey;
        this.d2 = d2;
        this.stKey = stKey;
        this.st = st;
        this.d2Key = d2Key;
        this.ticketData = ticketData;
        this.keyMap = keyMap == null ? new HashMap<String, byte[]>() : new HashMap<>(keyMap);
    }

    private A2Ticket(Parcel in) {
        a2 = in.createByteArray();
        sKey = in.createByteArray();
        d2 = in.createByteArray();
        stKey = in.createByteArray();
        st = in.createByteArray();
        d2Key = in.createByteArray();
        ticketData = in.createByteArray();
        openId = in.createByteArray();
        openKey = in.createByteArray();
        keyMap = new HashMap<>();
        int n = in.readInt();
        for (int i = 0; i < n; i++) {
            keyMap.put(in.readString(), in.createByteArray());
        }
    }

    public byte[] getA2() {
        return a2;
    }

    public byte[] a() {
        return a2;
    }

    /** The key that goes with A2 (the session key). */
    public byte[] getA2Key() {
        return sKey;
    }

    public byte[] getSt() {
        return st;
    }

    public byte[] getStKey() {
        return stKey;
    }

    public byte[] d() {
        return sKey;
    }

    public byte[] e() {
        return d2;
    }

    public byte[] b() {
        return openId;
    }

    public byte[] c() {
        return openKey;
    }

    public void l(byte[] a2) {
        this.a2 = a2;
    }

    public void p(byte[] d2) {
        this.d2 = d2;
    }

    public void t(byte[] d2Key) {
        this.d2Key = d2Key;
    }

    public void m(byte[] openId) {
        this.openId = openId;
    }

    public void n(byte[] openKey) {
        this.openKey = openKey;
    }

    public void s(int version) {
        this.version = version;
    }

    public byte[] f() {
        return stKey;
    }

    public byte[] g() {
        return st;
    }

    public byte[] h() {
        return d2Key;
    }

    public byte[] i() {
        return ticketData;
    }

    public Map<String, byte[]> j() {
        return keyMap;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeByteArray(a2);
        out.writeByteArray(sKey);
        out.writeByteArray(d2);
        out.writeByteArray(stKey);
        out.writeByteArray(st);
        out.writeByteArray(d2Key);
        out.writeByteArray(ticketData);
        out.writeByteArray(openId);
        out.writeByteArray(openKey);
        out.writeInt(keyMap.size());
        for (Map.Entry<String, byte[]> e : keyMap.entrySet()) {
            out.writeString(e.getKey());
            out.writeByteArray(e.getValue());
        }
    }

    public static final Creator<A2Ticket> CREATOR = new Creator<A2Ticket>() {
        @Override
        public A2Ticket createFromParcel(Parcel in) {
            return new A2Ticket(in);
        }

        @Override
        public A2Ticket[] newArray(int size) {
            return new A2Ticket[size];
        }
    };
}
