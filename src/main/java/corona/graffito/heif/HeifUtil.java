package corona.graffito.heif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import corona.graffito.image.ImageDetective;
import corona.graffito.image.ImageFormat;
import corona.graffito.io.StrictIO;
import corona.graffito.util.Objects;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * HEIF files: telling them and decoding them through the platform decoder.
 */
public final class HeifUtil {

    private HeifUtil() {
    }

    /**
     * @return True if the file at the path is a HEIF image
     */
    public static boolean isHeif(String path) {
        if (path == null) {
            return false;
        }
        FileInputStream in = null;
        try {
            in = StrictIO.openFileInput(new File(path));
            return ImageDetective.getFormat(in) == ImageFormat.HEIF;
        } catch (IOException e) {
            return false;
        } finally {
            if (in != null) {
                Objects.closeSilently(in);
            }
        }
    }

    /**
     * Decode the HEIF file at the path.
     *
     * @return The bitmap, or null if it cannot be decoded
     */
    public static Bitmap createBitmapFromHeifFp(String path, Bitmap.Config config) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = config;
        return BitmapFactory.decodeFile(path, options);
    }
}
