package backup.progress;

import android.content.UriMatcher;
import android.net.Uri;
import android.util.SparseArray;

import com.qq.qcloud.plugin.backup.provider.BackupUriEnum;

/**
 * Matches the URIs of the backup provider's authority to their BackupUriEnum.
 */
public class BackupUriMatcher {

    public static final String AUTHORITY = "com.qq.qcloud.backup";

    private final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
    private final SparseArray<BackupUriEnum> byCode = new SparseArray<BackupUriEnum>();

    public BackupUriMatcher() {
        for (BackupUriEnum uriEnum : BackupUriEnum.values()) {
            matcher.addURI(AUTHORITY, uriEnum.path, uriEnum.code);
            byCode.put(uriEnum.code, uriEnum);
        }
    }

    /**
     * The entry the URI matches, or null when it matches none.
     */
    public BackupUriEnum match(Uri uri) {
        int code = matcher.match(uri);
        return code == UriMatcher.NO_MATCH ? null : byCode.get(code);
    }

    /**
     * The entry with this match code, or null when there is none.
     */
    public BackupUriEnum fromCode(int code) {
        return byCode.get(code);
    }
}
