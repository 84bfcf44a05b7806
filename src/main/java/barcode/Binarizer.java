package barcode;

import com.google.zxing.ReaderException;

import com.google.zxing.common.BitMatrix;

/**
 * 图象二值化
 */
public abstract class Binarizer {
	
    /**
     * Subclasses read their luminance from this source, which is fixed at construction and never
     * reassigned.
     */
    public final LuminanceSource source;

    public Binarizer(LuminanceSource source) {
      this.source = source;
    }

    /**
     * Converts a 2D array of luminance data to 1 bit.
     *
     * @return The 2D array of bits for the image (true means black).
     */
    public abstract BitMatrix getBlackMatrix() throws ReaderException;

	/**
	 * @return the source
	 */
	public final LuminanceSource getLuminanceSource() {
		return source;
	}

}
