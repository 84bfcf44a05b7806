/*
 * Abstract HttpEntity wrapper that forwards metadata calls to the wrapped entity and serves its
 * content through a CountingInputStream that listens back to this object. Subclasses supply the
 * traffic callbacks and writeTo. Reading the content therefore ends in onWrite at end of stream or
 * close, and in onConnect on an IOException.
 */
package http2;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public abstract class TrackingEntity implements HttpEntity, TrafficListener {
	public final HttpEntity wrapped;
	/**
	 * Shared with the creator, so subclasses write captured details straight into the caller's
	 * object.
	 */
	public RequestInfo requestInfo;
	
	public TrackingEntity(HttpEntity wrapped, RequestInfo requestInfo) {
		this.wrapped = wrapped;
		this.requestInfo = requestInfo;
	}

	@Override
	public void consumeContent() throws IOException {
		try {
			wrapped.consumeContent();
		} catch (IOException err) {
			throw err;
		}
	}

	@Override
	public InputStream getContent() throws IOException,
			IllegalStateException {
		try {
			// Each call wraps a fresh stream whose count starts at zero.
			CountingInputStream stream = new CountingInputStream(wrapped.getContent());
			stream.setListener(this);
			return stream;
		} catch (IOException err) {
			throw err;
		} catch (IllegalStateException err) {
			throw err;
		}
	}

	@Override
	public Header getContentEncoding() {
		return wrapped.getContentEncoding();
	}

	@Override
	public long getContentLength() {
		return wrapped.getContentLength();
	}

	@Override
	public Header getContentType() {
		return wrapped.getContentType();
	}

	@Override
	public boolean isChunked() {
		return wrapped.isChunked();
	}

	@Override
	public boolean isRepeatable() {
		return wrapped.isRepeatable();
	}

	@Override
	public boolean isStreaming() {
		return wrapped.isStreaming();
	}

}
