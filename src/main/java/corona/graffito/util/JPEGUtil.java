package corona.graffito.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

/**
 * Makes blank JPEG images, to be decoded into bitmaps of a wanted size.
 */
public final class JPEGUtil {

    private JPEGUtil() {
    }

    /**
     * Make a blank JPEG of the given size.
     *
     * @param reuse  A buffer to reuse if it is big enough, may be null
     * @param width  Image width
     * @param height Image height
     * @return Buffer holding the JPEG from its position to its limit
     */
    public static ByteBuffer create(ByteBuffer reuse, int width, int height) {
        Bitmap blank = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            blank.compress(Bitmap.CompressFormat.JPEG, 10, out);
        } finally {
            blank.recycle();
        }
        byte[] jpeg = out.toByteArray();
        ByteBuffer buffer;
        if (reuse != null && reuse.hasArray() && reuse.capacity() >= jpeg.length) {
            buffer = reuse;
            buffer.clear();
        } else {
            buffer = ByteBuffer.allocate(jpeg.length);
        }
        buffer.put(jpeg);
        buffer.flip();
        return buffer;
    }
}
