/*
 * Opens any non-null InputStream that is not a RewindableStream as an InputStreamSource of unknown
 * length, with no cache key.
 */
package corona.graffito.source;

import corona.graffito.io.RewindableStream;
import corona.graffito.util.Options;

import java.io.InputStream;

public class InputStreamResolver extends Resolver<InputStream> {
    @Override public boolean accept(InputStream obj, Options options) {
        return obj != null && !(obj instanceof RewindableStream);
    }

    @Override public Source open(InputStream obj, int width, int height, Options options) {
        return new InputStreamSource(obj);
    }

    @Override public Key getKey(InputStream obj, int width, int height, Options options) {
        return Key.NONE;
    }
}
