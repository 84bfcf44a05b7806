/*
 * Opens an Android resource as an AssetFileDescriptor, from either a resource ID or an
 * android.resource URI. For a URI source, load() first resolves the URI to a Resources instance
 * and an ID, then opens the raw resource descriptor and records the open with StrictIO. close()
 * closes that descriptor and records the close. The nested resolvers route three kinds of input
 * here: strings starting with the scheme prefix, non-zero integer IDs, and URIs with the
 * android.resource scheme.
 */
package corona.graffito.source;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;

import corona.graffito.Graffito;
import corona.graffito.io.StrictIO;
import corona.graffito.load.Priority;
import corona.graffito.util.Options;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

public class ResourceSource implements Source {
    private static final String START = ContentResolver.SCHEME_ANDROID_RESOURCE + "://";

    private int id;
    private Uri uri;
    private Resources resources;
    /**
     * Holds the descriptor opened by load(), which close() releases.
     */
    private volatile AssetFileDescriptor afd;

    public ResourceSource(int id) {
        this(null, id);
    }

    public ResourceSource(Resources resources, int id) {
        this.id = id;
        this.uri = null;
        this.resources = resources;
        this.afd = null;
    }

    public ResourceSource(Uri uri) {
        this.id = 0;
        this.uri = uri;
        this.resources = null;
        this.afd = null;
    }

    @Override public boolean isAsynchronous() {
        return false;
    }

    @Override public void loadAsync(Priority priority, Handler handler) {
        throw new UnsupportedOperationException();
    }

    @Override public Object load() throws IOException {
        // An ID of zero marks a URI-based source, which must be resolved before it can be opened.
        if (id == 0) {
            try {
                resolveUri();
            } catch (Resources.NotFoundException e) {
                throw new FileNotFoundException(e.getMessage());
            }
        }

        // resolveUri() sets resources itself, so this lookup only serves ID sources created
        // without Resources.
        if (resources == null) {
            Graffito graffito = Graffito.get();
            resources = graffito.getContext().getResources();
        }

        try {
            afd = resources.openRawResourceFd(id);
            if (afd == null) {
                throw new IOException("Unable to use 0x" + Integer.toHexString(id)
                        + ", since it's compressed.");
            }
            // Recorded only once a descriptor was actually opened; it is paired with
            // StrictIO.closeFd() in close().
            StrictIO.openFd(0);
        } catch (Resources.NotFoundException e) {
            throw new FileNotFoundException(e.getMessage());
        }

        return afd;
    }

    @Override public DataFrom getFrom() {
        return DataFrom.LOCAL;
    }

    @Override public void cancel() {
        // do nothing
    }

    @Override public void close() {
        // Acts only when load() opened a descriptor. Clearing the field makes a second close do
        // nothing, so each recorded open gets exactly one recorded close, even if afd.close()
        // throws.
        if (afd != null) {
            try {
                afd.close();
            } catch (IOException e) {
                // ignore
            } finally {
                StrictIO.closeFd();
                afd = null;
            }
        }
    }

    /**
     * Turns the URI into Resources plus an ID and stores both only on success, so a failed resolve
     * leaves id at zero. The authority names the package whose resources are used; an empty
     * authority means the app's own.
     */
    private void resolveUri() throws Resources.NotFoundException {
        Graffito graffito = Graffito.get();
        final Context context = graffito.getContext();
        Resources r;
        if (uri == null) {
            throw new Resources.NotFoundException("Unable to parse null uri and invalid id.");
        } else {
            String authority = uri.getAuthority();
            if (!TextUtils.isEmpty(authority)) {
                try {
                    r = context.getPackageManager().getResourcesForApplication(authority);
                } catch (PackageManager.NameNotFoundException e) {
                    throw new Resources.NotFoundException("Package not found: " + uri);
                }
            } else {
                r = context.getResources();
            }

            int resId;
            List<String> paths = uri.getPathSegments();
            if (paths == null) {
                throw new Resources.NotFoundException("Bad path: " + uri);
            }

            int len = paths.size();
            if (len == 1) {
                try {
                    resId = Integer.parseInt(paths.get(0));
                } catch (NumberFormatException e) {
                    throw new Resources.NotFoundException("Single path segment is not a resource ID: " + uri);
                }
            } else if (len == 2) {
                resId = r.getIdentifier(paths.get(1), paths.get(0), authority);
            } else {
                throw new Resources.NotFoundException("More than two path segments: " + uri);
            }
            // getIdentifier returns zero when no such resource exists, and a parsed segment of 0
            // is equally unusable.
            if (resId == 0) {
                throw new Resources.NotFoundException("No resource found for: " + uri);
            }
            resources = r;
            id = resId;
        }
    }

    public static class StringResolver extends Resolver<String> {
        @Override public Source open(String obj, int width, int height, Options options) {
            return new ResourceSource(Uri.parse(obj));
        }

        @Override public Key getKey(String obj, int width, int height, Options options) {
            // The key is the raw string, so it matches the name-based key IdResolver builds only
            // when the string names the resource by type and name.
            return new StringKey(obj);
        }

        @Override public boolean accept(String obj, Options options) {
            return obj != null && obj.startsWith(START);
        }
    }

    public static class IdResolver extends Resolver<Integer> {
        @Override public Source open(Integer obj, int width, int height, Options options) {
            return new ResourceSource(obj);
        }

        @Override public Key getKey(Integer obj, int width, int height, Options options) {
            Graffito graffito = Graffito.get();
            Resources resources = graffito.getContext().getResources();
            try {
                return new StringKey(START + resources.getResourcePackageName(obj) + "/"
                        + resources.getResourceTypeName(obj) + "/" + resources.getResourceEntryName(obj));
            } catch (Resources.NotFoundException e) {
                // nothing to worry about
            }
            return Key.NONE;
        }

        @Override public boolean accept(Integer obj, Options options) {
            return obj != 0;
        }
    }

    public static class UriResolver extends Resolver<Uri> {
        @Override public Source open(Uri obj, int width, int height, Options options) {
            return new ResourceSource(obj);
        }

        @Override public Key getKey(Uri obj, int width, int height, Options options) {
            return new StringKey(obj.toString());
        }

        @Override public boolean accept(Uri obj, Options options) {
            // Only the scheme is checked; the authority and path are validated later in
            // resolveUri().
            return ContentResolver.SCHEME_ANDROID_RESOURCE.equals(obj.getScheme());
        }
    }
}
