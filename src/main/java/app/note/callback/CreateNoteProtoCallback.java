/*
 * Reconciles the local note row named by request.getDbId() after the server answers a
 * note-creation request. On success it copies the server's create and modify times, clears the
 * dirty state and refreshes the cover from the note's first image. It then passes the server key
 * to updateNoteInode. On error the note is reloaded, and for some codes marked failed, before the
 * same helper runs without writing the key. updateNoteInode deletes the local note instead when
 * another local node already owns the returned key. Each path ends in the base onSuccess or
 * onError, which wakes the thread waiting on the shared lock, and setRequest must have run first
 * because request is read throughout.
 */
package app.note.callback;

import android.text.TextUtils;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.meta.util.NoteHttpFileUtil;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.provider.FileSystemContract;
import com.qq.qcloud.provider.NodeProviderHelper;
import com.qq.qcloud.utils.LogUtils;

import app.inode.CloudNode;
import app.inode.INodeFactory;
import app.inode.NoteINode;
import app.l2c.L2CResult;
import app.note.HtmlNoteUtils;
import app.note.NoteSyncer;
import cmd.CmdContext;
import event.EventDispatcher;

import java.util.List;

public class CreateNoteProtoCallback extends DefaultProtoCallback<QQDiskReqArg.NoteAddReq_Arg, VelneliaClient.NoteAddRsp> {

    public CreateNoteProtoCallback(VelneliaApplication application, long ownerId, L2CResult lock) {
        super(application, ownerId, lock);
    }

    @Override
    public void onError(int errorCode, String errorMsg, VelneliaClient.NoteAddRsp viewObject) {
        // Codes 213005 and -1100 mark the note failed but are not added to the lock's failed
        // lists. Every other code leaves the dirty state alone and records the failure on the lock
        // instead.
        if (errorCode == 213005 || errorCode == -1100) {
            LogUtils.logWarn("CreateNoteProtoCallback", "onError to create note: " + request.getDbId() + ", error: "
                    + errorCode);
            INodeFactory nodeFactory = INodeFactory.getInstance(application);
            CloudNode inode = nodeFactory.loadById(ownerId, request.getDbId());
            if (inode == null) {
                LogUtils.logWarn("CreateNoteProtoCallback", "inode cannot be found: " + request.getDbId());
                // Returning early still goes through super so the waiting caller is notified.
                super.onError(errorCode, errorMsg, viewObject);
                return;
            }
            NoteINode noteInode = nodeFactory.loadNoteDetail(inode);
            if (noteInode != null) {
                noteInode.snapshot2();
                noteInode.setDirty(FileSystemContract.NoteState.NOTE_STATE_FAILED.getValue());
            }
            // note_id stays null when there is no response or it carries no note_id;
            // updateNoteInode then skips the duplicate-key lookup.
            String note_id = viewObject == null ? null : (viewObject.note_id == null ? null : viewObject.note_id
                    .get());
            // With isFromServer false the cloud key is not overwritten and no key-change event is
            // posted, so only the duplicate-key delete or a plain row update can happen.
            boolean updated = updateNoteInode(noteInode, note_id, false);
            if (!updated) {
                LogUtils.logWarn("CreateNoteProtoCallback", "update error!");
            }
        } else {
            LogUtils.logDebug("CreateNoteProtoCallback", "onError to create note: " + request.getDbId() + ", error: "
                    + errorCode);
            INodeFactory nodeFactory = INodeFactory.getInstance(application);
            CloudNode inode = nodeFactory.loadById(ownerId, request.getDbId());
            if (inode == null) {
                LogUtils.logWarn("CreateNoteProtoCallback", "inode cannot be found: " + request.getDbId());
                super.onError(errorCode, errorMsg, viewObject);
                return;
            }
            NoteINode noteInode = nodeFactory.loadNoteDetail(inode);
            if (noteInode != null) {
                noteInode.snapshot2();
            }
            String note_id = viewObject == null ? null : (viewObject.note_id == null ? null : viewObject.note_id
                    .get());
            boolean updated = updateNoteInode(noteInode, note_id, false);
            if (!updated) {
                LogUtils.logWarn("CreateNoteProtoCallback", "update error!");
            }
            // The failure is recorded by local id and, when the response carries one, also by the
            // server key.
            lock.addFailedItem(request.getDbId(), errorCode, errorMsg);
            if (viewObject != null && viewObject.note_id != null) {
                lock.addFailedPathItem(viewObject.note_id.get(), errorCode, errorMsg);
            }
        }
        // Reached from both error branches to store the code and message on the lock and wake the
        // waiter.
        super.onError(errorCode, errorMsg, viewObject);
    }

    @Override
    public void onSuccess(VelneliaClient.NoteAddRsp result, CmdContext.CallbackInfo callbackType) {
        LogUtils.logDebug("CreateNoteProtoCallback", "onSuccess to create note: " + request.getDbId() + ", Key: "
                + result.note_id.get());
        INodeFactory nodeFactory = INodeFactory.getInstance(application);
        CloudNode inode = nodeFactory.loadById(ownerId, request.getDbId());
        if (inode == null) {
            LogUtils.logWarn("CreateNoteProtoCallback", "inode cannot be found: " + request.getDbId());
            super.onSuccess(result, callbackType);
            return;
        }
        NoteINode noteInode = nodeFactory.loadNoteDetail(inode);
        if (noteInode == null) {
            LogUtils.logWarn("CreateNoteProtoCallback", "note inode cannot be found: " + request.getDbId());
            super.onSuccess(result, callbackType);
            return;
        }
        // Image sources are read from the note's comment text before snapshot2 and the setters
        // run.
        List<String> images = HtmlNoteUtils.extractImageSrcs(noteInode.getComment());
        noteInode.snapshot2();
        noteInode.setModifyTime(result.note_mtime.get());
        noteInode.setCreateTime(result.note_ctime.get());
        noteInode.setDirty(0);
        // The cover changes only when the first image differs from the current icon; e.g. images
        // [a.jpg, b.jpg] with icon b.jpg delete the local cover for b.jpg and set the icon to
        // a.jpg, while a note with no images keeps its icon.
        if (images.size() > 0 && !images.get(0).equals(noteInode.getIconUrl())) {
            NoteHttpFileUtil.deleteLocalCover(inode.getId(), noteInode.getIconUrl());
            noteInode.setIconUrl(images.get(0));
        }
        // The update result is ignored here; a duplicate key still deletes this row.
        updateNoteInode(noteInode, result.note_id.get(), true);
        super.onSuccess(result, callbackType);
    }

    /**
     * Returns false only for a null note; otherwise it returns true after a delete or the
     * provider's update result. A key already mapped to a local id above 0 means a duplicate, so
     * this note is deleted rather than saved.
     */
    public final boolean updateNoteInode(NoteINode noteInode, String note_id, boolean isFromServer) {
        if (noteInode == null) {
            return false;
        } else {
            // Stays -1 when note_id is empty, so an empty key never triggers the delete branch.
            long existId = -1;
            if (!TextUtils.isEmpty(note_id)) {
                existId = INodeFactory.getInstance(application).getIdByCloudKey(ownerId, note_id);
            }
            boolean updated;
            if (existId > 0) {
                noteInode.delete(application.getContentResolver());
                updated = true;
            } else {
                // update inode
                String oldKey = noteInode.getCloudKey();
                if (isFromServer && !TextUtils.isEmpty(note_id)) {
                    noteInode.setCloudKey(note_id);
                }
                updated = new NodeProviderHelper().updateNode(noteInode);

                //发送笔记创建完成的通知
                if (isFromServer && !TextUtils.isEmpty(note_id) && !TextUtils.isEmpty(oldKey))
                    if (oldKey.startsWith("LOCAL_"))
                        EventDispatcher.getInstance().post(new NoteSyncer.NotePair(oldKey, note_id));
            }
            return updated;
        }
    }

}
