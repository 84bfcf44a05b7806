/*
 * Opens a matching string as a RawSource that holds the parsed Uri, so loading it just yields the
 * Uri for later stages. The cache key is the raw string.
 */
package corona.graffito.source;

import android.net.Uri;

import corona.graffito.util.Options;

/**
 * Resolves String which contains "://", for example, http://path/image.jpg, file:///sdcard/sdcard.pdf, content://contact and so on.
 */
public class UriStringResolver extends Resolver<String>  {
    @Override public boolean accept(String obj, Options options) {
        return obj != null && obj.indexOf("://") != -1;
    }

    @Override public Source open(String obj, int width, int height, Options options) {
        // With no releaser, closing releases nothing. With no key, the source's own getKey() falls
        // back to Key.NONE, while this resolver's getKey() still supplies a StringKey.
        return new RawSource<Uri>(Uri.parse(obj), null, null, null);
    }

    @Override public Key getKey(String obj, int width, int height, Options options) {
        return new StringKey(obj);
    }
}
