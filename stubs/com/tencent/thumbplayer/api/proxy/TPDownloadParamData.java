// Stand-in for the video player SDK's download parameters: the file id and download type of a source.
package com.tencent.thumbplayer.api.proxy;

public class TPDownloadParamData {

    private final String downloadFileID;
    private final int dlType;

    public TPDownloadParamData(int dlType) {
        this(null, dlType);
    }

    public TPDownloadParamData(String downloadFileID, int dlType) {
        this.downloadFileID = downloadFileID;
        this.dlType = dlType;
    }

    public String getDownloadFileID() {
        return downloadFileID;
    }

    public int getDlType() {
        return dlType;
    }
}
