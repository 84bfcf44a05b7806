package corona.graffito.source;

import android.content.ContentResolver;
import android.net.Uri;

import corona.graffito.Graffito;
import corona.graffito.util.Options;

import java.io.IOException;
import java.io.InputStream;

/**
 * Content Provider数据源
 */

public class ContentSource extends BaseStreamSource {

    private static final String START = "content://";

    private final Uri uri;

    public ContentSource(Uri uri) {
        this.uri = uri;
    }

    @Override
    public InputStream stream() throws IOException {
        try {
            return Graffito.get().getContext().getContentResolver().openInputStream(this.uri);
        } catch (SecurityException e) {
            // A permission failure becomes null, which BaseStreamSource.load reports as an
            // IOException "Null stream.".
            return null;
        }
    }

    /**
     * 字符串解析
     */
    public static class StringResolver extends Resolver<String> {
        @Override
        public Source open(String data, int sizeHint, int handlerId, Options options) {
            return new ContentSource(Uri.parse(data));
        }

        @Override
        public Key getKey(String data, int sizeHint, int handlerId, Options options) {
            // The raw string is the key; UriResolver uses Uri.toString(), so a string and the Uri
            // parsed from it get the same key.
            return new StringKey(data);
        }

        @Override
        public boolean accept(String data, Options options) {
            return (data != null && data.startsWith(START));
        }
    }

    /**
     * Uri解析
     */
    public static class UriResolver extends Resolver<Uri> {
        @Override
        public Source open(Uri data, int sizeHint, int handlerId, Options options) {
            return new ContentSource(data);
        }

        @Override
        public Key getKey(Uri data, int sizeHint, int handlerId, Options options) {
            return new StringKey(data.toString());
        }

        @Override
        public boolean accept(Uri data, Options options) {
            return (ContentResolver.SCHEME_CONTENT.equals(data.getScheme()));
        }
    }

}
