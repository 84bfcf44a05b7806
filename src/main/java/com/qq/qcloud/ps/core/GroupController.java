/*
 * Builds one request per group operation, gives it the login session's header and a callback, and
 * sends it through the app's protocol module; the answer comes back through AnswerCallback to the
 * caller's Callback. Rename, delete and list wrap that callback, so on error code 0 they first
 * update the account's groups in the GroupStore, and the caller is called after the store is
 * saved. A move reports through a Listener instead and changes no store.
 */
package com.qq.qcloud.ps.core;

import com.qq.qcloud.AppContext;
import com.qq.qcloud.proto.QQDiskJsonProto$BaseRspMessage;
import com.qq.qcloud.proto.QQDiskJsonProto$GetPsGroupListRspMessage;
import com.qq.qcloud.proto.QQDiskJsonProto$GetPsGroupListRspMessage$RspGroupItem;
import com.qq.qcloud.proto.QQDiskJsonProto$PsGroupReqMessage;
import com.qq.qcloud.proto.QQDiskJsonProtoParser;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.service.ServiceCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Changes the photo groups on the server: create, rename, delete, list them, and move photos from
 * one group to another. Each answer goes to the caller's callback with its error code (0 when it
 * went through); a list that went through is kept in the {@link GroupStore}, and so are the groups
 * renamed or deleted.
 */
public class GroupController {

    public interface Callback {
        void onResult(int errorCode, QQDiskJsonProto$BaseRspMessage rsp);
    }

    public interface Listener {
        /** failedSha holds the photos that did not move (all of them when the move failed). */
        void onMoveFinished(int errorCode, ArrayList<String> failedSha);
    }

    private final AppContext appContext = AppContext.getInstance();
    /**
     * The store is read and written under the uin of the current login at the time each answer
     * arrives.
     */
    private final GroupStore store = new GroupStore(appContext.getContext());

    public void createGroup(String name, Callback callback) {
        send(QQDiskJsonProtoParser.CMD.ADD_PS_GROUP, new QQDiskJsonProto$PsGroupReqMessage().put("group_name", name), callback);
    }

    public void renameGroup(final int groupId, final String name, final Callback callback) {
        send(QQDiskJsonProtoParser.CMD.RENAME_PS_GROUP,
                new QQDiskJsonProto$PsGroupReqMessage().put("group_id", groupId).put("group_name", name), new Callback() {
            @Override
            public void onResult(int errorCode, QQDiskJsonProto$BaseRspMessage rsp) {
                // On failure the stored groups stay as they were, and the caller still hears the
                // error code.
                if (errorCode == 0) {
                    List<GroupInfo> groups = store.getGroups(appContext.getUin());
                    // Every stored group with that id takes the new name; if the list does not
                    // hold it, the same list is saved back unchanged.
                    for (GroupInfo info : groups) {
                        if (info.groupId == groupId) {
                            info.name = name;
                        }
                    }
                    store.saveGroups(appContext.getUin(), groups);
                }
                callback.onResult(errorCode, rsp);
            }
        });
    }

    public void deleteGroup(final int groupId, final Callback callback) {
        send(QQDiskJsonProtoParser.CMD.DEL_PS_GROUP, new QQDiskJsonProto$PsGroupReqMessage().put("group_id", groupId), new Callback() {
            @Override
            public void onResult(int errorCode, QQDiskJsonProto$BaseRspMessage rsp) {
                if (errorCode == 0) {
                    List<GroupInfo> groups = store.getGroups(appContext.getUin());
                    List<GroupInfo> left = new ArrayList<GroupInfo>();
                    for (GroupInfo info : groups) {
                        // Builds a new list of all the other groups, so deleting an id the store
                        // does not hold saves the list unchanged.
                        if (info.groupId != groupId) {
                            left.add(info);
                        }
                    }
                    store.saveGroups(appContext.getUin(), left);
                }
                callback.onResult(errorCode, rsp);
            }
        });
    }

    public void fetchGroupList(final Callback callback) {
        send(QQDiskJsonProtoParser.CMD.GET_PS_GROUP_LIST, new QQDiskJsonProto$PsGroupReqMessage(), new Callback() {
            @Override
            public void onResult(int errorCode, QQDiskJsonProto$BaseRspMessage rsp) {
                // A success whose answer is not a group list keeps the stored groups, while a list
                // answer with no items saves an empty list.
                if (errorCode == 0 && rsp instanceof QQDiskJsonProto$GetPsGroupListRspMessage) {
                    QQDiskJsonProto$GetPsGroupListRspMessage$RspGroupItem[] items =
                            ((QQDiskJsonProto$GetPsGroupListRspMessage) rsp).getGroup_list();
                    List<GroupInfo> groups = new ArrayList<GroupInfo>();
                    if (items != null) {
                        for (QQDiskJsonProto$GetPsGroupListRspMessage$RspGroupItem item : items) {
                            // Only the name and id are taken from each answer item, in the
                            // answer's order.
                            GroupInfo info = new GroupInfo(item.group_name);
                            info.groupId = item.group_id;
                            groups.add(info);
                        }
                    }
                    store.saveGroups(appContext.getUin(), groups);
                }
                callback.onResult(errorCode, rsp);
            }
        });
    }

    public void moveImages(int srcGroupId, int dstGroupId, final List<String> sha1List, final Listener listener) {
        send(QQDiskJsonProtoParser.CMD.MV_FILES_TO_PS_GROUP, new QQDiskJsonProto$PsGroupReqMessage()
                .put("src_group_id", srcGroupId).put("dst_group_id", dstGroupId).put("file_sha", sha1List), new Callback() {
            @Override
            public void onResult(int errorCode, QQDiskJsonProto$BaseRspMessage rsp) {
                // The answer body is not read: success reports an empty list and any error reports
                // every sha1 sent, copied so the caller's list stays apart.
                listener.onMoveFinished(errorCode, errorCode == 0 ? new ArrayList<String>() : new ArrayList<String>(sha1List));
            }
        });
    }

    void send(QQDiskJsonProtoParser.CMD cmd, QQDiskJsonProto$PsGroupReqMessage message, Callback callback) {
        QQDiskJsonProtoParser parser = new QQDiskJsonProtoParser();
        // The command goes on the parser before the parser builds the header from the login
        // session.
        parser.setCmd(cmd);
        message.setReq_header(parser.getPSMessageReqHeader(appContext.getLoginSession()));
        // The callback is attached before the message is handed over, so the answer can find it.
        message.setServiceCallback(new AnswerCallback(this, callback));
        appContext.getProtoTransModule().send(cmd, message);
    }

    /** Hands the answer of a request on to its callback. */
    private static final class AnswerCallback extends ServiceCallback {

        private final Callback callback;

        AnswerCallback(GroupController controller, Callback callback) {
            super(controller);
            this.callback = callback;
        }

        @Override
        protected void onReceiveResult(Object receiver, int resultCode, PackMap result) {
            // A missing result map or an answer of another type gives a null rsp; the result code
            // goes through unchanged, so callers test it before using rsp.
            Object rsp = result == null ? null : result.get(UserInfoCallback.KEY_RSP);
            callback.onResult(resultCode, rsp instanceof QQDiskJsonProto$BaseRspMessage ? (QQDiskJsonProto$BaseRspMessage) rsp : null);
        }
    }
}
