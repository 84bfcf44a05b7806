/*
 * Computes the path of a directory and writes it, in the background, onto the database rows of the
 * directory's live children. markPaths groups child folders under the DIR category and files by
 * library id, then submits one MarkTask per group to the shared executor. A MarkTask walks parent
 * links upward from the directory to build the path, builds one update per key setting full_path
 * and home_path, applies them as a batch, and on success notifies the data store. getInstance
 * returns the instance held by the singleton factory.
 */
package app.sync;

import android.content.ContentProviderOperation;
import android.text.TextUtils;
import android.util.Pair;

import app.cache.BasicMetaQuery;
import app.datachange.FileChangeListener;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.meta.datasource.MetaItemQuery;
import com.qq.qcloud.meta.model.Category;
import com.qq.qcloud.proto.VelneliaClient.DirItem;
import com.qq.qcloud.proto.VelneliaClient.FileItem;
import com.qq.qcloud.provider.FileSystemContract;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.ItemSorter;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.SafeBatchUtils;
import com.qq.qcloud.utils.StringUtil;
import app.collect.SingletonFactory;
import threads.ThreadPools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PathMarker {
    public static SingletonFactory<PathMarker, Void> factory = new SingletonFactory<PathMarker, Void>() {
        @Override
        public PathMarker create(Void args) {
            return new PathMarker();
        }
    };

    public final ThreadPoolExecutor executor = ThreadPools.newExecutor(1, 15L, TimeUnit.MILLISECONDS, TAG);

    public PathMarker() {}

    public static PathMarker getInstance() {
        return factory.get(null);
    }

    private static final String TAG = "MarkPathHelper";

    /**
     * Folders and files go into separate tasks, folders submitted first; a group with no live
     * items still makes a task, which returns at once.
     */
    public void markPaths(String dirKey, List<FileItem> fileItems, List<DirItem> dirItems) {
        Map<Long, List<String>> categoriedKeysDir = new HashMap<Long, List<String>>();
        for (DirItem dirItem : dirItems) {
            // Only items with status 0 are marked.
            if (dirItem.dir_status.b() != 0) {
                continue;
            }
            long categoryId = Category.CategoryKey.DIR.getKey();
            List<String> keyList = categoriedKeysDir.get(categoryId);
            if (keyList == null) {
                keyList = new ArrayList<String>();
                categoriedKeysDir.put(categoryId, keyList);
            }
            // Folder keys are converted with toKeyString, while file ids below are used as they
            // are.
            keyList.add(StringUtil.toKeyString(dirItem.dir_key.b()));
        }
        executor.submit(new MarkTask(dirKey, categoriedKeysDir));

        Map<Long, List<String>> categoriedKeys = new HashMap<Long, List<String>>();
        for (FileItem fileItem : fileItems) {
            if (fileItem.file_status.b() != 0) {
                continue;
            }
            // Files are grouped by library id so updateDb can notify per category.
            long categoryId = fileItem.lib_id.b();
            List<String> keyList = categoriedKeys.get(categoryId);
            if (keyList == null) {
                keyList = new ArrayList<String>();
                categoriedKeys.put(categoryId, keyList);
            }
            keyList.add(fileItem.file_id.b());
        }
        executor.submit(new MarkTask(dirKey, categoriedKeys));
    }

    /**
     * Holds one group of keys for one directory; homeKey and rootKey are filled in run, and
     * pathBuilder gains segments as resolvePath walks upward.
     */
    public static class MarkTask implements Runnable {

        public String dirKey;
        public StringBuilder pathBuilder;
        public String homeKey;
        public String rootKey;
        public Map<Long, List<String>> keysByCategory;
        public List<String> allKeys;

        /**
         * Flattens the per-category lists into allKeys, skipping empty ones, so marking works on
         * all keys at once while notification keeps the categories.
         */
        public MarkTask(String dirKey, Map<Long, List<String>> categoriedKeys) {
            this.dirKey = dirKey;
            pathBuilder = new StringBuilder(dirKey);
            this.keysByCategory = categoriedKeys;
            allKeys = new ArrayList<String>();
            Set<Entry<Long, List<String>>> entrySet = categoriedKeys.entrySet();
            for (Entry<Long, List<String>> entry : entrySet) {
                List<String> keyList = entry.getValue();
                if (CollectionUtils.isNotEmpty(keyList)) {
                    allKeys.addAll(keyList);
                }
            }
        }

        @Override
        public void run() {
            if (CollectionUtils.isEmpty(allKeys)) {
                return;
            }
            // Both keys are queried on the worker thread before any path is built; rootKey is
            // needed by resolvePath and createMarkOperation, homeKey by resolvePath and updateDb.
            homeKey = BasicMetaQuery.listAllRecords().getNote().getCloudKey();
            rootKey = BasicMetaQuery.listAll().getNote().getCloudKey();
            // For the root directory the path is just its own key.
            if (dirKey.equals(rootKey)) {
                LogUtils.logInfo(TAG, "curKey is rootKey !!");
                applyMarks(allKeys, pathBuilder.toString());
            } else {
                resolvePath(dirKey);
            }
        }

        /**
         * Recursive walk from findKey toward the root; each level queries its parent key and name.
         * A non-empty name is appended and ends the walk; a missing result, empty key, self-parent
         * or the home key ends it without appending; the root key is appended and ends it; any
         * other key is appended and the walk continues from it. Every exit calls applyMarks once.
         * E.g. D under P under root R, with no names, gives a path of D, P, R.
         */
        public final void resolvePath(String findKey) {
            Pair<String, String> target = MetaItemQuery.getParentKeyAndPath(findKey);
            if (target == null) {
                LogUtils.logInfo(TAG, "find Target Failed !!");
                applyMarks(allKeys, pathBuilder.toString());
                return;
            }
            String parentKey = target.first;
            String parentName = target.second;
            if (!TextUtils.isEmpty(parentName)) {
                ItemSorter.appendPath(pathBuilder, parentName, false);
                applyMarks(allKeys, pathBuilder.toString());
                return;
            }
            if (TextUtils.isEmpty(parentKey)) {
                LogUtils.logInfo(TAG, "find Target Failed !!");
                applyMarks(allKeys, pathBuilder.toString());
                return;
            }
            if (parentKey.equals(findKey)) {
                applyMarks(allKeys, pathBuilder.toString());
                return;
            }
            if (parentKey.equals(homeKey)) {
                applyMarks(allKeys, pathBuilder.toString());
                return;
            }
            ItemSorter.appendPath(pathBuilder, parentKey, false);
            if (parentKey.equals(rootKey)) {
                applyMarks(allKeys, pathBuilder.toString());
                return;
            }
            resolvePath(parentKey);
        }

        /**
         * Notifies the data store per key: under the home directory every key is reported as a DIR
         * change of dirKey; elsewhere only photo and video keys are reported, with an empty
         * directory key, and other keys are not reported.
         */
        public final void updateDb(Map<Long, List<String>> categoriedKeys, String dirKey) {
            FileChangeListener changeListener = VelneliaApplication.getInstance().getDataStore();
            Set<Entry<Long, List<String>>> entrySet = categoriedKeys.entrySet();
            for (Entry<Long, List<String>> entry : entrySet) {
                long categoryID = entry.getKey();
                List<String> keyList = entry.getValue();
                for (String key : keyList) {
                    if (homeKey.equals(dirKey)) { // 主页的文件夹
                        changeListener.fileModified(dirKey, String.valueOf(Category.CategoryKey.DIR.getKey()), key);
                    } else if(categoryID == Category.CategoryKey.PHOTO.getKey() || categoryID == Category.CategoryKey.VIDEO.getKey()) {
                        // only photo and video categories are notified
                        changeListener.fileModified("", String.valueOf(categoryID), key);
                    }
                }
            }
        }

        /**
         * Builds one update per key and applies them as a single batch; notification runs only
         * when the batch succeeds and uses keysByCategory, not keyList.
         */
        public final void applyMarks(List<String> keyList, String path) {
            if (CollectionUtils.isNotEmpty(keyList)) {
                ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>(keyList.size());
                for (String key : keyList) {
                    ContentProviderOperation operation = createMarkOperation(key, rootKey, path);
                    operations.add(operation);
                }
                boolean result = SafeBatchUtils.safeApplyBatch("com.qq.qcloud.main", operations, TAG);
                LogUtils.logDebug(TAG, "begin mark path ---  " + path);
                if (result) {
                    LogUtils.logDebug(TAG, "notfiy dir key ---  " + dirKey);
                    updateDb(keysByCategory, dirKey);
                }
            }
        }
    }

    public static ContentProviderOperation createMarkOperation(String cloudKey,
            String rootKey, String fullPath) {
        return buildMarkOperation(cloudKey, rootKey, fullPath);
    }

    /**
     * home_path is the segment after the root when the path starts with rootKey and has at least
     * two segments, else "0". E.g. [R, A, B] with root R gives A; [R] or [X, A] give "0". The
     * update is limited to the current user's row for the cloud key.
     */
    public static ContentProviderOperation buildMarkOperation(String cloudKey, String rootKey, String fullPath) {
        long ownerUin = VelneliaApplication.getInstance().getUin();
        ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(FileSystemContract.BasicMetas.contentUri);
        builder.withValue("full_path", fullPath);
        List<String> paths = ItemSorter.splitPath(fullPath);
        String homePath = "0";
        if (CollectionUtils.isNotEmpty(paths) && paths.get(0).equals(rootKey) && paths.size() > 1) {
            homePath = paths.get(1);
        }
        builder.withValue("home_path", homePath);
        builder.withSelection("cloud_key = ? AND uin = ?", new String[] {
                cloudKey,
                String.valueOf(ownerUin)
        });
        return builder.build();
    }
}
