/*
 * Creates a GET connection with a 15 s connect timeout and a 30 s read timeout, and follows
 * redirects. Nothing is sent until open calls getResponseCode; until open succeeds, responseCode
 * stays -1. Every IOException from setup or sending becomes a CodedException with code -3000.
 */
package talvarix.internal;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * One HTTP GET, directly or through the carrier's proxy: create prepares it (headers may still be
 * set on connection), open sends it and reads the response code.
 */
public final class HttpConnection {
    public HttpURLConnection connection;
    public final Map<String, String> requestHeaders = new HashMap<>();
    public int responseCode = -1;

    private HttpConnection() {
    }

    public static HttpConnection create(Context context, String address, boolean useProxy, String proxyHost,
            int proxyPort, int flag) throws CodedException {
        HttpConnection http = new HttpConnection();
        try {
            URL url = new URL(address);
            // The proxy is used only when both conditions hold. For example, useProxy true with a
            // null proxyHost still connects directly.
            if (useProxy && proxyHost != null) {
                Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, proxyPort));
                http.connection = (HttpURLConnection) url.openConnection(proxy);
            } else {
                http.connection = (HttpURLConnection) url.openConnection();
            }
            http.connection.setRequestMethod("GET");
            http.connection.setConnectTimeout(15000);
            http.connection.setReadTimeout(30000);
            http.connection.setInstanceFollowRedirects(true);
        } catch (IOException e) {
            // A malformed address throws MalformedURLException, which is an IOException, so it is
            // also reported as -3000.
            throw new CodedException(-3000, e.getMessage());
        }
        return http;
    }

    public void open(Context context) throws CodedException {
        try {
            // getResponseCode connects and sends the request if that has not happened yet, so this
            // is the step that actually does the network I/O and can block up to the timeouts.
            responseCode = connection.getResponseCode();
        } catch (IOException e) {
            throw new CodedException(-3000, e.getMessage());
        }
    }

    public String getHeaderField(String name) {
        // Returns null instead of throwing when create failed before assigning a connection.
        return connection == null ? null : connection.getHeaderField(name);
    }

    /**
     * This is not wrapped in CodedException: HttpURLConnection throws an IOException here for
     * error statuses such as 404, and the caller must handle it.
     */
    public InputStream getInputStream() throws IOException {
        return connection.getInputStream();
    }

    public void close() {
        if (connection != null) {
            connection.disconnect();
        }
    }
}
