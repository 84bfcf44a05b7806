// Stand-in for the PDF library's image: a picture file read as JPEG data, with its scaled size and its position on the page.
package com.itextpdf.text;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

public class Image {

    final byte[] jpeg;
    final int pixelWidth;
    final int pixelHeight;
    private float scaledWidth;
    private float scaledHeight;
    private float absoluteX;
    private float absoluteY;

    private Image(byte[] jpeg, int pixelWidth, int pixelHeight) {
        this.jpeg = jpeg;
        this.pixelWidth = pixelWidth;
        this.pixelHeight = pixelHeight;
        this.scaledWidth = pixelWidth;
        this.scaledHeight = pixelHeight;
    }

    /**
     * Read a picture file (any format the platform decodes); its size in points is its size in
     * pixels until scaled.
     */
    public static Image getInstance(String path) throws BadElementException, IOException {
        if (!new File(path).isFile()) {
            throw new IOException("No such image: " + path);
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            throw new BadElementException("Not a decodable image: " + path);
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                throw new BadElementException("Cannot encode image: " + path);
            }
            return new Image(out.toByteArray(), bitmap.getWidth(), bitmap.getHeight());
        } finally {
            bitmap.recycle();
        }
    }

    /** Scaled width in points. */
    public float A0() {
        return scaledWidth;
    }

    /** Scaled height in points. */
    public float z0() {
        return scaledHeight;
    }

    /** Scale to fit inside the box, keeping the aspect ratio. */
    public void a1(float fitWidth, float fitHeight) {
        float scale = Math.min(fitWidth / pixelWidth, fitHeight / pixelHeight);
        scaledWidth = pixelWidth * scale;
        scaledHeight = pixelHeight * scale;
    }

    /** Set the alignment flags; an image at an absolute position is drawn there whatever they are. */
    public void f1(int alignment) {
    }

    /** Place the lower left corner at (x, y) points from the lower left of the page. */
    public void c1(float x, float y) {
        absoluteX = x;
        absoluteY = y;
    }

    public float getAbsoluteX() {
        return absoluteX;
    }

    public float getAbsoluteY() {
        return absoluteY;
    }

    public int getPixelWidth() {
        return pixelWidth;
    }

    public int getPixelHeight() {
        return pixelHeight;
    }

    /** The picture as JPEG data. */
    public byte[] getJpegData() {
        return jpeg;
    }
}
