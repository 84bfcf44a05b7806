package http2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Follows one HttpURLConnection through its steps (see MonitoredConnection): step 2 is the request
 * being sent (connect or output), step 4 the response being read. The request (method, headers,
 * captured body) is taken at step 2 and reported once, at the first step 4.
 */
public class RequestTracker {
	public final RequestInfo requestInfo = new RequestInfo();
	public String method = null;
	public CapturingOutputStream2 bodyStream = null;
	public boolean requestTaken = false;
	public boolean reported = false;

	public RequestTracker(String url) {
		requestInfo.setUrl(url == null ? "" : url);
	}

	public void recordStep(int step, HttpURLConnection connection) {
		record(step, connection);
	}

	public void record(int step, HttpURLConnection connection) {
		if (step == 2) {
			takeRequest(connection);
		} else if (step == 4) {
			takeRequest(connection);
			report();
		}
	}

	/** The request headers can only be read before the connection is made, so they are taken once. */
	public void takeRequest(HttpURLConnection connection) {
		if (requestTaken) {
			return;
		}
		requestTaken = true;
		requestInfo.method = method != null ? method : connection.getRequestMethod();
		try {
			Map<String, List<String>> properties = connection.getRequestProperties();
			requestInfo.headers = new HashMap<String, List<String>>(properties);
		} catch (IllegalStateException alreadyConnected) {
			// headers are no longer readable once connected
		}
		String contentType = connection.getRequestProperty("Content-Type");
		requestInfo.tag = contentType == null ? "" : contentType;
	}

	public void report() {
		if (reported) {
			return;
		}
		reported = true;
		if (bodyStream != null && bodyStream.capturing) {
			requestInfo.body = bodyStream.buffer.toByteArray();
			requestInfo.contentLength = requestInfo.body.length;
		}
		requestInfo.report();
	}

	public OutputStream wrapOutputStream(HttpURLConnection connection) throws IOException {
		return wrap(connection);
	}

	public OutputStream wrap(HttpURLConnection connection) throws IOException {
		OutputStream out = connection.getOutputStream();
		if (bodyStream == null || bodyStream.downstream != out) {
			bodyStream = new CapturingOutputStream2(out, ShareTypeUtil.shouldCaptureBody(
					requestInfo.method, requestInfo.url, requestInfo.tag, requestInfo.contentLength));
		}
		return bodyStream;
	}

	public InputStream wrapErrorStream(HttpURLConnection connection) {
		InputStream error = connection.getErrorStream();
		if (error == null) {
			return null;
		}
		return new CountingInputStream(error);
	}
}
