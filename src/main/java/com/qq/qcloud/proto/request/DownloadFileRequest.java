/*
 * Builds the share-download argument once, fills in the share key as it is set, and hands that
 * same object over in prepare(); parse accepts only a share-download answer.
 */
package com.qq.qcloud.proto.request;

import com.qq.qcloud.proto.DownloadFileResponse;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.helper.QQDiskReqArg;

/**
 * Asks where the file of a share (its share key) can be downloaded.
 */
public class DownloadFileRequest extends BaseRequest<DownloadFileResponse> {
    private final QQDiskReqArg.VelneliaShareDownloadReq_Arg downloadArg = new QQDiskReqArg.VelneliaShareDownloadReq_Arg();

    public void setShareKey(String shareKey) {
        downloadArg.setShare_key(shareKey);
    }

    @Override
    public void prepare() {
        arg = downloadArg;
    }

    @Override
    public DownloadFileResponse parse(Object rsp) {
        // Any other type of answer, including null on error, gives null.
        return rsp instanceof VelneliaClient.VelneliaShareDownloadRsp
                ? new DownloadFileResponse((VelneliaClient.VelneliaShareDownloadRsp) rsp) : null;
    }
}
