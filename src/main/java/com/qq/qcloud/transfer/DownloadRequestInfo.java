package com.qq.qcloud.transfer;

import com.qq.qcloud.utils.StorageUtils;
import com.velnelia.sdk.job.DownloadJobContext;

/**
 * One file a user downloads through a job: it goes into that user's file cache, the folder named
 * by the user's seed (AccountUtils.getSeed), for the user with that uin.
 */
public class DownloadRequestInfo extends DownloadJobContext {
    private final long uin;

    public DownloadRequestInfo(long uin, String seed) {
        super(StorageUtils.getDiskFileCacheDir(seed));
        this.uin = uin;
    }
}
