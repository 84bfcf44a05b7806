package barcode;

import com.google.zxing.ReaderException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;

/**
 * 图象二值化: turns the frame's luminance into black and white with zxing's local-threshold
 * binarizer, which copes with uneven light on camera frames.
 */
public final class ImageBinarizer extends Binarizer {

    public ImageBinarizer(LuminanceSource source) {
        super(source);
    }

    @Override
    public BitMatrix getBlackMatrix() throws ReaderException {
        final LuminanceSource luminance = getLuminanceSource();
        com.google.zxing.LuminanceSource frame = new com.google.zxing.LuminanceSource(luminance.getWidth(), luminance.getHeight()) {
            @Override
            public byte[] getRow(int y, byte[] row) {
                return luminance.getRow(y, row);
            }

            @Override
            public byte[] getMatrix() {
                return luminance.getMatrix();
            }
        };
        return new HybridBinarizer(frame).getBlackMatrix();
    }
}
