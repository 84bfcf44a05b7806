/*
 * Serves in-memory bytes: a byte array slice or a heap ByteBuffer is wrapped as a ByteChunk. A
 * buffer with no accessible array is read through a ByteStream, which close() later closes. The
 * resolvers accept any non-null byte[] or ByteBuffer and give it Key.NONE, and loading is
 * synchronous only.
 */
package corona.graffito.source;

import corona.graffito.io.ByteStream;
import corona.graffito.load.Priority;
import corona.graffito.memory.ByteChunk;
import corona.graffito.util.Objects;
import corona.graffito.util.Options;
import corona.graffito.util.Preconditions;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * 字节数据源
 */

public class ByteSource implements Source {
    private byte[] array;
    private int offset;
    private int length;
    private ByteBuffer buffer;
    private ByteStream stream;

    public ByteSource(byte[] array) {
        // A null array throws NullPointerException at array.length before checkNotNull is reached.
        this(array, 0, array.length);
    }

    public ByteSource(byte[] array, int offset, int length) {
        this.buffer = null;
        this.stream = null;
        // offset and length are stored unchecked and passed straight to ByteChunk.wrap.
        this.array = Preconditions.checkNotNull(array);
        this.offset = offset;
        this.length = length;
    }

    public ByteSource(ByteBuffer buf) {
        this.buffer = Preconditions.checkNotNull(buf);
        this.stream = null;
        this.array = null;
        this.offset = 0;
        // In buffer mode these zeros go unused, because load reads position and remaining() from
        // the buffer itself.
        this.length = 0;
    }

    @Override
    public void cancel() {
        // Ignore
    }

    @Override
    public void close() {
        Objects.closeSilently(stream);
    }

    @Override
    public DataFrom getFrom() {
        // Returns null rather than a DataFrom value.
        return null;
    }

    @Override
    public boolean isAsynchronous() {
        return false;
    }

    @Override
    public Object load() throws IOException {
        // A null buffer means array mode, set by the first two constructors.
        if (this.buffer == null) {
            return ByteChunk.wrap(this.array, this.offset, this.length);
        } else if (this.buffer.hasArray()) {
            // A heap buffer is wrapped without copying, starting at its array offset plus position
            // with remaining() bytes.
            return ByteChunk.wrap(buffer.array(), buffer.arrayOffset() + buffer.position(), buffer.remaining());
        } else {
            // Kept in a field so close() can close it; the wrapped chunks are not tracked here.
            return (this.stream = new ByteStream(this.buffer));
        }
    }

    @Override
    public void loadAsync(Priority priority, Handler handler) {
        // 同步加载
        throw new UnsupportedOperationException();
    }

    /**
     * byte array解析
     */
    public static class ArrayResolver extends Resolver<byte[]> {
        @Override
        public Source open(byte[] data, int sizeHint, int handlerId, Options options) {
            return new ByteSource(data);
        }

        @Override
        public Key getKey(byte[] data, int sizeHint, int handlerId, Options options) {
            // Raw bytes carry no identifying string, so every input gets NONE.
            return Key.NONE;
        }

        @Override
        public boolean accept(byte[] data, Options options) {
            return data != null;
        }
    }

    /**
     * byte buffer解析
     */
    public static class BufferResolver extends Resolver<ByteBuffer> {
        @Override
        public Source open(ByteBuffer data, int sizeHint, int handlerId, Options options) {
            return new ByteSource(data);
        }

        @Override
        public Key getKey(ByteBuffer data, int sizeHint, int handlerId, Options options) {
            return Key.NONE;
        }

        @Override
        public boolean accept(ByteBuffer data, Options options) {
            return data != null;
        }
    }
}
