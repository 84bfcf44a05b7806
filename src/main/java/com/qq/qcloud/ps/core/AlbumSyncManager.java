/*
 * One shared instance sends a group pull for an account through its own GroupController and hands
 * the answer's error code to the listener added for that group. Listeners are kept by group id, so
 * a group has at most one waiting.
 */
package com.qq.qcloud.ps.core;

import com.qq.qcloud.AppContext;
import com.qq.qcloud.proto.QQDiskJsonProto$BaseRspMessage;
import com.qq.qcloud.proto.QQDiskJsonProto$PsGroupReqMessage;
import com.qq.qcloud.proto.QQDiskJsonProtoParser;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Pulls the photos of a group from the server; the listener added for the group hears once how
 * the pull went.
 */
public final class AlbumSyncManager {

    public interface PullListener {
        void onPullFinished(int groupId, int errorCode);
    }

    private static final AlbumSyncManager INSTANCE = new AlbumSyncManager();

    private final Map<Integer, PullListener> listeners = new ConcurrentHashMap<Integer, PullListener>();
    private final GroupController controller = new GroupController();

    private AlbumSyncManager() {
    }

    public static AlbumSyncManager getInstance() {
        return INSTANCE;
    }

    /**
     * A second listener for the same group replaces the first, which then hears nothing.
     */
    public void addPullListener(int groupId, PullListener listener) {
        listeners.put(groupId, listener);
    }

    public void pullAlbumImage(long uin, final int groupId) {
        controller.send(QQDiskJsonProtoParser.CMD.LS_PS_GROUP, new QQDiskJsonProto$PsGroupReqMessage()
                .put("uin", uin).put("group_id", groupId), new GroupController.Callback() {
            @Override
            public void onResult(int errorCode, QQDiskJsonProto$BaseRspMessage rsp) {
                // Removing the listener before calling it makes it hear one answer at most; when
                // none was added, the answer is dropped.
                PullListener listener = listeners.remove(groupId);
                if (listener != null) {
                    listener.onPullFinished(groupId, errorCode);
                }
            }
        });
    }
}
