// Stand-in for the lite transfer SDK's download types: what a download is for; the ordinal is what requests carry.
package com.tencent.weiyun.lite.download;

public enum DownloadType {
    FILE_ORDINARY,
    FILE_THUMB,
    FILE_PREVIEW,
    FILE_VIDEO_PLAY
}
