/*
 * Claims http and https URIs for the image loader, keys each by its full URI text, and opens it as
 * an HttpDownloadSource.
 */
package app.image4;

import android.net.Uri;
import android.text.TextUtils;

import corona.graffito.source.Key;
import corona.graffito.source.Resolver;
import corona.graffito.source.Source;
import corona.graffito.source.StringKey;
import corona.graffito.util.Options;

public class HttpUriResolver extends Resolver<Uri> {

    @Override
    public boolean accept(Uri input, Options options) {
        final String scheme = input.getScheme();
        // A URI without a scheme, such as a relative path, is declined. The match is
        // case-sensitive, so an upper-case "HTTP" is declined too.
        if (TextUtils.isEmpty(scheme)) {
            return false;
        }

        return scheme.equals("http") || scheme.equals("https");
    }

    @Override
    public Key getKey(Uri input, int decodeWidth, int decodeHeight, Options options) {
        return new StringKey(input.toString());
    }

    @Override
    public Source open(Uri input, int decodeWidth, int decodeHeight, Options options) {
        return new HttpDownloadSource(input);
    }
}
