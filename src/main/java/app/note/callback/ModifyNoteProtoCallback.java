/*
 * Reconciles local note state after a modify request keyed by the server note id in
 * request.getNoteId(). On success it stores the server modify time unless that is 0, clears the
 * dirty state and refreshes the cover. It then deletes the cached basic-meta and extra-info rows
 * for that key. On error, codes 213003 and 213004 remove the cached meta rows, clear the node's
 * cloud key and notify registry listeners. -1100 and 213005 remove the meta rows and mark the note
 * failed, and any other code is recorded on the lock. Every path ends in a base-class call that
 * wakes the thread waiting on the lock.
 */
package app.note.callback;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.meta.util.NoteHttpFileUtil;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.provider.FileSystemContract;
import com.qq.qcloud.provider.NodeProviderHelper;
import com.qq.qcloud.utils.LogUtils;

import app.callback.CallbackRegistry;
import app.inode.CloudNode;
import app.inode.INodeFactory;
import app.inode.NoteINode;
import app.l2c.L2CResult;
import app.note.HtmlNoteUtils;
import cmd.CmdContext;

import java.util.List;

 public class ModifyNoteProtoCallback extends
        DefaultProtoCallback<QQDiskReqArg.NoteModifyReq_Arg, VelneliaClient.NoteModifyRsp> {

    public ModifyNoteProtoCallback(VelneliaApplication application, long ownerId, L2CResult lock) {
        super(application, ownerId, lock);
    }

    @Override
    public void onError(int errorCode, String errorMsg, VelneliaClient.NoteModifyRsp viewObject) {
        LogUtils.logDebug("ModifyNoteProtoCallback", "onError to modify note, key: " + request.getNoteId() + ", error: " + errorCode);
        boolean updated = false;
        // This branch finds the node by local id (request.getId()) rather than by cloud key, and
        // clears that key.
        if (errorCode == 213003 || errorCode == 213004) {
            String noteId = request.getNoteId();
            // Cached basic-meta rows whose cloud_key equals the note id are removed before the
            // node is touched.
            application.getContentResolver().delete(FileSystemContract.BaseBasicMetas.contentUri,
                    "cloud_key = ?", new String[] { noteId });
            INodeFactory nodeFactory = INodeFactory.getInstance(application);
            CloudNode inode = nodeFactory.loadById(ownerId, request.getId());
            if (inode == null) {
                LogUtils.logError("ModifyNoteProtoCallback", "inode is null. id : " + request.getNoteId());
            } else {
                inode.snapshot2();
                // After this the local node no longer carries the server key, so later cloud-key
                // lookups for it fail.
                inode.setCloudKey(null);
                updated = new NodeProviderHelper().updateNode(inode);
                if (!updated) {
                    LogUtils.logWarn("ModifyNoteProtoCallback",
                            "update note work failed. id=" + request.getNoteId());
                }
            }
            // Listeners are notified whether or not the node was found or the update succeeded.
            CallbackRegistry.getInstance().notifyListeners();
            super.onError(errorCode, errorMsg, viewObject);
            // Returns so the trailing super.onError is not run a second time.
            return;
        } else if (errorCode == -1100 || errorCode == 213005) {
            LogUtils.logWarn("ModifyNoteProtoCallback", "onError to modify note, Key: " + request.getNoteId() + ", error: "
                    + errorCode);

            String key = request.getNoteId();
            application.getContentResolver().delete(FileSystemContract.BaseBasicMetas.contentUri,
                    "cloud_key = ?", new String[] { key });
            INodeFactory nodeFactory = INodeFactory.getInstance(application);
            // Unlike the branch above, the node is found by its cloud key.
            CloudNode inode = nodeFactory.loadByCloudKey(ownerId, request.getNoteId());
            if (inode == null) {
                LogUtils.logWarn("ModifyNoteProtoCallback", "inode cannot be found， Key: " + request.getNoteId());
                // Early exit still calls super so the waiting thread is released.
                super.onError(errorCode, errorMsg, viewObject);
                return;
            }
            NoteINode noteInode = nodeFactory.loadNoteDetail(inode);
            if (noteInode != null) {
                //服务器修改笔记错误，标记为失败
                noteInode.snapshot2();
                noteInode.setDirty(FileSystemContract.NoteState.NOTE_STATE_FAILED.getValue());
                updated = new NodeProviderHelper().updateNode(noteInode);
            }
            // updated stays false when the note detail is null, so that case is logged too.
            if (!updated) {
                LogUtils.logWarn("ModifyNoteProtoCallback", "update error!");
            }
        } else {
            // Other codes change no local data; the failure is recorded by local id and stored
            // cloud key, and only when the node is found.
            INodeFactory nodeFactory = INodeFactory.getInstance(application);
            CloudNode inode = nodeFactory.loadByCloudKey(ownerId, request.getNoteId());
            if (inode != null) {
                lock.addFailedItem(inode.getId(), errorCode, errorMsg);
                lock.addFailedPathItem(inode.getCloudKey(), errorCode, errorMsg);
            }
        }
        super.onError(errorCode, errorMsg, viewObject);
    }

    @Override
    public void onSuccess(VelneliaClient.NoteModifyRsp result, CmdContext.CallbackInfo callbackType) {
        LogUtils.logDebug("ModifyNoteProtoCallback", "onSuccess to modify note, key: " + request.getNoteId());

        INodeFactory nodeFactory = INodeFactory.getInstance(application);
        CloudNode inode = nodeFactory.loadByCloudKey(ownerId, request.getNoteId());
        if (inode == null) {
            LogUtils.logWarn("ModifyNoteProtoCallback", "inode cannot be found: " + request.getNoteId());
            super.onSuccess(result, callbackType);
            return;
        }
        NoteINode noteInode = nodeFactory.loadNoteDetail(inode);
        if (noteInode == null) {
            LogUtils.logWarn("ModifyNoteProtoCallback", "note inode cannot be found: " + request.getNoteId());
            super.onSuccess(result, callbackType);
            return;
        }

        List<String> images = HtmlNoteUtils.extractImageSrcs(noteInode.getComment());
        LogUtils.logInfo("ModifyNoteProtoCallback", "local mt:" + noteInode.getModifyTime() + ", cloud mt:" + result.note_mtime.get());
        noteInode.snapshot2();
        //如果服务器返回的笔记修改时间为0，不更新本地笔记的修改时间
        if (result.note_mtime.get() != 0) {
            noteInode.setModifyTime(result.note_mtime.get());
        }
        noteInode.setDirty(0);
        // The cover changes only when the first image in the comment text differs from the current
        // icon URL; the old local cover file is deleted first.
        if (images.size() > 0 && !images.get(0).equals(noteInode.getIconUrl())) {
            NoteHttpFileUtil.deleteLocalCover(inode.getId(), noteInode.getIconUrl());
            noteInode.setIconUrl(images.get(0));
        }
        // No duplicate-key check here, unlike creation; the row is written directly.
        boolean updated = new NodeProviderHelper().updateNode(noteInode);
        if (!updated) {
            LogUtils.logWarn("ModifyNoteProtoCallback", "update work failed! note id:" + request.getNoteId());
        }

        // Once the note row is updated, cached basic-meta and extra-info rows for the key are
        // deleted; zero deleted rows is only logged, not treated as a failure.
        String noteId = request.getNoteId();
        // delete note basic info
        int cnt = application.getContentResolver().delete(FileSystemContract.BaseBasicMetas.contentUri,
                "cloud_key = ?", new String[] { noteId });
        if (cnt <= 0) {
            LogUtils.logWarn("ModifyNoteProtoCallback", "delete note basic info failed. id=" + request.getNoteId());
        }
        cnt = application.getContentResolver().delete(FileSystemContract.BaseNoteExtraInfos.contentUri,
                "cloud_key = ?", new String[] { noteId });
        if (cnt <= 0) {
            LogUtils.logWarn("ModifyNoteProtoCallback", "update note basic info failed. id=" + request.getNoteId());
        }
        super.onSuccess(result, callbackType);
    }

}
