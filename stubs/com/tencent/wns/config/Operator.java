// Stand-in for the WNS client library: the network operator a server address is meant for.
package com.tencent.wns.config;

public enum Operator {
    Unknown((byte) 0), CMCC((byte) 1), Unicom((byte) 2), CMCT((byte) 3), WIFI((byte) 4);

    private final byte value;

    Operator(byte value) {
        this.value = value;
    }

    /** The byte the operator is written as in a parcel. */
    public byte b() {
        return value;
    }

    /** The operator of a provider name (china_mobile, china_unicom, china_telecom). */
    public static byte a(String providerName) {
        if ("china_mobile".equals(providerName)) {
            return CMCC.value;
        } else if ("china_unicom".equals(providerName)) {
            return Unicom.value;
        } else if ("china_telecom".equals(providerName)) {
            return CMCT.value;
        }
        return Unknown.value;
    }

    public byte value() {
        return value;
    }

    /** The operator's code as servers list it (the same number as value). */
    public int getCode() {
        return value;
    }
}
