/*
 * Gzip implementation of Codec over in-memory streams: decompress inflates with GZIPInputStream,
 * and compress writes through CompressOutputStream over a buffered byte array stream. On
 * IOException either method prints the stack trace and returns null, so callers must check for
 * null.
 */
package compression;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;

import app.provider.CompressOutputStream;

public class GzipCodec implements Codec {

	@Override
	public byte[] decompress(byte[] data) {
		GZIPInputStream in = null;
		ByteArrayOutputStream byteOut = null;
		try {
			in = new GZIPInputStream(new BufferedInputStream(new ByteArrayInputStream(data)));
			// The output buffer starts at the compressed length and grows as needed.
			byteOut = new ByteArrayOutputStream(data.length);
			byte[] buffer = new byte[1024];
			int n = 0;
			// Reads 1024-byte chunks until read reports end of stream.
			while ((n = in.read(buffer)) > 0) {
				byteOut.write(buffer, 0, n);
			}
			return byteOut.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (byteOut != null) {
					byteOut.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	@Override
	public byte[] compress(byte[] data) {
		OutputStream gzip = null;
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			gzip = new CompressOutputStream(new BufferedOutputStream(out));
			gzip.write(data);
			// Closing before toByteArray flushes the buffered stream into out; clearing gzip
			// afterwards keeps finally from closing it a second time.
			gzip.close();
			gzip = null;
			return out.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (gzip != null) {
				try {
					gzip.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

}
