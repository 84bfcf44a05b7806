package barcode;

/**
 * 图像抽象类，外部调用进行图像提取（源图像，目标区域，灰度等处理）
 */
public abstract class LuminanceSource {

	public final int width;
	public final int height;

	/**
	 * Constructor of LuminanceSource instance with origin parameters(width,
	 * height) for image
	 * 
	 * @param width
	 * @param height
	 */
	public LuminanceSource(int width, int height) {
		this.width = width;
		this.height = height;
	}

	/**
	 * Fetches one row of luminance data from the underlying platform's bitmap.
	 * Values range from 0 (black) to 255 (white). Because Java does not have an
	 * unsigned byte type, callers will have to bitwise and with 0xff for each
	 * value.
	 * 
	 * @param y
	 *            The row to fetch, which must be in [0,getHeight())
	 * @param row
	 *            An optional preallocated array. If null or too small, it will
	 *            be ignored. Always use the returned object.
	 * @return An array containing the luminance data.
	 */
	public abstract byte[] getRow(int y, byte[] row);

	/**
	 * Fetches luminance data for the underlying bitmap. Values should be
	 * fetched using: {@code int luminance = array[y * width + x] & 0xff}
	 * 
	 * @return A row-major 2D array of luminance values.
	 */
	public abstract byte[] getMatrix();

	/**
	 * @return the width
	 */
	public final int getWidth() {
		return width;
	}

	/**
	 * @return the height
	 */
	public final int getHeight() {
		return height;
	}

	/**
	 * 将matrix转换为String
	 */
	@Override
	public final String toString() {
		int width = this.width;
		byte[] row = new byte[width];
		// Capacity is one char per pixel plus one newline per row, e.g. a 4x3 image needs 3 * (4 +
		// 1) = 15.
		StringBuilder result = new StringBuilder(height * (width + 1));

		for (int y = 0; y < height; y++) {
			// Keep the returned array, because getRow may allocate a new one instead of filling
			// the one passed in.
			row = getRow(y, row);
			for (int x = 0; x < width; x++) {
				// Mask to 0-255, since Java bytes are signed and 0xFF would otherwise read as -1.
				int luminance = row[x] & 0xFF;
				char c;
				// Four bands of 64 levels each, drawn from darkest '#' to lightest ' '.
				if (luminance < 0x40) {
					c = '#';
				} else if (luminance < 0x80) {
					c = '+';
				} else if (luminance < 0xC0) {
					c = '.';
				} else {
					c = ' ';
				}
				result.append(c);
			}
			result.append('\n');
		}

		return result.toString();
	}
	
}
