// Stand-in for the remote config SDK's config item: its key (h) and its text value (b).
package com.tencent.rdelivery.data;

public class RDeliveryData {
    private final String key;
    private final String value;

    public RDeliveryData(String key, String value) {
        this.key = key;
        this.value = value;
    }

    /** The value text, or null. */
    public String b() {
        return value;
    }

    /** The key. */
    public String h() {
        return key;
    }

    @Override
    public String toString() {
        return key + "=" + value;
    }
}
