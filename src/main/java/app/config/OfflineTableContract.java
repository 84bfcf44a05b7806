/*
 * Builds the content URI for the offline table under the shared provider base URI, plus two child
 * URIs for its group and meta paths.
 */
package app.config;

import android.net.Uri;
import android.provider.BaseColumns;

import com.qq.qcloud.provider.FileSystemContract;

public class OfflineTableContract implements BaseColumns {

    public static final Uri offlineTableUri =
            FileSystemContract.baseUri.buildUpon().appendPath("offline_table").build();

    /**
     * Builds a new Uri on each call instead of caching one.
     */
    public static Uri groupUri() {
        return offlineTableUri.buildUpon().appendPath("group").build();
    }

    public static Uri metaUri() {
        return offlineTableUri.buildUpon().appendPath("meta").build();
    }
}
