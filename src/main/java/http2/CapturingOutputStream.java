/*
 * Tees everything written into both the wrapped stream and an in-memory buffer, counting bytes as
 * it goes. Each write reaches the wrapped stream first, so a byte that stream rejects is neither
 * buffered nor counted. Closing reports to the listener: onData with the count and the buffer's
 * bytes on success, or onRead with the count if the wrapped close fails.
 */
package http2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class CapturingOutputStream extends OutputStream {
	public final ByteArrayOutputStream buffer;
	public final OutputStream wrapped;
	public long count = 0;
	public TrafficListener listener = null;
	
	public CapturingOutputStream(OutputStream stream) {
		wrapped = stream;
		buffer = new ByteArrayOutputStream();
	}
	
	public ByteArrayOutputStream getBuffer() {
		return buffer;
	}
	
	public final void notifyFinished() {
		if (listener != null) {
			listener.onData(count, buffer.toByteArray());
		}
	}
	
	public final void notifyError() {
		if (listener != null) {
			listener.onRead(count);
		}
	}
	
	public void setListener(TrafficListener listener) {
		this.listener = listener;
	}

	@Override
	public void close() throws IOException {
		try {
			wrapped.close();
			// The listener hears of success only after the wrapped stream has closed without
			// error.
			notifyFinished();
		} catch (IOException err) {
			notifyError();
			throw err;
		}
	}

	@Override
	public void flush() throws IOException {
		try {
			wrapped.flush();
			buffer.flush();
		} catch (IOException err) {
			throw err;
		}
	}

	@Override
	public void write(int oneByte) throws IOException {
		try {
			wrapped.write(oneByte);
			buffer.write(oneByte);
			count++;
		} catch (IOException err) {
			throw err;
		}
	}

	@Override
	public void write(byte[] buffer) throws IOException {
		try {
			wrapped.write(buffer);
			this.buffer.write(buffer);
			count += buffer.length;
		} catch (IOException err) {
			throw err;
		}
	}

	@Override
	public void write(byte[] buffer, int offset, int count) throws IOException {
		try {
			wrapped.write(buffer, offset, count);
			this.buffer.write(buffer, offset, count);
			// The parameter count shadows the field, so the field has to be reached through this.
			this.count += count;
		} catch (IOException err) {
			throw err;
		}
	}
}
