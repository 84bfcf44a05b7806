/*
 * Chooses a DataSource subclass from a Uri's scheme, and every subclass reuses UriSource's key(),
 * which is the full URI string. Under CachePolicy.SOURCE that string becomes the request's cache
 * key.
 */
package espresso.graphics.load;

import android.net.Uri;

public class UriSources {
    public static DataSource forUri(Uri uri) {
        // uri must be non-null; matching is exact and case-sensitive, and file and content schemes
        // both map to FileSource2.
        String scheme = uri.getScheme();
        if ("http".equals(scheme) || "https".equals(scheme)) {
            return new HttpSource(uri);
        } else if ("file".equals(scheme) || "content".equals(scheme)) {
            return new FileSource2(uri);
        } else if ("asset".equals(scheme)) {
            return new AssetSource2(uri);
        } else if ("android.resource".equals(scheme)) {
            return new ResourceSource2(uri);
        } else {
            // Unrecognized schemes, or a Uri with no scheme, produce no source at all.
            return null;
        }
    }

    public static class UriSource extends DataSource {

        /**
         * Public and mutable, so reassigning it changes the key reported afterwards.
         */
        public Uri uri;

        public UriSource(Uri uri) {
            this.uri = uri;
        }

        @Override
        public String key() {
            return uri == null ? null : uri.toString();
        }
    }

    public static class HttpSource extends UriSource {
        public HttpSource(Uri uri) {
            super(uri);
        }
    }

    public static class FileSource2 extends UriSource {
        public FileSource2(Uri uri) {
            super(uri);
        }
    }

    public static class AssetSource2 extends UriSource {
        public AssetSource2(Uri uri) {
            super(uri);
        }
    }

    public static class ResourceSource2 extends UriSource {
        public ResourceSource2(Uri uri) {
            super(uri);
        }
    }
}
