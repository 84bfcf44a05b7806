/*
 * Carries the outcome of one download: a result code, body text, headers, an input stream and a
 * path, together with the DownloadRequest it answers. ResponseBuilder gathers these values, and
 * build() passes the builder to the constructor, which reads them through the builder's static
 * accessors. clone() gives a shallow copy of a builder, which shares the same request, headers map
 * and stream.
 */
package app.download;

import java.io.InputStream;
import java.util.Map;

public class DownloadResponse {
    public int code;
    public String bodyInfo;
    public Map<String, String> headers;
    public InputStream stream;
    public String path;
    public final DownloadRequest request;

    public int getCode() {
        return code;
    }

    public String getPath() {
        return path;
    }

    /**
     * Always returns null; Options2 has no members.
     */
    public DownloadResponse.Options2 getOptions() {
        return null;
    }

    public DownloadRequest getRequest() {
        return request;
    }

    @Override
    public String toString() {
        return "DownloadResponse{" +
                "code=" + code +
                ", bodyInfo='" + bodyInfo + '\'' +
                ", path='" + path + '\'' +
                '}';
    }

    /**
     * Also calls getExtra and getOptions, which both return null, and drops their results; only
     * the six builder fields are copied.
     */
    public DownloadResponse(ResponseBuilder builder) {
        this.bodyInfo = ResponseBuilder.getBodyInfo(builder);
        this.code = ResponseBuilder.getCode(builder);
        ResponseBuilder.getExtra(builder);
        this.headers = ResponseBuilder.getHeaders(builder);
        this.path = ResponseBuilder.getPath(builder);
        ResponseBuilder.getOptions(builder);
        this.request = ResponseBuilder.getRequest(builder);
        this.stream = ResponseBuilder.getStream(builder);
    }

    /**
     * bodyInfo, headers and stream have no setters and are set through the public fields; code
     * starts at 0.
     */
    public static class ResponseBuilder implements Cloneable {
        public int code = 0;
        public InputStream stream;
        public String path;
        public Map<String, String> headers;
        public DownloadRequest request;
        public String bodyInfo;

        public static String getBodyInfo(ResponseBuilder builder) {
            return builder.bodyInfo;
        }

        public static int getCode(ResponseBuilder builder) {
            return builder.code;
        }

        public static Extra getExtra(ResponseBuilder builder) {
            return null;
        }

        public static Map getHeaders(ResponseBuilder builder) {
            return builder.headers;
        }

        public static String getPath(ResponseBuilder builder) {
            return builder.path;
        }

        public static Options2 getOptions(ResponseBuilder builder) {
            return null;
        }

        public static DownloadRequest getRequest(ResponseBuilder builder) {
            return builder.request;
        }

        public static InputStream getStream(ResponseBuilder builder) {
            return builder.stream;
        }

        /**
         * A response must name its request: a null request throws IllegalStateException, while
         * every other field may keep its default.
         */
        public DownloadResponse build() {
            if (this.request == null) {
                throw new IllegalStateException("request == null");
            } else {
                return new DownloadResponse(this);
            }
        }

        @Override
        public DownloadResponse.ResponseBuilder clone() {
            DownloadResponse.ResponseBuilder cloned = null;

            try {
                cloned = (DownloadResponse.ResponseBuilder) super.clone();
            } catch (CloneNotSupportedException e) {
            }

            return cloned;
        }

        public DownloadResponse.ResponseBuilder setCode(int code) {
            this.code = code;
            return this;
        }

        public DownloadResponse.ResponseBuilder setPath(String path) {
            this.path = path;
            return this;
        }

        public DownloadResponse.ResponseBuilder setRequest(DownloadRequest request) {
            this.request = request;
            return this;
        }
    }

    public static final class Extra {
    }

    public static final class Options2 implements Cloneable {
    }
}
