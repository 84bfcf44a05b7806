/*
 * Content Uris for the localized table under three providers (main file system, group and secret),
 * plus helpers that append a numeric row id to each.
 */
package app.localized;

import android.net.Uri;
import android.provider.BaseColumns;

import com.qq.qcloud.provider.FileSystemContract;
import com.qq.qcloud.provider.group.GroupUris;
import com.qq.qcloud.provider.secret.SecretUriContract;

public class LocalizedUris implements BaseColumns {

    public static final Uri mainUri = FileSystemContract.baseUri.buildUpon().
            appendPath("localized_table").build();

    public static final Uri groupUri = GroupUris.baseUri.buildUpon().
            appendPath("localized_table").build();

    public static final Uri secretUri = SecretUriContract.baseUri.buildUpon().
            appendPath("localized_table").build();


    /**
     * Appends the id as a path segment; for example, groupItemUri(7) is groupUri followed by "/7".
     */
    public static Uri groupItemUri(long id) {
        return groupUri.buildUpon().
                appendPath(Long.toString(id)).build();
    }

    public static Uri secretItemUri(long id) {
        return secretUri.buildUpon().
                appendPath(Long.toString(id)).build();
    }

    public static Uri mainItemUri(long id) {
        return mainUri.buildUpon().
                appendPath(Long.toString(id)).build();
    }
}
