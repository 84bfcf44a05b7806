/*
 * Decodes still images into Bitmaps from either a rewindable stream or a byte range, and provides
 * three ready-made decoders. decodeImpl detects the format and reads the bounds. For JPEG it also
 * reads the EXIF orientation. It then picks a power-of-two sample and a pixel config, decodes
 * through the shared BitmapEngine, and redraws into an exactly sized, rotated or mirrored bitmap
 * when needed. StreamDecoder and BytesDecoder feed their input forms into decodeImpl, while
 * FilePathDecoder bypasses it and turns a HEIF path into a drawable through HeifUtil.
 */
package corona.graffito.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import corona.graffito.Config;
import corona.graffito.Graffito;
import corona.graffito.bitmap.BitmapEngine;
import corona.graffito.bitmap.BitmapException;
import corona.graffito.bitmap.BitmapOptions;
import corona.graffito.heif.HeifFileSource;
import corona.graffito.heif.HeifUtil;
import corona.graffito.io.RewindableStream;
import corona.graffito.memory.ByteChunk;
import corona.graffito.util.Hardware;
import corona.graffito.util.Objects;
import corona.graffito.util.Options;

import java.io.IOException;

public class BitmapDecoders {

    /**
     * A non-null input selects the stream path, and array, offset and count are then ignored;
     * otherwise the array range is read. The returned image carries the engine as the bitmap's
     * releaser.
     */
    public static Image<Bitmap> decodeImpl(
            RewindableStream input, byte[] array, int offset, int count,
            int reqWidth, int reqHeight, Sampler sampler, Quality quality, HACMode hacMode,
            Options options) throws DecodeException {

        SystemClock.uptimeMillis();

        final BitmapEngine bitmapAPI = Graffito.get().bitmapEngine();

        BitmapOptions optInspect;
        ImageFormat imageFormat;

        if (input != null) {
            try {
                imageFormat = ImageDetective.getFormat(input);

                // Format detection consumes bytes, so the stream is rewound before each further
                // read; inspectStream and the later decodeStream both need to start at the first
                // byte.
                input.rewind();

                optInspect = bitmapAPI.inspectStream(input);

                input.rewind();
            } catch (IOException e) {
                throw new DecodeException("Unable to rewind the stream.", e);
            }
        } else {
            imageFormat = ImageDetective.getFormat(array, offset, count);

            optInspect = bitmapAPI.inspectByteArray(array, offset, count);
        }

        // Checked only after inspection, so an unknown format still costs one bounds read before
        // failing.
        if (imageFormat == ImageFormat.UNKNOWN) {
            throw new DecodeException("Unknown image format.");
        }

        int inWidth = optInspect.outWidth;
        int inHeight = optInspect.outHeight;
        if (inWidth < 1 || inHeight < 1) {
            throw new DecodeException("Invalid image size: " + inWidth + "x" + inHeight);
        }

        // Only JPEG orientation is read here; every other format keeps degrees 0 and no mirroring.
        int degrees = 0;
        boolean flipped = false;
        if (imageFormat == ImageFormat.JPEG) {
            int orientation;
            if (input != null) {
                orientation = ImageDetective.getOrientation(input);

                try {
                    input.rewind();
                } catch (IOException e) {
                    throw new DecodeException("Unable to read meta.", e);
                }
            } else {
                // The wrapper over the array range exists only for getOrientation and is closed
                // right after.
                ByteChunk buffer = ByteChunk.wrap(array, offset, count);
                orientation = ImageDetective.getOrientation(buffer);
                Objects.closeSilently(buffer);
            }

            flipped = ImageDetective.isFlipped(orientation);
            degrees = ImageDetective.getDegrees(orientation);
        }

        // Width and height are swapped for 90 and 270 degrees so all sizing below works in
        // displayed orientation, e.g. a 4000x3000 frame tagged with a 90 degree turn is treated as
        // 3000x4000.
        final int deg = degrees % 180;
        if (deg == 90) {
            int swap = inWidth;
            inWidth = inHeight;
            inHeight = swap;
        }

        // A request of -1 on an axis means the source size on that axis.
        final float scale = sampler.getScale(
                reqWidth == -1 ? inWidth : reqWidth,
                reqHeight == -1 ? inHeight : reqHeight,
                inWidth, inHeight);

        // The sample is forced down to a power of two, and anything below 2 becomes 1: a sampler
        // value of 6 gives 4, so 4000x3000 decodes to 1000x750.
        int sample = sampler.getSample(scale);
        if (sample > 1) {
            sample = Integer.highestOneBit(sample);
        } else {
            sample = 1;
        }

        int decodedWidth = inWidth / sample;
        int decodedHeight = inHeight / sample;

        // With HARD_SCALE the sample keeps doubling until both sides fit the texture limit; with a
        // 4096 limit, 10000x5000 at sample 1 goes to 2 (5000x2500), then 4 (2500x1250).
        if (hacMode == HACMode.HARD_SCALE) {

            final int MAX_TEXTURE_SIZE = Hardware.maxTextureSize();

            while (decodedWidth > MAX_TEXTURE_SIZE || decodedHeight > MAX_TEXTURE_SIZE) {

                sample *= 2;
                decodedWidth = inWidth / sample;
                decodedHeight = inHeight / sample;
            }
        }

        // POOR keeps only alpha, ECONOMY drops to 16-bit colour only for formats without alpha,
        // and every other case decodes 32-bit ARGB.
        final Bitmap.Config preferredConfig;
        if (quality == Quality.POOR) {
            preferredConfig = Bitmap.Config.ALPHA_8;
        } else if (quality == Quality.ECONOMY && !imageFormat.hasAlpha) {
            preferredConfig = Bitmap.Config.RGB_565;
        } else {
            preferredConfig = Bitmap.Config.ARGB_8888;
        }

        Bitmap decodedBitmap;
        try {
            if (input != null) {
                decodedBitmap = bitmapAPI.decodeStream(input, preferredConfig, sample, optInspect);
            } else {
                decodedBitmap = bitmapAPI.decodeByteArray(
                        array, offset, count, preferredConfig, sample, optInspect);
            }
        } catch (BitmapException e) {
            throw new DecodeException("BitmapAPI fails: " + e.getMessage(), e);
        }

        if (decodedBitmap == null) {
            throw new DecodeException("Bitmap API decodes null bitmap.");
        }

        // The exact target size comes from the sampler's scale; power-of-two sampling only gets
        // the decoded bitmap near it.
        final int requiredWidth = Math.round(inWidth * scale);
        final int requiredHeight = Math.round(inHeight * scale);

        // Decoded dimensions are swapped for quarter turns too, so they compare with the target in
        // display orientation.
        final int decodedTrueWidth = (deg == 90) ? decodedBitmap.getHeight() :
                decodedBitmap.getWidth();
        final int decodedTrueHeight = (deg == 90) ? decodedBitmap.getWidth() :
                decodedBitmap.getHeight();

        // rectRatio is the decoded area's excess over the target area as a fraction, rectArea the
        // excess in pixels; a 1000x750 decode against an 800x600 target gives 0.5625 and 270000.
        final float rectRatio =
                (1.0f * decodedTrueWidth * decodedTrueHeight) /
                        (1.0f * requiredWidth * requiredHeight) - 1.0f;
        final int rectArea = decodedBitmap.getWidth() * decodedBitmap.getHeight() -
                requiredWidth * requiredHeight;

        float bitmapMaxRectRatio = Graffito.get().getConfig(Config.BITMAP_MAX_BRR);
        int bitmapMaxRectArea = Graffito.get().getConfig(Config.BITMAP_MAX_BRP);
        float bitmapMinRectRatio = Graffito.get().getConfig(Config.BITMAP_MIN_BRR);
        int bitmapMinRectArea = Graffito.get().getConfig(Config.BITMAP_MIN_BRP);

        // Rescaling needs the excess to pass either maximum and both minimums, so small overshoots
        // keep the sampled bitmap as it is.
        boolean needScale = ((rectRatio > bitmapMaxRectRatio) || (rectArea > bitmapMaxRectArea)) &&
                (rectRatio > bitmapMinRectRatio) && (rectArea > bitmapMinRectArea);

        SystemClock.uptimeMillis();
        SystemClock.uptimeMillis();

        // Any mirroring, any non-zero rotation or a needed rescale forces a redraw into a new
        // bitmap; otherwise the decoded bitmap is returned directly.
        if (flipped || degrees % 360 != 0 || needScale) {
            Bitmap dstBitmap = null;
            try {
                // RGB_565 decodes stay 16-bit; ALPHA_8 and ARGB_8888 both redraw into ARGB_8888.
                Bitmap.Config dstConfig = decodedBitmap.getConfig() == Bitmap.Config.RGB_565 ?
                        Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888;

                dstBitmap = bitmapAPI.create(requiredWidth, requiredHeight, dstConfig);

                dstBitmap.setHasAlpha(true);

                Canvas canvas = new Canvas(dstBitmap);

                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setDither(true);
                paint.setFilterBitmap(true);

                Matrix matrix = new Matrix();

                // One factor maps decoded size to target size on both axes, e.g. 800 / 1000 = 0.8.
                float surScale = (requiredWidth * 1.0f) / decodedTrueWidth;

                // Rotation is about the bitmap centre: the centre moves to the origin, is rotated,
                // then moves to the centre of the rotated frame so the result starts at (0, 0).
                if (degrees % 360 != 0) {
                    matrix.setTranslate(-decodedBitmap.getWidth() / 2.0f,
                            -decodedBitmap.getHeight() / 2.0f);
                    matrix.postRotate(degrees);
                    matrix.postTranslate(decodedTrueWidth / 2.0f, decodedTrueHeight / 2.0f);
                }

                // Mirroring shifts left by the width, then scales x by a negative factor, so x in
                // [0, w] lands in [0, w * surScale] reversed.
                if (flipped) {
                    matrix.postTranslate(-decodedTrueWidth, 0);
                    matrix.postScale(-surScale, surScale);
                } else {
                    matrix.postScale(surScale, surScale);
                }

                canvas.drawBitmap(decodedBitmap, matrix, paint);
                try {
                    canvas.setBitmap(null);
                } catch (NullPointerException ignored) {
                } // Some devices may throw a NPE here.

                // The source bitmap goes back to the engine and dstBitmap is nulled so the finally
                // block leaves the returned bitmap alone.
                bitmapAPI.release(decodedBitmap);
                decodedBitmap = dstBitmap;
                dstBitmap = null;
            } catch (BitmapException e) {
                throw new DecodeException("BitmapEngine rotates failed: " + e.getMessage(), e);
            } finally {
                // dstBitmap is still set here only when an exception left after it was created;
                // both bitmaps are then released.
                if (dstBitmap != null) {
                    bitmapAPI.release(dstBitmap);
                    bitmapAPI.release(decodedBitmap);
                }
            }
        }

        // Scale is decoded pixels over source pixels, e.g. 800x600 from 4000x3000 gives 0.04; the
        // swap of inWidth and inHeight does not change the area.
        return new BitmapImage(decodedBitmap, bitmapAPI,
                decodedBitmap.getWidth() * 1.0 * decodedBitmap.getHeight() / inWidth / inHeight,
                imageFormat.hasAlpha);
    }

    public static final StreamDecoder FROM_STREAM_DECODER = new StreamDecoder();
    public static final BytesDecoder FROM_BYTES_DECODER = new BytesDecoder();
    public static final FilePathDecoder FROM_FILE_PATH_DECODER = new FilePathDecoder();

    /**
     * Accepts every stream and leaves the format check to decodeImpl, which throws on an unknown
     * format.
     */
    public static class StreamDecoder extends Decoder<RewindableStream, Bitmap> {

        @Override
        public boolean accept(RewindableStream input, Options options) {
            return true;
        }

        @Override
        public Image<Bitmap> decode(RewindableStream input,
                                    int reqWidth, int reqHeight,
                                    Sampler sampler, Quality quality, HACPolicy hacPolicy,
                                    Options options) throws DecodeException {
            return decodeImpl(input, null, 0, 0,
                    reqWidth, reqHeight, sampler, quality,
                    hacPolicy.getHACMode(Bitmap.class),
                    options);
        }
    }

    /**
     * Accepts a chunk only when its header matches a known format, then decodes its backing array
     * range.
     */
    public static class BytesDecoder extends Decoder<ByteChunk, Bitmap> {

        @Override
        public boolean accept(ByteChunk input, Options options) {
            return ImageDetective.getFormat(input) != ImageFormat.UNKNOWN;
        }

        @Override
        public Image<Bitmap> decode(ByteChunk input,
                                    int reqWidth, int reqHeight,
                                    Sampler sampler, Quality quality, HACPolicy hacPolicy,
                                    Options options) throws DecodeException {
            return decodeImpl(null, input.array(), input.offset(), input.size(),
                    reqWidth, reqHeight, sampler, quality,
                    hacPolicy.getHACMode(Bitmap.class),
                    options);
        }
    }

    /**
     * Accepts paths HeifUtil recognises as HEIF and decodes the whole file to ARGB_8888 in one
     * call; requested size, sampler, quality and HAC policy do not change the result.
     */
    public static class FilePathDecoder extends Decoder<HeifFileSource, Drawable> {

        @Override
        public boolean accept(HeifFileSource input, Options options) {
            return HeifUtil.isHeif(input.getAbsPath());
        }

        @Override
        public Image<Drawable> decode(HeifFileSource input,
                                      int reqWidth, int reqHeight,
                                      Sampler sampler, Quality quality, HACPolicy hacPolicy,
                                      Options options) throws DecodeException {
            Bitmap.Config preferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap bitmap = HeifUtil.createBitmapFromHeifFp(input.getAbsPath(), preferredConfig);
            return new DrawableImage(new BitmapDrawable(bitmap));
        }
    }

}
