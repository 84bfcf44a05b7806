/*
 * Holds a GIF's bytes in an Android MemoryFile (ashmem) region and gives readers an InputStream
 * over it. The create factories copy data from a stream or a ByteChunk with purging turned off,
 * and they close the region if the copy throws. open wraps the region in an AshmemInputStream for
 * a GifInfoHandle. Each stream keeps its own position and mark, so closing a stream detaches it
 * without closing the shared region.
 */
package corona.graffito.gif;

import android.os.MemoryFile;

import corona.graffito.memory.ByteChunk;
import corona.graffito.util.Objects;
import corona.graffito.util.Preconditions;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * {@link corona.graffito.gif.GifBuffer} implementation that uses ashmem {@link android.os.MemoryFile}
 * memory region that supports purging.
 *
 * To mark a region purgeable, call {@link android.os.MemoryFile#allowPurging}.
 */
@SuppressWarnings("unused")
@Deprecated
public class PurgeableGifBuffer implements GifBuffer {
	/**
	 * Becomes null once close runs; volatile so other threads see the change.
	 */
	private volatile MemoryFile ashmem;

	private PurgeableGifBuffer (MemoryFile file) {
		this.ashmem = file;
	}

	///////////////////////////////////////////////////////////////////////////
	// Impl.
	///////////////////////////////////////////////////////////////////////////

	@Override
	public void close () {
		MemoryFile file;
		// The swap happens under the lock, so only the first caller gets the file and every later
		// call returns early; the region is then closed outside the lock.
		synchronized (this) {
			if (null == ashmem) return;
			file = ashmem;
			ashmem = null;
		}
		file.close();
	}

	@Override
	public GifInfoHandle open () throws GifIOException {
		// Each call builds a fresh stream that starts at position 0 with its own mark, so handles
		// do not share a read position.
		return new GifInfoHandle(new AshmemInputStream(ashmem), false);
	}

	@Override
	public int size () {
		return ashmem.length();
	}

	///////////////////////////////////////////////////////////////////////////
	// InputStream that reads MemoryFile.
	///////////////////////////////////////////////////////////////////////////

	public static class AshmemInputStream extends InputStream {
		private volatile MemoryFile ashmem;

		private int markPos = 0;
		private int pos = 0;
		private byte singleByte[];

		public AshmemInputStream (MemoryFile ashmem) {
			this.ashmem = ashmem;
		}

		private void throwIfClosed () throws IOException {
			if (ashmem == null) {
				throw new IOException("Stream is closed.");
			}
		}

		///////////////////////////////////////////////////////////////////////////
		// InputStream impl.
		///////////////////////////////////////////////////////////////////////////

		@Override
		public int available () throws IOException {
			throwIfClosed();
			final int length = ashmem.length();
			// Counts the bytes left after pos, e.g. length 100 and pos 40 give 60; the result is 0
			// once pos reaches the end.
			return pos < length ? length - pos : 0;
		}

		@Override
		public synchronized void close () {
			// do not close the ashmem
			ashmem = null;
		}

		@Override
		public void mark (int readAheadLimit) {
			// readAheadLimit is ignored, because the whole region stays addressable; markPos
			// starts at 0, so reset without a mark rewinds to the start.
			markPos = pos;
		}

		@Override
		public boolean markSupported () {
			return true;
		}

		@Override
		public int read () throws IOException {
			throwIfClosed();
			if (singleByte == null) singleByte = new byte[1];
			// Masking with 0xFF keeps a 0xFF byte as 255, so it is not confused with the -1 end
			// marker.
			return read(singleByte, 0, 1) != 1 ? -1 : singleByte[0] & 0xFF;
		}

		@Override
		public void reset () throws IOException {
			throwIfClosed();
			pos = markPos;
		}

		@Override
		public long skip (long n) throws IOException {
			throwIfClosed();
			final int length = ashmem.length();
			// Clamps to the end, e.g. length 100, pos 90 and n 20 skip and return 10.
			if (pos + n > length) {
				n = length - pos;
			}
			pos += n;
			return n;
		}

		@Override
		public int read (byte[] buffer, int byteOffset, int byteCount) throws IOException {
			throwIfClosed();
			Preconditions.checkArray(buffer.length, byteOffset, byteCount);
			// Caps the request at the remaining bytes; with nothing left it returns -1.
			byteCount = Math.min(byteCount, available());
			if (byteCount < 1) return -1;
			// Copies from region offset pos into buffer at byteOffset, and advances pos only by
			// the count actually read.
			final int result = ashmem.readBytes(buffer, pos, byteOffset, byteCount);
			if (result > 0) {
				pos += result;
			}
			return result;
		}
	}

	///////////////////////////////////////////////////////////////////////////
	// API
	///////////////////////////////////////////////////////////////////////////

	/**
	 * Copies the contents of the given {@link java.io.InputStream} to an ashmem region
	 * ({@link android.os.MemoryFile}) and creates a new instance of {@link PurgeableGifBuffer}.
	 * The {@link android.os.MemoryFile} is created with purging disabled.
	 *
	 * @param stream the stream to copy
	 * @return a new {@link PurgeableGifBuffer} instance
	 * @throws IOException if GIF size is incorrect or there is an I/O error
	 */
	public static PurgeableGifBuffer create (InputStream stream) throws IOException {
		// should fit
		final long length = stream.available();
		// MemoryFile takes an int size, so the length from available() must be positive and below
		// Integer.MAX_VALUE.
		if (length >= Integer.MAX_VALUE || length <= 0) {
			throw new IOException("Bad length of stream: " + length);
		}
		final InputStream stream1 = stream;
		final MemoryFile file = new MemoryFile(null, (int) length);
		boolean failed = false;
		final ByteChunk chunk = ByteChunk.bufferIO();
		OutputStream stream2 = null;
		try {
			file.allowPurging(false);
			stream2 = file.getOutputStream();
			int read;
			// Copies in chunk-sized pieces until read returns 0 or -1.
			while ((read = stream1.read(chunk.array(), chunk.offset(), chunk.allocSize())) > 0) {
				stream2.write(chunk.array(), chunk.offset(), read);
			}
			return new PurgeableGifBuffer(file);
		} catch (Throwable e) {
			// On success the returned buffer owns the region, so finally closes the file only when
			// this flag is set.
			failed = true;
			throw e;
		} finally {
			Objects.closeSilently(stream2);
			if (failed) {
				file.close();
			}
			Objects.closeSilently(chunk);
		}
	}

	public static PurgeableGifBuffer create (ByteChunk chunk) throws IOException {
		final MemoryFile file = new MemoryFile(null, chunk.size());
		boolean failed = false;
		try {
			file.allowPurging(false);
			// Writes the chunk's bytes at region offset 0, filling the region exactly, since its
			// size is chunk.size().
			file.writeBytes(chunk.array(), chunk.offset(), 0, chunk.size());
			return new PurgeableGifBuffer(file);
		} catch (Throwable e) {
			failed = true;
			throw e;
		} finally {
			// closed if error
			if (failed) {
				file.close();
			}
		}
	}
}
