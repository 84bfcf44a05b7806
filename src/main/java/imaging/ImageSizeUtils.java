package imaging;

import android.graphics.BitmapFactory;
import android.graphics.Rect;

/**
 * Sizes of image files, read from their headers without decoding the pixels.
 */
public class ImageSizeUtils {

    /**
     * The bounds (0, 0, width, height) of the image at the path or file uri; empty when the file
     * can't be read as an image.
     */
    public static Rect getImageBounds(String pathOrUri) {
        if (pathOrUri == null) {
            return new Rect();
        }
        String path = pathOrUri.startsWith("file://") ? pathOrUri.substring("file://".length()) : pathOrUri;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        if (opts.outWidth <= 0 || opts.outHeight <= 0) {
            return new Rect();
        }
        return new Rect(0, 0, opts.outWidth, opts.outHeight);
    }
}
