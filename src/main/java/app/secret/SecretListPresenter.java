/*
 * Presents the contents of a secret-box folder tree. It turns loader cursors into list items,
 * groups them into directory and file sections sorted by the user's sort setting, and sends
 * rename, delete, move and listing requests to FileSystemServiceHelper. Each outcome reaches a
 * weakly held ResultListener through OperationCallback. Navigation is a stack of PathEntry objects
 * with the root entry from initRoot at the bottom: enterItem pushes, popEntry pops, and
 * LoadPathTask rebuilds the stack on a work thread. The presenter is handed to SecretItemHelper as
 * the BeanProvider while items are built, and its bean cache is emptied when the loader's uri
 * changes or reset runs.
 */
package app.secret;

import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.meta.datasource.AbstractNoteDataSource;
import com.qq.qcloud.meta.datasource.CategorySizeDataSource;
import com.qq.qcloud.meta.datasource.CategoryTimeDataSource;
import com.qq.qcloud.meta.datasource.CreateTimeMetaDataSource;
import com.qq.qcloud.meta.datasource.GridDataSource;
import com.qq.qcloud.meta.model.Category;
import com.qq.qcloud.provider.secret.SecretItemHelper;
import com.qq.qcloud.provider.secret.SecretProviderHelper;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.ListUtils;
import com.velnelia.jni.CBeanJNI;

import jni.BeanProvider;

import app.action.FileSystemServiceHelper;
import app.action.ValueCallback2;
import app.collection.CreateTimeComparator;
import app.collection.FileSizeComparator;
import app.collection.ModifyTimeComparator;
import app.collection.NameComparator;
import app.settings.LocalSortSettings;
import app.task.TaskRunner;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

public class SecretListPresenter implements BeanProvider {

    /**
     * Uri string of the loader whose cursor was last built; buildItems compares against it to
     * decide when cached beans are stale.
     */
    public volatile String currentUri;
    /**
     * Weak, so the presenter does not keep the listener alive; each operation method reads it
     * again and sends its request with a null callback once it has been collected.
     */
    public WeakReference<ResultListener> listenerRef;
    /**
     * Entry for the secret-box root, set in initRoot; its name is the root directory key that
     * isRoot and LoadPathTask compare against, and its title replaces the top entry's title in
     * currentEntry.
     */
    public PathEntry rootEntry;
    /**
     * Navigation path with the root at the bottom and the folder being shown on top.
     */
    public Stack<PathEntry> pathStack;
    public DownloadHandler downloadHandler;

    /**
     * Beans keyed by the long value passed to getBean; every access synchronizes on the map
     * itself.
     */
    public final Map<Long, CBeanJNI> beanCache = new HashMap<Long, CBeanJNI>();

    public SecretListPresenter(ResultListener listener, DownloadHandler downloadHandler) {
        this.listenerRef = new WeakReference<ResultListener>(listener);
        this.downloadHandler = downloadHandler;
        pathStack = new Stack<PathEntry>();
        // Runs after the stack is created, since it may push the root entry onto it.
        initRoot();
    }

    /**
     * Turns every row of the cursor into a list item in cursor order, dropping any item equal to
     * one already collected. The cursor must not be null, and an empty cursor yields an empty
     * list. When the loader is not a CursorLoader the uri is taken as null.
     */
    public List<ListItems.CommonItem> buildItems(Loader<Cursor> loader, Cursor c) {
        String currentUri = null;
        if (loader instanceof CursorLoader) {
            currentUri = ((CursorLoader) loader).getUri().toString();
        }

        // A different uri means a different folder or query, so beans cached for the previous one
        // are discarded before any row is read; TextUtils.equals treats two nulls as equal.
        if (!TextUtils.equals(currentUri, this.currentUri)) {
            this.currentUri = currentUri;
            clearBeanCache();
        }
        List<ListItems.CommonItem> items = new ArrayList<ListItems.CommonItem>();
        if (c.moveToFirst()) {
            do {
                ListItems.CommonItem item = SecretItemHelper.createItem(c, this);
                // contains uses the items' equals and scans the whole list, so n rows cost up to n
                // squared comparisons.
                if (!items.contains(item)) {
                    items.add(item);
                }
            } while (c.moveToNext());
        }
        return items;
    }

    /**
     * Creates and stores a CBeanJNI on the first call for a value, then returns that same instance
     * for the value until the cache is cleared.
     */
    @Override
    public CBeanJNI getBean(long value) {
        synchronized (beanCache) {
            CBeanJNI bean = beanCache.get(value);
            if (bean == null) {
                bean = new CBeanJNI(value);
                beanCache.put(value, bean);
            }
            return bean;
        }
    }

    public final void clearBeanCache() {
        synchronized (beanCache) {
            beanCache.clear();
        }
    }

    /**
     * Sets the saved scroll position of every entry on the stack back to zero.
     */
    public void resetPositions() {
        for (PathEntry pathEntry : pathStack) {
            pathEntry.position = 0;
        }
    }

    /**
     * Buckets items by the key from createKey, filling each bucket's own sorted container through
     * addOrUpdate, then orders the buckets with comparator. Since createKey always sets sortValue
     * to 0, kind alone decides the order, so a directory bucket comes before a file bucket.
     */
    public List<GridDataSource.GridEntry<ListItems.CommonItem>> groupItems(
            List<ListItems.CommonItem> items) {
        List<GridDataSource.GridEntry<ListItems.CommonItem>> list =
                new ArrayList<GridDataSource.GridEntry<ListItems.CommonItem>>();
        Map<GridDataSource.GridKey, GridDataSource.GridEntry<ListItems.CommonItem>> map =
                new HashMap<GridDataSource.GridKey, GridDataSource.GridEntry<ListItems.CommonItem>>();

        for (ListItems.CommonItem commonItem : items) {
            GridDataSource.GridKey gridKey = createKey(commonItem);
            GridDataSource.GridEntry<ListItems.CommonItem> entry = map.get(gridKey);
            if (null == entry) {
                // Buckets are created on first use, so a kind with no items produces no entry in
                // the result.
                entry = createDataSource(gridKey);
                map.put(gridKey, entry);
            }
            entry.items.addOrUpdate(commonItem);
        }
        Iterator<Map.Entry<GridDataSource.GridKey, GridDataSource.GridEntry<
                ListItems.CommonItem>>> iterator = map.entrySet().iterator();
        for (; iterator.hasNext(); ) {
            Map.Entry<GridDataSource.GridKey, GridDataSource.GridEntry<ListItems.CommonItem>> node
                    = iterator.next();
            list.add(node.getValue());
        }
        Collections.sort(list, comparator);
        return list;
    }

    /**
     * Sends a batch delete of the given items, reported under operation code 3; without a listener
     * the request still goes out, with a null callback.
     */
    public void queryInfo(List<ListItems.CommonItem> items) {
        ResultListener listener = listenerRef.get();
        ValueCallback2 cb = null;
        if (null != listener) {
            cb = new OperationCallback(listener, items, 3);
        }
        FileSystemServiceHelper.batchDeleteSafeBoxFiles(items, cb);
    }


    /**
     * Does nothing when no download handler was supplied.
     */
    public void download(Intent intent) {
        if (null != downloadHandler) {
            downloadHandler.doDownload(intent);
        }
    }

    /**
     * Pushes an entry for the opened folder item: its file key becomes the entry name, its parent
     * directory key the id, its display name the title and its version the key string.
     */
    public void enterItem(ListItems.CommonItem item) {
        PathEntry entry = new PathEntry();
        entry.name = item.getFileKey();
        entry.id = item.getParentDirKey();
        entry.title = item.getName();
        entry.key = String.valueOf(item.version);
        entry.item = item;
        pushEntry(entry);
    }

    public void pushEntry(PathEntry entry) {
        if (entry != null) {
            pathStack.push(entry);
        }
    }

    /**
     * Never removes the bottom entry: with one or zero entries it returns null and leaves the
     * stack unchanged.
     */
    public PathEntry popEntry() {
        if (pathStack.size() > 1) {
            return pathStack.pop();
        } else {
            return null;
        }
    }

    /**
     * Returns the top entry, or null when the stack is empty; when the top counts as root, its
     * title is first overwritten with the root entry's title.
     */
    public PathEntry currentEntry() {
        if (pathStack.size() > 0) {
            PathEntry entry = pathStack.peek();
            if (isRoot()) {
                entry.title = rootEntry.title;
            }
            return pathStack.peek();
        } else {
            return null;
        }
    }

    public ListItems.CommonItem currentItem() {
        PathEntry entry = currentEntry();
        if (entry != null) {
            return entry.item;
        } else {
            return null;
        }
    }

    /**
     * Empty string when the stack is empty; an entry's own name may still be null.
     */
    public String currentName() {
        PathEntry entry = currentEntry();
        if (entry != null) {
            return entry.name;
        } else {
            return "";
        }
    }

    public String currentTitle() {
        PathEntry entry = currentEntry();
        if (entry != null) {
            return entry.title;
        } else {
            return "";
        }
    }

    /**
     * 0 when the stack is empty.
     */
    public int currentPosition() {
        PathEntry entry = currentEntry();
        if (entry != null) {
            return entry.position;
        } else {
            return 0;
        }
    }

    /**
     * Builds the sorted container for one bucket from the default sort type in LocalSortSettings
     * and that type's reverse flag from loadSortFlag.
     */
    public final GridDataSource.GridEntry createDataSource(GridDataSource.GridKey key) {
        int timeType = LocalSortSettings.getInstance().getDefaultSortType();
        boolean isReverse = LocalSortSettings.getInstance().loadSortFlag(timeType);
        // Sort types: 3 compares by modification time, 4 by name, 5 by file size, 6 by create
        // time. Any other type returns null.
        if (timeType == 3) {
            ModifyTimeComparator<ListItems.CommonItem> modifyTimeComparator =
                    new ModifyTimeComparator<ListItems.CommonItem>();
            modifyTimeComparator.setReversed(isReverse);
            return new CategoryTimeDataSource.TimeViewHolder<ListItems.CommonItem>(key,
                    modifyTimeComparator);
        } else if (timeType == 4) {
            NameComparator<ListItems.CommonItem> nameComparator =
                    new NameComparator<ListItems.CommonItem>();
            nameComparator.setReversed(isReverse);
            return new AbstractNoteDataSource.CategoryViewHolder<ListItems.CommonItem>(key,
                    nameComparator);
        } else if (timeType == 5) {
            FileSizeComparator<ListItems.CommonItem> sizeComparator =
                    new FileSizeComparator<ListItems.CommonItem>();
            sizeComparator.setReversed(isReverse);
            return new CategorySizeDataSource.SizeViewHolder<ListItems.CommonItem>(key,
                    sizeComparator);
        } else if (timeType == 6) {
            CreateTimeComparator createTimeComparator =
                    new CreateTimeComparator<ListItems.CommonItem>();
            createTimeComparator.setReversed(isReverse);
            return new CreateTimeMetaDataSource.CreateTimeMetaLoader<ListItems.CommonItem>(key,
                    createTimeComparator);
        } else {
            return null;
        }
    }

    /**
     * Kind 0 for directories and 1 for files; any other item type yields a null key. sortValue is
     * always 0, so buckets differ only by kind.
     */
    public final GridDataSource.GridKey createKey(ListItems.CommonItem item) {
        GridDataSource.GridKey key = new GridDataSource.GridKey();
        if (item instanceof ListItems.DirItem) {
            key.kind = 0;
        } else if (item instanceof ListItems.FileItem) {
            key.kind = 1;
        } else {
            return null;
        }
        key.sortValue = 0;
        return key;
    }

    /**
     * 目录排在前面，然后按当前的排序方式（修改时间、名称、大小或创建时间）排序
     */
    public String buildSortOrder() {
        // Example with sort type 4 and the reverse flag off: the result is
        // abs(basic_meta.category_key/<directory category key>) DESC,basic_meta.name DESC with a
        // trailing space.
        StringBuilder sortOrder = new StringBuilder();
        sortOrder.append("abs(").append("basic_meta")
                .append(".").append("category_key")
                .append("/").append(Category.CategoryKey.DIR.getKey()).append(") DESC,");
        int timeType = LocalSortSettings.getInstance().getDefaultSortType();
        // The reverse flag here comes from refreshReverse, not from loadSortFlag as in
        // createDataSource; true selects ASC, false DESC.
        boolean isReverse = LocalSortSettings.getInstance().refreshReverse();
        if (timeType == 3) {
            sortOrder.append("basic_meta").append(".")
                    .append("modify_time");
        } else if (timeType == 4) {
            sortOrder.append("basic_meta").append(".")
                    .append("name");
        } else if (timeType == 5) {
            sortOrder.append("basic_meta").append(".")
                    .append("size");
        } else if (timeType == 6) {
            sortOrder.append("basic_meta").append(".")
                    .append("create_time");
        }
        if (isReverse) {
            sortOrder.append(" ASC ");
        } else {
            sortOrder.append(" DESC ");
        }
        return sortOrder.toString();
    }

    /**
     * True when the stack is empty or the root has no name; otherwise true only if the top entry's
     * name equals the root name.
     */
    public boolean isRoot() {
        if (pathStack.size() > 0) {
            PathEntry entry = pathStack.peek();
            if (!TextUtils.isEmpty(rootEntry.name)) {
                return rootEntry.name.equals(entry.name);
            }
        }
        return true;
    }

    /**
     * Submits the stack rebuild to the application's work thread and returns at once;
     * resetPositions runs right after submitting, on the calling thread, without waiting for the
     * task.
     */
    public void loadPath(String uniKey, WeakCallback callback) {
        VelneliaApplication.getInstance().getWorkThread().submit(new LoadPathTask(pathStack, uniKey,
                rootEntry, callback));
        resetPositions();
    }

    /**
     * Returns false and sends nothing if the listener is gone, the stack is empty or the current
     * entry has an empty name. Otherwise it issues two listing requests for the current folder
     * that differ only in the third argument, 0 and then 1, each reporting under operation code 1.
     */
    public boolean downloadAll() {
        PathEntry entry = currentEntry();
        ResultListener listener = listenerRef.get();
        if (null == listener || entry == null || TextUtils.isEmpty(entry.name)) {
            return false;
        }
        int safeBoxCallBack = 0;
        FileSystemServiceHelper.getSafeBoxDirFileInfoList(entry.name,
                VelneliaApplication.getInstance().getUin(), safeBoxCallBack, false, true,
                new OperationCallback(listener, null, 1));
        safeBoxCallBack = 1;
        FileSystemServiceHelper.getSafeBoxDirFileInfoList(entry.name,
                VelneliaApplication.getInstance().getUin(), safeBoxCallBack, false, true,
                new OperationCallback(listener, null, 1));
        return true;
    }

    /**
     * Batch move inside the secret box to dirKey, reported under operation code 4.
     */
    public void moveItems(List<ListItems.CommonItem> items, String dirKey) {
        ResultListener listener = listenerRef.get();
        ValueCallback2 cb = null;
        if (listener != null) {
            cb = new OperationCallback(listener, items, 4);
        }
        FileSystemServiceHelper.batchMoveSafeBoxFiles(items, dirKey, cb);
    }

    /**
     * Moves items out of the secret box, reported under operation code 5; moveOutSafeBox takes
     * dirKey before fromDirKey.
     */
    public void moveItemsTo(List<ListItems.CommonItem> items, String fromDirKey, String dirKey) {
        ResultListener listener = listenerRef.get();
        ValueCallback2 cb = null;
        if (listener != null) {
            cb = new OperationCallback(listener, items, 5);
        }
        FileSystemServiceHelper.moveOutSafeBox(items, dirKey, fromDirKey, cb);
    }

    /**
     * Builds the root entry from the application's secret sync metadata and pushes it. If that
     * metadata is null, rootEntry keeps null fields and nothing is pushed, so the stack stays
     * empty and isRoot reports true.
     */
    public void initRoot() {
        SecretProviderHelper.SyncMeta syncMeta = VelneliaApplication.getInstance().getSecretCallback
                ();
        rootEntry = new PathEntry();
        if (syncMeta != null) {
            rootEntry.name = syncMeta.dirKey;
            rootEntry.id = syncMeta.parentDirKey;
            rootEntry.key = syncMeta.metaVersion;
            rootEntry.title = VelneliaApplication.getInstance().getString(R.string.title_secret_box);
            pushEntry(rootEntry);
        }
    }

    /**
     * Empties the stack without pushing the root back, and forgets the uri and cached beans so the
     * next buildItems starts fresh.
     */
    public void reset() {
        if (null != pathStack) {
            pathStack.clear();
        }
        currentUri = null;
        clearBeanCache();
    }

    /**
     * Sends a directory through the attribute-modify request and a file through the rename
     * request, both under operation code 2; the callback reports the item's file key.
     */
    public void renameItem(ListItems.CommonItem item, String name) {
        ResultListener listener = listenerRef.get();
        ValueCallback2 cb = null;
        if (listener != null) {
            List<ListItems.CommonItem> items = new ArrayList<ListItems.CommonItem>();
            items.add(item);
            cb = new OperationCallback(listener, items, 2);
        }
        if (item.isDir()) {
            FileSystemServiceHelper.modifySafeBoxDirAttr(item.getFileKey(), item.getName(), name, cb);
        } else {
            FileSystemServiceHelper.renameSafeBoxFile(item.getFileKey(), item.getName(), name, cb);
        }
    }

    /**
     * Stores a scroll position on the top entry; ignored when the stack is empty.
     */
    public void setPosition(int position) {
        PathEntry pathEntry = currentEntry();
        if (pathEntry != null) {
            pathEntry.position = position;
        }
    }

    /**
     * Rebuilds the presenter's own navigation stack on the work thread so that the entry named
     * targetName is on top; target is the root entry.
     */
    public static class LoadPathTask implements TaskRunner.Task<Void> {

        public Stack<PathEntry> stack;
        public String targetName;
        public PathEntry target;
        public WeakCallback callback;

        public LoadPathTask(Stack<PathEntry> stack, String targetName, PathEntry target,
                            WeakCallback callback) {
            this.stack = stack;
            this.targetName = targetName;
            this.target = target;
            this.callback = callback;
        }

        /**
         * Index, counted from the bottom, of the first entry whose name equals targetName, or -1.
         */
        public final int indexOf(String targetName) {
            for (int i = 0; i < stack.size(); i++) {
                if (stack.get(i).name.equals(targetName)) {
                    return i;
                }
            }
            return -1;
        }

        /**
         * When the target is already on the path, entries above it are dropped: stack [root, A, B,
         * C] with target B gives index 2 and leaves [root, A, B]. Otherwise the path is rebuilt
         * from stored metadata. Either way the callback then receives its weakly held object,
         * which may be null.
         */
        @Override
        public Void run(TaskRunner.TaskContext taskContext) {
            int index = indexOf(targetName);
            if (index < 0) {
                buildStack();
            } else {
                // The copy is needed because subList is a view of the stack, which clear would
                // empty.
                Stack<PathEntry> backupStack = new Stack<PathEntry>();
                backupStack.addAll(stack);
                stack.clear();
                stack.addAll(backupStack.subList(0, index + 1));
            }
            if (null != callback) {
                callback.onResult(callback.get());
            }
            return null;
        }

        /**
         * Starts from the target folder and inserts each entry's parent, looked up by id, at the
         * bottom until the root is reached, giving [root, ..., parent, target]. If the target
         * itself is not found the stack holds only the root. The walk stops when the bottom entry
         * is the root, when a parent lookup fails (the root is inserted below), or when an entry's
         * parent id is the root name (the root is inserted).
         */
        public final void buildStack() {
            stack.clear();
            PathEntry entry = SecretItemHelper.queryBriefItem(targetName);
            if (entry == null) {
                stack.push(target);
            } else {
                stack.add(0, entry);
                while (true) {
                    if (stack.get(0).name.equals(target.name)) {
                        break;
                    }
                    entry = SecretItemHelper.queryBriefItem(stack.get(0).id);
                    if (entry == null) {
                        stack.add(0, target);
                        break;
                    } else {
                        stack.add(0, entry);
                        if (entry.id.equals(target.name)) {
                            stack.add(0, target);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Holds its object weakly; get returns null once that object has been collected or when ref is
     * null.
     */
    public static abstract class WeakCallback<T> {
        public WeakReference<T> ref;

        public WeakCallback(T t) {
            ref = new WeakReference<T>(t);
        }

        public T get() {
            if (null != ref) {
                return ref.get();
            } else {
                return null;
            }
        }

        public abstract void onResult(T t);
    }

    /**
     * Orders buckets by sortValue descending, then by kind ascending, with null buckets last. With
     * sortValue 0 on both, a kind 0 bucket sorts before a kind 1 bucket.
     */
    public Comparator<GridDataSource.GridEntry> comparator = new Comparator<GridDataSource
            .GridEntry>() {
        @Override
        public int compare(GridDataSource.GridEntry lhs, GridDataSource.GridEntry rhs) {
            if (lhs == null && rhs == null) {
                return 0;
            } else if (lhs == null) {
                return 1;
            } else if (rhs == null) {
                return -1;
            } else {
                if (lhs.key.sortValue > rhs.key.sortValue) {
                    return -1;
                } else if (lhs.key.sortValue < rhs.key.sortValue) {
                    return 1;
                } else {
                    if (lhs.key.kind > rhs.key.kind) {
                        return 1;
                    } else if (lhs.key.kind < rhs.key.kind) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            }
        }
    };

    /**
     * Turns a service result into one onOperationDone call carrying the operation code and the
     * file keys of the affected items.
     */
    public static class OperationCallback extends ValueCallback2<ResultListener> {

        public int operation;
        public List<String> names;

        public OperationCallback(ResultListener listener, List<ListItems.CommonItem> items, int
                operation) {
            super(listener);
            this.operation = operation;
            this.names = new ArrayList<String>();
            // A null or empty item list leaves names empty, as in downloadAll.
            if (ListUtils.isNotEmpty(items)) {
                for (ListItems.CommonItem item : items) {
                    names.add(item.getFileKey());
                }
            }
        }

        @Override
        public void onReceiveResult(ResultListener resultListener, int resultCode, PackMap
                result) {
            // Code 0 reports success with error code 0 and a message chosen by operation; any
            // other code reports failure with the error code and message read from the result
            // extras.
            if (resultCode == 0) {
                String message = getSuccessMessage(operation);
                resultListener.onOperationDone(operation, names, true, resultCode, message);
            } else {
                int errorCode = (Integer) result.get("com.qq.qcloud.extra.ERROR_CODE");
                String errorMessage = (String) result.get("com.qq.qcloud.extra.ERROR_MSG");
                resultListener.onOperationDone(operation, names, false, errorCode, errorMessage);
            }
        }

        /**
         * Code 1 gives the refresh message, 2 rename, 3 delete, 4 batch move, 5 move out of the
         * secret box and 6 create directory; any other code gets the generic operation message.
         */
        public String getSuccessMessage(int operation) {
            String message;
            switch (operation) {
                case 2:
                    message = VelneliaApplication.getInstance().getString(R.string
                            .item_rename_success);
                    break;
                case 3:
                    message = VelneliaApplication.getInstance().getString(R.string
                            .item_delete_success);
                    break;
                case 4:
                    message = VelneliaApplication.getInstance().getString(R.string
                            .batch_move_success);
                    break;
                case 1:
                    message = VelneliaApplication.getInstance().getString(R.string
                            .refresh_list_success);
                    break;
                case 5:
                    message = VelneliaApplication.getInstance().getString(R.string
                            .secret_move_file_out_succ);
                    break;
                case 6:
                    message = VelneliaApplication.getInstance().getString(R.string.create_dir_suc);
                    break;
                default:
                    message = VelneliaApplication.getInstance().getString(R.string
                            .operate_file_in_succ);
                    break;
            }
            return message;
        }
    }

    /**
     * One level of the path: name is the folder key matched by isRoot and LoadPathTask, id the
     * parent key used to walk upward, and position the saved scroll position.
     */
    public static class PathEntry {
        public String name;
        public String id;
        public String title;
        public String key;
        public int position;
        public ListItems.CommonItem item;
    }

    /**
     * Receives one call per finished operation with its success flag, error code and message.
     */
    public interface ResultListener {

        void onOperationDone(int operation, List<String> names, boolean success, int errorCode,
                             String errorMessage);

    }

    public interface DownloadHandler {

        void doDownload(Intent intent);
    }
}
