// Stand-in for the X5 core's install listener: without an X5 core nothing is downloaded or installed.
package com.tencent.smtt.sdk;

public interface TbsListener {
    void onDownloadFinish(int code);

    void onInstallFinish(int code);

    void onDownloadProgress(int progress);
}
