/*
 * Implements KeyDigest with SHA-256. Chars and numbers are written into a 256-byte buffer that is
 * flushed into the MessageDigest, while bytes and booleans go straight in. digest() renders the
 * 32-byte result as 64 uppercase hex chars. The modified flag records whether anything was fed
 * since the last reset; when nothing was, digest() returns an empty string instead of a hash.
 */
package corona.graffito.source;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class KeyDigestImpl extends KeyDigest {
    private static final char[] HEX_CHAR_ARRAY = "0123456789ABCDEF".toCharArray();
    /**
     * A single output array shared by all instances, so SHA256 fills it under a lock. 32 bytes at
     * two hex chars each fill its 64 slots exactly.
     */
    private static final char[] SHA_256_CHARS = new char[64];

    private static String SHA256(byte[] message) {
        synchronized (SHA_256_CHARS) {
            return bytesToHex(message, SHA_256_CHARS);
        }
    }

    /**
     * Writes each byte as two hex digits, high nibble first, for example 0x3C becomes '3' then
     * 'C'. The text array must be exactly twice the input length, because the whole array becomes
     * the string.
     */
    private static String bytesToHex(byte[] buf, char[] text) {
        int pos = 0;
        for (int i = 0; i != buf.length; i++) {
            int value = buf[i] & 0xFF;
            text[pos++] = HEX_CHAR_ARRAY[value >>> 4];
            text[pos++] = HEX_CHAR_ARRAY[value & 0xF];
        }
        return new String(text);
    }

    private MessageDigest digest;
    private ByteBuffer buffer;
    private boolean modified;

    public KeyDigestImpl() {
        try {
            digest = MessageDigest.getInstance("SHA-256");
            buffer = ByteBuffer.allocate(256);
            modified = false;
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Flip exposes the bytes just written, the digest consumes them, and clear readies the buffer
     * for the next value.
     */
    private KeyDigestImpl updateBuffer() {
        modified = true;
        ((Buffer) buffer).flip();
        digest.update(buffer);
        ((Buffer) buffer).clear();
        return this;
    }

    @Override public String digest() {
        return modified ? SHA256(digest.digest()) : "";
    }

    @Override public void reset() {
        // When nothing was fed, the digest and buffer are already empty, so the reset is skipped.
        if (modified) {
            modified = false;
            digest.reset();
            ((Buffer) buffer).clear();
        }
    }

    @Override public KeyDigestImpl update(boolean input) {
        modified = true;
        // True and false are fed as two distinct fixed bytes, so they hash differently.
        digest.update((byte)(input ? 0xe9 : 0x6e));
        return this;
    }

    @Override public KeyDigestImpl update(byte input) {
        modified = true;
        digest.update(input);
        return this;
    }

    @Override public KeyDigestImpl update(char input) {
        buffer.putChar(input);
        return updateBuffer();
    }

    @Override public KeyDigestImpl update(int input) {
        buffer.putInt(input);
        return updateBuffer();
    }

    @Override public KeyDigestImpl update(long input) {
        buffer.putLong(input);
        return updateBuffer();
    }

    @Override public KeyDigestImpl update(float input) {
        buffer.putFloat(input);
        return updateBuffer();
    }

    @Override public KeyDigestImpl update(double input) {
        buffer.putDouble(input);
        return updateBuffer();
    }

    @Override public KeyDigestImpl update(Object input) {
        // A null value adds nothing and leaves the modified flag as it was. A Key contributes
        // through its own updateDigest, and any other object through its toString().
        if (input != null) {
            if (input instanceof Key) {
                ((Key)input).updateDigest(this);
            } else {
                update(input.toString());
            }
        }
        return this;
    }

    @Override public KeyDigestImpl update(String str) {
        if (str != null) {
            boolean flushed = false;
            // Each char takes two bytes. The buffer is flushed once fewer than 3 bytes remain,
            // which happens after 127 chars (254 bytes). The flag notes whether the last char
            // already triggered a flush.
            for (int i = 0, len = str.length(); i != len; ) {
                buffer.putChar(str.charAt(i++));
                if (buffer.remaining() < 3) {
                    updateBuffer();
                    flushed = true;
                } else {
                    flushed = false;
                }
            }

            // This final flush also runs for an empty string, which feeds no bytes but still marks
            // the digest modified.
            if (!flushed) {
                updateBuffer();
            }
        }
        return this;
    }

    @Override public KeyDigestImpl update(byte[] input) {
        modified = true;
        digest.update(input, 0, input.length);
        return this;
    }

    @Override public KeyDigestImpl update(byte[] input, int offset, int count) {
        modified = true;
        digest.update(input, offset, count);
        return this;
    }

    @Override public KeyDigestImpl update(char[] input) {
        return update(input, 0, input.length);
    }

    @Override public KeyDigestImpl update(char[] input, int offset, int count) {
        // Each char takes two bytes in the buffer.
        int blockLength = buffer.limit() / 2;
        boolean flushed = false;
        for (int i = 0; i < count;) {
            buffer.putChar(input[offset + i++]);
            if (i % blockLength == 0) {
                updateBuffer();
                flushed = true;
            } else {
                flushed = false;
            }
        }

        // A count of zero still reaches this flush and marks the digest modified.
        if (!flushed) {
            updateBuffer();
        }
        return this;
    }
}
