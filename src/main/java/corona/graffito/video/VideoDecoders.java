/*
 * Turns a VideoFile's captured frame into an Image, either a Bitmap or a temporary encoded file.
 * Both decoders accept every VideoFile and route through decodeImpl. decodeImpl grabs the frame,
 * picks a downscale factor from the Sampler and caps the size at the GPU texture limit when hard
 * HAC scaling is asked for. It then either hands the frame itself to a VideoImage or redraws it
 * into a new engine bitmap. The file decoder then encodes that bitmap into a temp file and closes
 * it.
 */
package corona.graffito.video;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import corona.graffito.Graffito;
import corona.graffito.bitmap.BitmapEngine;
import corona.graffito.bitmap.BitmapException;
import corona.graffito.image.DecodeException;
import corona.graffito.image.Decoder;
import corona.graffito.image.FileImage;
import corona.graffito.image.HACMode;
import corona.graffito.image.HACPolicy;
import corona.graffito.image.Image;
import corona.graffito.image.Quality;
import corona.graffito.image.Sampler;
import corona.graffito.io.StrictIO;
import corona.graffito.util.Hardware;
import corona.graffito.util.Objects;
import corona.graffito.util.Options;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class VideoDecoders {

    public static final ToBitmapDecoder TO_BITMAP_DECODER = new ToBitmapDecoder();

    public static final ToFileDecoder TO_FILE_DECODER = new ToFileDecoder();

    public static Image<Bitmap> decodeImpl(VideoFile src,
                                           int dstWidth,
                                           int dstHeight,
                                           Sampler sampler,
                                           Quality quality,
                                           HACPolicy hacPolicy,
                                           Options options) throws DecodeException {
        // getFrame caches the frame and rethrows a stored failure, so repeated decodes of one
        // VideoFile reuse the same bitmap.
        Bitmap bitmap = src.getFrame();
        int srcWidth = bitmap.getWidth();
        int srcHeight = bitmap.getHeight();

        // -1 means the original size.
        if (dstWidth == -1) dstWidth = srcWidth;
        if (dstHeight == -1) dstHeight = srcHeight;

        float scale = sampler.getScale(dstWidth, dstHeight, srcWidth, srcHeight);
        // Never upscale: a sampler scale above 1, or a zero or negative one, falls back to 1, e.g.
        // 2.0 becomes 1.0 and the frame keeps its size.
        if (scale > 1f || scale <= 0) scale = 1f;
        int destWidth = Math.round(srcWidth * scale);
        int destHeight = Math.round(srcHeight * scale);

        // Adjustments for hard HAC.
        final HACMode hard = hacPolicy.getHACMode(Bitmap.class);
        // Each side is capped at the texture limit while keeping the aspect ratio, and the
        // compound assignments truncate to int. Example: limit 4096 and 8192x6000 give 4096x3000,
        // and scale is then recomputed from the final width.
        if (hard == HACMode.HARD_SCALE) {
            int maxTextureSize = Hardware.maxTextureSize();
            if (destWidth > maxTextureSize) {
                destHeight *= ((float) maxTextureSize / destWidth);
                destWidth = maxTextureSize;
            }
            if (destHeight > maxTextureSize) {
                destWidth *= ((float) maxTextureSize / destHeight);
                destHeight = maxTextureSize;
            }
            scale = (destWidth * 1f) / srcWidth;
        }

        BitmapEngine engine = Graffito.get().bitmapEngine();

        Bitmap.Config config = bitmap.getConfig();
        // ECONOMY quality drops ARGB_8888 frames to RGB_565, halving the bytes per pixel and
        // dropping alpha.
        if (config == Bitmap.Config.ARGB_8888 && quality == Quality.ECONOMY) {
            config = Bitmap.Config.RGB_565;
        }
        // Fast path: with no size or config change the frame itself becomes the image. clearFrame
        // detaches it from the VideoFile so VideoFile.close no longer recycles it.
        if (destWidth == srcWidth && destHeight == srcHeight && config == bitmap.getConfig()) {
            src.clearFrame(); // Held by VideoImage.
            // The weight is scale squared, the area fraction of the source, e.g. a scale of 0.5
            // gives 0.25.
            return new VideoImage(bitmap, engine, 1d * scale * scale);
        }

        Bitmap result = null;
        boolean success = false;
        try {
            // Otherwise the frame is drawn scaled into a new engine bitmap with filtering, while
            // the frame stays with the VideoFile, which recycles it when it closes.
            result = engine.create(destWidth, destHeight, config);
            Canvas canvas = new Canvas(result);
            final Rect dstRect = new Rect(0, 0, destWidth, destHeight);
            Paint paint = new Paint();
            paint.setDither(true);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            canvas.drawBitmap(bitmap, null, dstRect, paint);
            // Detaches the canvas from result before the bitmap is handed out.
            canvas.setBitmap(null);
            success = true;
            return new VideoImage(result, engine, 1d * scale * scale);
        } catch (BitmapException e) {
            // Only a BitmapException from engine.create is wrapped here; anything thrown while
            // drawing propagates as is, and result is still released below.
            throw new DecodeException("Unable to create a new bitmap.", e);
        } finally {
            // Release the new bitmap unless it has been handed to a VideoImage.
            if (!success) engine.release(result);
        }
    }

    public static class ToBitmapDecoder extends Decoder<VideoFile, Bitmap> {
        @Override
        public boolean accept(VideoFile file, Options options) {
            // Accepts every VideoFile; format filtering happens earlier, in VideoResolver.accept,
            // through the header check.
            return true;
        }

        @Override
        public Image<Bitmap> decode(VideoFile file,
                                    int dstWidth,
                                    int dstHeight,
                                    Sampler sampler,
                                    Quality quality,
                                    HACPolicy hacPolicy,
                                    Options options) throws DecodeException {
            return decodeImpl(file, dstWidth, dstHeight, sampler, quality, hacPolicy, options);
        }
    }

    public static class ToFileDecoder extends Decoder<VideoFile, File> {
        @Override
        public boolean accept(VideoFile file, Options options) {
            // Same as the bitmap decoder: no per-file filtering here.
            return true;
        }

        @Override
        public Image<File> decode(VideoFile file,
                                  int dstWidth,
                                  int dstHeight,
                                  Sampler sampler,
                                  Quality quality,
                                  HACPolicy hacPolicy,
                                  Options options) throws DecodeException {
            Image<Bitmap> image = decodeImpl(file, dstWidth, dstHeight, sampler,
                    quality, hacPolicy, options);
            // The frame is decoded before the temp file is requested, so a decode failure exits
            // before any file is created.
            File file0 = Graffito.get().newTempFile();
            FileOutputStream os = null;
            try {
                if (!image.canEncode()) {
                    // An image that cannot encode fails the call; the finally block still closes
                    // it.
                    throw new DecodeException("Video rendered but cannot encode: " + image);
                }
                os = StrictIO.openFileOutput(file0, false);
                image.encodeTo(os);
                return new FileImage(file0);
            } catch (IOException e) {
                throw new DecodeException("I/O errors during writing file: " + file0, e);
            } finally {
                // The bitmap image is closed on success and failure alike, since only the
                // FileImage leaves this method.
                Objects.closeSilently(image);
                Objects.closeSilently(os);
            }
        }
    }
}
