// Stand-in for the carrier SDK's Base64 codec.
package talvarix.internal;

import java.util.Base64;

public final class Base64Codec2 {
    private Base64Codec2() {
    }

    public static byte[] decode(String text) {
        return Base64.getDecoder().decode(text);
    }
}
