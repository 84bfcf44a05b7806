package codec;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Decodes the bytes of a JCE structure into a new instance of its class.
 */
public final class JceDecoder {
    private static volatile String lastError;

    private JceDecoder() {
    }

    /**
     * @return The decoded structure, or null if the bytes are empty or do not decode into the
     * class
     */
    public static <T extends JceStruct> T decode(Class<T> clazz, byte[] data) {
        if (clazz == null || data == null || data.length == 0) {
            return null;
        }
        try {
            T struct = clazz.getDeclaredConstructor().newInstance();
            JceInputStream in = new JceInputStream(data);
            in.setServerEncoding("utf-8");
            struct.readFrom(in);
            return struct;
        } catch (Exception e) {
            lastError = e.toString();
            return null;
        }
    }

    /** Why the last decode that failed did fail. */
    public static String getLastError() {
        return lastError;
    }

    public static byte[] encode(JceStruct struct) {
        JceOutputStream out = new JceOutputStream();
        out.setServerEncoding("utf-8");
        struct.writeTo(out);
        return out.toByteArray();
    }
}
