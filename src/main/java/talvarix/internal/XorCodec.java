/*
 * Obscures strings by XOR-ing each UTF-8 byte with every byte of XOR_KEY in turn. This equals one
 * XOR with the combined key byte: with key bytes 0x01 and 0x02, byte 0x41 becomes 0x40 and then
 * 0x42, the same as 0x41 XOR 0x03. Because XOR reverses itself, decrypt repeats the same steps as
 * encrypt. Null input returns null.
 */
package talvarix.internal;

import java.net.URLEncoder;
import java.nio.charset.Charset;

public final class XorCodec {
    public static final Charset UTF8 = Charset.forName("UTF-8");
    public static byte[] XOR_KEY = "XOR_KEY_PLACEHOLDER".getBytes(UTF8);

    public static String encrypt(String input) {
        if (null == input) {
            return null;
        } else {
            byte[] byteKey = XOR_KEY;
            byte[] bytes = input.getBytes(UTF8);
            int len = bytes.length;

            for (int i = 0; i < len; ++i) {
                byte[] keys = byteKey;
                int keyLen = byteKey.length;

                for (int j = 0; j < keyLen; ++j) {
                    byte b = keys[j];
                    bytes[i] = (byte) (b ^ bytes[i]);
                }
            }

            // The changed bytes are turned back into a String with the platform default charset.
            return new String(bytes);
        }
    }

    public static String decrypt(String s) {
        if (null == s) {
            return null;
        } else {
            byte[] byteKey = XOR_KEY;
            byte[] bytes = s.getBytes(UTF8);
            int len = bytes.length;

            for (int i = 0; i < len; ++i) {
                byte[] keys = byteKey;
                int keyLen = byteKey.length;

                for (int j = 0; j < keyLen; ++j) {
                    byte b = keys[j];
                    bytes[i] = (byte) (b ^ bytes[i]);
                }
            }

            return new String(bytes);
        }
    }

    public static String encryptUrl(String input) {
        if (null == input) {
            return null;
        } else {
            String encodedStr = null;

            try {
                // If URL encoding fails, the input is returned unchanged and is not XOR-ed.
                encodedStr = URLEncoder.encode(input, "utf-8");
            } catch (Exception ignored) {
                return input;
            }

            byte[] byteKey = XOR_KEY;
            byte[] strBytes = encodedStr.getBytes(UTF8);
            int len = strBytes.length;
            // The XOR is applied to the URL-encoded bytes, so reversing it with decrypt yields the
            // encoded form, not the original input.
            for (int i = 0; i < len; ++i) {
                byte[] keys = byteKey;
                int keyLen = byteKey.length;
                for (int j = 0; j < keyLen; ++j) {
                    byte b = keys[j];
                    strBytes[i] = (byte) (b ^ strBytes[i]);
                }
            }

            return new String(strBytes);
        }
    }

}
