package sync;

import android.content.Context;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.provider.FileSystemDbHelper;
import com.qq.qcloud.utils.LogUtils;

import app.config.UserDbCache;
import app.data.CategoryDBHelper;

/**
 * Opens the file-system database of a user (in the team the app works in), so that its tables are
 * made before the first sync writes to them.
 */
public class UserDatabaseCreator {

    public final Context context;

    public UserDatabaseCreator(Context context) {
        this.context = context;
    }

    /**
     * True when the user's database could be opened for writing. The user's category rows go in
     * with it (as the default folders do), so the first library sync finds each library's row.
     */
    public boolean create(long uin) {
        try {
            FileSystemDbHelper helper = UserDbCache.getInstance().dbFor(uin, VelneliaApplication.getInstance().getTeamUid());
            boolean opened = helper.getWritableDatabase() != null;
            new CategoryDBHelper(context).insertMissingCategories(uin);
            return opened;
        } catch (RuntimeException e) {
            LogUtils.logException("UserDatabaseCreator", e);
            return false;
        }
    }
}
