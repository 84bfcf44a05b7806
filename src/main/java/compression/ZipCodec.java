/*
 * Inflates and deflates whole byte arrays in memory through 4 KB buffers. Each method ends its
 * Inflater or Deflater to release its native memory; the inflate side does this in a finally
 * block, so it also happens on bad data.
 */
package compression;

import java.io.ByteArrayOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * Codec backed by zlib (Deflater and Inflater). Data that does not inflate gives null.
 */
public class ZipCodec implements Codec {

	@Override
	public byte[] decompress(byte[] data) {
		if (data == null) {
			return null;
		}
		Inflater inflater = new Inflater();
		inflater.setInput(data);
		ByteArrayOutputStream out = new ByteArrayOutputStream(data.length * 2);
		byte[] buf = new byte[4096];
		try {
			while (!inflater.finished()) {
				int n = inflater.inflate(buf);
				// Getting no output while the inflater wants more input or a dictionary means the
				// data is truncated or needs a preset dictionary; returning null here keeps the
				// loop from spinning forever.
				if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
					return null;
				}
				out.write(buf, 0, n);
			}
		} catch (DataFormatException e) {
			return null;
		} finally {
			inflater.end();
		}
		return out.toByteArray();
	}

	@Override
	public byte[] compress(byte[] data) {
		if (data == null) {
			return null;
		}
		Deflater deflater = new Deflater();
		deflater.setInput(data);
		// finish marks the input as complete, so deflate drains all of it and finished eventually
		// turns true.
		deflater.finish();
		ByteArrayOutputStream out = new ByteArrayOutputStream(data.length / 2 + 16);
		byte[] buf = new byte[4096];
		while (!deflater.finished()) {
			out.write(buf, 0, deflater.deflate(buf));
		}
		deflater.end();
		return out.toByteArray();
	}
}
