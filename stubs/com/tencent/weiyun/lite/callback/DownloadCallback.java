// Stand-in for the lite transfer SDK's download callback: hears how fetching a job's download address ended.
package com.tencent.weiyun.lite.callback;

import com.tencent.weiyun.lite.download.DownloadJob;

public interface DownloadCallback {
    void onResult(DownloadJob task, boolean isRedirect, int errCode, String errMsg);
}
