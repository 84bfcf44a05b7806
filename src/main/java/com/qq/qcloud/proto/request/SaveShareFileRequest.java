package com.qq.qcloud.proto.request;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.meta.config.UserConfig;
import com.qq.qcloud.proto.SaveShareFileResponse;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.utils.StringUtil;

import pb.BytesValue;

/**
 * Saves the file of a share (its share key) into the user's disk under a given name: into the
 * folder set with setPdirKey, or into the main folder by default.
 */
public class SaveShareFileRequest extends BaseRequest<SaveShareFileResponse> {
    private final QQDiskReqArg.VelneliaShareSaveDataReq_Arg saveArg = new QQDiskReqArg.VelneliaShareSaveDataReq_Arg();

    public void setShareKey(String shareKey) {
        saveArg.setShare_key(shareKey);
    }

    public void setFileName(String fileName) {
        saveArg.setNew_name(fileName);
    }

    public void setPdirKey(BytesValue pdirKey) {
        saveArg.setDst_pdir_key(pdirKey);
    }

    public void setPpdirKey(BytesValue ppdirKey) {
        saveArg.setDst_ppdir_key(ppdirKey);
    }

    /** Aims the save at the main folder (under the root) and keeps an existing file of the same name. */
    public void applyDefaults() {
        UserConfig.UserInfo user = VelneliaApplication.getInstance().getUserInfo();
        if (user != null) {
            saveArg.setDst_pdir_key(StringUtil.encodeKey(user.getMainDirKey()));
            saveArg.setDst_ppdir_key(StringUtil.encodeKey(user.getRootDirKey()));
        }
        saveArg.setOver_write(false);
    }

    @Override
    public void prepare() {
        if (saveArg.getDst_pdir_key() == null) {
            applyDefaults();
        }
        arg = saveArg;
    }

    @Override
    public SaveShareFileResponse parse(Object rsp) {
        return rsp instanceof VelneliaClient.VelneliaShareSaveDataRsp
                ? new SaveShareFileResponse((VelneliaClient.VelneliaShareSaveDataRsp) rsp) : null;
    }
}
