// Stand-in for the Weiyun lite download SDK's job listener (the SDK is not served); the app's download engine feeds it.
package com.tencent.weiyun.lite.download.event;

import com.tencent.weiyun.lite.download.job.DownloadJobState;

public interface DownloadEventListener {

    void onDownloadJobAdded(String tag, long jobId, DownloadJobState jobInfo);

    void onDownloadStatusChanged(String tag, long jobId, DownloadJobState jobInfo, boolean isOnPullThread);
}
