package barcode;

import com.google.zxing.ReaderException;

import com.google.zxing.common.BitMatrix;

/**
 * 位图，传入需要处理的图片，封装图片，提供读取，构造等的统一接口
 */
public final class BinaryBitmap {

	public final Binarizer binarizer;
	public BitMatrix matrix;
	
	public BinaryBitmap(Binarizer binarizer) {
	    if (binarizer == null) {
	      throw new IllegalArgumentException("Binarizer must be non-null.");
	    }
	    this.binarizer = binarizer;
	}

	/**
	 * Converts a 2D array of luminance data to 1 bit. The result is computed once and cached.
	 *
	 * @return The 2D array of bits for the image (true means black).
	 */
	public BitMatrix getBlackMatrix() throws ReaderException {
		// Binarization runs lazily on the first call and the result is cached. If the binarizer
		// throws, nothing is cached, so the next call tries again.
		if (matrix == null) {
			matrix = binarizer.getBlackMatrix();
		}
		return matrix;
	}
}
