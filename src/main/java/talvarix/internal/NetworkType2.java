/*
 * Fixed set of labelled code constants in enum style: each constructor call records itself in the
 * static VALUES array at its index, and toString returns the label. For example, MOBILE holds code
 * 3 and prints "EAT_MOBILE".
 */
package talvarix.internal;

import java.io.Serializable;

public final class NetworkType2 implements Serializable {
    int code;
    private String label;
    /**
     * Static fields initialise in source order, so this array must stay declared above the
     * constants that write into it; declared below them, it would still be null when their
     * constructors run.
     */
    private static NetworkType2[] VALUES = new NetworkType2[5];

    public final static NetworkType2 NONE = new NetworkType2(0, 0, "EAT_None");
    public final static NetworkType2 WX = new NetworkType2(1, 2, "EAT_WX");
    public final static NetworkType2 MOBILE = new NetworkType2(2, 3, "EAT_MOBILE");
    public final static NetworkType2 QQ_CONNECT = new NetworkType2(3, 20, "EAT_QQ_CONNECT");

    public final static NetworkType2 MOBILE_WANGCARD = new NetworkType2(4, 24, "EAT_MOBILE_WANGCARD");

    public NetworkType2(int index, int code, String label) {
        this.label = new String();
        this.label = label;
        this.code = code;
        VALUES[index] = this;
    }

    @Override
    public final String toString() {
        return this.label;
    }
}
