package corona.graffito.gif;

import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * A class responsible for GIF meta information retrieval
 */
public class GifMetaData {

	static final int STATUS_OK = 0;
	static final int STATUS_FORMAT_ERROR = 1;
	static final int STATUS_OPEN_ERROR = 2;
	static final int STATUS_PARTIAL_DECODE = 3;

	/**
	 * status code of header parsing process
	 */
	int status = STATUS_OK;
	/**
	 * a count of bitmaps within gif
	 */
	int frameCount = 0;
	/**
	 * logical screen width
	 */
	int width = 0;
	/**
	 * logical screen height
	 */
	int height = 0;

	/**
	 * global color table used
	 */
	boolean gctFlag;
	/**
	 * size of global color table
	 */
	int gctSize;
	/**
	 * background color index
	 */
	int bgIndex;
	/**
	 * background color
	 */
	int bgColor;
	/**
	 * pixel aspect ratio
	 */
	int pixelAspect;
	/**
	 * an amount of loop iterations, 0 - loop forever
	 */
	int loopCount;


	/**
	 * Parses GIF header from a given InputStream.
	 *
	 * @param stream an InputStream
	 * @return a GifMetaData that may contain {@link #STATUS_OK} or an error code
	 */
	public static GifMetaData parse (InputStream stream) {
		final StreamParser parser = new StreamParser(stream);
		// Parsing stops once more than two frames are counted, which is enough for isAnimated.
		// frameCount is then a lower bound, not the full count.
		return parser.parseHeader(2);
	}

	/**
	 * Reads the stream in order without mark or reset, so the stream is left wherever parsing
	 * stopped.
	 */
	public static class StreamParser extends Parser implements Reader {

		private byte singleByte[];
		InputStream stream;

		public StreamParser (InputStream stream) {
			this.stream = stream;
			this.singleByte = new byte[1];
			this.reader = StreamParser.this;
		}

		@Override
		public byte getByte () throws IOException {
			// A read of -1 or 0 means end of input. The IOException becomes STATUS_FORMAT_ERROR in
			// Parser.read.
			if (stream.read(this.singleByte, 0, 1) != 1) {
				throw new IOException("End of stream.");
			}
			return singleByte[0];
		}

		@Override
		public void getBytes (byte[] dst, int dstOffset, int n) throws IOException {
			final InputStream stream = this.stream;
			int want = n;
			int got = 0;
			int read;
			// InputStream.read may return fewer bytes than asked for, so reading repeats until n
			// bytes have arrived.
			while ((read = stream.read(dst, dstOffset, want)) > 0) {
				if (0 >= read) break;
				got += read;
				dstOffset += read;
				want -= read;
				if (want == 0) return;
			}
			if (got != want) {
				throw new IOException("End of stream.");
			}
		}

		@Override
		public void skipBytes (int n) throws IOException {
			final InputStream stream = this.stream;
			int total = n;
			int skipped = 0;
			int read;
			// skip may also stop short, so it repeats until the count is used up or it returns 0.
			while ((read = (int) stream.skip(total)) > 0) {
				total -= read;
				skipped += read;
				if (total <= 0) return;
			}
			if (skipped != total) {
				throw new IOException("End of stream or unable to skip= " + read + ", want=" + total);
			}
		}
	}


	public static GifMetaData parse (ByteBuffer buffer) {
		return new ByteBufferParser(buffer).parseHeader(2);
	}

	public static class ByteBufferParser extends Parser implements Reader  {

		ByteBuffer buffer;

		public ByteBufferParser (ByteBuffer buffer) {
			// Reads go through a read-only view with its own position, so the caller's buffer
			// position and contents are left untouched.
			this.buffer = buffer.asReadOnlyBuffer().order(ByteOrder.LITTLE_ENDIAN);
			this.reader = ByteBufferParser.this;
		}

		@Override
		public byte getByte () throws IOException {
			if (!buffer.hasRemaining()) {
				throw new IOException("End of buffer.");
			}
			return buffer.get();
		}

		@Override
		public void getBytes (final byte[] dst, int dstOffset, int n) throws IOException {
			if (buffer.remaining() < n) {
				throw new IOException("End of buffer.");
			}
			buffer.get(dst, dstOffset, n);
		}

		@Override
		public void skipBytes (int n) throws IOException {
			// The bounds check turns a skip past the limit into the same IOException as the other
			// reads. The cast to Buffer below keeps position(int) linkable where ByteBuffer has no
			// covariant override.
			if (buffer.remaining() < n) {
				throw new IOException("End of buffer.");
			}
			((Buffer) buffer).position(buffer.position()+n);
		}
	}

	public static interface Reader {
		public byte getByte () throws IOException;
		public void skipBytes (int n) throws IOException;
		public void getBytes (byte[] dst, int dstOffset, int n) throws IOException;
	}

	/**
	 * A subclass constructor points reader at itself. Errors never escape as exceptions: every
	 * failed read sets header.status, and later steps stop on hasError.
	 */
	public static class Parser {
		private static final int MAX_BLOCK_SIZE = 256;

		// Default values for frames that don't specify this info
		static final int MIN_FRAME_DELAY = 2;
		static final int DEFAULT_FRAME_DELAY = 10;
		private final byte block[] = new byte[ MAX_BLOCK_SIZE ];
		private int blockSize = 0;
		private GifMetaData header = new GifMetaData();

		public Reader reader = null;

		private boolean hasError () {
			return header.status != STATUS_OK;
		}

		/**
		 * On failure this returns 0 and records STATUS_FORMAT_ERROR. At block level a 0 then also
		 * falls to the default case in readContents.
		 */
		private int read () {
			int curByte = 0;
			try {
				curByte = reader.getByte() & 0xFF;
			} catch (IOException e) {
				header.status = STATUS_FORMAT_ERROR;
			}
			return curByte;
		}

		private void readBitmap () {
			readShort(); // (sub)image position & size
			readShort();
			readShort();
			readShort();
			int packed = read(); // interlace flag

			boolean lctFlag = (packed & 0x80) != 0; // 1 - local color table flag
			// The low three bits give the table size: packed 0x82 has bits 2, so 2^3 = 8 entries
			// of 3 bytes each.
			int lctSize = (int) Math.pow(2, (packed & 0x07) + 1);
			// read table
			if (lctFlag) {
				readColorTable(lctSize); // read table
			}

			skipImageData();
			if (hasError()) {
				return;
			}

			// A frame is counted only after its image data has been skipped without error.
			header.frameCount++;
		}

		/** Read the data block.*/
		private int readBlock () {
			// The sub-block length is one byte, 0 to 255, so it always fits the 256-byte block
			// buffer. A length of 0 reads nothing.
			blockSize = read();
			int n = 0;
			if (blockSize > 0) {
				try {
					int count;
					while (n < blockSize) {
						count = blockSize - n;
						reader.getBytes(block, n, count);
						n += count;
					}
				} catch (IOException e) {
					header.status = STATUS_FORMAT_ERROR;
				}
			}
			return n;
		}

		/** Read GCT. */
		@SuppressWarnings("UnusedReturnValue")
		private int[] readColorTable (int ncolors) {
			int nbytes = 3 * ncolors;
			byte[] tab = new byte[nbytes];
			try {
				reader.getBytes(tab, 0, nbytes);
			} catch (IOException e) {
				header.status = STATUS_FORMAT_ERROR;
			}
			return null;
		}

		/**
		 * Reads GIF content blocks.
		 */
		private void readContents (int count) {
			// read GIF file content blocks
			boolean done = false;
			// Checked before each block: with count 2 the loop ends once a third frame is counted,
			// even without the 0x3B trailer, and status stays OK.
			while (!(done || hasError() || header.frameCount > count)) {
				switch (read()) {
					case 0x2C : // image separator
						readBitmap();
						break;
					case 0x21 : // extension
						int label = read();
						switch (label) {
							case 0xF9 : // graphics control extension
								readGraphicControlExt();
								break;
							case 0xFF : // application extension
								readBlock();
								String app = "";
								// The application identifier and authentication code take the
								// first 11 bytes of the first sub-block.
								for (int i = 0; i < 11; i++) {
									app += (char) block[ i ];
								}
								if (app.equals("NETSCAPE2.0")) {
									readNetscapeExt();
								} else {
									skip(); // don't care
								}
								break;
							case 0xFE :// comment extension
								skip();
								break;
							case 0x01 :// plain text extension
								skip();
								break;
							default : // uninteresting extension
								skip();
						}
						break;
					case 0x3B : // terminator
						done = true;
						break;
					default:
						header.status = STATUS_FORMAT_ERROR;
				}
			}
		}

		/**
		 * Fixed layout: size byte, packed byte, 2-byte delay, transparent index, then the zero
		 * terminator, six bytes in all.
		 */
		private void readGraphicControlExt () {
			read();     // block size
			read();     // packed fields
			readShort(); // delay
			read();         // transparent color index
			read();         // block terminator
		}

		/** Reads the GIF signature and the logical screen descriptor. */
		private void readHeader () {
			String id = "";
			// Six bytes: GIF plus a version. Only the GIF prefix is checked.
			for (int i = 0; i < 6; i++) {
				id += (char) read();
			}

			if (! id.startsWith("GIF")) {
				header.status = STATUS_FORMAT_ERROR;
				return;
			}

			readLSD();
			// read global color table
			if (header.gctFlag && !hasError()) {
				readColorTable(header.gctSize);
			}
		}

		/** Reads Logical Screen Descriptor. */
		private void readLSD () {

			// logical screen size
			header.width = readShort();
			header.height = readShort();

			// packed fields
			int packed = read();
			// Bit 7 flags a global table. The low three bits give its size as 2 << n, so n = 7
			// gives 256 colors.
			header.gctFlag = (packed & 0x80) != 0; // 1 : global color table flag
			// 2-4 : color resolution
			// 5 : gct sort flag
			header.gctSize = 2 << (packed & 7); // 6-8 : gct size
			header.bgIndex = read(); // background color index
			header.pixelAspect = read(); // pixel aspect ratio
		}

		private void readNetscapeExt () {
			do {
				readBlock();
			} while ((blockSize > 0) && !hasError());
		}

		private int readShort () {
			// read 16-bit value, LSB first
			int low;
			byte hi;
			try {
				low = reader.getByte() & 0xFF;
				hi = reader.getByte();
			} catch (IOException e) {
				header.status = STATUS_FORMAT_ERROR;
				return 0;
			}

			// The value is little-endian and narrowed to a signed short, so stored values above
			// 32767 come back negative.
			return (short) (low | (hi << 8));
		}

		/** Skips variable length blocks up to and including next zero length block. */
		private void skip () {
			// Each sub-block starts with its length byte. The zero-length one ends the sequence
			// and is consumed too.
			for (;;) {
				int blockSize = read();
				try {
					reader.skipBytes(blockSize);
				} catch (IOException e) {
					header.status = STATUS_FORMAT_ERROR;
					break;
				}
				if (blockSize <= 0) break;
			}
		}

		private void skipImageData () {
			// lzwMinCodeSize
			read();
			// data sub-blocks
			skip();
		}

		/**
		 * Parses GIF header from a given InputStream or ByteBuffer.
		 * Reads GIF content blocks to count frames.
		 *
		 * @param minFrames parsing stops early once more than this many frames have been counted
		 * @return a GifMetaData that may contain {@link #STATUS_OK} or an error code
		 */
		public GifMetaData parseHeader (int minFrames) {
			if (reader == null) {
				throw new IllegalStateException("You must call setData() before parseHeader()");
			}
			if (hasError()) {
				return header;
			}
			readHeader();
			if (!hasError()) {
				readContents(minFrames);
				if (header.frameCount < 0) {
					header.status = STATUS_FORMAT_ERROR;
				}
			}

			return header;
		}
	}

	/**
	 * @return a height of logical screen
	 */
	public int getHeight () {
		return height;
	}

	/**
	 * @return a width of logical screen
	 */
	public int getWidth () {
		return width;
	}

	public boolean isAnimated () {
		return frameCount > 1;
	}

	/**
	 * @return {@code true} if header was parsed successfully
	 */
	public boolean isParsed() {
		return status == STATUS_OK;
	}

	@Override
	public String toString () {
		return "GifHeader{" +
			"status=" + status +
			", width=" + width +
			", height=" + height +
			", frameCount=" + frameCount +
			'}';
	}
}
