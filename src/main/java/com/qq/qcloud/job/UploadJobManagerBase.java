/*
 * Extends a thread-pool job manager for upload jobs and reduces the jobs it holds to one
 * UploadManagerState summary. getManagerState walks the inherited jobs collection, skipping jobs
 * in state 5 or 6, returning early when it meets a job in state 2 or 1, and otherwise counting
 * jobs in state 4 to choose between finished, all failed and partly failed.
 */
package com.qq.qcloud.job;

import com.qq.qcloud.network.NetworkMonitor;
import com.qq.qcloud.job.core.JobContextCallback;
import com.qq.qcloud.job.core.JobWrapper;
import com.qq.qcloud.job.core.ThreadPoolJobManager;
import com.qq.qcloud.job.core.UploadJob;
import com.velnelia.sdk.job.Job;
import com.velnelia.sdk.job.JobContext;
import com.velnelia.sdk.log.Log;

import java.util.NoSuchElementException;
import java.util.concurrent.ThreadPoolExecutor;

public class UploadJobManagerBase extends ThreadPoolJobManager<UploadJob>
{

    public UploadJobManagerBase(JobContextCallback callback, ThreadPoolExecutor executor)
    {
        super(callback, executor);
    }

    /**
     * Same as the two-argument constructor, but also passes numOfRunningJobs through to
     * ThreadPoolJobManager.
     */
    public UploadJobManagerBase(JobContextCallback callback, ThreadPoolExecutor executor, int numOfRunningJobs)
    {
        super(callback, executor, numOfRunningJobs);
    }

    @Override
    protected Job createJob(UploadJob arg)
    {
        return null;
    }

    @Override
    protected void onJobEvent(JobWrapper<UploadJob> jobWrapper, int prevState, int newState, String message, JobContext jobContext)
    {
        JobContextCallback callback = (JobContextCallback) jobContext;
        if (callback == null)
        {

        }
    }

    public enum UploadManagerState
    {
        ALL_FINISH,
        HAS_UPLOADING,
        ALL_WAITING_FOR_NETWORK,
        ALL_FAIL,
        PAUSE_FAIL
    }

    /**
     * The first counted job in state 2 returns HAS_UPLOADING at once; the first in state 1 returns
     * ALL_WAITING_FOR_NETWORK when NetworkMonitor reports no connection, else HAS_UPLOADING, so
     * jobs after it are never examined.
     */
    public UploadManagerState getManagerState()
    {
        int totoalCountOfManager = 0;
        int errorCountOfManager = 0;
        try
        {
            for (JobWrapper<UploadJob> wrapper : jobs)
            {
                int state = wrapper.getState();
                // 状态 5、6 的任务已结束，不计入统计
                if (state == 5 || state == 6)
                {
                    continue;
                }
                else
                {
                    totoalCountOfManager++;
                    if (state == 2)
                    {
                        return UploadManagerState.HAS_UPLOADING;
                    }
                    else if (state == 1)
                    {
                        return !NetworkMonitor.getInstance().isNetworkConnected() ? UploadManagerState.ALL_WAITING_FOR_NETWORK : UploadManagerState.HAS_UPLOADING;
                    }
                    else if (state == 4)
                    {
                        errorCountOfManager++;
                    }
                }
            }
        } catch (NoSuchElementException e)
        {
            // If iterating jobs throws NoSuchElementException, the warning is logged and the
            // counts gathered so far still decide the result.
            Log.w("UploadJobManagerBase", e);
        }
        // Example: three counted jobs, two in state 4 and one in state 3, give PAUSE_FAIL; all
        // three in state 4 give ALL_FAIL; no counted jobs give ALL_FINISH.
        return totoalCountOfManager == 0 ? UploadManagerState.ALL_FINISH : (errorCountOfManager == totoalCountOfManager ? UploadManagerState.ALL_FAIL : UploadManagerState.PAUSE_FAIL);
    }
}
