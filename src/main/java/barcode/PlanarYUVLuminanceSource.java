package barcode;

/**
 * YUV类型图像的数据提取
 */
public final class PlanarYUVLuminanceSource extends LuminanceSource {

	public final byte[] yuvData;
	public final int dataWidth;
	public final int dataHeight;
	public final int left;
	public final int top;

	/**
	 * Constructor of PlanarYUVLuminanceSource instance with origin parameters
	 * (width, height) for image
	 */
	public PlanarYUVLuminanceSource(byte[] yuvData, int dataWidth,
			int dataHeight, int left, int top, int width, int height,
			boolean reverseHorizontal) {
		super(width, height);

		// The crop must fit inside the data, e.g. left 100 plus width 540 must not exceed a
		// dataWidth of 640.
		if (left + width > dataWidth || top + height > dataHeight) {
			throw new IllegalArgumentException(
					"Crop rectangle does not fit within image data.");
		}

		this.yuvData = yuvData;
		this.dataWidth = dataWidth;
		this.dataHeight = dataHeight;
		this.left = left;
		this.top = top;
		// Mirroring happens in place, so the caller's yuvData array is changed too.
		if (reverseHorizontal)
			reverseHorizontal(width, height);
	}

	@Override
	public byte[] getMatrix() {
		// If the caller asks for the entire underlying image, give them the
		// original data.
		int width = getWidth();
		int height = getHeight();
		// A full-size source hands back its backing array, not a copy, so writes to it change this
		// source.
		if (width == dataWidth && height == dataHeight) {
			return yuvData;
		}

		int area = width * height;
		byte[] matrix = new byte[area];
		// Index of the crop's top-left luma sample in the row-major plane, e.g. top 2, dataWidth
		// 640, left 10 gives 1290.
		int inputOffset = top * dataWidth + left;

		// If the width matches the full width of the underlying data, perform a
		// single copy.
		if (width == dataWidth) {
			System.arraycopy(yuvData, inputOffset, matrix, 0, area);
			return matrix;
		}

		// Otherwise copy one cropped row at a time.
		byte[] yuv = yuvData;
		for (int y = 0; y < height; y++) {
			int outputOffset = y * width;
			System.arraycopy(yuv, inputOffset, matrix, outputOffset, width);
			inputOffset += dataWidth;
		}
		return matrix;
	}

	@Override
	public byte[] getRow(int y, byte[] row) {
		if (y < 0 || y >= getHeight()) {
			throw new IllegalArgumentException("Requested row is outside the image: " + y);
		}
		int width = getWidth();
		if (row == null || row.length < width) {
			row = new byte[width];
		}
		// Same layout as getMatrix: skip top + y full data rows, then left samples.
		int offset = (y + top) * dataWidth + left;
		System.arraycopy(yuvData, offset, row, 0, width);
		return row;
	}

	public final void reverseHorizontal(int width, int height) {
		byte[] yuvData = this.yuvData;
		int rowStart = this.top * this.dataWidth + this.left;
		for (int y = 0; y < height; y++, rowStart += this.dataWidth) {  
			// Pairs are swapped only up to the middle, so an odd width leaves the center sample in
			// place.
			int middle = rowStart + width / 2;
			for (int x1 = rowStart, x2 = rowStart + width - 1; x1 < middle; x1++, x2--) {
				byte temp = yuvData[x1];
        yuvData[x1] = yuvData[x2];
        yuvData[x2] = temp;
      }
    }
  }
}
