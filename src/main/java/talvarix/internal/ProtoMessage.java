package talvarix.internal;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Base of the SDK's tagged messages. A message reads and writes its fields through ByteReader and
 * ByteWriter, which carry the tagged JCE encoding; nested messages in lists, maps and fields go
 * through the same encoding.
 */
public abstract class ProtoMessage extends JceStruct {

    public abstract void writeTo(ByteWriter writer);

    public abstract void readFrom(ByteReader reader);

    @Override
    public final void writeTo(JceOutputStream stream) {
        writeTo(new ByteWriter(stream));
    }

    @Override
    public final void readFrom(JceInputStream stream) {
        readFrom(new ByteReader(stream));
    }

    @Override
    public ProtoMessage newInit() {
        return (ProtoMessage) super.newInit();
    }

    /** Resets the message before it is read into again; a message with nothing to reset keeps all. */
    public void recyle() {
    }
}
