package corona.graffito.image;

import corona.graffito.Graffito;
import corona.graffito.io.StrictIO;
import corona.graffito.util.Objects;
import corona.graffito.util.Options;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Runs another decoder and turns its result into a file, encoding to a temp file when that result
 * is not already a file image.
 */
public class ImageFileDecoder <D> extends Decoder<D, File> {


    private final Decoder<D, ?> decoder;


    private ImageFileDecoder(Decoder<D, ?> decoder) {
        this.decoder = decoder;
    }


    @Override
    public boolean accept(D data, Options options) {
        return decoder.accept(data, options);
    }

    @Override
    public Image<File> decode(
            D data, int toWidth, int toHeight,
            Sampler sampler, Quality quality, HACPolicy hacPolicy,
            Options options) throws DecodeException {
        Image<?> image = decoder.decode(
                data, toWidth, toHeight, sampler, quality, hacPolicy, options);

        if (image == null) {
            // A null result is treated as a decode failure rather than passed on.
            throw new DecodeException("Internal decoder returns null.");
        }

        // File results are passed through without copying.
        if (image.getType() == File.class) {
            //noinspection unchecked
            return (Image<File>)image;
        }

        if (!image.canEncode()) {
            Objects.closeSilently(image);
            throw new DecodeException("Internal image cannot encode.");
        }

        // Each encode writes a fresh temp file; the FileImage returned does not delete it on
        // close.
        File f = Graffito.get().newTempFile();
        FileOutputStream out = null;

        try {
            out = StrictIO.openFileOutput(f, false);
            // The intermediate image is closed once encoding ends.
            image.encodeTo(out);

            return new FileImage(f);
        } catch (IOException e) {
            // Any I/O failure is wrapped as a DecodeException.
            throw new DecodeException("I/O errors during encoding.", e);
        } finally {
            Objects.closeSilently(out);
            Objects.closeSilently(image);
        }
    }


    /**
     * <div class="en">
     * Create an image file decoder.
     * </div>
     *
     * <div class="ja">
     * 画像ファイルデコーダーを作成する。
     * </div>
     *
     * @param internalDecoder <div class="en">
     *                        {@code <D> -> }
     *                        {@link corona.graffito.image.Image}
     *                        {@code  -> File}
     *
     *                        The decoder should be able to accept {@code D} which
     *                        returns any {@link corona.graffito.image.Image}.
     * </div>
     *
     * <div class="ja">
     * {@code <D> -> }
     * {@link corona.graffito.image.Image}
     * {@code  -> File}の形でデコードができるデコーダーを指定する。
     * </div>
     *
     * @param <D> Data type, can be anything.
     */
    public static <D> ImageFileDecoder<D>
    of(Decoder<D, ?> internalDecoder) {
        return new ImageFileDecoder<>(internalDecoder);
    }


}
