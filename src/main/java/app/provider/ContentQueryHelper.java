package app.provider;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;

/**
 * One place for every content query of the app, so each goes through the same call.
 */
public class ContentQueryHelper {

    public static Cursor query(ContentResolver resolver, Uri uri, String[] projection, String selection,
                               String[] selectionArgs, String sortOrder) {
        return resolver.query(uri, projection, selection, selectionArgs, sortOrder);
    }

    /**
     * The query with a Bundle of arguments (selection, paging and sorting), as Android R and later take it.
     */
    public static Cursor queryWithArgs(ContentResolver resolver, Uri uri, String[] projection, Bundle queryArgs,
                                       CancellationSignal cancellationSignal) {
        return resolver.query(uri, projection, queryArgs, cancellationSignal);
    }
}
