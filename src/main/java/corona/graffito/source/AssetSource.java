/*
 * Opens a file from the app's assets as an AssetFileDescriptor, for "assets" URIs given as strings
 * or Uri objects. load opens the descriptor and counts it with StrictIO, and close releases both
 * the descriptor and that count. Only synchronous loading is supported.
 */
package corona.graffito.source;

import android.content.res.AssetFileDescriptor;
import android.net.Uri;

import corona.graffito.Graffito;
import corona.graffito.io.StrictIO;
import corona.graffito.load.Priority;
import corona.graffito.util.Options;

import java.io.IOException;

/**
 * Asset文件数据源
 */
public class AssetSource implements Source {
    private static final String SCHEME = "assets";
    private static final String START = SCHEME + "://";

    private final Uri uri;
    /**
     * Descriptor from the last load, or null; close() checks it to decide whether a count must be
     * released.
     */
    private AssetFileDescriptor afd;

    public AssetSource(Uri uri) {
        this.uri = uri;
        this.afd = null;
    }

    @Override
    public void cancel() {
        // Ignore
    }

    @Override
    public synchronized void close() {
        if (afd != null) {
            try {
                afd.close();
            } catch (IOException e) {
                // Ignore
            } finally {
                // Runs in finally, so the count is released even when closing throws.
                StrictIO.closeFd();
                afd = null;
            }
        }
    }

    @Override
    public DataFrom getFrom() {
        return DataFrom.LOCAL;
    }

    @Override
    public boolean isAsynchronous() {
        return false;
    }

    @Override
    public Object load() throws IOException {
        // The descriptor is counted before opening. The count is released on a null result, on a
        // failed open, or in close().
        StrictIO.openFd(0);
        try {
            afd = Graffito.get().getContext().getAssets().openFd(uri.getPath().substring(1));
        } catch (IOException e) {
            StrictIO.closeFd();
            throw e;
        }
        if (afd == null) {
            StrictIO.closeFd();
        }
        return afd;
    }

    @Override
    public void loadAsync(Priority priority, Handler handler) {
        // 同步加载
        throw new UnsupportedOperationException();
    }

    /**
     * 字符串解析
     */
    public static class StringResolver extends Resolver<String> {
        @Override
        public Source open(String data, int sizeHint, int handlerId, Options options) {
            return new AssetSource(Uri.parse(data));
        }

        @Override
        public Key getKey(String data, int sizeHint, int handlerId, Options options) {
            // The raw string is the key, so two spellings of one asset give different keys.
            return new StringKey(data);
        }

        @Override
        public boolean accept(String data, Options options) {
            return data != null && data.startsWith(START);
        }
    }

    /**
     * Uri解析
     */
    public static class UriResolver extends Resolver<Uri> {
        @Override
        public Source open(Uri data, int sizeHint, int handlerId, Options options) {
            return new AssetSource(data);
        }

        @Override
        public Key getKey(Uri data, int sizeHint, int handlerId, Options options) {
            return new StringKey(data.toString());
        }

        @Override
        public boolean accept(Uri data, Options options) {
            // Matches on the scheme only, so any authority and path pass.
            return (SCHEME.equals(data.getScheme()));
        }
    }

}
