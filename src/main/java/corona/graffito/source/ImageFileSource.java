/*
 * Exposes an AssetFileDescriptor as a synchronous Source whose load() reads the descriptor's byte
 * range. It works out the offset and length, opens a FileStream on the descriptor and skips to the
 * offset. When the range fits the configured buffer limit, it reads the whole range into a
 * ByteChunk; otherwise it returns the open stream. The afd, chunk and stream fields keep whatever
 * load() produced, so close() can release it afterwards. FdResolver accepts a descriptor only when
 * ImageDetective finds a known image format at its start offset, and it puts the channel position
 * back afterwards.
 */
package corona.graffito.source;

import android.content.res.AssetFileDescriptor;
import android.os.ParcelFileDescriptor;

import corona.graffito.Config;
import corona.graffito.GLang;
import corona.graffito.Graffito;
import corona.graffito.bitmap.BitmapException;
import corona.graffito.image.ImageDetective;
import corona.graffito.image.ImageFormat;
import corona.graffito.io.FileStream;
import corona.graffito.io.RewindableStream;
import corona.graffito.load.Priority;
import corona.graffito.memory.ByteChunk;
import corona.graffito.util.Objects;
import corona.graffito.util.Options;
import corona.graffito.util.Preconditions;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

public class ImageFileSource implements Source {
    private volatile AssetFileDescriptor afd;
    private volatile ByteChunk chunk;
    private volatile RewindableStream stream;
    private volatile boolean closed;

    public ImageFileSource(@GLang.Consumable @GLang.NonNull AssetFileDescriptor afd) {
        this.afd = Preconditions.checkNotNull(afd);
        this.chunk = null;
        this.stream = null;
    }

    @Override public boolean isAsynchronous() {
        return false;
    }

    @Override public void loadAsync(Priority priority, Handler handler) {
        throw new UnsupportedOperationException();
    }

    @Override public Object load() throws IOException {
        ParcelFileDescriptor pfd = afd.getParcelFileDescriptor();
        // A negative start offset is treated as zero, so the range starts at the beginning of the
        // file.
        long offset = afd.getStartOffset();
        long length = afd.getDeclaredLength();

        if (offset < 0) {
            offset = 0;
        }

        try {
            // A negative declared length means no length was given. The range then runs to the end
            // of the file, for example a stat size of 5000 with an offset of 1000 gives a length
            // of 4000.
            if (length < 0) {
                length = pfd.getStatSize();
                if (length < offset) {
                    throw new IOException("Bad length and offset: " + length + ", " + offset);
                }
                length -= offset;

                // This limit applies only on the stat-size path; a declared length that is too
                // large is clamped to Integer.MAX_VALUE by the min below instead.
                if (length >= Integer.MAX_VALUE) {
                    throw new IOException("Fd is too large: " +
                            (float)length / 1024 / 1024 + "MB.");
                }
            }

            int size = (int)Math.min(length, Integer.MAX_VALUE);
            // An empty range, such as an offset equal to the stat size, is rejected here, before
            // any stream is opened.
            if (size < 1) {
                throw new IOException("Invalid Fd size: " + size);
            }

            stream = new FileStream(pfd.getFileDescriptor());

            // The skip must cover the whole offset; a short skip means the range cannot be
            // reached.
            if (offset > 0 && (stream.skip(offset) != offset)) {
                throw new IOException("Unable to seek FD to offset: " + offset);
            }

            Object obj;
            // Small ranges are copied into memory; larger ones are returned as the live stream. In
            // the second case the stream stays in the field, so close() closes it too.
            if (size <= Graffito.get().getIdealConfig(Config.STREAM_MAX_BUFFERED)) {
                chunk = ByteChunk.read(stream, size);
                obj = chunk;
            } else {
                obj = stream;
            }

            // Once the bytes are in the chunk, the stream is no longer needed. Clearing the field
            // keeps close() from touching it again.
            if (obj != stream) {
                Objects.closeSilently(stream);
                stream = null;
            }

            return obj;
        } catch (BitmapException e) {
            if (stream != null) {
                Objects.closeSilently(stream);
                stream = null;
            }
            return e;
        } catch (Throwable e) {
            if (stream != null) {
                Objects.closeSilently(stream);
                stream = null;
            }
            throw e;
        }
    }

    @Override public DataFrom getFrom() {
        return DataFrom.LOCAL;
    }

    @Override public void cancel() { /* do nothing */ }

    /**
     * Releases the stream, chunk and descriptor, whichever of them load() left set.
     */
    @Override public synchronized void close() {
        Objects.closeSilently(stream);
        Objects.closeSilently(chunk);
        Objects.closeSilently(afd);
        afd = null;
    }

    public static class FdResolver extends Resolver<AssetFileDescriptor> {
        @Override public Source open(AssetFileDescriptor afd, int width, int height, Options options) {
            return new ImageFileSource(afd);
        }

        @Override public Key getKey(AssetFileDescriptor afd, int width, int height, Options options) {
            // Descriptors produce no cache key.
            return Key.NONE;
        }

        @Override public boolean accept(AssetFileDescriptor obj, Options options) {
            FileDescriptor fd = obj.getFileDescriptor();
            long offset = obj.getStartOffset();
            // A value of -1 marks that the channel position was never read, so the finally block
            // does not try to restore it.
            long pos = -1;
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(fd);
                pos = fis.getChannel().position();

                // Skipping to the asset's start offset makes detection read the asset's own first
                // bytes rather than the start of the file.
                if (offset > 0 && (fis.skip(offset) != offset)) {
                    return false;
                }

                ImageDetective detective = new ImageDetective(fis);
                return ImageFormat.UNKNOWN != detective.getFormat();
            } catch (IOException e) {
                // ignore;
            } finally {
                try {
                    if (pos != -1) {
                        // Restores the shared descriptor's position, so a later load() seeks from
                        // the same place as before detection.
                        fis.getChannel().position(pos);
                    }
                } catch (IOException e) {
                    // ignore
                }
                // fis is left open: it shares the descriptor that the source reads next, and closing
                // it would close that descriptor where FileInputStream owns every descriptor (a JVM).
            }
            // Reached only after an IOException, so read errors reject the descriptor.
            return false;
        }
    }
}
