// Stand-in for the cloud disk's file servers and its share records and VIP center web pages: takes uploaded bytes and serves downloads and pages over HTTP on this machine.
package diskserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * Listens on the loopback address at a free port; the host name that replies name is the
 * setting "diskserver.host" (this machine's loopback by default). An upload is a POST of the
 * file's bytes to /ftn_handler/?check_key=KEY with the key that the upload command gave; a
 * download is a GET of the URL that the download command gave, with its cookie; a picture's
 * thumbnail is a GET of the URL that its listing gave; an account's share records and VIP center
 * pages are a GET of the URL that the cloud config gave. The setting
 * "diskserver.uploadRate" (bytes a second) makes uploads come in at that pace, as over a slow link,
 * read as the bytes come.
 */
final class FileHttpServer {

    static final String COOKIE_NAME = "FTN5K";

    private final HttpServer server;
    private final Map<String, Consumer<byte[]>> uploads = new ConcurrentHashMap<>();
    private final Map<String, Supplier<byte[]>> downloads = new ConcurrentHashMap<>();
    private final Map<String, Supplier<byte[]>> thumbs = new ConcurrentHashMap<>();
    private final Map<String, Supplier<byte[]>> pages = new ConcurrentHashMap<>();

    FileHttpServer() {
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException("file server cannot listen", e);
        }
        server.createContext("/ftn_handler/", this::upload);
        server.createContext("/ftn_download/", this::download);
        server.createContext("/ftn_thumb/", this::thumb);
        server.createContext("/share_records/", this::page);
        server.createContext("/vip_center/", this::page);
        // Each request on a thread of its own, as the app sends two uploads at once.
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.start();
    }

    String host() {
        return System.getProperty("diskserver.host", InetAddress.getLoopbackAddress().getHostAddress());
    }

    int port() {
        return server.getAddress().getPort();
    }

    String url(String cookie) {
        return "http://" + host() + ":" + port() + "/ftn_download/" + cookie;
    }

    void expectUpload(String checkKey, Consumer<byte[]> store) {
        uploads.put(checkKey, store);
    }

    void offerDownload(String cookie, Supplier<byte[]> data) {
        downloads.put(cookie, data);
    }

    /** The address of a picture's thumbnail, a GET of the picture's bytes (the app scales them to the size it asks). */
    String offerThumb(String key, Supplier<byte[]> data) {
        thumbs.put(key, data);
        return "http://" + host() + ":" + port() + "/ftn_thumb/" + key;
    }

    /**
     * The address of an account's page (path: "share_records/" or "vip_center/" and its root folder's key), a GET of
     * the HTML page that page gives.
     */
    String offerPage(String path, Supplier<byte[]> page) {
        pages.put(path, page);
        return "http://" + host() + ":" + port() + "/" + path;
    }

    private void page(HttpExchange exchange) throws IOException {
        Supplier<byte[]> page = pages.get(exchange.getRequestURI().getPath().substring(1));
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        reply(exchange, page == null ? 404 : 200, page == null ? new byte[0] : page.get());
    }

    private void thumb(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Supplier<byte[]> data = thumbs.get(path.substring(path.lastIndexOf('/') + 1));
        byte[] bytes = data == null ? null : data.get();
        reply(exchange, bytes == null ? 404 : 200, bytes == null ? new byte[0] : bytes);
    }

    private void upload(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        String key = query != null && query.startsWith("check_key=") ? query.substring("check_key=".length()) : "";
        Consumer<byte[]> store = uploads.remove(key);
        if (store == null || !"POST".equals(exchange.getRequestMethod())) {
            reply(exchange, 403, new byte[0]);
            return;
        }
        store.accept(readAll(exchange.getRequestBody()));
        reply(exchange, 200, new byte[0]);
    }

    private void download(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String cookie = path.substring(path.lastIndexOf('/') + 1);
        String header = exchange.getRequestHeaders().getFirst("Cookie");
        Supplier<byte[]> data = downloads.get(cookie);
        if (data == null || header == null || !header.contains(COOKIE_NAME + "=" + cookie)) {
            reply(exchange, 403, new byte[0]);
            return;
        }
        reply(exchange, 200, data.get());
    }

    static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
            long rate = Long.getLong("diskserver.uploadRate", 0);
            java.util.concurrent.locks.LockSupport.parkNanos(rate > 0 ? n * 1_000_000_000L / rate : 0);
        }
        return out.toByteArray();
    }
}
