// Stand-in for the Weiyun lite download SDK's job state (the SDK is not served): the state of one download job.
package com.tencent.weiyun.lite.download.job;

public class DownloadJobState {

    public long jobId;

    /** 1 waiting, 2 running, 3 paused, 4 done, 5 failed. */
    public int state;

    public int errorCode;

    public String errorMsg;

    public long downloaded;

    public long total;
}
