/*
 * Builds the share argument from the values given to the setters, then wraps the server's share
 * reply as a response. prepare reads every field once and stores the finished argument in the
 * inherited arg, so all setters must be called before it. parse wraps only a VelneliaShareRsp and
 * returns null for any other reply object.
 */
package com.qq.qcloud.proto.message;

import com.google.protobuf.micro.ByteStringMicro;
import com.qq.qcloud.proto.ShareLinkResponse;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.proto.request.BaseRequest;
import com.qq.qcloud.utils.ProtoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Shares files and folders (all in the folder given as extra key) with a text, as one link.
 * Share type 2 shares notes, whose ids go in the note list; resource type 1 shares to Qzone.
 */
public class ShareLinkRequest extends BaseRequest<ShareLinkResponse> {
    private String source;
    /**
     * Both lists start empty so prepare can loop over them when a setter is never called; the
     * setters store the caller's list itself, so passing null makes prepare throw in its loop.
     */
    private List<String> fileIds = new ArrayList<String>();
    private List<ByteStringMicro> dirKeys = new ArrayList<ByteStringMicro>();
    /**
     * The parent folder key; when it is null, no file or folder item gets a pdir_key.
     */
    private ByteStringMicro extraKey;
    private int resourceType;
    private int shareType;
    private String shareText;

    public void setSource(String source) {
        this.source = source;
    }

    public void setFileIds(List<String> fileIds) {
        this.fileIds = fileIds;
    }

    public void setDirKeys(List<ByteStringMicro> dirKeys) {
        this.dirKeys = dirKeys;
    }

    public void setExtraKey(ByteStringMicro extraKey) {
        this.extraKey = extraKey;
    }

    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public void setShareText(String shareText) {
        this.shareText = shareText;
    }

    @Override
    public void prepare() {
        QQDiskReqArg.VelneliaShareReq_Arg shareArg = new QQDiskReqArg.VelneliaShareReq_Arg();
        shareArg.shareType = shareType;
        // Any resource type other than 1, including the default 0, gives the normal share
        // business.
        shareArg.setShare_business(resourceType == 1
                ? QQDiskReqArg.VelneliaShareReq_Arg.SHARE_BUSINESS_QZONE
                : QQDiskReqArg.VelneliaShareReq_Arg.SHARE_BUSINESS_NORMAL);
        shareArg.setShare_name(source);
        shareArg.setShare_reason(shareText);
        if (shareType == 2) {
            // A copy of the ids is handed over, so later changes to the caller's list do not reach
            // the argument.
            shareArg.setNoteList(new ArrayList<String>(fileIds));
        } else {
            // For any other share type each file id becomes one file item; for example, two ids
            // give two items that carry the same parent key.
            List<VelneliaClient.ShareFileItem> files = new ArrayList<VelneliaClient.ShareFileItem>();
            for (String fileId : fileIds) {
                VelneliaClient.ShareFileItem file = new VelneliaClient.ShareFileItem();
                file.file_id.set(fileId);
                if (extraKey != null) {
                    file.pdir_key.set(ProtoUtils.toBytesValue(extraKey));
                }
                files.add(file);
            }
            shareArg.setShareFileList(files);
        }
        // Folders are added whatever the share type, notes included; an empty key list gives an
        // empty folder list.
        List<VelneliaClient.ShareDirItem> dirs = new ArrayList<VelneliaClient.ShareDirItem>();
        for (ByteStringMicro dirKey : dirKeys) {
            VelneliaClient.ShareDirItem dir = new VelneliaClient.ShareDirItem();
            dir.dir_key.set(ProtoUtils.toBytesValue(dirKey));
            if (extraKey != null) {
                dir.pdir_key.set(ProtoUtils.toBytesValue(extraKey));
            }
            dirs.add(dir);
        }
        shareArg.setShareDirList(dirs);
        arg = shareArg;
    }

    @Override
    public ShareLinkResponse parse(Object rsp) {
        return rsp instanceof VelneliaClient.VelneliaShareRsp ? new ShareLinkResponse((VelneliaClient.VelneliaShareRsp) rsp) : null;
    }
}
