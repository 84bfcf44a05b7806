/*
 * Wraps an HttpsURLConnection so that callers use it as usual while a RequestTracker, built from
 * the URL string, is told about key calls. Connecting and opening the request body call record
 * with 2. Calls that read the response (status, message, headers, content and streams) call record
 * with 4. In each case the record call comes before the call is handed to the delegate. The
 * request body stream comes from tracker.wrap and not straight from the delegate, and
 * setRequestMethod also copies the method onto the tracker. The other overrides, settings and TLS
 * details among them, only forward, and the wrapper keeps no connection state of its own.
 */
package http2;

import androidx.annotation.RequiresApi;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ProtocolException;
import java.net.URL;
import java.security.Permission;
import java.security.cert.Certificate;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocketFactory;

public class MonitoredConnection2 extends HttpsURLConnection {
    /**
     * The overridden methods act on this connection, not on the fields inherited from the
     * superclass.
     */
    public final HttpsURLConnection delegate;
    /**
     * Created per wrapper from the URL string; it receives the record calls and holds the request
     * method.
     */
    public final RequestTracker tracker;

    public MonitoredConnection2(String urlString, HttpsURLConnection connection) {
        // The superclass gets no URL; getURL is overridden to report the delegate's URL instead.
        super(null);
        delegate = connection;
        tracker = new RequestTracker(urlString);
    }

    @Override
    public void addRequestProperty(String k, String v) {
        delegate.addRequestProperty(k, v);
    }

    @Override
    public void connect() throws IOException {
        // The record call comes first, so it still happens if connect then throws an IOException.
        tracker.record(2, delegate);
        delegate.connect();
    }

    @Override
    public void disconnect() {
        // Disconnecting is not recorded; it only forwards.
        delegate.disconnect();
    }

    @Override
    public boolean getAllowUserInteraction() {
        return delegate.getAllowUserInteraction();
    }

    @Override
    public String getCipherSuite() {
        return delegate.getCipherSuite();
    }

    @Override
    public int getConnectTimeout() {
        return delegate.getConnectTimeout();
    }

    @Override
    public Object getContent() throws IOException {
        // Both getContent overloads record before the delegate fetches and decodes the body, so
        // the tracker sees the connection before any response data is read.
        tracker.record(4, delegate);
        return delegate.getContent();
    }

    @Override
    public Object getContent(Class[] classes) throws IOException {
        tracker.record(4, delegate);
        return delegate.getContent(classes);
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
        tracker.record(4, delegate);
        return delegate.getErrorStream();
    }

    @Override
    public String getHeaderField(int pos) {
        tracker.record(4, delegate);
        return delegate.getHeaderField(pos);
    }

    @Override
    public String getHeaderField(String key) {
        tracker.record(4, delegate);
        return delegate.getHeaderField(key);
    }

    @Override
    public String getHeaderFieldKey(int position) {
        return delegate.getHeaderFieldKey(position);
    }

    @Override
    public Map<String, List<String>> getHeaderFields() {
        tracker.record(4, delegate);
        return delegate.getHeaderFields();
    }

    @Override
    public HostnameVerifier getHostnameVerifier() {
        return delegate.getHostnameVerifier();
    }

    @Override
    public long getIfModifiedSince() {
        return delegate.getIfModifiedSince();
    }

    @Override
    public InputStream getInputStream() throws IOException {
        tracker.record(4, delegate);
        return delegate.getInputStream();
    }

    @Override
    public boolean getInstanceFollowRedirects() {
        return delegate.getInstanceFollowRedirects();
    }

    @Override
    public Certificate[] getLocalCertificates() {
        return delegate.getLocalCertificates();
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        // The caller writes to whatever tracker.wrap builds from the delegate, not to a stream
        // taken from the delegate here, which lets the tracker see the request body.
        tracker.record(2, delegate);
        return tracker.wrap(delegate);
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
        tracker.record(4, delegate);
        // Each response getter records on its own, so a caller that reads both the code and the
        // message makes two record calls with 4 for one request.
        return delegate.getResponseCode();
    }

    @Override
    public String getResponseMessage() throws IOException {
        tracker.record(4, delegate);
        return delegate.getResponseMessage();
    }

    @Override
    public SSLSocketFactory getSSLSocketFactory() {
        return delegate.getSSLSocketFactory();
    }

    @Override
    public Certificate[] getServerCertificates() throws SSLPeerUnverifiedException {
        return delegate.getServerCertificates();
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

    @Override
    public void setHostnameVerifier(HostnameVerifier hostnameVerifier) {
        delegate.setHostnameVerifier(hostnameVerifier);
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
        // The method is stored on the tracker before the delegate checks it, so a name the
        // delegate rejects with ProtocolException still stays on the tracker.
        tracker.method = method;
        delegate.setRequestMethod(method);
    }

    @Override
    public void setRequestProperty(String field, String newValue) {
        delegate.setRequestProperty(field, newValue);
    }

    @Override
    public void setSSLSocketFactory(SSLSocketFactory sf) {
        delegate.setSSLSocketFactory(sf);
    }

    @Override
    public void setUseCaches(boolean newValue) {
        delegate.setUseCaches(newValue);
    }

    @Override
    public String toString() {
        // Returns the delegate's text, so logs show the real connection and not the wrapper.
        return delegate.toString();
    }

    @Override
    public boolean usingProxy() {
        return delegate.usingProxy();
    }

    @Override
    @RequiresApi(api = 19)
    public void setFixedLengthStreamingMode(long contentLength) {
        // The long overload is marked as needing API level 19 and passes the length on unchanged.
        delegate.setFixedLengthStreamingMode(contentLength);
    }
}
