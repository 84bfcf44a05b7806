/*
 * Converts between byte arrays and ProtoMessage objects through ByteReader and ByteWriter, with
 * UTF-8 as the charset in both directions. Every method returns null on null input or on any
 * exception, so callers must treat null as a failed parse or write.
 */
package talvarix.internal;

public final class ConfigCodec {
    private static final String CS = "UTF-8";

    public static ByteReader toReader(byte[] b) {
        ByteReader reader = new ByteReader(b);
        reader.setCharset(CS);
        return reader;
    }

    public static <T extends ProtoMessage> T parseFrom(byte[] byteString, T message) {
        if (null != byteString && null != message) {
            try {
                // The message is reset before it is read into, so fields from an earlier use do
                // not leak into the result; the caller's own instance is filled and returned.
                message.recyle();
                message.readFrom(toReader(byteString));
                return message;
            } catch (Exception ignored) {
                return null;
            }
        } else {
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    public static <T extends ProtoMessage> T parseFromWithInit(byte[] bs, T msg, boolean autoDefaultEnabled) {
        if (null != bs && null != msg) {
            try {
                T m = msg;
                // With autoDefaultEnabled, a fresh instance from newInit is filled instead of msg;
                // if newInit yields null, msg is used as in parseFrom.
                if (autoDefaultEnabled) {
                    ProtoMessage initialized = msg.newInit();
                    if (initialized != null) {
                        m = (T) initialized;
                    }
                }

                m.recyle();
                m.readFrom(toReader(bs));
                return m;
            } catch (Exception ignored) {
                return null;
            }
        } else {
            return null;
        }
    }

    public static byte[] serialize(ProtoMessage aMessage) {
        if (null == aMessage) {
            return null;
        } else {
            try {
                // The written bytes are collected in memory and returned as one array only after
                // writeTo has finished.
                ByteWriter writer = new ByteWriter((byte) 0);
                writer.setCharset(CS);
                aMessage.writeTo(writer);
                return writer.toByteArray();
            } catch (Exception ignored) {
                return null;
            }
        }
    }
}
