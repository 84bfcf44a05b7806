/*
 * Turns a list of selected paths into a BackupData that holds only files not already recorded as
 * backed up. transform returns null when storage cannot be read or no paths were given. Otherwise
 * it loads the saved file keys from the BackupSession and then takes one of two routes. In
 * select-all mode it walks each path as a directory tree; otherwise it treats each path as a
 * single file. Each candidate's CollectItemKeys key is checked against the saved set, and the
 * aborted flag is polled between items so a long walk can return early with what it has gathered.
 */
package app.backup.file;

import backup.FileBackupFacade;
import app.backup.collect.CollectItemKeys;
import app.backup.collect.SelectionState;
import app.collect.CursorUtils;
import app.transfer.ResultTransformer;
import backup.progress.BackupSession;
import backup.progress.BackupTarget;
import com.qq.qcloud.plugin.backup.file.model.BackupData;
import com.qq.qcloud.plugin.backup.model.CollectItem;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.LogUtils;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class FileBackupLoader implements ResultTransformer<BackupData, List<String>, SelectionState> {
    public BackupSession store;
    public boolean aborted;

    public FileBackupLoader(BackupSession store) {
        this.store = store;
    }

    /**
     * Size, name, modification time and absolute path are read from disk at call time, and the
     * other CollectItem fields keep their defaults.
     */
    public final CollectItem createCollectItem(String path) {
        File file = new File(path);
        CollectItem item = new CollectItem();
        item.modifyTime = file.lastModified();
        item.size = file.length();
        item.name = file.getName();
        item.path = file.getAbsolutePath();
        return item;
    }

    /**
     * When every category is selected no filter is used, so listFiles returns all entries,
     * including hidden and extensionless names that BackupFileFilter would reject.
     */
    public final FileFilter createFilter(List<Long> ids) {
        int selectedCount = ids.size();
        FileFilter filter;
        int maxCount = FileBackupFacade.categoryKeys.length;
        if (selectedCount == maxCount) {
            filter = null;
        } else {
            filter = new BackupFileFilter(ids);
        }
        return filter;
    }

    /**
     * Returns true, which makes transform yield null, when the storage check throws, storage is
     * unreadable, or paths is empty. Only readable storage together with at least one path gives
     * false.
     */
    public final boolean shouldSkip(List<String> paths) {
        boolean skip = true;
        boolean sdcardReadable;
        try {
            sdcardReadable = CursorUtils.isSdcardReadable();
        } catch (Throwable e) {
            LogUtils.logErrorThrowable("FileBackupLoader", "getExternalStorageState error", e);
            return skip;
        }
        if (sdcardReadable) {
            if (CollectionUtils.isEmpty(paths)) {
                LogUtils.logWarn("FileBackupLoader", "backup file return null!");
            } else {
                skip = false;
            }
        }
        return skip;
    }

    @Override
    public BackupData transform(List<String> paths, SelectionState target) {
        if (shouldSkip(paths)) {
            return null;
        }

        long uin = store.getUin();
        HashSet<String> savedKeys = store.collectKeys(new BackupTarget(uin));
        List<CollectItem> changedFiles;
        BackupData data = new BackupData();
        // In select-all mode each path is a directory root, and a path that is not a directory
        // adds nothing. The filter is rebuilt for every path.
        if (target.selectAll) {
            for (String filePath : paths) {
                // collectFiles stops early on abort and returns what it has gathered. This check
                // runs only between paths.
                if (aborted) { return data; }
                changedFiles = collectFiles(filePath, savedKeys,
                        createFilter(target.selectedIds));
                data.items.addAll(changedFiles);
            }
        } else {
            // Otherwise each path is taken as one file and added only if its key is not already
            // saved.
            for (String filePath : paths) {
                if (aborted) { return data; }
                CollectItem bs = createCollectItem(filePath);
                String key = CollectItemKeys.buildKey(bs);
                if (!savedKeys.contains(key)) {
                    data.items.add(bs);
                }
            }
        }
        return data;
    }

    public final List<CollectItem> collectFiles(String path, HashSet<String> keys, FileFilter filter) {
        List<CollectItem> result = new ArrayList<CollectItem>();
        File dirFile = new File(path);
        File[] files;
        if (dirFile.isDirectory()) {
            // The filter also applies to subdirectories. When a filter is set, only directories
            // whose names pass BackupFileFilter are descended into.
            files = dirFile.listFiles(filter);

            // listFiles returns null when the directory cannot be listed, and that case is treated
            // as empty.
            if (files != null) {
                for (File childFile : files) {
                    if (aborted) { return result; }
                    if (childFile.isFile()) {
                        CollectItem item = createCollectItem(childFile.getAbsolutePath());
                        String key = CollectItemKeys.buildKey(item);
                        if (!keys.contains(key)) { // 收集所有没有备份过的文件
                            result.add(item);
                        }
                    } else if (childFile.isDirectory()) {
                        result.addAll(collectFiles(childFile.getAbsolutePath(), keys, filter));
                    }
                }
            }
        }
        return result;
    }
}
