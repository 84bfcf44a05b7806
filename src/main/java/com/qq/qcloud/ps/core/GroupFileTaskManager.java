/*
 * Keeps at most one load listener and one pull listener per group id, and delivers a group's photo
 * list to them. loadGroupFiles reads the stored list on a single background thread and reports it
 * through onSuccess, then onFinish. pullGroupFiles sends an LS_PS_GROUP request through
 * GroupController. On success it overwrites the group's stored list with the server's files, reads
 * it back and reports onSuccess and onFinish; otherwise it reports onFailure and onFinish with an
 * empty list. Both paths build their GroupImage lists from GroupDataStore, so listeners see the
 * stored form of the data.
 */
package com.qq.qcloud.ps.core;

import com.qq.qcloud.AppContext;
import com.qq.qcloud.proto.QQDiskJsonProto$BaseRspMessage;
import com.qq.qcloud.proto.QQDiskJsonProto$LSPSGroupRspMessage;
import com.qq.qcloud.proto.QQDiskJsonProto$LSPSGroupRspMessage$FileItem;
import com.qq.qcloud.proto.QQDiskJsonProto$PsGroupReqMessage;
import com.qq.qcloud.proto.QQDiskJsonProtoParser;
import com.qq.qcloud.ps.GroupImage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads the photos of a group: from the device ("load", at once) and from the server ("pull",
 * which the device then keeps). The listener set for the group hears each result.
 */
public final class GroupFileTaskManager {

    private static final GroupFileTaskManager INSTANCE = new GroupFileTaskManager();

    /**
     * Setting a listener for a group replaces the previous one. Listeners are looked up only when
     * a result is ready, so one removed before then hears nothing.
     */
    private final Map<Integer, GroupTaskListener<List<GroupImage>>> loadListeners =
            new ConcurrentHashMap<Integer, GroupTaskListener<List<GroupImage>>>();
    private final Map<Integer, GroupTaskListener<List<GroupImage>>> pullListeners =
            new ConcurrentHashMap<Integer, GroupTaskListener<List<GroupImage>>>();
    /**
     * One thread runs the load tasks one at a time, in the order they were submitted.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final GroupController controller = new GroupController();

    private GroupFileTaskManager() {
    }

    public static GroupFileTaskManager getInstance() {
        return INSTANCE;
    }

    public void setLoadListener(int groupId, GroupTaskListener<List<GroupImage>> listener) {
        loadListeners.put(groupId, listener);
    }

    public void removeLoadListener(int groupId) {
        loadListeners.remove(groupId);
    }

    public void setPullListener(int groupId, GroupTaskListener<List<GroupImage>> listener) {
        pullListeners.put(groupId, listener);
    }

    public void removePullListener(int groupId) {
        pullListeners.remove(groupId);
    }

    public void loadGroupFiles(final long uin, final int groupId) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                GroupTask<List<GroupImage>> task = new GroupTask<List<GroupImage>>(groupId);
                task.taskInfo = fromStore(uin, groupId);
                // The listener is read after the store read, so a listener set while the load was
                // still queued still receives it.
                GroupTaskListener<List<GroupImage>> listener = loadListeners.get(groupId);
                if (listener != null) {
                    // The count is the size of the loaded list. For example, 3 stored photos give
                    // onSuccess(task, 3) and then onFinish(task, 3).
                    listener.onSuccess(task, task.taskInfo.size());
                    listener.onFinish(task, task.taskInfo.size());
                }
            }
        });
    }

    public void pullGroupFiles(final long uin, final int groupId) {
        controller.send(QQDiskJsonProtoParser.CMD.LS_PS_GROUP, new QQDiskJsonProto$PsGroupReqMessage()
                .put("uin", uin).put("group_id", groupId), new GroupController.Callback() {
            @Override
            public void onResult(int errorCode, QQDiskJsonProto$BaseRspMessage rsp) {
                GroupTask<List<GroupImage>> task = new GroupTask<List<GroupImage>>(groupId);
                // The listener is looked up when the reply arrives, not when the request was sent.
                GroupTaskListener<List<GroupImage>> listener = pullListeners.get(groupId);
                // A non-zero error code and a response of another type both take the failure path,
                // which leaves the stored list unchanged.
                if (errorCode == 0 && rsp instanceof QQDiskJsonProto$LSPSGroupRspMessage) {
                    List<GroupDataStore.Image> images = new ArrayList<GroupDataStore.Image>();
                    QQDiskJsonProto$LSPSGroupRspMessage$FileItem[] files = ((QQDiskJsonProto$LSPSGroupRspMessage) rsp).getFile_list();
                    // A null file list is saved as an empty list, which clears the group's stored
                    // photos.
                    if (files != null) {
                        for (QQDiskJsonProto$LSPSGroupRspMessage$FileItem file : files) {
                            GroupDataStore.Image image = new GroupDataStore.Image();
                            image.id = file.file_id;
                            image.sha1 = file.file_sha;
                            image.name = file.file_name;
                            images.add(image);
                        }
                    }
                    // The list is saved before it is read back, so the listener gets the stored
                    // form. For example, a null file name arrives as an empty string.
                    new GroupDataStore(AppContext.getInstance().getContext()).saveImages(uin, groupId, images);
                    task.taskInfo = fromStore(uin, groupId);
                    if (listener != null) {
                        listener.onSuccess(task, task.taskInfo.size());
                    }
                } else {
                    // An empty list on failure lets onFinish below report a count of 0.
                    task.taskInfo = new ArrayList<GroupImage>();
                    if (listener != null) {
                        listener.onFailure(task, errorCode, null);
                    }
                }
                // onFinish follows on both paths, after onSuccess or onFailure.
                if (listener != null) {
                    listener.onFinish(task, task.taskInfo.size());
                }
            }
        });
    }

    /**
     * Builds a new GroupDataStore over the app context on each call and converts every stored
     * Image into a GroupImage, keeping the stored order.
     */
    private static List<GroupImage> fromStore(long uin, int groupId) {
        List<GroupImage> list = new ArrayList<GroupImage>();
        for (GroupDataStore.Image image : new GroupDataStore(AppContext.getInstance().getContext()).getImages(uin, groupId)) {
            list.add(new GroupImage(image.id, image.sha1, image.name));
        }
        return list;
    }
}
