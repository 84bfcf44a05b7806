/*
 * Wraps the recycle-bin note commands. Each method fills a QQDiskReqArg request and sends it
 * synchronously through the CmdChannel singleton. It then casts the reply to the matching response
 * type and converts it, letting ProtoException propagate to the caller.
 */
package app.channel;

import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.proto.helper.QQDiskReqArg;

import app.notes.NoteListHolder;
import app.notes.NoteListResult;
import note.recycle.RecycleBatchResultConverter;
import note.recycle.RecycleListResultConverter;

import java.util.List;

/**
 * 笔记本回收站客户端
 */

public class NoteRecycleClient {

    /**
     * 清空回收站中的笔记
     */
    public NoteListResult clearNotes(List<String> noteIdList) throws ProtoException {
        QQDiskReqArg.RecycleBinNoteClear arg = new QQDiskReqArg.RecycleBinNoteClear();
        arg.noteIdList = noteIdList;
        VelneliaClient.NoteRecycleClearMsgRsp rsp = (VelneliaClient.NoteRecycleClearMsgRsp) CmdChannel.getInstance().sendArgSync(arg);
        // Clear and restore convert only the per-item result list, so both share
        // RecycleBatchResultConverter and return a NoteListResult.
        return new RecycleBatchResultConverter().convert(rsp.rsp_item_list.get());
    }

    public NoteListHolder getNotes(int offset, int num, int sortType) throws ProtoException {
        QQDiskReqArg.RecycleBinNoteGet arg = new QQDiskReqArg.RecycleBinNoteGet();
        arg.offset = offset;
        // num becomes the request limit; offset and sortType pass through unchanged, and the whole
        // response goes to the converter.
        arg.limit = num;
        arg.sortType = sortType;
        VelneliaClient.NoteRecycleGetMsgRsp rsp = (VelneliaClient.NoteRecycleGetMsgRsp) CmdChannel.getInstance().sendArgSync(arg);
        return new RecycleListResultConverter().convert(rsp);
    }

    public NoteListResult restoreNotes(List<String> noteIdList) throws ProtoException {
        QQDiskReqArg.RecycleBinNoteRestore arg = new QQDiskReqArg.RecycleBinNoteRestore();
        arg.noteIdList = noteIdList;
        VelneliaClient.NoteRecycleRestoreMsgRsp rsp = (VelneliaClient.NoteRecycleRestoreMsgRsp) CmdChannel.getInstance().sendArgSync(arg);
        return new RecycleBatchResultConverter().convert(rsp.rsp_item_list.get());
    }
}
