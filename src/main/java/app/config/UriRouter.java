/*
 * Maps URIs to route objects. Each route is registered with a UriMatcher under its path and stored
 * in a SparseArray under its code. A URI lookup matches the URI to a code, then gets the route for
 * that code.
 */
package app.config;

import android.content.UriMatcher;
import android.net.Uri;
import android.util.SparseArray;

public class UriRouter<T extends UriRouter.Route> {

    public interface Route {

        int getCode();

        String getPath();
    }

    public final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    public final SparseArray<T> routes = new SparseArray<>();

    /**
     * Null entries are skipped. If two routes share a code, the later one replaces the earlier in
     * routes, while both paths still match to that code.
     */
    public UriRouter(String authority, T[] routes) {
        for(Route route : routes) {
            if(route != null) {
                // This is an unchecked cast, which holds because the array elements are typed T.
                this.routes.put(route.getCode(), (T) route);
                uriMatcher.addURI(authority, route.getPath(), route.getCode());
            }
        }
    }

    public T routeForCode(int code) {
        Route route = routes.get(code);
        if(route == null) {
            throw new UnsupportedOperationException("Unknown uri with code " + code);
        }
        return (T) route;
    }

    public T routeForUri(Uri uri) {
        int code = uriMatcher.match(uri);
        if(code != UriMatcher.NO_MATCH) {
            try {
                return routeForCode(code);
            } catch(UnsupportedOperationException e) {
                throw new UnsupportedOperationException("Unknown uri " + uri, e);
            }
        }
        throw new UnsupportedOperationException("Unknown uri " + uri);
    }
}
