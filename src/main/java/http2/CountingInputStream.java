/*
 * Passes reads through to a wrapped stream and counts the bytes consumed by read and skip.
 * Reaching end of stream, or closing, calls the listener's onWrite with the count. An IOException
 * from read, skip or close calls onConnect with the count before it is rethrown. onWrite can fire
 * more than once, for example on an end-of-stream read and again on close.
 */
package http2;

import java.io.IOException;
import java.io.InputStream;

/**
 * Input stream应该自带的功能
 * 1、know how much bytes it consumed
 * 2、mark/reset
 */
public class CountingInputStream extends InputStream {
	public final InputStream wrapped;
	public long count = 0;
	public TrafficListener listener = null;
	
	public CountingInputStream(InputStream stream) {
		wrapped = stream;
	}
	
	public final void notifyEnd() {
		if (listener != null) {
			listener.onWrite(count);
		}
	}
	
	public final void notifyError() {
		if (listener != null) {
			listener.onConnect(count);
		}
	}
	
	public void setListener(TrafficListener listener) {
		this.listener = listener;
	}

	@Override
	public int available() throws IOException {
		try {
			return wrapped.available();
		} catch (IOException err) {
			throw err;
		}
	}

	@Override
	public void close() throws IOException {
		try {
			wrapped.close();
			notifyEnd();
		} catch (IOException err) {
			notifyError();
			throw err;
		}
	}

	@Override
	public void mark(int readlimit) {
		// Without mark support the call is dropped instead of forwarded.
		if (!markSupported()) {
			return;
		}
		wrapped.mark(readlimit);
	}

	@Override
	public boolean markSupported() {
		return wrapped.markSupported();
	}

	@Override
	public int read() throws IOException {
		try {
			int ret = wrapped.read();
			if (ret >= 0) {
				count++;
			} else {
				notifyEnd();
			}
			return ret;
		} catch (IOException err) {
			notifyError();
			throw err;
		}
	}

	@Override
	public void reset() throws IOException {
		if (!markSupported()) {
			return;
		}
		try {
			// count is never rewound, so bytes read again after a reset are counted again.
			wrapped.reset();
		} catch (IOException err) {
			throw err;
		}
	}

	@Override
	public long skip(long byteCount) throws IOException {
		try {
			long ret = wrapped.skip(byteCount);
			// Adds the number of bytes actually skipped, which may be fewer than requested.
			count += ret;
			return ret;
		} catch (IOException err) {
			notifyError();
			throw err;
		}
	}

	@Override
	public int read(byte[] buffer) throws IOException {
		try {
			int ret = wrapped.read(buffer, 0, buffer.length);
			if (ret >= 0) {
				// A zero return, as for an empty buffer, adds nothing and is not treated as end of
				// stream.
				count += ret;
			} else {
				notifyEnd();
			}
			return ret;
		} catch (IOException err) {
			notifyError();
			throw err;
		}
	}

	@Override
	public int read(byte[] buffer, int byteOffset, int byteCount)
			throws IOException {
		try {
			int ret = wrapped.read(buffer, byteOffset, byteCount);
			if (ret >= 0) {
				count += ret;
			} else {
				notifyEnd();
			}
			return ret;
		} catch (IOException err) {
			notifyError();
			throw err;
		}
	}
}
