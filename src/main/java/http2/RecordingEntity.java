/*
 * Records an outgoing request body into the shared RequestInfo the first time the entity is
 * written. On that first write it stores the content type and length. It then either tees the body
 * through a CapturingOutputStream and reports it, or, when ShareTypeUtil declines capture, reports
 * first and writes straight through. Later writes bypass all recording.
 */
package http2;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class RecordingEntity extends TrackingEntity {
	public boolean written = false;
	
	public RecordingEntity(HttpEntity wrapped, RequestInfo info) {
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
		requestInfo.body = data;
		requestInfo.report();
	}
	
	@Override
	public void writeTo(OutputStream out) throws IOException {
		if (!written) {
			String tag = null;
			long contentLength = 0;
			try {
				tag = "";
				contentLength = 0;
				Header contentType = getContentType();
				if (contentType != null) {
					tag = contentType.toString();
				}
				contentLength = getContentLength();
				// RequestInfo is updated only when both lookups succeed; an exception skips both
				// assignments.
				requestInfo.tag = tag;
				requestInfo.contentLength = contentLength;
			} catch (Exception ignore) {
			}
			try {
				if (ShareTypeUtil.shouldCaptureBody(requestInfo.method, requestInfo.url,
						tag, contentLength)) {
					CapturingOutputStream stream = new CapturingOutputStream(out);
					stream.setListener(this);
					wrapped.writeTo(stream);
					requestInfo.body = stream.getBuffer().toByteArray();
					written = true;
					requestInfo.report();
				} else {
					// Here the report goes out before the body is written, carrying whatever body
					// RequestInfo already holds.
					written = true;
					requestInfo.report();
					wrapped.writeTo(out);
				}
			} catch (IOException err) {
				// A failed first write still counts as written, so a retry is not recorded again.
				written = true;
				throw err;
			}
		} else {
			wrapped.writeTo(out);
		}
	}
}
