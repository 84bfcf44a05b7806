package corona.graffito.image;

import android.media.ExifInterface;

import corona.graffito.memory.ByteChunk;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Tells the format of image data from its first bytes, and the orientation of a JPEG from its
 * EXIF.
 */
public final class ImageDetective {

    /** Bytes read to tell the format. */
    private static final int HEADER_SIZE = 32;

    private final InputStream input;

    /**
     * A detective of the stream, which reads its header when asked.
     */
    public ImageDetective(InputStream input) {
        this.input = input;
    }

    /**
     * Read the header of the stream given to the constructor.
     */
    public ImageFormat getFormat() {
        return getFormat(input);
    }

    /**
     * Read the header of the stream; the stream is used up by as many bytes.
     */
    public static ImageFormat getFormat(InputStream in) {
        byte[] header = new byte[HEADER_SIZE];
        int count = 0;
        try {
            int read;
            while (count < HEADER_SIZE && (read = in.read(header, count, HEADER_SIZE - count)) > 0) {
                count += read;
            }
        } catch (IOException e) {
            return ImageFormat.UNKNOWN;
        }
        return getFormat(header, 0, count);
    }

    public static ImageFormat getFormat(ByteChunk chunk) {
        return getFormat(chunk.array(), chunk.offset(), chunk.size());
    }

    public static ImageFormat getFormat(byte[] data, int offset, int length) {
        if (data == null || length < 4) {
            return ImageFormat.UNKNOWN;
        }
        if (u(data, offset) == 0xFF && u(data, offset + 1) == 0xD8 && u(data, offset + 2) == 0xFF) {
            return ImageFormat.JPEG;
        }
        if (u(data, offset) == 0x89 && is(data, offset + 1, "PNG")) {
            // IHDR colour type 4 (grey + alpha) or 6 (RGBA) carries alpha.
            if (length > 25) {
                int colorType = u(data, offset + 25);
                return (colorType == 4 || colorType == 6) ? ImageFormat.PNG_A : ImageFormat.PNG;
            }
            return ImageFormat.PNG;
        }
        if (is(data, offset, "GIF8")) {
            return ImageFormat.GIF;
        }
        if (length >= 16 && is(data, offset, "RIFF") && is(data, offset + 8, "WEBP")) {
            if (is(data, offset + 12, "VP8X")) {
                // Flags byte of the extended header; bit 4 tells alpha.
                return (length > 20 && (u(data, offset + 20) & 0x10) != 0) ? ImageFormat.WEBP_A : ImageFormat.WEBP;
            }
            if (is(data, offset + 12, "VP8L")) {
                // Lossless header: the alpha hint is bit 4 of the 4th byte after the signature.
                return (length > 24 && (u(data, offset + 24) & 0x10) != 0) ? ImageFormat.WEBP_A : ImageFormat.WEBP;
            }
            return ImageFormat.WEBP;
        }
        if (is(data, offset, "BM")) {
            return ImageFormat.BMP;
        }
        if (length >= 12 && is(data, offset + 4, "ftyp")) {
            if (is(data, offset + 8, "heic") || is(data, offset + 8, "heix") || is(data, offset + 8, "hevc")
                    || is(data, offset + 8, "hevx") || is(data, offset + 8, "mif1") || is(data, offset + 8, "msf1")) {
                return ImageFormat.HEIF;
            }
        }
        return ImageFormat.UNKNOWN;
    }

    /**
     * @return The EXIF orientation of a JPEG stream, {@link ExifInterface#ORIENTATION_NORMAL} if
     * it has none
     */
    public static int getOrientation(InputStream in) {
        try {
            ExifInterface exif = new ExifInterface(in);
            return exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException | RuntimeException e) {
            return ExifInterface.ORIENTATION_NORMAL;
        }
    }

    public static int getOrientation(ByteChunk chunk) {
        return getOrientation(new ByteArrayInputStream(chunk.array(), chunk.offset(), chunk.size()));
    }

    /**
     * @return True if the orientation mirrors the image
     */
    public static boolean isFlipped(int orientation) {
        return orientation == ExifInterface.ORIENTATION_FLIP_HORIZONTAL
                || orientation == ExifInterface.ORIENTATION_FLIP_VERTICAL
                || orientation == ExifInterface.ORIENTATION_TRANSPOSE
                || orientation == ExifInterface.ORIENTATION_TRANSVERSE;
    }

    /**
     * @return Clockwise rotation of the orientation, in degrees
     */
    public static int getDegrees(int orientation) {
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
            case ExifInterface.ORIENTATION_TRANSPOSE:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
            case ExifInterface.ORIENTATION_TRANSVERSE:
                return 270;
            default:
                return 0;
        }
    }

    private static int u(byte[] data, int index) {
        return data[index] & 0xFF;
    }

    private static boolean is(byte[] data, int offset, String ascii) {
        if (offset + ascii.length() > data.length) {
            return false;
        }
        for (int i = 0; i < ascii.length(); i++) {
            if (data[offset + i] != (byte) ascii.charAt(i)) {
                return false;
            }
        }
        return true;
    }
}
