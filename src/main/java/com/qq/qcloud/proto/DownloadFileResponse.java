package com.qq.qcloud.proto;

/**
 * Where the file of a share can be downloaded: its URL and the cookie the download must carry.
 */
public class DownloadFileResponse {
    public final String downloadUrl;
    public final String cookieName;
    public final String cookieValue;

    public DownloadFileResponse(VelneliaClient.VelneliaShareDownloadRsp rsp) {
        this.downloadUrl = rsp.download_url.get();
        this.cookieName = rsp.cookie_name.get();
        this.cookieValue = rsp.cookie_value.get();
    }
}
