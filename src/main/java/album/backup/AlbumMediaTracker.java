/*
 * Builds an AlbumLoader for one account, backed by a BackupProviderHelper over the content
 * resolver and uin.
 */
package album.backup;

import android.content.Context;

import album.backup2.AlbumLoader;
import album.backup2.BackupProviderHelper;

public class AlbumMediaTracker {
    public AlbumLoader tracker;

    public AlbumMediaTracker(Context context, long uin) {
        tracker = new AlbumLoader(context, new BackupProviderHelper(context.getContentResolver(), uin));
    }
}
