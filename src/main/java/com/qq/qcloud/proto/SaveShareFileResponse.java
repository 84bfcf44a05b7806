package com.qq.qcloud.proto;

/**
 * The answer to saving a shared file into the user's disk; the screens read only whether it
 * came back.
 */
public class SaveShareFileResponse {
    public final VelneliaClient.VelneliaShareSaveDataRsp rsp;

    public SaveShareFileResponse(VelneliaClient.VelneliaShareSaveDataRsp rsp) {
        this.rsp = rsp;
    }
}
