/*
 * Stands in for an HttpURLConnection by forwarding each overridden call to the delegate it wraps,
 * so those calls read and change the delegate's state rather than this object's. Before certain
 * calls it records a step on its RequestTracker: connect and getOutputStream pass 2, and the calls
 * that read the response pass 4. Those response calls are content, header fields, response code
 * and message, and the input and error streams. The output and error streams are handed out
 * through the tracker's wrap methods, while the input stream comes straight from the delegate.
 * Setters and plain getters forward without recording anything.
 */
package http2;

import androidx.annotation.RequiresApi;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.security.Permission;
import java.util.List;
import java.util.Map;

/**
 * HttpURLConnection请求过程：
 * 1、创建connection
 * 2、设置request参数（Method、Header、instanceFollowRedirect、setDoInput…）
 * 3、[DoOutput] getOutputStream, write body
 * 4、getInputStream
 * 5、[读取body]
 * 6、close
 */
public class MonitoredConnection extends HttpURLConnection {
	/**
	 * One tracker per connection, built from the request string given to the constructor.
	 */
	public final RequestTracker monitor;
	public final HttpURLConnection delegate;
	
	public MonitoredConnection(String request, HttpURLConnection targetConnection) {
		// This object gets no URL of its own, which is why getURL answers from the delegate.
		super(null);
		delegate = targetConnection;
		monitor = new RequestTracker(request);
	}

	@Override
	public void addRequestProperty(String field, String newValue) {
		delegate.addRequestProperty(field, newValue);
	}

	@Override
	public void connect() throws IOException {
		// The step is recorded before connecting, so it is kept even when connect throws.
		monitor.recordStep(2, delegate);
		delegate.connect();
	}

	@Override
	public void disconnect() {
		// disconnect records no step.
		delegate.disconnect();
	}

	@Override
	public boolean getAllowUserInteraction() {
		return delegate.getAllowUserInteraction();
	}

	@Override
	public int getConnectTimeout() {
		return delegate.getConnectTimeout();
	}

	@Override
	public Object getContent() throws IOException {
		monitor.recordStep(4, delegate);
		return delegate.getContent();
	}

	@SuppressWarnings("rawtypes")
	@Override
	public Object getContent(Class[] types) throws IOException {
		monitor.recordStep(4, delegate);
		return delegate.getContent(types);
	}

	@Override
	public boolean getDefaultUseCaches() {
		return delegate.getDefaultUseCaches();
	}

	@Override
	public boolean getDoInput() {
		return delegate.getDoInput();
	}

	@Override
	public boolean getDoOutput() {
		return delegate.getDoOutput();
	}

	@Override
	public InputStream getErrorStream() {
		monitor.recordStep(4, delegate);
		// The error stream is built by the tracker from the delegate instead of being returned
		// directly.
		return monitor.wrapErrorStream(delegate);
	}

	@Override
	public String getHeaderField(int pos) {
		monitor.recordStep(4, delegate);
		// Header lookups are response-side calls and record step 4, like getInputStream.
		return delegate.getHeaderField(pos);
	}

	@Override
	public String getHeaderField(String key) {
		monitor.recordStep(4, delegate);
		return delegate.getHeaderField(key);
	}

	@Override
	public String getHeaderFieldKey(int posn) {
		monitor.recordStep(4, delegate);
		return delegate.getHeaderFieldKey(posn);
	}

	@Override
	public Map<String, List<String>> getHeaderFields() {
		monitor.recordStep(4, delegate);
		return delegate.getHeaderFields();
	}

	@Override
	public long getIfModifiedSince() {
		return delegate.getIfModifiedSince();
	}

	@Override
	public InputStream getInputStream() throws IOException {
		monitor.recordStep(4, delegate);
		// Unlike the output and error streams, the response body stream is returned unwrapped.
		return delegate.getInputStream();
	}

	@Override
	public boolean getInstanceFollowRedirects() {
		return delegate.getInstanceFollowRedirects();
	}

	@Override
	public OutputStream getOutputStream() throws IOException {
		monitor.recordStep(2, delegate);
		// Records the same step as connect; the stream the caller writes the body into is built by
		// the tracker.
		return monitor.wrapOutputStream(delegate);
	}

	@Override
	public Permission getPermission() throws IOException {
		return delegate.getPermission();
	}

	@Override
	public int getReadTimeout() {
		return delegate.getReadTimeout();
	}

	@Override
	public String getRequestMethod() {
		return delegate.getRequestMethod();
	}
	
	@Override
	public Map<String, List<String>> getRequestProperties() {
		return delegate.getRequestProperties();
	}

	@Override
	public String getRequestProperty(String field) {
		return delegate.getRequestProperty(field);
	}

	@Override
	public int getResponseCode() throws IOException {
		monitor.recordStep(4, delegate);
		// The step is recorded on every call, so repeated status checks pass step 4 to the tracker
		// each time.
		return delegate.getResponseCode();
	}

	@Override
	public String getResponseMessage() throws IOException {
		monitor.recordStep(4, delegate);
		return delegate.getResponseMessage();
	}
	
	@Override
	public URL getURL() {
		return delegate.getURL();
	}

	@Override
	public boolean getUseCaches() {
		return delegate.getUseCaches();
	}

	@Override
	public void setAllowUserInteraction(boolean newValue) {
		delegate.setAllowUserInteraction(newValue);
	}

	@Override
	public void setConnectTimeout(int timeoutMillis) {
		delegate.setConnectTimeout(timeoutMillis);
	}

	@Override
	public void setDefaultUseCaches(boolean newValue) {
		delegate.setDefaultUseCaches(newValue);
	}

	@Override
	public void setDoInput(boolean newValue) {
		delegate.setDoInput(newValue);
	}

	@Override
	public void setDoOutput(boolean newValue) {
		delegate.setDoOutput(newValue);
	}

	@Override
	public void setChunkedStreamingMode(int chunkLength) {
		delegate.setChunkedStreamingMode(chunkLength);
	}

	@Override
	public void setFixedLengthStreamingMode(int contentLength) {
		delegate.setFixedLengthStreamingMode(contentLength);
	}
	
	/**
	 * This long overload needs Android API level 19, as the annotation marks.
	 */
	@RequiresApi(api = 19)
	@Override
	public void setFixedLengthStreamingMode(long contentLength) {
		delegate.setFixedLengthStreamingMode(contentLength);
	}

	@Override
	public void setIfModifiedSince(long newValue) {
		delegate.setIfModifiedSince(newValue);
	}

	@Override
	public void setInstanceFollowRedirects(boolean followRedirects) {
		delegate.setInstanceFollowRedirects(followRedirects);
	}

	@Override
	public void setReadTimeout(int timeoutMillis) {
		delegate.setReadTimeout(timeoutMillis);
	}

	@Override
	public void setRequestMethod(String method) throws ProtocolException {
		delegate.setRequestMethod(method);
	}

	@Override
	public void setRequestProperty(String field, String newValue) {
		delegate.setRequestProperty(field, newValue);
	}

	@Override
	public void setUseCaches(boolean newValue) {
		delegate.setUseCaches(newValue);
	}

	@Override
	public String toString() {
		return delegate.toString();
	}

	@Override
	public boolean usingProxy() {
		return delegate.usingProxy();
	}
}
