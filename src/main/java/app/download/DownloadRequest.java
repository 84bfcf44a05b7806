/*
 * Describes one download and builds it in two steps. Callers set values on RequestBuilder through
 * chained setters, putHeader or its public fields. build() then checks the url, merges query
 * parameters into it, and fills in defaults for the request key and uin. It then hands itself to
 * the DownloadRequest constructor, which reads every value through the builder's static accessors.
 * So builder and request share the same headers map, paths array, listener and stream references.
 * Equality and hashing look only at the request key, the identity of the paths array and the
 * listener.
 */
package app.download;

import android.text.TextUtils;

import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class DownloadRequest {
    /**
     * Comes from the builder's businessData field, which setRequestKey writes; build() puts the
     * final url there when it is empty, so a request made by build() never has a null key.
     */
    public final String requestKey;
    public final long uin;
    public final String url;
    public final String ip;
    public final String host;
    public final String[] paths;
    public final DownloadListener2 listener;
    /**
     * Starts as true in the builder; toString reports its negation under the label cached.
     */
    public boolean noCache;
    /**
     * Comes from the builder's businessData2 field, which setBusinessData writes, not from its
     * businessData field, which carries the request key.
     */
    public Object businessData;
    public int retryCount;
    public String name;
    /**
     * Stays -1 unless setOffset or the builder field changed it.
     */
    public long offset;
    /**
     * The very map the builder's putHeader filled, or null when no valid header was added; later
     * putHeader calls on that builder change this map too.
     */
    public Map<String, String> headers;
    public long timeout;
    public boolean autoResume;
    /**
     * 1024 * 200 = 204800 unless the builder's public field was changed; the builder has no setter
     * for it.
     */
    public long chunkSize;
    public int priority;
    public final int threads;
    public String extra;
    public OutputStream outputStream;

    public Object getBusinessData() {
        return businessData;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public String getName() {
        return name;
    }

    public long getOffset() {
        return offset;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getIp() {
        return ip;
    }

    public boolean isAutoResume() {
        return autoResume;
    }

    public DownloadListener2 getListener() {
        return listener;
    }

    public String[] getPaths() {
        return paths;
    }

    public String getRequestKey() {
        return requestKey;
    }

    public int getPriority() {
        return priority;
    }

    public long getChunkSize() {
        return chunkSize;
    }

    public long getUin() {
        return uin;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Two requests match when their request keys are equal (two nulls count as equal), they hold
     * the very same paths array object, and their listeners are equal. Url, uin, offset and the
     * other fields are ignored. For example, two requests with the same key and listener but
     * separately created new String[]{"a"} arrays are not equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof DownloadRequest))
            return false;

        DownloadRequest request = (DownloadRequest) o;

        if (requestKey != null ? !requestKey.equals(request.requestKey) : request.requestKey != null)
            return false;
        if (paths != request.paths)
            return false;
        return listener != null ? listener.equals(request.listener) : request.listener == null;

    }

    /**
     * Mixes the same three fields as equals with the usual 31 multiplier; an array's hashCode is
     * identity based, which matches the reference check on paths in equals.
     */
    @Override
    public int hashCode() {
        int result = requestKey != null ? requestKey.hashCode() : 0;
        result = 31 * result + (paths != null ? paths.hashCode() : 0);
        result = 31 * result + (listener != null ? listener.hashCode() : 0);
        return result;
    }

    /**
     * Shows paths through Arrays.toString and prints cached as the negation of noCache; headers,
     * offset, timeout and the other tuning fields are left out.
     */
    @Override
    public String toString() {
        return "DownloadRequest{" +
                "requestKey='" + requestKey + '\'' +
                ", uin=" + uin +
                ", url='" + url + '\'' +
                ", ip='" + ip + '\'' +
                ", host='" + host + '\'' +
                ", paths=" + Arrays.toString(paths) +
                ", listener=" + listener +
                ", cached=" + !noCache +
                ", businessData=" + businessData +
                '}';
    }

    /**
     * The constructor is public, so a builder passed here directly skips build(): the url may then
     * be null, the key may be empty and the uin may be zero or below.
     */
    public DownloadRequest(RequestBuilder builder) {
        this.businessData = RequestBuilder.getBusinessData(builder);
        this.offset = RequestBuilder.getOffset(builder);
        this.name = RequestBuilder.getName(builder);
        this.host = RequestBuilder.getHost(builder);
        this.extra = RequestBuilder.getExtra(builder);
        this.headers = RequestBuilder.getHeaders(builder);
        this.timeout = RequestBuilder.getTimeout(builder);
        this.autoResume = RequestBuilder.isAutoResume(builder);
        this.retryCount = RequestBuilder.getRetryCount(builder);
        this.priority = RequestBuilder.getPriority(builder);
        this.noCache = RequestBuilder.isNoCache(builder);
        this.listener = RequestBuilder.getListener(builder);
        this.outputStream = RequestBuilder.getOutputStream(builder);
        this.paths = RequestBuilder.getPaths(builder);
        this.threads = RequestBuilder.getThreads(builder);
        this.requestKey = RequestBuilder.getRequestKey(builder);
        this.chunkSize = RequestBuilder.getChunkSize(builder);
        this.uin = RequestBuilder.getUin(builder);
        this.url = RequestBuilder.getUrl(builder);
        this.ip = RequestBuilder.getIp(builder);
    }

    /**
     * Mutable, reusable settings holder. Name, extra, timeout, chunkSize, uin, noCache,
     * queryParams and outputStream have no setter and are set through the public fields.
     */
    public static class RequestBuilder {
        public String url;
        public Map<String, String> headers;
        public Map<String, String> queryParams;
        /**
         * These defaults reach the request unchanged unless overwritten: empty name, offset -1,
         * timeout 0, autoResume off and noCache on.
         */
        public String name = "";
        public String extra;
        public long offset = -1;
        public long timeout = 0;
        public long chunkSize = 1024 * 200;
        public long uin;
        public boolean autoResume = false;
        public String ip;
        public String host;
        public int retryCount;
        public boolean noCache = true;
        public int priority;
        public DownloadListener2 listener;
        public String[] paths;
        public int threads;
        /**
         * Holds the request key: setRequestKey writes it, getRequestKey reads it, and build()
         * fills it with the url when it is empty.
         */
        public String businessData;
        /**
         * Holds the Object given to setBusinessData, which becomes the request's businessData.
         */
        public Object businessData2;
        public OutputStream outputStream;

        public static Object getBusinessData(RequestBuilder builder) {
            return builder.businessData2;
        }

        public static long getOffset(RequestBuilder builder) {
            return builder.offset;
        }

        public static boolean isNoCache(RequestBuilder builder) {
            return builder.noCache;
        }

        public static DownloadListener2 getListener(RequestBuilder builder) {
            return builder.listener;
        }

        public static OutputStream getOutputStream(RequestBuilder builder) {
            return builder.outputStream;
        }

        public static String[] getPaths(RequestBuilder builder) {
            return builder.paths;
        }

        public static int getThreads(RequestBuilder builder) {
            return builder.threads;
        }

        public static String getRequestKey(RequestBuilder builder) {
            return builder.businessData;
        }

        public static long getChunkSize(RequestBuilder builder) {
            return builder.chunkSize;
        }

        public static long getUin(RequestBuilder builder) {
            return builder.uin;
        }

        public static String getUrl(RequestBuilder builder) {
            return builder.url;
        }

        public static String getIp(RequestBuilder builder) {
            return builder.ip;
        }

        public static String getName(RequestBuilder builder) {
            return builder.name;
        }

        public static String getHost(RequestBuilder builder) {
            return builder.host;
        }

        public static String getExtra(RequestBuilder builder) {
            return builder.extra;
        }

        public static Map getHeaders(RequestBuilder builder) {
            return builder.headers;
        }

        public static long getTimeout(RequestBuilder builder) {
            return builder.timeout;
        }

        public static boolean isAutoResume(RequestBuilder builder) {
            return builder.autoResume;
        }

        public static int getRetryCount(RequestBuilder builder) {
            return builder.retryCount;
        }

        public static int getPriority(RequestBuilder builder) {
            return builder.priority;
        }

        public RequestBuilder setAutoResume(boolean autoResume) {
            this.autoResume = autoResume;
            return this;
        }

        public RequestBuilder setHost(String host) {
            this.host = host;
            return this;
        }

        public RequestBuilder setIp(String ip) {
            this.ip = ip;
            return this;
        }

        public RequestBuilder setListener(DownloadListener2 listener) {
            this.listener = listener;
            return this;
        }

        public RequestBuilder setPaths(String[] paths) {
            this.paths = paths;
            return this;
        }

        public RequestBuilder setThreads(int threads) {
            this.threads = threads;
            return this;
        }

        public RequestBuilder setRequestKey(String requestKey) {
            this.businessData = requestKey;
            return this;
        }

        public RequestBuilder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public RequestBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        /**
         * Skips the pair when key or value is null, and creates the HashMap only for the first
         * accepted pair, so headers stays null when no valid header is added. A repeated key
         * replaces the earlier value.
         */
        public RequestBuilder putHeader(String key, String value) {
            if (key != null && value != null) {
                if (headers == null) {
                    headers = new HashMap<>();
                }

                headers.put(key, value);
            }

            return this;
        }

        // Appends the query parameters to the url as a query string
        public final void applyQueryParams() {
            // Needs a non-null url, which build() checks before calling this. Does nothing for an
            // empty url or an absent or empty map. Entries with an empty key or value are skipped,
            // and the kept ones follow the map's iteration order.
            if (this.url.length() > 0 && queryParams != null && queryParams.size() > 0) {
                StringBuilder sb = new StringBuilder(this.url);
                boolean isFirst = true;

                for (Map.Entry<String, String> entry : queryParams.entrySet()) {
                    String k = entry.getKey();
                    String v = entry.getValue();
                    if (!TextUtils.isEmpty(k) && !TextUtils.isEmpty(v)) {
                        // Only the first kept entry picks the separator, judged on the url before
                        // any parameter was added; later entries always get '&'.
                        if (isFirst) {
                            isFirst = false;
                            // With {k=v}: "path/file" gets '?' and becomes "path/file?k=v";
                            // "path/file?x=1" gets '&' and becomes "path/file?x=1&k=v". Both
                            // "path/file?" and "path/file?x=1&" get no separator.
                            int queryIndex = this.url.lastIndexOf('?');
                            boolean needAppendAmpersand;
                            if (queryIndex == -1) {
                                sb.append('?');
                                needAppendAmpersand = false;
                            } else if (queryIndex != this.url.length() - 1 && !this.url.endsWith("&")) {
                                needAppendAmpersand = true;
                            } else {
                                needAppendAmpersand = false;
                            }

                            sb.append(needAppendAmpersand ? '&' : "");
                            sb.append(k).append('=').append(v);
                        } else {
                            sb.append('&').append(k).append('=').append(v);
                        }
                    }
                }

                // Reassigned even when every entry was skipped; the string is then unchanged.
                this.url = sb.toString();
            }

        }

        /**
         * Throws IllegalStateException when url is null. Query parameters are merged before the
         * key default is taken, so a request without an explicit key uses the url with its
         * parameters as its key.
         */
        public DownloadRequest build() {
            if (url == null) {
                throw new IllegalStateException("url == null");
            } else {
                applyQueryParams();
                if (TextUtils.isEmpty(businessData)) {
                    businessData = url;
                }
                // A uin of zero or below is replaced with the signed-in account's uin.
                if (uin <= 0) {
                    uin = com.qq.qcloud.VelneliaApplication.getInstance().getUin();
                }
                return new DownloadRequest(this);
            }
        }

        public RequestBuilder setBusinessData(Object businessData) {
            this.businessData2 = businessData;
            return this;
        }

        public RequestBuilder setRetryCount(int retryCount) {
            this.retryCount = retryCount;
            return this;
        }

        public RequestBuilder setOffset(long offset) {
            this.offset = offset;
            return this;
        }
    }
}
