package codec;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Decodes the bytes of a JCE structure into a new instance of its class.
 */
public final class JceDecoder {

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
            return null;
        }
    }
}
