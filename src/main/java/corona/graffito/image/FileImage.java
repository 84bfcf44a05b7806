/*
 * Wraps a File as an Image whose only content is the file reference returned by get(). It offers
 * no bitmap, drawable, encoding or thumbnail, and has no resources to release. It always reports
 * itself open, with scale 1.0 and size 1.
 */
package corona.graffito.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import corona.graffito.bitmap.BitmapException;
import corona.graffito.cache.ThumbnailEditor;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

public class FileImage extends Image<File> {


    /**
     * Fixed at construction and returned unchanged by get().
     */
    private final File file;


    public FileImage(File file) {
        this.file = file;
    }


    @Override
    public Bitmap asBitmap() {
        return null;
    }

    @Override
    public Drawable asDrawable(Resources resources) {
        return null;
    }

    @Override
    public void buildThumbnail(ThumbnailEditor editor) throws BitmapException {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean canEncode() {
        return false;
    }

    @Override
    public boolean canThumbnail() {
        return false;
    }

    /**
     * Nothing to release; the file itself is left in place.
     */
    @Override
    public void close() {
    }

    @Override
    public void encodeTo(OutputStream out) throws IOException {
        throw new UnsupportedOperationException(
                "I don't think you have no idea on how to write a file into another output stream.");
    }

    @Override
    public double getScale() {
        return 1.0;
    }

    @Override
    public int getSize() {
        return 1;
    }

    @Override
    public Class<File> getType() {
        return File.class;
    }

    @Override
    public boolean hasAlpha() {
        return false;
    }

    @Override
    public boolean hasBitmap() {
        return false;
    }

    @Override
    public boolean isAnimatable() {
        return false;
    }

    @Override
    public boolean isClosed() {
        // Never closed, since close() holds no state.
        return false;
    }

    @Override
    public boolean isDrawable() {
        return false;
    }

    @Override
    public File get() {
        return file;
    }

    @Override
    public FileImage clone() {
        // The copy refers to the same File object; no file data is duplicated.
        return new FileImage(file);
    }
}
