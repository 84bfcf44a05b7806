/*
 * Loads a Drawable for an Android resource ID, using the given Resources or, when none were given,
 * the app context's Resources fetched on the first load(). A missing resource surfaces as
 * FileNotFoundException. IdResolver accepts non-zero IDs and keys them by an android.resource URI
 * built from the resource's package, type and entry names.
 */
package corona.graffito.source;

import android.content.res.Resources;

import corona.graffito.Graffito;
import corona.graffito.load.Priority;
import corona.graffito.util.Options;

import java.io.FileNotFoundException;
import java.io.IOException;

public class ResourceDrawableSource implements Source {
    private int id;
    private Resources resources;

    public ResourceDrawableSource(int id) {
        this.id = id;
        this.resources = null;
    }

    public ResourceDrawableSource(Resources resources, int id) {
        this.id = id;
        this.resources = resources;
    }

    @Override public boolean isAsynchronous() {
        return false;
    }

    @Override public void loadAsync(Priority priority, Handler handler) {
        throw new UnsupportedOperationException();
    }

    @Override public Object load() throws IOException {
        if (resources == null) {
            Graffito graffito = Graffito.get();
            // Caches the context's Resources in the field, so later loads skip this lookup.
            resources = graffito.getContext().getResources();
        }

        try {
            return resources.getDrawable(id);
        } catch (Resources.NotFoundException e) {
            // Converting to an IOException subtype lets callers handle a missing resource like any
            // other load failure.
            throw new FileNotFoundException(e.getMessage());
        }
    }

    @Override public DataFrom getFrom() {
        return DataFrom.LOCAL;
    }

    @Override public void cancel() {
        // do nothing
    }

    @Override public void close() { /* do nothing */ }

    public static class IdResolver extends Resolver<Integer> {
        @Override public Source open(Integer obj, int width, int height, Options options) {
            return new ResourceDrawableSource(obj);
        }

        @Override public Key getKey(Integer obj, int width, int height, Options options) {
            Graffito graffito = Graffito.get();
            Resources resources = graffito.getContext().getResources();
            try {
                return new StringKey("android.resource://" + resources.getResourcePackageName(obj) + "/"
                        + resources.getResourceTypeName(obj) + "/" + resources.getResourceEntryName(obj));
            } catch (Resources.NotFoundException e) {
                // nothing to worry about
            }
            // IDs that cannot be named still load, but they get no cache key.
            return Key.NONE;
        }

        @Override public boolean accept(Integer obj, Options options) {
            // Zero is never a valid resource ID.
            return obj != 0;
        }
    }
}
