// Stand-in for the WNS client library: the tickets an account holds after signing in.
package com.tencent.wns.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * a: A2; d: sKey; e: D2; f: stKey; g: ST; h: D2 key; i: the ticket data sent with requests;
 * j: the keys by domain.
 */
public class A2Ticket implements Parcelable {
    private final byte[] a2;
    private final byte[] sKey;
    private final byte[] d2;
    private final byte[] stKey;
    private final byte[] st;
    private final byte[] d2Key;
    private final byte[] ticketData;
    private final HashMap<String, byte[]> keyMap;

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
        keyMap = new HashMap<>();
        int n = in.readInt();
        for (int i = 0; i < n; i++) {
            keyMap.put(in.readString(), in.createByteArray());
        }
    }

    public byte[] a() {
        return a2;
    }

    public byte[] d() {
        return sKey;
    }

    public byte[] e() {
        return d2;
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
