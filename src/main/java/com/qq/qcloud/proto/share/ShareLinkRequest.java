/*
 * Collects a share name, file ids, folder keys and one parent folder key, then builds a fresh
 * share argument from them in prepare(). It makes one file item per file id and one dir item per
 * folder key, each tagged with the parent key when that is set. parse wraps only a share answer.
 */
package com.qq.qcloud.proto.share;

import com.google.protobuf.micro.ByteStringMicro;
import com.qq.qcloud.proto.ShareLinkResponse;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.proto.request.BaseRequest;
import com.qq.qcloud.utils.ProtoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for one link to files and folders that all sit in the given parent folder.
 */
public class ShareLinkRequest extends BaseRequest<ShareLinkResponse> {
    private String businessName;
    /**
     * Empty by default, so a request with only folders sends an empty file list.
     */
    private List<String> fileIds = new ArrayList<String>();
    private List<ByteStringMicro> folderIds = new ArrayList<ByteStringMicro>();
    private ByteStringMicro parentDirKey;

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public void setFileIds(List<String> fileIds) {
        this.fileIds = fileIds;
    }

    public void setFolderIds(List<ByteStringMicro> folderIds) {
        this.folderIds = folderIds;
    }

    public void setParentDirKey(ByteStringMicro parentDirKey) {
        this.parentDirKey = parentDirKey;
    }

    @Override
    public void prepare() {
        // A new argument on each call, so calling prepare() twice rebuilds it from the current
        // fields instead of adding to the old lists.
        QQDiskReqArg.VelneliaShareReq_Arg shareArg = new QQDiskReqArg.VelneliaShareReq_Arg();
        shareArg.setShare_name(businessName);
        List<VelneliaClient.ShareFileItem> files = new ArrayList<VelneliaClient.ShareFileItem>();
        for (String fileId : fileIds) {
            VelneliaClient.ShareFileItem file = new VelneliaClient.ShareFileItem();
            file.file_id.set(fileId);
            // When no parent key is set, the items go out without one.
            if (parentDirKey != null) {
                file.pdir_key.set(ProtoUtils.toBytesValue(parentDirKey));
            }
            files.add(file);
        }
        shareArg.setShareFileList(files);
        List<VelneliaClient.ShareDirItem> dirs = new ArrayList<VelneliaClient.ShareDirItem>();
        for (ByteStringMicro folderId : folderIds) {
            VelneliaClient.ShareDirItem dir = new VelneliaClient.ShareDirItem();
            // Folder keys are turned into the protocol's bytes value here; file ids stay plain
            // strings.
            dir.dir_key.set(ProtoUtils.toBytesValue(folderId));
            if (parentDirKey != null) {
                dir.pdir_key.set(ProtoUtils.toBytesValue(parentDirKey));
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
