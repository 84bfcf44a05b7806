package sync;

import android.content.Context;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.provider.FileSystemDbHelper;
import com.qq.qcloud.utils.LogUtils;

import app.config.UserDbCache;

/**
 * Opens the file-system database of a user (in the team the app works in), so that its tables are
 * made before the first sync writes to them.
 */
public class UserDatabaseCreator {

    public final Context context;

    public UserDatabaseCreator(Context context) {
        this.context = context;
    }

    /** True when the user's database could be opened for writing. */
    public boolean create(long uin) {
        try {
            FileSystemDbHelper helper = UserDbCache.getInstance().dbFor(uin, VelneliaApplication.getInstance().getTeamUid());
            return helper.getWritableDatabase() != null;
        } catch (RuntimeException e) {
            LogUtils.logException("UserDatabaseCreator", e);
            return false;
        }
    }
}
