/*
 * Caches groups in memory, keyed by the dir key of each group's dir, and reports every change to
 * registered observers. Each update sends the groups it replaced as Remove and then the new ones
 * as Add, while removeGroup sends only Remove. Every method that reads or changes the pool is
 * synchronized on it, so setGroups runs clearGroups and putGroups as one step. Observers survive
 * clearGroups and leave only through removeObserver.
 */
package com.qq.qcloud.model.pool;

import androidx.collection.ArrayMap;

import com.qq.qcloud.channel.model.group.Group;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 记载群组缓存列表,
 */
public class GroupDataPool {
    /**
     * Created on the first getInstance call and reused after that.
     */
    public static GroupDataPool instance;
    /**
     * 记录群组内容
     */
    public ArrayMap<String,Group> groupMap = new ArrayMap<>();

    /**
     * observers 需要同时清除
     */
    public CopyOnWriteArrayList<GroupListObsever<Group>> observers = new CopyOnWriteArrayList<>();

    public GroupDataPool() {

    }

    public static synchronized GroupDataPool getInstance() {
        if (instance != null)
            return instance;
        instance = new GroupDataPool();
        return instance;
    }

    /**
     * 更新组列表
     *
     * @param group 需要添加到列表中的组
     */
    public synchronized void putGroup(Group group) {
        // A null group is ignored, and null observer entries are skipped. If key k already holds
        // g, putting g' reports [g] as Remove and then [g'] as Add. For a new key the Remove list
        // is empty but is still sent.
        if (group != null) {
            List<Group> removedGroups = new ArrayList<>();
            List<Group> addGroups = new ArrayList<>();
            Group removeGroup = groupMap.get(group.dir.mDirKey);
            if (removeGroup != null) {
                removedGroups.add(removeGroup);
            }
            groupMap.put(group.dir.mDirKey, group);
            addGroups.add(group);
            for (int i = 0; i < observers.size(); i++) {
                GroupDataPool.GroupListObsever<Group> observer = observers.get(i);
                if (observer != null) {
                    observer.onChanged(removedGroups, GroupDataPool.GroupListObsever.Operation.Remove);
                    observer.onChanged(addGroups, GroupDataPool.GroupListObsever.Operation.Add);
                }
            }
        }
    }

    /**
     * Works like putGroup for a batch, and the caller's own list is sent as Add. If two groups in
     * the list share a key, the later one wins. The earlier one then appears in the Remove list,
     * because it is already in the map when the second is looked up.
     */
    public synchronized void putGroups(List<Group> groups) {
        if (groups != null) {
            List<Group> removedGroups = new ArrayList<>();
            for (int i = 0; i < groups.size(); i++) {
                Group group = groups.get(i);
                Group removeGroup = groupMap.get(group.dir.mDirKey);
                if (removeGroup != null) {
                    removedGroups.add(removeGroup);
                }
                groupMap.put(group.dir.mDirKey, group);
            }
            for (int i = 0; i < observers.size(); i++) {
                GroupDataPool.GroupListObsever<Group> observer = observers.get(i);
                if (observer != null) {
                    observer.onChanged(removedGroups, GroupDataPool.GroupListObsever.Operation.Remove);
                    observer.onChanged(groups, GroupDataPool.GroupListObsever.Operation.Add);
                }
            }
        }
    }

    /**
     * clearGroups() 不会移除监听者，需要通过 removeObserver 手动移除
     */
    public synchronized void addObserver(GroupListObsever<Group> observer) {
        observers.add(observer);
    }

    /**
     * Observers get onCleared but stay registered.
     */
    public synchronized void clearGroups() {
        groupMap.clear();
        for (int i = 0; i < observers.size(); i++) {
            GroupListObsever<Group> observer = observers.get(i);
            if (observer != null) {
                observer.onCleared();
            }
        }
    }

    /** The reloaded list replaces every group kept. */
    public synchronized void setGroups(List<Group> groups) {
        // Observers see onCleared, then an empty Remove list, then the new list as Add. A null
        // list leaves the pool empty.
        clearGroups();
        putGroups(groups);
    }

    /**
     * Same as putGroup.
     */
    public synchronized void addGroup(Group group) {
        putGroup(group);
    }

    /**
     * 获取一个缓存的item
     */
    public synchronized Group getGroup(String key) {
        return groupMap.get(key);
    }

    //从缓存中移除群组
    public synchronized void removeGroup(Group group) {
        // Sends only Remove, carrying whatever was stored under the group's key rather than the
        // group passed in.
        if (group != null) {
            List<Group> removedGroups = new ArrayList<>();
            removedGroups.add(groupMap.remove(group.dir.mDirKey));
            for (int i = 0; i < observers.size(); i++) {
                GroupDataPool.GroupListObsever<Group> observer = observers.get(i);
                if (observer != null) {
                    observer.onChanged(removedGroups, GroupDataPool.GroupListObsever.Operation.Remove);
                }
            }
        }
    }

    public interface GroupListObsever<T> {

        /**
         * @param list 变化列表
         */
        void onChanged(List<T> list, Operation op);

        void onCleared();

        enum Operation {

            Add,

            Remove,

        }
    }

    /**
     * The only way to unregister an observer, since clearGroups keeps them.
     */
    public synchronized void removeObserver(GroupListObsever<Group> observer) {
        observers.remove(observer);
    }
}
