/*
 * Wraps an entity so that every traffic callback calls requestInfo.report(). writeTo passes the
 * body through a CapturingOutputStream that listens back to this entity.
 */
package http2;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.HttpEntity;

public class CapturingEntity extends TrackingEntity {
	
	public CapturingEntity(HttpEntity wrapped, RequestInfo info) {
		super(wrapped, info);
	}

	@Override
	public void onConnect(long total) {
		requestInfo.report();
	}

	@Override
	public void onRead(long total) {
		requestInfo.report();
	}

	@Override
	public void onWrite(long total) {
		requestInfo.report();
	}

	@Override
	public void onData(long total, byte[] data) {
		requestInfo.report();
	}

	@Override
	public void writeTo(OutputStream out) throws IOException {
		try {
			CapturingOutputStream stream = new CapturingOutputStream(out);
			stream.setListener(this);
			// onData or onRead fire only if the capturing stream gets closed, and this method
			// never closes it itself.
			wrapped.writeTo(stream);
		} catch (IOException err) {
			throw err;
		}
	}
}
