package corona.graffito.gif;

import android.graphics.Bitmap;

import corona.graffito.GSystem;

import java.io.InputStream;

/**
 * Handle on a GIF opened by the native GIF decoder (library "graffito-gif"). When the library
 * cannot be loaded, {@link #libOk} is false, no handle can be opened and the GIF decoders leave
 * every input to the bitmap decoders.
 */
public final class GifInfoHandle {

    /**
     * True if the native GIF decoder is loaded.
     */
    public static final boolean libOk = GSystem.loadLibrary("graffito-gif");

    private volatile long gifInfoPtr;

    /**
     * Open the GIF file at the path.
     *
     * @param justDecodeMetaData True to read only the size and frame count
     */
    public GifInfoHandle(String path, boolean justDecodeMetaData) throws GifIOException {
        checkLib();
        gifInfoPtr = openFile(path, justDecodeMetaData);
        checkOpened(path);
    }

    /**
     * Open the GIF read from the stream.
     *
     * @param justDecodeMetaData True to read only the size and frame count
     */
    public GifInfoHandle(InputStream stream, boolean justDecodeMetaData) throws GifIOException {
        checkLib();
        gifInfoPtr = openStream(stream, justDecodeMetaData);
        checkOpened(stream);
    }

    private static void checkLib() throws GifIOException {
        if (!libOk) {
            throw new GifIOException("The native GIF decoder is not loaded.");
        }
    }

    private void checkOpened(Object from) throws GifIOException {
        if (gifInfoPtr == 0L) {
            throw new GifIOException("Cannot open GIF: " + from);
        }
    }

    public synchronized int getWidth() {
        return getWidth(gifInfoPtr);
    }

    public synchronized int getHeight() {
        return getHeight(gifInfoPtr);
    }

    public synchronized int getNumberOfFrames() {
        return getNumberOfFrames(gifInfoPtr);
    }

    public synchronized boolean isOpaque() {
        return isOpaque(gifInfoPtr);
    }

    /**
     * Set the sample size of the decoded frames and whether they are opaque.
     */
    public synchronized void setOptions(int sampleSize, boolean isOpaque) {
        setOptions(gifInfoPtr, (char) sampleSize, isOpaque);
    }

    /**
     * Render the next frame into the bitmap.
     *
     * @return Milliseconds until the frame after it is due, or -1 at the end of the animation
     */
    public synchronized long renderFrame(Bitmap bitmap) {
        return renderFrame(gifInfoPtr, bitmap);
    }

    public synchronized boolean isRecycled() {
        return gifInfoPtr == 0L;
    }

    /**
     * Free the native decoder; the handle is no longer usable.
     */
    public synchronized void recycle() {
        if (gifInfoPtr != 0L) {
            free(gifInfoPtr);
            gifInfoPtr = 0L;
        }
    }

    private static native long openFile(String path, boolean justDecodeMetaData);

    private static native long openStream(InputStream stream, boolean justDecodeMetaData);

    private static native int getWidth(long gifInfoPtr);

    private static native int getHeight(long gifInfoPtr);

    private static native int getNumberOfFrames(long gifInfoPtr);

    private static native boolean isOpaque(long gifInfoPtr);

    private static native void setOptions(long gifInfoPtr, char sampleSize, boolean isOpaque);

    private static native long renderFrame(long gifInfoPtr, Bitmap bitmap);

    private static native void free(long gifInfoPtr);
}
