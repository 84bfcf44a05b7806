package corona.graffito.memory;

import corona.graffito.Graffito;
import corona.graffito.util.Objects;
import corona.graffito.util.Preconditions;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/**
 * Recyclable byte array container.
 */
public final class ByteChunk implements ByteGroup {

    private static final int KB = 1 << 10;

    /**
     * Size buckets that allocations are rounded up to, so the cache can reuse arrays of matching
     * sizes.
     */
    private static final int[] IDEAL_SIZES = {4 * KB, 8 * KB, 32 * KB, 64 * KB, 128 * KB, 256 * KB, 512 * KB,
            1024 * KB, 2048 * KB, 4096 * KB, 6144 * KB, 8192 * KB};

    public static final Weigher<ByteChunk> WEIGHER = new Weigher<ByteChunk>() {
        @Override
        public int sizeOf(ByteChunk byteChunk) {
            return byteChunk.allocSize();
        }
    };
    public static final Releaser<ByteChunk> RELEASER = new Releaser<ByteChunk>() {
        @Override
        public void release(ByteChunk byteChunk) {
            ByteChunk.recycle(byteChunk);
        }
    };

    /**
     * Plain static counters with no synchronization; they are only written and never read here.
     */
    private static int reuseCount = 0, allocCount = 0;

    private byte[] array;
    private int index;

    private int size;

    private Releaser<? super ByteChunk> releaser;

    private ByteChunk(int size) {
        this(new byte[size], 0, size, RELEASER);
    }

    /**
     * Allocate a Chunk instance from the byte cache.
     *
     * <p>The backing array may be bigger than requested (ideal allocation size).</p>
     *
     * @param size Wanted chunk size
     * @return Allocated chunk instance
     */
    public static ByteChunk allocate(int size) {
        return allocate(size, idealSize(size));
    }

    /**
     * This is mostly used as Buffer for IO.
     *
     * @return Allocated chunk instance
     */
    public static ByteChunk bufferIO() {
        // Asks for 4 KB but takes any cached chunk of up to 32 KB, then expand() makes the whole
        // backing array usable.
        return allocate(4 * KB, 32 * KB).expand();
    }

    /**
     * Check whether it exceeds the ByteChunk's capacity.
     *
     * @param index Start index
     * @param length Bytes length
     */
    private void checkCapacity(int index, int length) {
        // The check adds the chunk offset to the relative index, as every accessor does.
        if (this.index + index + length > array.length)
            throw new IndexOutOfBoundsException("ByteChunk exceeds: " + length + ", remaining=" + (array.length - this.index - index));
    }

    public static ByteChunk copy(byte[] array, int index, int count) {
        ByteChunk buf = allocate(count);
        buf.copyFrom(0, array, index, count);
        return buf;
    }

    /**
     * Get the ideal size for ByteChunk.
     *
     * @param size Request size
     * @return Ideal allocating size
     */
    public static int idealSize(int size) {
        // Only sizes above 1 KB and up to 8 MB are rounded; for example, 5000 becomes 8192. Other
        // sizes are used exactly as given.
        if (size > 1 * KB && size <= 8192 * KB) {
            for (int idealSize : IDEAL_SIZES) {
                if (idealSize >= size)
                    return idealSize;
            }
        }
        return size;
    }

    /**
     * Read the inputStream to allocated byteChunk.
     *
     * @param src Source stream
     * @param length Read length - must be greater than 0
     * @return Allocated byteChunk
     */
    public static ByteChunk read(final InputStream src, int length) throws IOException {
        if (src == null)
            throw new NullPointerException("Cannot read null stream.");
        if (src instanceof FileInputStream) {
            FileChannel fileChannel = ((FileInputStream) src).getChannel();
            long fileSize = fileChannel.size();
            // Reads at most the smaller of the file size and the given length; the chunk's size is
            // cut back to the bytes actually read.
            int wanted = (int) Math.min(fileSize, length);
            ByteChunk chunk = ByteChunk.allocate(wanted).expand();
            try {
                ByteBuffer buffer = ByteBuffer.wrap(chunk.array(), chunk.offset(), wanted);
                while (buffer.hasRemaining()) {
                    if (fileChannel.read(buffer) < 0)
                        break;
                }
                chunk.resize(buffer.position() - chunk.offset());
            } catch (IOException e) {
                Objects.closeSilently(chunk);
                throw e;
            }
            return chunk;
        } else {
            ByteChunk chunk = allocate(length).expand();
            try {
                int total = 0;
                while (total < length) {
                    int read = chunk.read(src, total, length - total);
                    // read returns -1 at end of stream; before any data it is turned into an IOException.
                    if (read < 0) {
                        if (total == 0)
                            throw new IOException("Bad length of read: " + read);
                        break;
                    }
                    total += read;
                }
                chunk.resize(total);
                return chunk;
            } catch (IOException e) {
                Objects.closeSilently(chunk);
                throw e;
            } catch (Throwable e) {
                Objects.closeSilently(chunk);
                throw e;
            }
        }
    }

    /**
     * Read the file to allocated byteChunk.
     *
     * @param file Source file
     * @return Allocated byteChunk
     */
    public static ByteChunk readFully(File file) throws IOException {
        FileInputStream input = new FileInputStream(file);
        try {
            // Files over 2 GB are capped at Integer.MAX_VALUE bytes.
            return read(input, (int) Math.min(file.length(), Integer.MAX_VALUE));
        } finally {
            Objects.closeSilently(input);
        }
    }

    /**
     * Read the inputStream to allocated byteChunk.
     *
     * <p>The length to be read is the stream's available bytes.</p>
     *
     * @param src Source stream
     * @return Allocated byteChunk
     */
    public static ByteChunk readFully(InputStream src) throws IOException {
        if (src == null)
            throw new NullPointerException("Cannot read null stream.");
        // available() returns an int, so this min never changes the value.
        int availableBytes = Math.min(src.available(), Integer.MAX_VALUE);
        if (availableBytes < 0)
            throw new IOException("No available bytes to read: " + availableBytes);
        return read(src, availableBytes);
    }

    /**
     * Recycle a byteChunk.
     *
     * @param chunk Byte chunk
     */
    public static void recycle(ByteChunk chunk) {
        if (chunk != null) {
            // Wrapped chunks have a null releaser; setting RELEASER here makes a later close()
            // send them back to the cache as well.
            chunk.releaser = RELEASER;
            Graffito.get().byteCache().recycle(chunk);
        }
    }

    public static ByteChunk wrap(byte[] byteArray) {
        return new ByteChunk(byteArray, 0, byteArray.length, null);
    }

    @Override
    public int allocSize() {
        return array.length - index;
    }

    /**
     * Directly access to its contained byte-array without copying.
     *
     * <p><b>Calling this method should be extremely careful! (Make sure that the chunk will not be recycled.)</b></p>
     *
     * @return Byte array
     */
    public byte[] array() {
        return array;
    }

    /**
     * Call this method to directly access to its contained byte-array without copying.
     *
     * @return Byte buffer (Come from Byte array)
     */
    public ByteBuffer asBuffer() {
        // The buffer limit is the logical size, not the full capacity. The cast to Buffer keeps
        // limit() from binding to the ByteBuffer override added in newer JDKs.
        return (ByteBuffer) ((Buffer) ByteBuffer.wrap(array, index, array.length - index)).limit(index + size);
    }

    @Override
    public void close() {
        if (releaser != null)
            releaser.release(this);
    }

    @Override
    public void copyFrom(int index, byte[] src, int offset, int length) {
        checkCapacity(index, length);
        System.arraycopy(src, offset, array, this.index + index, length);
    }

    @Override
    public void copyTo(int index, byte[] dest, int offset, int length) {
        checkCapacity(index, length);
        System.arraycopy(array, this.index + index, dest, offset, length);
    }

    public ByteChunk expand() {
        // Makes the whole remaining backing array the logical size, which may be more than was
        // requested.
        this.size = this.array.length - this.index;
        return this;
    }

    @Override
    public byte get(int index) {
        checkCapacity(index, 1);
        return array[this.index + index];
    }

    public int offset() {
        return index;
    }

    @Override
    public void put(final ByteBuffer buffer, int index, int length) {
        checkCapacity(index, length);
        buffer.put(array, this.index + index, length);
    }

    /**
     * Resize this chunk.
     *
     * @param size New size
     * @return This chunk
     */
    public ByteChunk resize(int size) {
        // Clamped to capacity; a size larger than the backing array is cut down without an error.
        this.size = Math.min(size, array.length - this.index);
        return this;
    }

    @Override
    public void set(int index, byte b) {
        checkCapacity(index, 0);
        array[this.index + index] = b;
    }

    @Override
    public int size() {
        return size;
    }

    @Override
    public void write(OutputStream dest, int index, int length) throws IOException {
        checkCapacity(index, length);
        dest.write(array, this.index + index, length);
    }

    private ByteChunk(byte[] array, int offset, int length, Releaser<? super ByteChunk> releaser) {
        // The offset is validated here and stored in index.
        Preconditions.checkArray(array.length, offset, length);
        this.array = array;
        this.index = offset;
        this.size = length;
        this.releaser = releaser;
    }

    /**
     * Allocate a Chunk instance from the byte cache.
     *
     * @param size Wanted chunk size
     * @param capacity Wanted chunk capacity
     * @return Allocated chunk instance
     */
    public static ByteChunk allocate(int size, int capacity) {
        ByteChunk chunk = Graffito.get().byteCache().acquire(size, capacity);
        if (chunk == null) {
            // On a cache miss the array gets the ideal size, not the requested capacity.
            chunk = new ByteChunk(idealSize(size)).resize(size);
            allocCount += 1;
        } else {
            chunk.resize(size);
            reuseCount += 1;
        }
        return chunk;
    }

    public static ByteChunk wrap(byte[] byteArray, int offset, int length) {
        return new ByteChunk(byteArray, offset, length, null);
    }

    @Override
    public void get(ByteBuffer buffer, int index, int length) {
        checkCapacity(index, length);
        buffer.get(array, this.index + index, length);
    }

    @Override
    public int read(final InputStream src, int index, int length) throws IOException {
        checkCapacity(index, length);
        return src.read(array, this.index + index, length);
    }
}
