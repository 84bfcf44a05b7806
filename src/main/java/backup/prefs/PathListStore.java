/*
 * Persists up to five path strings in SharedPreferences as a count under a user-scoped "list_size"
 * key plus one user-scoped "data_<i>" entry per item. mode chooses between the application's two
 * preference stores (0 the first, anything else the second). removePath is a round trip of load,
 * remove and save.
 */
package backup.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

public class PathListStore {

    private static final String KEY_LIST_SIZE = "list_size";
    /**
     * Extra entries are dropped: saving seven paths keeps the first five.
     */
    private static final int MAX_SIZE = 5;

    private static final String KEY_DATA = "data_";

    public static PathListStore instance;

    public Context context;

    public int mode;

    public PathListStore(Context context) {
        this.context = context;
    }

    /**
     * The context is used only on the first call; later calls return the existing instance.
     */
    public static PathListStore getInstance(Context context) {
        if (instance == null) {
            synchronized (PathListStore.class) {
                if (instance == null) {
                    instance = new PathListStore(context);
                }
            }
        }

        return instance;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public final SharedPreferences getPrefs() {
        return mode == 0
                ? VelneliaApplication.getInstance().getSearchRecords()
                : VelneliaApplication.getInstance().getSecretSearchRecords();
    }

    public void savePaths(List<String> pathList) {
        SharedPreferences prefs = getPrefs();
        SharedPreferences.Editor editor = prefs.edit();

        if (CollectionUtils.isEmpty(pathList)) {
            // Only the count is zeroed; old data_ entries remain, but loadPaths reads only up to
            // the count.
            editor.putInt(PreferenceUtil.getUserKey(KEY_LIST_SIZE), 0);
        } else {
            if (pathList.size() > MAX_SIZE) {
                pathList = pathList.subList(0, MAX_SIZE);
            }

            int size = pathList.size();

            editor.putInt(PreferenceUtil.getUserKey(KEY_LIST_SIZE), size);

            for (int i = 0; i < size; i++) {
                editor.putString(PreferenceUtil.getUserKey(KEY_DATA + i), pathList.get(i));
            }
        }

        // apply commits in memory at once and writes to disk asynchronously.
        editor.apply();
    }

    public List<String> loadPaths() {
        SharedPreferences prefs = getPrefs();

        // A missing count reads as 0, giving an empty list.
        int size = prefs.getInt(PreferenceUtil.getUserKey(KEY_LIST_SIZE), 0);
        List<String> pathList = new ArrayList<String>(size);
        for (int i = 0; i < size; i++) {
            // A missing entry is added as null.
            String data = prefs.getString(PreferenceUtil.getUserKey(KEY_DATA + i), null);
            pathList.add(data);
        }

        return pathList;
    }

    public void removePath(String path) {
        List<String> paths = loadPaths();
        // Removes only the first equal occurrence.
        paths.remove(path);
        savePaths(paths);
    }
}
