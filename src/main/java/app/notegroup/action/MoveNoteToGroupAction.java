/*
 * Moves notes into a destination note group, splitting them into notes that exist only locally and
 * notes known to the server. execute drops notes already in the destination, duplicates and empty
 * ids, and regroups ids starting with LOCAL_ directly in the database. If no server notes remain,
 * every item of the input list is reported with result 0. Otherwise moveNotesRemote sends a move
 * request when the network is up, and moveNotesLocal updates the database alone when it is down.
 * Each path reports a list of note id and result code pairs under the RESULT key.
 */
package app.notegroup.action;

import android.text.TextUtils;

import androidx.core.util.Pair;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.note.group.NoteGroupItem;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.LogUtils;
import com.tencent.weiyun.lite.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.action.Action;
import app.action.ResultDispatcher;
import app.callback.CallbackRegistry;
import app.channel.CmdChannel;
import cmd.CmdContext;
import cmd.ProtoCallback;
import app.note.rename.NoteGroupDbHelper;

public final class MoveNoteToGroupAction implements Action {
    @Override
    public void execute(PackMap data) throws ProtoException {
        final long uin = (Long) data.get("com.qq.qcloud.extra.UIN");
        List<? extends ListItems.CommonItem> itemList = (List<? extends ListItems.CommonItem>) data.get("com.qq.qcloud.filesystem.COMMONITEM_LIST");
        NoteGroupItem dstNoteGroupItem = (NoteGroupItem) data.get("com.qq.qcloud.EXTRA_NOTE_GROUP_ITEM");
        final ResultDispatcher callback = (ResultDispatcher) data.get("com.qq.qcloud.extra.CALLBACK");

        final int dstGroupId = dstNoteGroupItem.getGroupId();
        List<String> remoteNoteIds = new ArrayList<>(itemList.size());
        // 去重
        for (ListItems.NoteItem element : (List<ListItems.NoteItem>)itemList) {
            if (element.groupId == dstGroupId) {
                continue;
            }
            String noteId = element.getKey();
            if (!remoteNoteIds.contains(noteId)) {
                remoteNoteIds.add(noteId);
            }
        }

        // noteIds 移除不合法的noteId
        final List<String> localNoteIds = new ArrayList<>();
        if (!remoteNoteIds.isEmpty()) {
            // Iterator.remove lets entries be dropped while walking the list. After this loop,
            // remoteNoteIds holds only non-empty ids without the LOCAL_ prefix.
            for (Iterator<String> iterator = remoteNoteIds.iterator(); iterator.hasNext(); ) {
                String noteId = iterator.next();
                if (TextUtils.isEmpty(noteId)) {
                    iterator.remove();
                } else if (noteId.startsWith("LOCAL_")) {
                    localNoteIds.add(noteId);
                    iterator.remove();
                }
            }
        }

        // 针对本地笔记的移动操作
        if (!localNoteIds.isEmpty()) {
            // Local notes are regrouped in the database before any network work, so this happens
            // whichever path follows; ret is only logged.
            int ret = NoteGroupDbHelper.updateNoteGroupId(uin, localNoteIds, dstGroupId);
            LogUtils.logDebug("MoveNote2GroupAction", "local note count is:" + localNoteIds.size() + ", update count is:" + ret);
        }

        if (remoteNoteIds.isEmpty()) {
            if (callback != null) {
                // This reply lists every input item with result 0, including items skipped above
                // because they were already in the group.
                List<Pair<String, Integer>> moveResultList = new ArrayList<>(itemList.size());
                for (ListItems.CommonItem item : itemList) {
                    Pair<String, Integer> moveResult = new Pair<>(item.getKey(), 0);
                    moveResultList.add(moveResult);
                }
                PackMap pm = new PackMap();
                pm.put("com.qq.qcloud.extra.RESULT", moveResultList);
                callback.callback(0, pm);
            }
            return;
        }

        // Online, the move is sent to the server; offline, the remote ids are regrouped in the
        // database only.
        if (NetworkUtils.isNetworkAvailable(VelneliaApplication.getInstance())) {
            moveNotesRemote(uin, localNoteIds, remoteNoteIds, dstGroupId, callback);
        } else {
            moveNotesLocal(uin, localNoteIds, remoteNoteIds, dstGroupId, callback);
        }
    }

    /**
     * Sends the remote ids and the destination id in one asynchronous request. localNoteIds are
     * not sent; they are only appended to the reply as successes.
     */
    public final void moveNotesRemote(final long uin, final List<String> localNoteIds, List<String> remoteNoteIds,
                                      int dstGroupId, final ResultDispatcher callback) {

        QQDiskReqArg.MoveNoteToGroupReq_Arg reqArg = new QQDiskReqArg.MoveNoteToGroupReq_Arg();
        reqArg.setNoteIds(remoteNoteIds);
        reqArg.setDstGroupId(dstGroupId);
        CmdChannel.getInstance().sendArgAsync(reqArg, new ProtoCallback<VelneliaClient.MoveNoteToGroupMsgRsp>() {
            @Override
            public void onError(int errorCode, String errorMessage, VelneliaClient.MoveNoteToGroupMsgRsp errorMsg) {
                if (callback != null) {
                    PackMap pm = new PackMap();
                    pm.put("com.qq.qcloud.extra.ERROR_CODE", errorCode);
                    pm.put("com.qq.qcloud.extra.ERROR_MSG", errorMessage);
                    callback.callback(1, pm);
                }
            }

            @Override
            public void onSuccess(VelneliaClient.MoveNoteToGroupMsgRsp result, CmdContext.CallbackInfo cbInfo) {
                if (callback != null) {
                    List<Pair<String, Integer>> moveResultList = new ArrayList<>();
                    // Adds one pair per server result entry, using the server's note id and
                    // retcode, so per-note failures pass through while the call itself reports
                    // status 0.
                    for (VelneliaClient.RetMsg ret : result.ret_msg.e()) {
                        Pair<String, Integer> moveResult = new Pair<>(ret.note_id.b(), ret.retcode.b());
                        moveResultList.add(moveResult);
                    }
                    if (!localNoteIds.isEmpty()) {
                        for (String noteId : localNoteIds) {
                            Pair<String, Integer> moveResult = new Pair<>(noteId, 0);
                            moveResultList.add(moveResult);
                        }
                    }

                    PackMap pm = new PackMap();
                    pm.put("com.qq.qcloud.extra.RESULT", moveResultList);
                    callback.callback(0, pm);
                }
            }
        });
    }

    /**
     * Offline fallback: ids go into the reply list regardless of the update count, and
     * CallbackRegistry listeners are notified before the dispatcher is called.
     */
    public final void moveNotesLocal(long uin, List<String> localNoteIds, List<String> remoteNoteIds,
                                     int dstGroupId, final ResultDispatcher callback) {
        // updateBaseNoteGroupId is called with the remote ids before their group id is
        // overwritten.
        NoteGroupDbHelper.updateBaseNoteGroupId(uin, remoteNoteIds);

        int ret = NoteGroupDbHelper.updateNoteGroupId(uin, remoteNoteIds, dstGroupId);
        LogUtils.logDebug("MoveNote2GroupAction", "doLocalModify note count is:" + localNoteIds.size() + ", update count is:" + ret);
        CallbackRegistry.getInstance().notifyListeners();
        if (callback != null) {
            List<Pair<String, Integer>> moveResultList = new ArrayList<>();
            // Remote ids come first, then local ones, each with result 0.
            if (!remoteNoteIds.isEmpty()) {
                for (String noteId : remoteNoteIds) {
                    Pair<String, Integer> moveResult = new Pair<>(noteId, 0);
                    moveResultList.add(moveResult);
                }
            }
            if (!localNoteIds.isEmpty()) {
                for (String noteId : localNoteIds) {
                    Pair<String, Integer> moveResult = new Pair<>(noteId, 0);
                    moveResultList.add(moveResult);
                }
            }

            PackMap pm = new PackMap();
            pm.put("com.qq.qcloud.extra.RESULT", moveResultList);
            callback.callback(0, pm);
        }
    }
}
