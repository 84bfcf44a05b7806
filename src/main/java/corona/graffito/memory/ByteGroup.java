package corona.graffito.memory;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

/**
 * A group of bytes that can be read and written by index; closing it gives it back to its owner.
 */
public interface ByteGroup extends Closeable {

    /**
     * @return Number of bytes that the group can hold
     */
    int allocSize();

    @Override
    void close();

    void copyFrom(int index, byte[] src, int offset, int length);

    void copyTo(int index, byte[] dest, int offset, int length);

    byte get(int index);

    /**
     * Read bytes of the group into the buffer.
     */
    void put(ByteBuffer buffer, int index, int length);

    void set(int index, byte b);

    /**
     * @return Number of bytes in use
     */
    int size();

    void write(OutputStream dest, int index, int length) throws IOException;

    /**
     * Write bytes of the buffer into the group.
     */
    void get(ByteBuffer buffer, int index, int length);

    int read(InputStream src, int index, int length) throws IOException;
}
