/*
 * Queues geo-info requests built from PoiItem lists and sends them to
 * FileSystemServiceHelper.requestGeo in batches of up to 25, one batch at a time. waitingArgs and
 * failedArgs are the shared state. requestGeoArgs adds new, deduplicated args to waitingArgs. The
 * ResultReceiverImpl result takes a finished batch out of waitingArgs and either drops it or parks
 * it in failedArgs, and each result starts the next batch. Failed args rejoin the queue only
 * through retryAllFailed, whose message GeoHandler turns into retryAllFailedInner. The volatile
 * loading flag keeps a second batch from starting while one is pending.
 */
package com.qq.qcloud.meta.datasource;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ResultReceiver;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.framework.content.TimelineManager;
import com.qq.qcloud.service.args.GetGeoInfoArgs;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.WeakHandler;
import com.tencent.weiyun.lite.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.action.FileSystemServiceHelper;
import geo.poi.GeoClusterUtils;
import geo.poi.PoiItem;

/**
 * 包装 gps 信息请求的辅助类， 失败重试通过 {@link com.qq.qcloud.utils.WeakHandler} 的消息执行；
 *
 */
public class RequestGeoListHelper {


    /**
     * Receives the batch result on the helper's GeoHandler. Code 0 means success and any other
     * code means failure; both carry the batch under the same extra key.
     */
    public static class ResultReceiverImpl extends ResultReceiver {
        public RequestGeoListHelper helper;

        public ResultReceiverImpl(RequestGeoListHelper helper, Handler handler) {
            super(handler);
            this.helper = helper;
        }

        @Override
        public void onReceiveResult(int resultCode, Bundle resultData) {
            if (helper == null) {
                return; // detached
            }
            // The class loader must be set before reading, so the Bundle can unmarshal the
            // GetGeoInfoArgs parcelables in its list.
            resultData.setClassLoader(this.getClass().getClassLoader());
            if (resultCode == 0) {
                List<GetGeoInfoArgs> succArgs = resultData.getParcelableArrayList("com.qq.qcloud.EXTRA_GEO_INFO_ARGS");
                onSuccessFromReceiver(helper, succArgs);
            } else {
                List<GetGeoInfoArgs> failArgs = resultData.getParcelableArrayList("com.qq.qcloud.EXTRA_GEO_INFO_ARGS");
                onFailureFromReceiver(helper, failArgs);
            }
        }
    }


    /**
     * Only RETRY_ALL_FAILED is handled; other message codes are ignored.
     */
    public static final class GeoHandler extends WeakHandler<RequestGeoListHelper> {
        public GeoHandler(RequestGeoListHelper helper) {
            super(helper);
        }

        @Override
        public void handleMessage(RequestGeoListHelper helper, Message msg) {
            switch (msg.what) {
                case RETRY_ALL_FAILED:
                    retryAllFailedFromHandler(helper);
                    break;
            }
        }
    }

    /**
     * 等待请求的列表
     */
    public final CopyOnWriteArrayList<GetGeoInfoArgs> waitingArgs = new CopyOnWriteArrayList<GetGeoInfoArgs>();

    /**
     * 请求失败的列表
     */
    public final CopyOnWriteArrayList<GetGeoInfoArgs> failedArgs = new CopyOnWriteArrayList<GetGeoInfoArgs>();

    private static final int RETRY_ALL_FAILED = 5;
    public GeoHandler handler = new GeoHandler(this);
    /**
     * Set just before a batch is sent and cleared by either result callback or clear(). It is
     * volatile so that a write made in one thread is seen by readers in another.
     */
    public volatile boolean loading;

    public void clear() {
        loading = false;
        waitingArgs.clear();
        failedArgs.clear();
    }

    public static void retryAllFailedFromHandler(RequestGeoListHelper helper) {
        helper.retryAllFailedInner();
    }

    public static void onSuccessFromReceiver(RequestGeoListHelper helper, List<GetGeoInfoArgs> succArgs) {
        helper.onArgsRequestSucc(succArgs);
    }

    public static void onFailureFromReceiver(RequestGeoListHelper helper, List<GetGeoInfoArgs> failArgs) {
        helper.onArgsRequestFailed(failArgs);
    }

    /**
     * Moves the returned batch from waitingArgs into failedArgs, where it stays until
     * retryAllFailed, then sends the next waiting batch. removeAll matches args by GetGeoInfoArgs
     * equals.
     */
    public final void onArgsRequestFailed(List<GetGeoInfoArgs> failArgs) {
        loading = false;
        //删除之前发送的数据
        waitingArgs.removeAll(failArgs);

        // 把请求失败的参数加入到失败列表中
        failedArgs.addAll(failArgs);

        LogUtils.logDebug("RequestGeoListHelper", "onArgsRequestFailed ---  failSize = " + failArgs.size()
                + "  wait =  " + waitingArgs.size() + " fail = " + failedArgs.size());
        performRequestGeoArgs();

    }

    /**
     * Drops the batch from both lists, so a retried arg that succeeds also leaves failedArgs. It
     * then sends the next batch and clears the TimelineManager cache.
     */
    public final void onArgsRequestSucc(List<GetGeoInfoArgs> succArgs) {
        loading = false;
        //删除之前发送的数据
        waitingArgs.removeAll(succArgs);
        failedArgs.removeAll(succArgs);

        LogUtils.logDebug("RequestGeoListHelper", "onArgsRequestSucc ---  sucSize = " + succArgs.size()
                + "  wait =  " + waitingArgs.size() + " fail = " + failedArgs.size());
        performRequestGeoArgs();

        TimelineManager.getInstance().clearCache();
    }

    /**
     * Skips when in team mode, a batch is in flight, nothing is waiting or there is no network.
     * Sends at most 25 args per batch, copied from a snapshot; they stay in waitingArgs until the
     * result removes them. loading is set true here until the result comes back.
     */
    public final void performRequestGeoArgs() {
        if (VelneliaApplication.getInstance().isTeamMode()) {
            return;
        }
        if (loading) {
            return;
        }
        if (!CollectionUtils.isNotEmpty(waitingArgs)) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(VelneliaApplication.getInstance())) {
            return;
        }
        // For example, with 60 args waiting the batches are 25, 25 and 10. Each batch is taken
        // from the front of a fresh snapshot after the previous result has removed its own batch.
        int size = Math.min(waitingArgs.size(), 25);

        List<GetGeoInfoArgs> dest = new ArrayList(waitingArgs);
        ArrayList<GetGeoInfoArgs> subList = new ArrayList(dest.subList(0, size));

        long uin = VelneliaApplication.getInstance().getUin();

        // The receiver is bound to this helper's handler, so the result callbacks run on that
        // handler's thread.
        ResultReceiver receiver = new ResultReceiverImpl(this, this.handler);
        LogUtils.logDebug("RequestGeoListHelper", "performRequestGeoArgs ---  requestSize =  " + size
                + "  wait = " + waitingArgs.size() + " fail = " + failedArgs.size());
        loading = true;
        FileSystemServiceHelper.requestGeo(VelneliaApplication.getInstance(), subList, uin, receiver);
    }

    /**
     * 请求地理信息列表， 内部会把 {@link geo.poi.PoiItem} 列表组织为合适的请求参数
     */
    public void requestGeoArgs(List<PoiItem> list) {
        // Args without an item id are skipped, and args already waiting or failed are not added
        // again, so a failed arg waits for retryAllFailed. For example, three built args, one
        // lacking an id and one already waiting, give addNum 1.
        List<GetGeoInfoArgs> addArgs = GeoClusterUtils.buildGeoArgs(list);
        int addNum = 0;
        for (GetGeoInfoArgs getGeoInfoArgs : addArgs) {
            if (getGeoInfoArgs.hasItemId()) {
                if (!waitingArgs.contains(getGeoInfoArgs) && !failedArgs.contains(getGeoInfoArgs)) {
                    waitingArgs.add(getGeoInfoArgs);
                    addNum++;
                }
            }
        }
        LogUtils.logInfo("RequestGeoListHelper", "requestGeoArgs ---  request = " + list.size() + " addNum = " + addNum
                + "  wait =  " + waitingArgs.size() + " fail = " + failedArgs.size());
        performRequestGeoArgs();
    }

    /**
     * Moves every failed arg to the end of waitingArgs before sending, leaving failedArgs empty.
     */
    public final void retryAllFailedInner() {
        waitingArgs.addAll(failedArgs);
        failedArgs.clear();
        LogUtils.logError("RequestGeoListHelper", "retryAllFailedInner ---  wait =  " + waitingArgs.size() + " fail = " + failedArgs.size());

        performRequestGeoArgs();
    }

    /**
     * Posts a message instead of retrying directly, so retryAllFailedInner runs on the handler's
     * thread.
     */
    public void retryAllFailed() {
        handler.sendEmptyMessage(RETRY_ALL_FAILED);
    }
}
