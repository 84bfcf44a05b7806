/*
 * Polls the server for bell notices, activities and yellow-bar items, and passes the results to
 * registered NotifyListener objects. It also asks AdService for a limited-time-offer ad.
 * pullNotifications builds one request from the stored bell and activity ids and sends it from the
 * work thread. On reply, handleBell, handleActivity and handleVelraTo each store what they keep
 * through NotifyManager, VelraToManager or PreferenceUtil, then report true or false to listeners.
 * A bell resource that is not cached is downloaded to a .tdl file; the puller is its own download
 * listener, so bellUrl and bellId carry that bell from handleBell to onDownloadFinish.
 */
package app.notify;

import AlreTra.AdItem;

import android.text.TextUtils;

import app.channel.CmdChannel;

import cmd.CmdContext;
import cmd.ProtoCallback;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.ad.AdLoadListener;
import com.qq.qcloud.ad.AdPos;
import com.qq.qcloud.ad.AdService;
import com.qq.qcloud.framework.content.ToolsFragment;
import com.qq.qcloud.notify.ActivityData;
import com.qq.qcloud.notify.BellNotifyData;
import com.qq.qcloud.notify.OperationsVelraToData;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.PreferenceUtil;
import com.qq.qcloud.utils.StringUtils;

import app.download2.DownloadListener2;
import app.download2.Downloader;
import app.download2.DownloaderImpl;

import functions.KotlinFunction1;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;

import task.TaskRunner;

/**
 * Registers itself as the DownloadListener2 of every bell download it starts, so results arrive in
 * onDownloadFinish on this instance.
 */
public class NotifyPuller implements DownloadListener2 {

    /**
     * addListener keeps this list free of duplicates, and each notify method loops over a copy of
     * it.
     */
    private List<NotifyListener> listeners = new ArrayList<>();

    /**
     * Each callback gets one flag per kind of notice: true when something new was stored or is
     * ready, false when the pull failed or found nothing to show.
     */
    public interface NotifyListener {
        void onActivity(boolean isExits);

        void onVelraTo(boolean isHasItem);

        void onAd(boolean isHasItem);

        void onBell(boolean isDone);
    }

    /**
     * 轮询通知
     */
    public void pullNotifications() {
        // In team mode nothing is requested, not even the ad, and no listener is called.
        if (VelneliaApplication.getInstance().isTeamMode()) {
            return;
        }

        long bellId = NotifyManager.getBellNotifyId();
        long actId = NotifyManager.getActivityId();

        LogUtils.logDebug("NotifyPuller", "pull notify since:" + bellId);
        LogUtils.logDebug("NotifyPuller", "pull activity since:" + actId);

        final QQDiskReqArg.VelneliaActGetActivityReq_Arg req =
                new QQDiskReqArg.VelneliaActGetActivityReq_Arg();
        // One request asks for yellow bars, activities and bells together, with bar_id 0 and
        // get_top1 off.
        req.setBar_id(0);
        req.setAct_id(actId);
        req.setBell_id(bellId);
        req.setGet_top1(false);
        req.setGet_yellow_bar(true);
        req.setGet_activity(true);
        req.setGet_bell(true);

        //发送请求
        VelneliaApplication.getInstance().getWorkThread().submit(new TaskRunner.Task<Void>() {
            @Override
            public Void run(TaskRunner.TaskContext context) {
                CmdChannel.getInstance().sendArgAsync(req, new ProtoCallback<VelneliaClient.VelneliaActGetActivityRsp>() {
                    @Override
                    public void onSuccess(VelneliaClient.VelneliaActGetActivityRsp rsp, CmdContext.CallbackInfo info) {
                        // A null reply counts as a failure for bell, activity and yellow bar; ad
                        // listeners are not told here because the ad request runs on its own.
                        if (rsp == null) {
                            notifyActivity(false);
                            notifyBell(false);
                            notifyVelraTo(false);
                            LogUtils.logDebug("NotifyPuller", "VelneliaActGetActivityRsp null.");
                            return;
                        }

                        // The pull is marked only when a reply arrives, before the three handlers,
                        // each of which makes its own notify call.
                        NotifyManager.markPulled();
                        handleBell(rsp);
                        handleActivity(rsp);
                        handleVelraTo(rsp);
                    }

                    @Override
                    public void onError(int errCode, String errMessage, VelneliaClient.VelneliaActGetActivityRsp rsp) {
                        // On error the three notice kinds report false, the same as a null reply.
                        notifyActivity(false);
                        notifyBell(false);
                        notifyVelraTo(false);
                    }
                });

                return null;
            }
        });

        // 顺便请求广告
        AdService.getInstance().ensureInitialized(new KotlinFunction1<AdService, Unit>() {
            @Override
            public Unit invoke(AdService service) {
                service.requestAd(AdPos.LIMITED_TIME_OFFER, true, new AdListener(NotifyPuller.this));
                return null;
            }
        });
    }

    private void handleBell(VelneliaClient.VelneliaActGetActivityRsp rsp) {
        // The first entry is read only when rsp.bell_items.i() is above zero. saveBell runs before
        // the cache check, so the bell data is stored whether the resource is cached or still has
        // to be downloaded.
        if (rsp.bell_items.i() > 0) {
            VelneliaClient.BellItem item = rsp.bell_items.d(0);//闹铃仅使用一个
            if (item != null) {
                String resourceUrl = item.bell_resource_url.b();
                saveBell(item);

                // These fields hand the bell over to onDownloadFinish, which only receives an
                // error code.
                bellUrl = resourceUrl;
                bellId = item.bell_id.b();

                // the resource may already be cached
                String resourcePath = NotifyManager.buildCacheFilePath(resourceUrl);
                // The final cache path is checked, not the .tdl path, so a half-written download
                // is not taken as cached. A hit sets the flag, notifies true and clears the fields
                // at once, as onDownloadFinish would.
                if (resourcePath != null && new File(resourcePath).exists()) {
                    LogUtils.logDebug("NotifyPuller", "bell notify resource path exist in cache:" + resourcePath);
                    NotifyManager.setNotifyFlag(bellId, true);
                    notifyBell(true);
                    bellId = 0;
                    bellUrl = "";
                } else
                    downloadBellResource(resourceUrl);
            } else {
                LogUtils.logInfo("NotifyPuller", "top notify null.");
                notifyBell(false);
            }
        } else {
            LogUtils.logInfo("NotifyPuller",
                    "pull no notify.");
            notifyBell(false);
        }
    }

    private void handleActivity(VelneliaClient.VelneliaActGetActivityRsp rsp) {
        // The default activity is saved before the items are checked, so its url under id 0 is
        // refreshed even when no activity comes back.
        saveDefaultActivity(rsp);
        if (rsp.act_items.i() > 0) {
            VelneliaClient.ActivityItem item = rsp.act_items.d(0);//活动仅使用一个
            if (item != null) {
                LogUtils.logDebug("NotifyPuller", "default_url:"
                        + rsp.default_act_url.b());

                saveActivity(item);
                //需要更新
                notifyActivity(true);
            } else {
                LogUtils.logInfo("NotifyPuller", "top activity null.");
                //不需要更新
                notifyActivity(false);
            }
        } else {
            LogUtils.logInfo("NotifyPuller", "pull no activity,use default url:"
                    + rsp.default_act_url.b());
            //不需要更新
            notifyActivity(false);
        }
    }

    private void handleVelraTo(VelneliaClient.VelneliaActGetActivityRsp rsp) {
        if (rsp.bar_items.i() > 0) {

            //过滤掉已经关闭得黄条
            String closedIds = PreferenceUtil.getClosedVelraToIds();

            String[] idArray = StringUtils.splitByDash(closedIds);
            Set<String> closedIdSet = new HashSet<>();
            // A null or empty split leaves the set empty, so no bar is filtered out.
            if (idArray != null && idArray.length > 0) {
                closedIdSet.addAll(Arrays.asList(idArray));
            }

            List<OperationsVelraToData> operationsVelraToDataList = new LinkedList<>();
            for (int i = 0; i < rsp.bar_items.i(); ++i) {
                VelneliaClient.VelraToItem yellow_bar = rsp.bar_items.d(i);
                // Null entries are skipped and the loop goes on.
                if (yellow_bar == null) {
                    continue;
                }
                boolean flag = closedIdSet.contains(Long.toString(yellow_bar.bar_id.b()));
                if (!flag) {
                    operationsVelraToDataList.add(buildVelraToData(yellow_bar));
                }
            }

            // If every bar was closed or null, the list is empty and the result is false, as when
            // none were sent; setServerBars only ever gets a non-empty list.
            if (CollectionUtils.isNotEmpty(operationsVelraToDataList)) {
                VelraToManager.getInstance().setServerBars(operationsVelraToDataList);
                notifyVelraTo(true);
            } else {
                LogUtils.logInfo("NotifyPuller", "top velrato null.");
                notifyVelraTo(false);
            }
        } else {
            LogUtils.logInfo("NotifyPuller", "pull no velrato .");
            notifyVelraTo(false);
        }
    }

    private String bellUrl;
    private long bellId;

    /**
     * 轮询回包中包含下载地址，则去下载，下载完成则通知界面需要开始更新。
     * @param url 下载地址。
     */
    private void downloadBellResource(final String url) {
        // The download is started on the work thread. Its result arrives through onDownloadFinish,
        // while an exception thrown while setting up or starting it reports the bell as not done.
        VelneliaApplication.getInstance().getWorkThread().submit(new TaskRunner.Task<Object>() {
            @Override
            public Object run(TaskRunner.TaskContext context) {
                // 下载临时文件。
                try {
                    Downloader downloader = new DownloaderImpl();
                    downloader.setListener(NotifyPuller.this);
                    // Writes to the .tdl path, not the cache path; onDownloadFinish renames the
                    // file afterwards.
                    downloader.download(url, getTdlPath(url), 0L);
                } catch (Exception e) {
                    LogUtils.logErrorThrowable("NotifyPuller", "", e);
                    notifyBell(false);
                }
                return null;
            }
        });
    }

    @Override
    public void onDownloadStart(String url) {

    }

    @Override
    public void onProgress(long progress, long total) {

    }

    @Override
    public void onDownloadFinish(int errCode) {
        // Error code 0 means success. The .tdl file is renamed to the cache path that handleBell
        // checks, and the flag and a true notify follow whether or not that file was found. Any
        // other code reports false.
        if (errCode == 0) {
            File file = new File(getTdlPath(bellUrl));
            if (file.exists()) {
                //noinspection ResultOfMethodCallIgnored
                file.renameTo(new File(NotifyManager.buildCacheFilePath(bellUrl)));
                LogUtils.logInfo("NotifyPuller", "rename resource succ.");
            } else {
                LogUtils.logInfo("NotifyPuller", "rename resource fail.");
            }
            NotifyManager.setNotifyFlag(bellId, true);
            notifyBell(true);
        } else {
            notifyBell(false);
            LogUtils.logInfo("NotifyPuller", "download resource fail\uff1a" + errCode);
        }
        // Both branches clear the pending bell, so the fields describe at most one bell at a time.
        bellId = 0;
        bellUrl = "";
    }

    /**
     * Example: if buildCacheFilePath returns /cache/a, the temporary file is /cache/a.tdl.
     */
    private String getTdlPath(String url) {
        return NotifyManager.buildCacheFilePath(url) + ".tdl";
    }

    /**
     * Copies each field of the server item into OperationsVelraToData, taking the right-hand text
     * and its normal and hover colours from the nested right_text message.
     */
    private OperationsVelraToData buildVelraToData(VelneliaClient.VelraToItem yellow_bar) {
        OperationsVelraToData operationsVelraToData = new OperationsVelraToData();
        operationsVelraToData.yellow_bar_id = yellow_bar.bar_id.b();
        operationsVelraToData.yellow_bar_text = yellow_bar.bar_text.b();
        operationsVelraToData.yellow_bar_go_url = yellow_bar.bar_go_url.b();
        operationsVelraToData.yellow_bar_start_time = yellow_bar.start_time.b();
        operationsVelraToData.yellow_bar_end_time = yellow_bar.end_time.b();
        operationsVelraToData.yellow_bar_icon_url = yellow_bar.bar_icon_url.b();
        operationsVelraToData.yellow_bar_resource_url = yellow_bar.bar_resource_url.b();
        operationsVelraToData.yellow_bar_text_color = yellow_bar.normal_color.b();
        operationsVelraToData.yellow_bar_title = yellow_bar.bar_title.b();
        operationsVelraToData.support_close = yellow_bar.enable_close.b();

        VelneliaClient.VelraToRightText velraToRightText = yellow_bar.right_text.get();
        operationsVelraToData.yellow_bar_right_text_content
                = velraToRightText.text_content.b();
        operationsVelraToData.yellow_bar_right_normal_color
                = velraToRightText.normal_color.b();
        operationsVelraToData.yellow_bar_right_hover_color
                = velraToRightText.hover_color.b();

        LogUtils.logDebug("NotifyPuller", "pull velrato:\r\n"
                + operationsVelraToData.toString());
        return operationsVelraToData;
    }

    /**
     * Marks the activity as shown and flags it, then saves its data under the same act id, so the
     * record and the flags share one key.
     */
    private void saveActivity(VelneliaClient.ActivityItem act) {
        NotifyManager.markNotifyShown(act.act_id.b());
        NotifyManager.saveNotifyFlag(act.act_id.b(), true);

        ActivityData activityData = new ActivityData();
        activityData.activity_go_url = act.go_url.b();
        activityData.activity_title = act.act_title.b();
        activityData.activity_text = act.act_text.b();
        activityData.activity_id = act.act_id.b();
        activityData.activity_start_time = act.start_time.b();
        activityData.activity_end_time = act.end_time.b();

        NotifyManager.saveActivityData(act.act_id.b(), activityData);
        LogUtils.logDebug("NotifyPuller", "pull activity:" + activityData.toString());
    }

    /**
     * The default entry uses id 0 with start Long.MIN_VALUE and end Long.MAX_VALUE, so its range
     * covers every long timestamp. Title and text stay empty, and only the url comes from the
     * reply.
     */
    private void saveDefaultActivity(VelneliaClient.VelneliaActGetActivityRsp rsp) {
        ActivityData activityData = new ActivityData();
        activityData.activity_id = 0;
        activityData.activity_go_url = rsp.default_act_url.b();
        activityData.activity_start_time = Long.MIN_VALUE;
        activityData.activity_end_time = Long.MAX_VALUE;
        activityData.activity_title = "";
        activityData.activity_text = "";
        NotifyManager.saveActivityData(0, activityData);
    }

    /**
     * Saves the bell's fields, then removes the VelraTo record kept under the same bell id.
     */
    private void saveBell(VelneliaClient.BellItem bell_item) {
        BellNotifyData bellNotifyData = new BellNotifyData();
        bellNotifyData.notify_id = bell_item.bell_id.b();
        bellNotifyData.notify_go_url = bell_item.bell_go_url.b();
        bellNotifyData.notify_text = bell_item.bell_text.b();
        bellNotifyData.notify_resource_url = bell_item.bell_resource_url.b();
        bellNotifyData.notify_start_time = bell_item.start_time.b();
        bellNotifyData.notify_end_time = bell_item.end_time.b();

        NotifyManager.saveBellNotifyData(bellNotifyData);
        NotifyManager.removeVelraToRecord(bell_item.bell_id.b());
        LogUtils.logDebug("NotifyPuller", "pull notify:\r\n" + bellNotifyData.toString());
    }

    private void notifyActivity(boolean isExits) {
        // Looping over a copy lets a listener call addListener or removeListener inside its
        // callback without changing the list being iterated; the other notify methods copy for the
        // same reason.
        List<NotifyListener> ls = new ArrayList<>();
        ls.addAll(listeners);
        for (NotifyListener l : ls) {
            l.onActivity(isExits);
        }
    }

    private void notifyBell(boolean isDone) {
        List<NotifyListener> ls = new ArrayList<>();
        ls.addAll(listeners);
        for (NotifyListener l : ls) {
            l.onBell(isDone);
        }
    }

    private void notifyVelraTo(boolean isHasItem) {
        List<NotifyListener> ls = new ArrayList<>();
        ls.addAll(listeners);
        for (NotifyListener l : ls) {
            l.onVelraTo(isHasItem);
        }
    }

    private void notifyAd(boolean isHasItem) {
        List<NotifyListener> ls = new ArrayList<>();
        ls.addAll(listeners);
        for (NotifyListener l : ls) {
            l.onAd(isHasItem);
        }
    }

    /**
     * Pulls the notices again once the last successful pull is 30 minutes (1800000 ms) old, so a
     * page change brings bells and yellow bars up to date without polling on every switch.
     */
    public void refreshState() {
        long lastPull = PreferenceUtil.getLastActionPullTime();
        // A stored value of -1 makes the pull run at once. Example: a pull 10 minutes ago gives
        // 600000 ms, below 1800000, so nothing happens; at 30 minutes or more it pulls again.
        if (lastPull == -1 || System.currentTimeMillis() - lastPull >= 30 * 60 * 1000) {
            pullNotifications();
        }
    }

    public void addListener(NotifyListener listener) {
        // A listener already present is not added again, so it gets each callback once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(NotifyListener listener) {
        listeners.remove(listener);
    }

    /**
     * 广告监听
     */
    public static class AdListener implements AdLoadListener {

        private NotifyPuller puller;

        public AdListener(NotifyPuller puller) {
            this.puller = puller;
        }

        @Override
        public void onAdsLoaded(@NotNull AdPos pos, @NotNull List<AdItem> ads) {
            // Ads are handled in turn, so with several ads the ToolsFragment fields and the stored
            // id end up holding the last one, and notifyAd may fire once per ad.
            for (AdItem ad : ads) {
                String id = String.valueOf(ad.iAdId);
                // This branch clears the shown title, the url and the stored ad id, then still
                // reports true.
                if (TextUtils.isEmpty(id)) {
                    ToolsFragment.adTitle = "";
                    ToolsFragment.adUrl = "";
                    PreferenceUtil.setAdvId("");
                    puller.notifyAd(true);
                } else {
                    // Title and url are read through the field getters of
                    // AdPos.LIMITED_TIME_OFFER.
                    ToolsFragment.adTitle = AdPos.LIMITED_TIME_OFFER.getTextField().invoke(ad);
                    ToolsFragment.adUrl = AdPos.LIMITED_TIME_OFFER.getUrlField().invoke(ad);
                    // An ad matching the stored id notifies only while getUnreadIntByKey for that
                    // id returns 1. A new id is stored, marked with setUserInt(id, 1) and always
                    // notified. Example: with 7 stored, ad 7 notifies only if its value is 1,
                    // while ad 8 replaces the stored id and notifies.
                    if (!TextUtils.isEmpty(PreferenceUtil.getAdvId())
                            && PreferenceUtil.getAdvId().equals(String.valueOf(ad.iAdId))) {
                        if (PreferenceUtil.getUnreadIntByKey(id) == 1) {
                            puller.notifyAd(true);
                        }
                    } else {
                        PreferenceUtil.setAdvId(id);
                        PreferenceUtil.setUserInt(id, 1);
                        puller.notifyAd(true);
                    }
                }
            }
        }
    }
}
