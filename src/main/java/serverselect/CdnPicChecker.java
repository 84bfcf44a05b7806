/*
 * Probes whether the network can fetch a fixed PNG over HTTP, as a check for captive portals and
 * general reachability, and holds shared static state for connection statistics. Both probe
 * methods open a connection through ConnectionFactory, set 5-second timeouts, and compare the
 * final host with the requested one to detect redirects. Only then do they check the status code
 * and try to decode the body as a Bitmap. checkCdnPicDetailed also sniffs the leading bytes with
 * guessMimeType, to tell an undecodable PNG apart from some other payload. reportWifiAuth repeats
 * the detailed probe and reports failures, and acquireOnce and setEnabled gate one-shot use
 * through the volatile enabled flag.
 */
package serverselect;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.SparseArray;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import logging.Log2;
import app.provider.ConnectionFactory;
import report.ReportManager;
import report.ReportRecord;

public class CdnPicChecker {
    /**
     * Gate read and cleared by acquireOnce; it starts true, so the first acquireOnce succeeds.
     */
    public static volatile boolean enabled = true;
    /**
     * Running count of wifi-auth reports; reportWifiAuth pre-increments it, so the first report
     * carries times=1.
     */
    public static volatile int reportTimes = 0;
    /**
     * Starts at 1, so the first nextSequence call returns 1, then 2, and so on.
     */
    public static AtomicInteger sequence = new AtomicInteger(1);
    /**
     * Lookup tables filled once in the static block; SparseArray.get returns null for keys never
     * put, such as 8 in strategyNames.
     */
    public static SparseArray<String> connTypeNames = new SparseArray<>();
    public static SparseArray<String> strategyNames = new SparseArray<>();
    /**
     * Holds only the two PNG type strings, so checkCdnPicDetailed returns 575 only for PNG
     * payloads, never for GIF or JPEG.
     */
    public static final Set<String> imageMimeTypes = new HashSet();

    static {
        connTypeNames.put(0, "none");
        connTypeNames.put(1, "tcp");
        connTypeNames.put(2, "http");
        strategyNames.put(1, "opt");
        strategyNames.put(2, "redirect");
        strategyNames.put(3, "recently");
        strategyNames.put(4, "dns");
        strategyNames.put(5, "bak");
        strategyNames.put(6, "cdn");
        strategyNames.put(7, "test");
        strategyNames.put(9, "free");
        imageMimeTypes.add("image/png");
        imageMimeTypes.add("application/x-png");
    }

    // 0: picture decoded, 1: download or decoding failed, 2: redirected to another host
    public static int checkCdnPic() throws IOException {
        // Each call opens a fresh connection to the same fixed probe image; nothing is cached
        // between calls.
        URL url = new URL("https://images.example/probe/pixel.png");
        HttpURLConnection httpURLConnection = (HttpURLConnection) ConnectionFactory.openConnection(url);
        InputStream inputStream = null;
        Bitmap bitmap;
        try {
            httpURLConnection.setReadTimeout(5000);
            httpURLConnection.setConnectTimeout(5000);
            httpURLConnection.setRequestMethod("GET");
            httpURLConnection.setRequestProperty("User-Agent", "MSIE");
            httpURLConnection.setDoInput(true);
            httpURLConnection.connect();
            // Reading the header fields forces the request to complete, so getURL below reflects
            // the final location after any redirect was followed.
            httpURLConnection.getHeaderFields();
            // A captive portal typically sends the request to a different host; the host is
            // compared, not the full URL, so a same-host redirect still counts as normal.
            if (!url.getHost().equals(httpURLConnection.getURL().getHost())) {
                Log2.info("SessionConst", "redirect url = " + httpURLConnection.getURL());
                try {
                    httpURLConnection.disconnect();
                } catch (Throwable ignored) {
                }
                return 2;
            }
            int responseCode = httpURLConnection.getResponseCode();
            Log2.info("SessionConst", "The canDownloadPic response is: " + responseCode);
            if (responseCode != 200) {
                try {
                    httpURLConnection.disconnect();
                } catch (Throwable ignored) {
                }
                return 1;
            }
            inputStream = httpURLConnection.getInputStream();
            // The bitmap is only a yes/no test of decodability; it is recycled at once below and
            // never returned.
            bitmap = BitmapFactory.decodeStream(inputStream);
        } catch (Throwable e) {
            // Any failure from connect through decode lands here and yields 1, the same code as a
            // non-200 response.
            if (inputStream != null) {
                inputStream.close();
            }
            try {
                httpURLConnection.disconnect();
            } catch (Throwable ignored) {
            }
            return 1;
        }
        // A null bitmap means the body was not a decodable image, for example an HTML login page
        // served with status 200.
        if (bitmap != null) {
            bitmap.recycle();
            if (inputStream != null) {
                inputStream.close();
            }
            try {
                httpURLConnection.disconnect();
            } catch (Throwable ignored) {
            }
            return 0;
        }
        if (inputStream != null) {
            inputStream.close();
        }
        try {
            httpURLConnection.disconnect();
        } catch (Throwable ignored) {
        }
        return 1;
    }

    // 0: picture decoded, 573: download failed, 574: redirected or not an image,
    // 575: both sniffed and declared type are PNG but the picture could not be decoded
    public static int checkCdnPicDetailed() throws IOException {
        // Unlike checkCdnPic, every path except the catch blocks funnels through result into one
        // cleanup block at the end.
        URL url = new URL("https://images.example/probe/pixel.png");
        HttpURLConnection httpURLConnection = (HttpURLConnection) ConnectionFactory.openConnection(url);
        InputStream inputStream = null;
        Bitmap bitmap = null;
        int result;
        try {
            httpURLConnection.setReadTimeout(5000);
            httpURLConnection.setConnectTimeout(5000);
            httpURLConnection.setRequestMethod("GET");
            httpURLConnection.setRequestProperty("User-Agent", "MSIE");
            httpURLConnection.setDoInput(true);
            httpURLConnection.connect();
            httpURLConnection.getHeaderFields();
            if (!url.getHost().equals(httpURLConnection.getURL().getHost())) {
                Log2.info("SessionConst", "redirect url = " + httpURLConnection.getURL());
                result = 574;
            } else {
                int responseCode = httpURLConnection.getResponseCode();
                Log2.info("SessionConst", "The canDownloadPic response is: " + responseCode);
                if (responseCode != 200) {
                    result = 573;
                } else {
                    inputStream = httpURLConnection.getInputStream();
                    // guessMimeType needs mark/reset; wrapping guarantees it, so the sniffed bytes
                    // are still there for decodeStream.
                    if (!inputStream.markSupported()) {
                        inputStream = new BufferedInputStream(inputStream);
                    }
                    String guessMimeType = guessMimeType(inputStream);
                    // Decoding starts at byte 0 again because guessMimeType reset the stream after
                    // peeking.
                    bitmap = BitmapFactory.decodeStream(inputStream);
                    if (bitmap == null) {
                        String contentType = httpURLConnection.getContentType();
                        Log2.debug("SessionConst", "guessMimeType=" + guessMimeType + ",content-type=" + contentType);
                        // Both the sniffed and the declared type must be non-empty and in
                        // imageMimeTypes. For example, sniffed image/png with Content-Type
                        // image/png gives 575, while a Content-Type of text/html gives 574, and so
                        // does a Content-Type with parameters, because the set lookup is an exact
                        // string match.
                        if (!TextUtils.isEmpty(guessMimeType) && !TextUtils.isEmpty(contentType) && imageMimeTypes.contains(guessMimeType) && imageMimeTypes.contains(contentType)) {
                            result = 575;
                        } else {
                            result = 574;
                        }
                    } else {
                        result = 0;
                    }
                }
            }
        } catch (IOException e) {
            // The finally block releases the bitmap, stream and connection even if logging throws;
            // an IOException from close still propagates to the caller.
            try {
                Log2.error("SessionConst", "", e);
            } finally {
                if (bitmap != null) {
                    bitmap.recycle();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
                httpURLConnection.disconnect();
            }
            return 573;
        } catch (Throwable e) {
            try {
                Log2.error("SessionConst", "", e);
            } finally {
                if (bitmap != null) {
                    bitmap.recycle();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
                httpURLConnection.disconnect();
            }
            return 573;
        }
        // Normal exit path: resources are released in the same order as in the catch blocks before
        // the computed code is returned.
        if (bitmap != null) {
            bitmap.recycle();
        }
        if (inputStream != null) {
            inputStream.close();
        }
        httpURLConnection.disconnect();
        return result;
    }

    public static int nextSequence() {
        // Returns the current value and then advances it, so concurrent callers never see the same
        // number.
        return sequence.getAndIncrement();
    }

    public static String getConnTypeName(int i) {
        // Returns null for an unknown connection type, so callers that print it show "null".
        return connTypeNames.get(i);
    }

    public static String getStrategyName(int i) {
        return strategyNames.get(i);
    }

    // Guesses the content type from the leading bytes; the stream must support mark/reset
    public static String guessMimeType(InputStream inputStream) throws IOException {
        // Without mark support the bytes could not be pushed back, so no type is guessed rather
        // than consuming the stream.
        if (!inputStream.markSupported()) {
            return null;
        }
        // A limit of 12 covers the 11 bytes read below, so reset still works after they are read.
        inputStream.mark(12);
        int c0 = inputStream.read();
        int c1 = inputStream.read();
        int c2 = inputStream.read();
        int c3 = inputStream.read();
        int c4 = inputStream.read();
        int c5 = inputStream.read();
        int c6 = inputStream.read();
        int c7 = inputStream.read();
        int c8 = inputStream.read();
        int c9 = inputStream.read();
        int c10 = inputStream.read();
        // Restoring the position leaves the stream unchanged for the caller; read returns -1 past
        // end of stream, so short inputs simply fail every match.
        inputStream.reset();
        // Signatures are tried in order and the first match wins; the returned strings name the
        // detected type.
        if (c0 == 202 && c1 == 254 && c2 == 186 && c3 == 190) {
            return "application/java-vm";
        }
        if (c0 == 172 && c1 == 237) {
            return "application/x-java-serialized-object";
        }
        if (c0 == 60) {
            if (c1 == 33 || c1 == 104
                    && (c2 == 116 && c3 == 109 && c4 == 108 || c2 == 101 && c3 == 97 && c4 == 100)
                    || c1 == 98 && c2 == 111 && c3 == 100 && c4 == 121 || c1 == 72
                    && (c2 == 84 && c3 == 77 && c4 == 76 || c2 == 69 && c3 == 65 && c4 == 68)
                    || c1 == 66 && c2 == 79 && c3 == 68 && c4 == 89) {
                return "text/html";
            }
            if (c1 == 63 && c2 == 120 && c3 == 109 && c4 == 108 && c5 == 32) {
                return "application/xml";
            }
        }
        if (c0 == 254 && c1 == 255 && c2 == 0 && c3 == 60 && c4 == 0 && c5 == 63 && c6 == 0
                && c7 == 120) {
            return "application/xml";
        }
        if (c0 == 255 && c1 == 254 && c2 == 60 && c3 == 0 && c4 == 63 && c5 == 0 && c6 == 120
                && c7 == 0) {
            return "application/xml";
        }
        if (c0 == 71 && c1 == 73 && c2 == 70 && c3 == 56) {
            return "image/gif";
        }
        if (c0 == 35 && c1 == 100 && c2 == 101 && c3 == 102) {
            return "image/x-bitmap";
        }
        if (c0 == 33 && c1 == 32 && c2 == 88 && c3 == 80 && c4 == 77 && c5 == 50) {
            return "image/x-pixmap";
        }
        if (c0 == 137 && c1 == 80 && c2 == 78 && c3 == 71 && c4 == 13 && c5 == 10 && c6 == 26
                && c7 == 10) {
            return "image/png";
        }
        if (c0 == 255 && c1 == 216 && c2 == 255) {
            if (c3 == 224) {
                return "image/jpeg";
            }
            if (c3 == 225 && c6 == 69 && c7 == 120 && c8 == 105 && c9 == 102 && c10 == 0) {
                return "image/jpeg";
            }
            if (c3 == 238) {
                return "image/jpg";
            }
        }
        // No signature matched, which checkCdnPicDetailed treats as empty and therefore maps to
        // 574.
        return null;
    }

    // Retries the download while it is redirected or not an image; true when every attempt was
    public static boolean reportWifiAuth(int times, String account, String ssid, String bssid) {
        // Start time for the timecost field in the report below.
        long startTime = System.currentTimeMillis();
        boolean needAuth = false;
        int result = 0;
        while (true) {
            int remaining = times - 1;
            // The check uses times before decrementing, so times=3 allows three probes; running
            // out sets needAuth, the only path that returns true.
            if (times <= 0) {
                needAuth = true;
                break;
            }
            try {
                result = checkCdnPicDetailed();
                Log2.debug("SessionConst", "needWifiAuth times=" + remaining + ", download result=" + result);
                // Only 574 (redirected or not an image) triggers another attempt; 0, 573 and 575
                // stop the loop at once.
                if (result == 574) {
                    times = remaining;
                    continue;
                }
            } catch (IOException e) {
                Log2.error("SessionConst", "download pic fail", e);
            }
            // Reached after a non-574 result or an IOException; after an exception, result keeps
            // the value from the previous probe, or 0 if none ran.
            break;
        }
        // Every nonzero final result is reported, including the 574 that exhausted all attempts.
        if (result != 0) {
            long timeCost = System.currentTimeMillis() - startTime;
            // Example: ssid "Home", a second report and 1200 ms elapsed give
            // "|ssid=Home|bssid=…|times=2|timecost=1200".
            String detail = "|ssid=" + ssid + "|bssid=" + bssid + "|times=" + ++reportTimes + "|timecost=" + timeCost;
            Log2.debug("SessionConst", "wifi auth detect report detail=" + detail);
            ReportRecord record = ReportManager.getInstance().obtainRecord();
            record.put(10, "wns.wifi.auth");
            record.put(9, account);
            record.put(11, result);
            record.put(17, detail);
            ReportManager.getInstance().submit(record);
        }
        return needAuth;
    }

    public static boolean acquireOnce() {
        // Lets a caller act once: the first call after enabling returns true and clears the flag,
        // and later calls return false until setEnabled(true).
        if (!enabled) {
            return false;
        }
        enabled = false;
        return true;
    }

    public static void setEnabled(boolean enabled) {
        // Re-arms or disarms acquireOnce.
        CdnPicChecker.enabled = enabled;
    }
}
