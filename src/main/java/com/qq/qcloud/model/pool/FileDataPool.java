/*
 * Caches file listings as a stack of key-to-item maps, one per directory level, so going back to a
 * parent directory shows its items again without fetching them. pushDir makes a new empty map
 * current (itemMap) on top of dirStack. addItems and removeItemsFromDir change that map and
 * cachedItems, and popDir empties the current level and restores the parent. Each change is
 * reported to the registered FileListObsever objects. itemMap is null until the first pushDir, so
 * a level must be pushed before items are added or removed, and observers must be added after
 * clearAll because it drops them.
 */
package com.qq.qcloud.model.pool;

import androidx.collection.ArrayMap;

import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.adapter.ListItems.CommonItem;
import com.qq.qcloud.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 记载文件列表的缓存,可以从任意目录快速返回已登录的父目录
 */
public class FileDataPool {
    /**
     * Created on the first getInstance call and reused after that.
     */
    public static FileDataPool instance;
    /**
     * 记录当前目录的内容
     */
    public ArrayMap<String, ListItems.CommonItem> itemMap;
    /**
     * 记录当前浏览的目录层次,用于快速返回父目录,目录转换时可以避免再次获取数据
     */
    public Stack<ArrayMap<String, ListItems.CommonItem>> dirStack = new Stack<>();

    /**
     * observers 需要同时清除
     */
    public CopyOnWriteArrayList<FileListObsever<ListItems.CommonItem>> observers = new CopyOnWriteArrayList<>();
    /**
     * 缓存所有的item,用于获取item的详细信息,当添加到列表中的Item被添加到这里
     */
    public ArrayMap<String, ListItems.CommonItem> cachedItems = new ArrayMap<>();

    public FileDataPool() {
    }

    /**
     * Reads the shared pool without creating it, so it returns null before the first getInstance
     * call.
     */
    public static FileDataPool peekInstance() {
        return instance;
    }

    /**
     * Synchronized so that two threads making the first call cannot create two pools.
     */
    public static synchronized FileDataPool getInstance() {
        if (instance != null)
            return instance;
        instance = new FileDataPool();
        return instance;
    }

    /**
     * 当前目录中被替换的项先以 Operation.Remove_In_Dir 通知，然后所有添加的项以 Operation.Add 通知
     *
     * @param added 需要添加到列表中的项的列表
     */
    public void addItems(List<ListItems.CommonItem> added) {
        // An item whose key is already in the current map replaces the old entry. Observers first
        // get the replaced items as Remove_In_Dir, even when that list is empty, and then the
        // whole added list as Add. For example, with k1 present, adding [k1', k2] reports [k1]
        // removed and [k1', k2] added. Every added item is also kept in cachedItems for getItem.
        if (CollectionUtils.isNotEmpty(added)) {
            List<ListItems.CommonItem> removedDir = new ArrayList<>();
            for (ListItems.CommonItem item : added) {
                ListItems.CommonItem removeItem = itemMap.get(item.getKey());
                if (removeItem != null) {
                    removedDir.add(removeItem);
                }
                itemMap.put(item.getKey(), item);
                cachedItems.put(item.getKey(), item);
            }
            for (int i = 0; i < observers.size(); i++) {
                FileDataPool.FileListObsever<ListItems.CommonItem> observer = observers.get(i);
                observer.onChanged(removedDir, FileListObsever.Operation.Remove_In_Dir);
                observer.onChanged(added, FileListObsever.Operation.Add);
            }
        }
    }

    /**
     * 添加一个观察者,需要在 clearAll()后调用,避免被清除
     */
    public void addObserver(FileDataPool.FileListObsever observer) {
        observers.add(observer);
    }

    /**
     * 清除记录的文件列表和缓存的Item
     */
    public void clearMaps() {
        // Unlike clearAll, leaves observers registered and sends them no notification.
        if (null != itemMap) {
            itemMap.clear();
        }
        if (null != dirStack) {
            dirStack.clear();
        }
        if (null != cachedItems) {
            cachedItems.clear();
        }
    }

    /**
     * 从当前目录中删除所有项目
     */
    public void clearCurrentDir() {
        // Goes through removeItemsFromDir with isCurrentDir true, so observers see Remove_In_Dir
        // rather than Remove, and the items also leave cachedItems.
        removeItemsFromDir(toList(itemMap), true);
        itemMap.clear();
    }

    /**
     * 获取一个缓存的item
     */
    public synchronized ListItems.CommonItem getItem(String key) {
        // Finds any item added by addItems at any level until it is removed or the pool is
        // cleared.
        return cachedItems.get(key);
    }

    /**
     * 转列表
     */
    public List<ListItems.CommonItem> toList(ArrayMap<String, ListItems.CommonItem> map) {
        // Values are listed in the map's iteration order.
        List<ListItems.CommonItem> list = new ArrayList<>();
        for (Map.Entry<String, ListItems.CommonItem> entry : map.entrySet()) {
            list.add(entry.getValue());
        }
        return list;
    }

    /**
     * 返回本地保存的路径是否为空
     */
    public boolean isStackEmpty() {
        return dirStack == null || dirStack.size() == 0;
    }

    /**
     * 回退到上一级文件目录,当前目录减一
     */
    public void popDir() {
        // The bottom level is never popped, so with one level this does nothing. Otherwise the
        // current map is emptied first (its items leave cachedItems and observers get
        // Remove_In_Dir). Then the parent map becomes current and its items are announced as Add.
        if (dirStack.size() > 1) {
            clearCurrentDir();
            dirStack.pop();
            itemMap = dirStack.peek();
            List<ListItems.CommonItem> newItems = toList(itemMap);
            for (int i = 0; i < observers.size(); i++) {
                FileDataPool.FileListObsever<ListItems.CommonItem> observer = observers.get(i);
                observer.onChanged(newItems, FileListObsever.Operation.Add);
            }
        }
    }

    /**
     * 进入一个新目录层
     *
     */
    public void pushDir() {
        // The previous map stays on the stack untouched below the new one, which is what lets
        // popDir show it again.
        itemMap = new ArrayMap<>();
        dirStack.push(itemMap);
    }

    /**
     * 清除所有缓存
     */
    public void clearAll() {
        // Observers get onCleared before the list is emptied, so each hears about the clear once
        // and is then unregistered.
        if (null != itemMap) {
            itemMap.clear();
        }
        if (null != dirStack) {
            dirStack.clear();
        }
        if (null != cachedItems) {
            cachedItems.clear();
        }
        if (null != observers) {
            for (int i = 0; i < observers.size(); i++) {
                FileDataPool.FileListObsever observer = observers.get(i);
                observer.onCleared();
            }
            observers.clear();
        }

    }

    /**
     * 从列表中删除指定的项
     *
     */
    public void removeItems(List<ListItems.CommonItem> removed) {
        // Reports Remove, for items that were deleted, whereas clearCurrentDir reports
        // Remove_In_Dir for the same kind of removal.
        removeItemsFromDir(removed, false);
    }

    /**
     * 将指定的item从当前列表中删除并通知监听器
     */
    public void removeItemsFromDir(List<ListItems.CommonItem> removed, boolean isCurrentDir) {
        // Only items found in the current map go into the list sent to observers, but every given
        // key is dropped from cachedItems. Observers are called even when none of the keys were
        // found.
        if (CollectionUtils.isNotEmpty(removed)) {
            List<ListItems.CommonItem> removedData = new ArrayList<>();
            for (ListItems.CommonItem item : removed) {
                ListItems.CommonItem removeItem = itemMap.remove(item.getKey());
                cachedItems.remove(item.getKey());
                if (removeItem != null) {
                    removedData.add(removeItem);
                }
            }
            for (int i = 0; i < observers.size(); i++) {
                FileDataPool.FileListObsever<ListItems.CommonItem> observer = observers.get(i);
                if (isCurrentDir) {
                    observer.onChanged(removedData, FileListObsever.Operation.Remove_In_Dir);
                } else {
                    observer.onChanged(removedData, FileListObsever.Operation.Remove);
                }
            }
        }
    }

    /**
     * onChanged receives the affected items and the kind of change; onCleared is sent by clearAll.
     */
    public interface FileListObsever<T> {

        void onChanged(List<T> list, Operation op);

        void onCleared();

        enum Operation {
            Add,
            /**
             * 删除了指定的文件或目录
             */
            Remove,
            /**
             * 从当前目录中移除的项
             */
            Remove_In_Dir
        }
    }
}
