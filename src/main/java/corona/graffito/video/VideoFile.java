/*
 * Wraps an asset file descriptor holding a video and extracts one representative frame from it
 * with MediaMetadataRetriever. checkHeader is a static sniff of the first bytes for an MP4 ftyp
 * box or a WebM element ID, and it rewinds the stream position afterwards. getFrame extracts once
 * and caches the bitmap, or caches the failure and rethrows it on every later call. clearFrame
 * hands ownership of the cached bitmap to the caller, and close recycles whatever bitmap is still
 * held.
 */
package corona.graffito.video;

import android.annotation.TargetApi;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.SystemClock;

import corona.graffito.GLang;
import corona.graffito.GLog;
import corona.graffito.image.DecodeException;

import java.io.Closeable;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

import app.provider.ReflectInvoker;

public class VideoFile implements Closeable {

    private static final GLog LOGGER = GLog.get("G.video");

    /**
     * Number of bytes read for sniffing; it equals the longest pattern, so check never indexes
     * past the buffer.
     */
    private static final int MAX_HEADER_LENGTH = 8;
    // All zeros (unknown) with ftyp box.
    private static final int[] MPEG4_HEADER = {
            0x00, 0x00, 0x00, Integer.MAX_VALUE,
            'f', 't', 'y', 'p',
    };
    // Element Header.
    private static final int[] WEBM_HEADER = {
            0x1A, 0x45, (byte) 0xDF, (byte) 0xA3,
    };

    private AssetFileDescriptor afd;
    private Bitmap frame;

    /**
     * Sticky failure: once set, getFrame rethrows it and never retries extraction.
     */
    private DecodeException lastError;

    public VideoFile(@GLang.Final AssetFileDescriptor afd) {
        this.afd = afd;
        this.frame = null;
        this.lastError = null;
    }

    /**
     * Integer.MAX_VALUE acts as a wildcard matching any byte, and every other entry is compared to
     * the signed byte, which is why WEBM_HEADER casts 0xDF to byte. Only expected.length bytes are
     * checked.
     */
    private static boolean check(int[] expected, byte[] given) {
        for (int i = 0; i < expected.length; i++) {
            if (expected[i] != Integer.MAX_VALUE && expected[i] != given[i]) {
                return false;
            }
        }
        return true;
    }

    public static boolean checkHeader(AssetFileDescriptor afd) {
        FileDescriptor fd = afd.getFileDescriptor();
        long startOffset = afd.getStartOffset();

        FileInputStream is = null;
        long pos = -1;
        try {
            is = new FileInputStream(fd);
            // The position is saved before skipping so that finally can rewind the shared
            // descriptor for the later frame capture; if this call throws, pos stays -1 and no
            // rewind happens.
            pos = is.getChannel().position();
            // skip moves forward from the current position by startOffset. A short skip, or a read
            // of fewer than 8 bytes, rejects the file rather than matching a partial header.
            if (startOffset > 0 && is.skip(startOffset) != startOffset) return false;
            byte[] bytes = new byte[MAX_HEADER_LENGTH];
            if (is.read(bytes) != bytes.length) return false;
            return check(MPEG4_HEADER, bytes) || check(WEBM_HEADER, bytes);
        } catch (IOException e) {
            return false;
        } finally {
            if (pos != -1) {
                try {
                    is.getChannel().position(pos);
                } catch (IOException ignored) {
                }
            }
            // is is left open: it shares the descriptor that frame capture reads next, and closing
            // it would close that descriptor where FileInputStream owns every descriptor (a JVM).
        }
    }

    /**
     * Reflection-based capture through captureFrame, with the retriever released in finally. Every
     * Throwable, including the DecodeException thrown inside the try, is rewrapped by the catch,
     * so lastError ends up holding the wrapper.
     */
    private Bitmap getFrame_on_FROYO() throws DecodeException {
        @SuppressWarnings("rawtypes")
        Class clazz = null;
        Object mmdr = null;
        try {
            long len = afd.getLength();
            if (len <= 0) {
                throw lastError = new DecodeException("Invalid Fd length=" + len);
            }

            long begin = SystemClock.uptimeMillis();
            clazz = Class.forName("android.media.MediaMetadataRetriever");
            mmdr = clazz.newInstance();
            ReflectInvoker.invoke(clazz.getMethod("setDataSource", FileDescriptor.class, long.class, long.class),
                    mmdr, afd.getFileDescriptor(), afd.getStartOffset(), len);

            Bitmap result = (Bitmap) ReflectInvoker.invoke(clazz.getMethod("captureFrame"),
                    mmdr);
            long delta = SystemClock.uptimeMillis() - begin;
            if (LOGGER.isLoggable(GLog.Level.DEBUG)) {
                LOGGER.log(GLog.Level.DEBUG, "MediaMetadataRetriever decode costs " + delta + "ms.");
            }
            if (result != null) return result;
            throw lastError = new DecodeException("Unable to get video frame.");
        } catch (Throwable t) {
            throw lastError = new DecodeException("Unable to invoke MMDR.", t);
        } finally {
            if (mmdr != null) {
                try {
                    ReflectInvoker.invoke(clazz.getMethod("release"), mmdr);
                } catch (Exception ignored) {
                }
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
    private Bitmap getFrame_on_GINGERBREAD() throws DecodeException {
        MediaMetadataRetriever mmdr = null;
        try {
            long len = afd.getLength();
            // A zero or negative length is rejected before any retriever is created.
            if (len <= 0) {
                throw lastError = new DecodeException("Invalid Fd length=" + len);
            }

            long begin = SystemClock.uptimeMillis();
            mmdr = new MediaMetadataRetriever();
            mmdr.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), len);
            // getFrameAtTime with no time argument lets the platform pick a representative frame;
            // null means none could be produced.
            Bitmap result = mmdr.getFrameAtTime();
            long delta = SystemClock.uptimeMillis() - begin;
            if (LOGGER.isLoggable(GLog.Level.DEBUG)) {
                LOGGER.log(GLog.Level.DEBUG, "MediaMetadataRetriever decode costs " + delta + "ms.");
            }
            if (result != null) return result;
            throw lastError = new DecodeException("Unable to get video frame.");
        } catch (IllegalArgumentException e) {
            throw lastError = new DecodeException("Invalid arguments on video frame.", e);
        } catch (RuntimeException e) {
            throw lastError = new DecodeException("Unable to render a video frame.", e);
        } finally {
            // Release runs on every path, and its failures are swallowed so they cannot mask the
            // result or the decode error.
            if (mmdr != null) {
                try {
                    mmdr.release();
                } catch (RuntimeException | java.io.IOException ignored) {
                }
            }
        }
    }

    /**
     * Synchronized so that concurrent callers share one extraction; the stored error is checked
     * before the cached frame.
     */
    public synchronized Bitmap getFrame() throws DecodeException {
        if (lastError != null) throw lastError;
        if (frame != null) return frame;

        // Always takes the MediaMetadataRetriever path annotated for GINGERBREAD_MR1.
        frame = getFrame_on_GINGERBREAD();
        return frame;
    }

    public synchronized void clearFrame() {
        // Drops the reference without recycling, because the caller now owns the bitmap, as
        // decodeImpl does when it wraps the frame in a VideoImage.
        frame = null;
    }

    @Override
    public void close() {
        synchronized (this) {
            // Only a frame still held is recycled; a frame released by clearFrame belongs to its
            // image.
            if (frame != null) frame.recycle();
            frame = null;
        }
    }
}
