/*
 * Requests a long share link for the items by sending a share command over CmdChannel.
 * requestShareLink looks each item up in BasicMetaQuery and sorts its keys into the request's
 * note, folder or file lists by item type. ShareLinkListener then reports the returned raw URL or
 * a non-retryable error.
 */
package com.qq.qcloud.share.creator;

import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.share.ShareException;
import com.qq.qcloud.utils.ByteStringUtil;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.LogUtils;
import app.cache.BasicMetaQuery;
import app.channel.CmdChannel;
import app.model.NotePathBuilder;
import app.share4.LinkShareCreator;
import app.share4.ShareListener;
import cmd.CmdContext;
import cmd.ProtoCallback;

import java.util.List;

// 通过网络请求生成微云分享链接（长链接）
public class VelneliaShareLinkCreator extends LinkShareCreator {
    public List<ListItems.CommonItem> items;

    public VelneliaShareLinkCreator(List<ListItems.CommonItem> items) {
        this.items = items;
    }

    @Override
    public void init(int type, ShareListener<String> callback) {
        super.init(type, callback);
        requestShareLink(items);
    }

    public final void requestShareLink(List<ListItems.CommonItem> list) {
        // An empty list, or a first item with no metadata record, sends no request and reports
        // nothing.
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        NotePathBuilder builder = BasicMetaQuery.findRecordById(list.get(0).id);
        if (builder == null) {
            return;
        }
        QQDiskReqArg.VelneliaShareReq_Arg arg = new QQDiskReqArg.VelneliaShareReq_Arg();
        arg.setShare_name("velnelia");
        arg.setShare_business(0);
        NotePathBuilder velneliaNote;
        // Items without a record, note or note key are skipped, so the request can go out with
        // fewer entries than the list has, or with none.
        for (ListItems.CommonItem item : list) {
            velneliaNote = BasicMetaQuery.findRecordById(item.id);
            if (velneliaNote == null || velneliaNote.getNote() == null || velneliaNote.getNote().getKey() == null) {
                continue;
            }
            // The parent key is read for every item but used only for folder and file entries;
            // type 6 sends just the note key.
            String note_ppdir_key = velneliaNote.getNote().getParentKey();
            if (item.type == 6) {
                arg.note_list.add(velneliaNote.getNote().getKey());
            } else if (item.type == 7) {
                // 文件夹分享要新写一个结构的数据，pdir_key属性保存文件夹的p_id，dir_key保存文件夹的id
                VelneliaClient.ShareDirItem dirItem = new VelneliaClient.ShareDirItem();
                dirItem.pdir_key.d(ByteStringUtil.toByteString(note_ppdir_key));
                dirItem.dir_key.d(ByteStringUtil.toByteString(velneliaNote.getNote().getKey()));
                // For example, a list with one type-6 item and one type-7 item yields one key in
                // note_list and one ShareDirItem in dir_list; any other type becomes a
                // ShareFileItem.
                arg.dir_list.add(dirItem);
            } else {
                // 文件分享要新写一个结构的数据，pdir_key属性保存文件的p_id,file_id保存文件id
                VelneliaClient.ShareFileItem fileItem = new VelneliaClient.ShareFileItem();
                fileItem.pdir_key.d(ByteStringUtil.toByteString(note_ppdir_key));
                fileItem.file_id.d(velneliaNote.getNote().getKey());
                arg.file_list.add(fileItem);
            }
        }
        // The logged size is the size of the input list, not the number of entries actually added.
        LogUtils.logDebug("AbsShareCreator", "send command to get share link, item size:" + list.size());
        CmdChannel.getInstance().sendArgAsync(arg, new ShareLinkListener());
    }

    public class ShareLinkListener implements ProtoCallback<VelneliaClient.VelneliaShareRsp> {
        @Override
        public void onError(int error_code, String error_msg, VelneliaClient.VelneliaShareRsp rsp) {
            LogUtils.logDebug("AbsShareCreator", "send command get share link fail:" + error_code);
            ShareException e = new ShareException(error_msg, error_code);
            notifyError(e, false);
        }

        @Override
        public void onSuccess(VelneliaClient.VelneliaShareRsp rsp, CmdContext.CallbackInfo info) {
            LogUtils.logDebug("AbsShareCreator", "send command get share link success");
            LogUtils.logVerbose("AbsShareCreator", "get long url:" + rsp.raw_url.b());
            // The raw URL from the response is reported as it is, whatever the share type.
            notifySuccess(rsp.raw_url.b());
        }
    }
}
