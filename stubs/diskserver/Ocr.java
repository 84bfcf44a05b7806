// Stand-in for the upload host's OCR command (247100): reads a picture's text with Debian's tesseract, over HTTPS on this machine.
package diskserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Listens over HTTPS on the loopback address at a free port, the host named by the setting
 * "diskserver.host"; the server config's upload address (PhotoSvrList, OptimumIP_WY_HTTP_Upload)
 * points the app here. Its certificate is made at start by the JDK's keytool, and its store becomes
 * the JVM's trust store, which the app's HTTPS client checks servers against. A request is a POST
 * to /formup/storage?cmd=247100, multipart: a "json" part (req_header, req_body.ReqMsg_body holding
 * the OCR request's img_type) and a "data" part, the picture. The answer (rsp_header,
 * rsp_body.RspMsg_body) gives the requested img_type and the lines tesseract finds, each with its
 * box, text and height ("frame" for type 1, else "bc_frame"); with no text found img_type is 0
 * and the header's message says so.
 */
final class Ocr {

    static final String NO_TEXT = "No text was found in the picture.";

    private static Ocr started;

    private final HttpsServer server;
    private final String host;

    /** Starts the server once. */
    static synchronized Ocr get() {
        if (started == null) {
            started = new Ocr();
        }
        return started;
    }

    private Ocr() {
        host = System.getProperty("diskserver.host", InetAddress.getLoopbackAddress().getHostAddress());
        try {
            File store = File.createTempFile("ocr", ".p12");
            store.delete();
            store.deleteOnExit();
            String password = Long.toHexString(new SecureRandom().nextLong());
            boolean ip = host.matches("[0-9.]+|.*:.*");
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-keystore", store.getPath(), "-storetype", "PKCS12", "-storepass", password, "-alias", "ocr",
                    "-keyalg", "EC", "-dname", "CN=" + host, "-ext", "san=" + (ip ? "ip:" : "dns:") + host,
                    "-validity", "2").redirectErrorStream(true).start();
            keytool.getInputStream().readAllBytes();
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(store)) {
                keys.load(in, password.toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, password.toCharArray());
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), null, null);
            System.setProperty("javax.net.ssl.trustStore", store.getPath());
            System.setProperty("javax.net.ssl.trustStorePassword", password);
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(tls));
        } catch (Exception e) {
            throw new IllegalStateException("OCR server cannot start", e);
        }
        server.createContext("/formup/storage", this::recognise);
        server.start();
    }

    /** The address the server config hands out. */
    String address() {
        return host + ":" + server.getAddress().getPort();
    }

    private void recognise(HttpExchange exchange) throws IOException {
        byte[] reply;
        try {
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            Map<String, byte[]> parts = parts(exchange.getRequestBody().readAllBytes(),
                    type == null ? "" : type.substring(type.indexOf("boundary=") + "boundary=".length()));
            JSONObject request = new JSONObject(new String(parts.get("json"), StandardCharsets.UTF_8));
            int cmd = request.getJSONObject("req_header").getInt("cmd");
            if (!"cmd=247100".equals(exchange.getRequestURI().getQuery()) || cmd != 247100) {
                throw new JSONException("command not served: " + cmd);
            }
            int imgType = request.getJSONObject("req_body").getJSONObject("ReqMsg_body")
                    .getJSONObject("velnelia.GetOCRResultMsgReq_body").optInt("img_type");
            JSONArray lines = parts.containsKey("data") ? lines(parts.get("data")) : new JSONArray();
            int answered = imgType > 0 ? imgType : 1;
            JSONObject body = new JSONObject().put("img_type", lines.length() == 0 ? 0 : answered)
                    .put(answered == 1 ? "frame" : "bc_frame", lines);
            reply = new JSONObject()
                    .put("rsp_header", new JSONObject().put("retcode", 0)
                            .put("retmsg", lines.length() == 0 ? NO_TEXT : "").put("cmd", cmd)
                            .put("seq", request.getJSONObject("req_header").optInt("seq")))
                    .put("rsp_body", new JSONObject().put("RspMsg_body",
                            new JSONObject().put("velnelia.GetOCRResultMsgRsp_body", body)))
                    .toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException | RuntimeException e) {
            FileHttpServer.reply(exchange, 400, new byte[0]);
            return;
        }
        FileHttpServer.reply(exchange, 200, reply);
    }

    /** The parts of a multipart body by name; each delimiter is "--" and the boundary. */
    private static Map<String, byte[]> parts(byte[] body, String boundary) {
        Map<String, byte[]> parts = new LinkedHashMap<>();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(java.util.regex.Pattern.quote("--" + boundary))) {
            int head = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (head < 0 || name < 0 || name > head) {
                continue;
            }
            String content = part.substring(head + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            parts.put(part.substring(name + 6, part.indexOf('"', name + 6)), content.getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }

    /** Runs tesseract on the picture: one entry a line of text, with its box and words. */
    private static JSONArray lines(byte[] picture) throws IOException, JSONException {
        File in = File.createTempFile("ocr", ".img");
        try {
            Files.write(in.toPath(), picture);
            Process tesseract = new ProcessBuilder("tesseract", in.getPath(), "stdout", "tsv")
                    .redirectError(ProcessBuilder.Redirect.DISCARD).start();
            String tsv = new String(tesseract.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, JSONObject> lines = new LinkedHashMap<>();
            for (String row : tsv.split("\n")) {
                String[] c = row.split("\t", -1);
                if (c.length < 12 || !c[0].matches("[45]")) {
                    continue;
                }
                String key = c[2] + "." + c[3] + "." + c[4];
                if (c[0].equals("4")) {
                    int h = Integer.parseInt(c[9]);
                    lines.put(key, new JSONObject().put("x", Integer.parseInt(c[6])).put("y", Integer.parseInt(c[7]))
                            .put("w", Integer.parseInt(c[8])).put("h", h).put("word_size", h).put("content", ""));
                } else if (lines.containsKey(key) && !c[11].trim().isEmpty()) {
                    JSONObject line = lines.get(key);
                    String content = line.getString("content");
                    line.put("content", content.isEmpty() ? c[11].trim() : content + " " + c[11].trim());
                }
            }
            JSONArray found = new JSONArray();
            for (JSONObject line : lines.values()) {
                if (!line.getString("content").isEmpty()) {
                    found.put(line);
                }
            }
            return found;
        } finally {
            in.delete();
        }
    }
}
