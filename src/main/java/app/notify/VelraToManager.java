/*
 * Gathers notification bars from state checkers into a locked list and posts the highest-ranked
 * bar as a sticky BarChangedEvent on the event bus. start registers for transfer callbacks and bus
 * events and runs every checker on the worker thread. Bus events, callbacks, flag setters and
 * consume then queue narrower checks, and each queued task ends with postHead. The static
 * enabledFlags bits, kingCardFlag and dismissed are copied into WaitWifiState. The flag setters
 * and scheduleCheck run CheckTask 100 ms later through the scheduler. setServerBars fills the list
 * that CachedBarsState reads.
 */
package app.notify;

import android.text.TextUtils;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.framework.content.ToolsFragment;
import com.qq.qcloud.notify.OperationsVelraToData;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.CouponAndCapacityManager;
import com.qq.qcloud.utils.DawangCardHelper;
import com.qq.qcloud.utils.DeviceUtils2;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.PreferenceUtil;
import com.qq.qcloud.utils.StringUtils;
import com.tencent.weiyun.lite.utils.NetworkUtils;

import app.network2.NetworkStatePair;
import app.thread.ThreadUtil2;
import barstate.BindPhoneStateEvent;
import app.velrato.CachedBarsState;
import app.velrato.CleanPeriodState;
import barstate.CouponCapacityState;
import barstate.MiscState;
import app.velrato.NetworkVelraToState;
import app.velrato.TeamOwnerLimitState;
import app.velrato.VipState;
import app.velrato.WaitWifiState;
import app.velrato.VelraToCallback;
import app.velrato.VelraToProvider;
import app.team3.RootPathConfig;
import common.SingletonHolder;
import task.TaskExecutor;
import async.AsyncTaskRunner;
import event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import vapor.event.Subscribe;

public class VelraToManager implements NotifyPuller.NotifyListener, VelraToCallback {

    /**
     * Lazily supplies the instance behind getInstance; create ignores its Void parameter, so
     * getInstance passes null.
     */
    public static final SingletonHolder<VelraToManager, Void> factory = new SingletonHolder<VelraToManager, Void>() {

        @Override
        public VelraToManager create(Void param) {
            return new VelraToManager();
        }
    };
    /**
     * Bit 0 is set by setCapacityFlag, bit 1 by setBindFlag and bit 2 by setTeamFlag. Only bits 0
     * to 2 are ever set, and reset zeroes them.
     */
    private static int enabledFlags;
    private static boolean kingCardFlag;
    /**
     * Set by scheduleCheck or by consuming bar -4. Cleared by reset, by clearing any flag bit, or
     * by scheduleCheck(true).
     */
    private static boolean dismissed;
    /**
     * Id of the last posted bar, which postBar uses to skip repeats. It starts at the empty-bar id
     * -5, so an empty head posted first sends nothing.
     */
    private volatile long lastPostedId = -5L;
    /**
     * Contents are replaced by setServerBars; CachedBarsState receives this same list object.
     */
    private final List<OperationsVelraToData> serverBars = new LinkedList<>();
    private volatile boolean started = false;
    /**
     * Current bars, guarded by locking the list itself; postHead works on a copy.
     */
    private final LinkedList<OperationsVelraToData> bars = new LinkedList<>();
    private final TaskExecutor worker = new TaskExecutor("VelraToManager");
    /**
     * Only delays CheckTask; the checks themselves still run on worker, because CheckTask just
     * submits them.
     */
    private ScheduledExecutorService scheduler = new ScheduledThreadPoolExecutor(1);
    private CheckTask checkTask = new CheckTask();

    public VelraToManager() {
        // Each construction turns the show state for this uin-based key back on; a user close of
        // that bar in consume turns it off.
        PreferenceUtil.setVelraToShowState(VelneliaApplication.getInstance().getUin() + 9223372036854775805L, true);
    }

    public static VelraToManager getInstance() {
        return factory.get(null);
    }

    @Subscribe
    private void onBindPhoneStateChanged(BindPhoneStateEvent event) {
        LogUtils.logVerbose("VelraToManager", "check bind phone state");
        if (started) {
            // Bind-phone changes re-run only the cached server bars.
            submitCheck(true, new CachedBarsState(this, serverBars));
        }
    }

    @Subscribe
    private void onFetchCouponOrCapacityFinish(@SuppressWarnings("unused") CouponCapacityState.FinishEvent event) {
        // 获取容量和优惠券信息完成之后强制check
        if (started) {
            // The fetched result is handed to CouponCapacityState. That state is not among those a
            // full check runs, so it runs only through this event.
            submitCheck(true, new CouponCapacityState(this, event.getResult()));
        }
    }

    @Subscribe
    private void onKingCardChanged(DawangCardHelper.KingCardEvent event) {
        LogUtils.logVerbose("VelraToManager", "yellow bar check network for king card");
        if (started) {
            submitCheck(true, new NetworkVelraToState(this));
        }
    }

    @Subscribe
    private void onLimitCapacity(@SuppressWarnings("unused") ToolsFragment.SpacePair pair) {
        reloadOnCapacity();
    }

    @Subscribe
    private void onNetworkChanged(@SuppressWarnings("unused") NetworkStatePair pair) {
        LogUtils.logVerbose("VelraToManager", "yellow bar check network");
        // The check runs two seconds after the event. started is tested when the event arrives,
        // not when the delayed task runs.
        if (started) {
            ThreadUtil2.postDelayed(new Runnable() {

                @Override
                public void run() {
                    submitCheck(true, new NetworkVelraToState(VelraToManager.this));
                }
            }, 2000L);
        }
    }

    @Subscribe
    private void onTeamLimitCapacity(@SuppressWarnings("unused") RootPathConfig.TeamLimitEvent event) {
        if (started) {
            submitCheck(true, new TeamOwnerLimitState(this));
        }
    }

    /**
     * True if at least one current bar is the lack-of-capacity bar.
     */
    public boolean hasDismissableBar() {
        synchronized (this.bars) {
            int cnt = 0;
            for (OperationsVelraToData bar : bars) {
                if (bar.isLackOfCapacity()) {
                    cnt++;
                }
            }
            return cnt > 0;
        }
    }

    /**
     * True when any bar's id is an alert id according to CouponAndCapacityManager.
     */
    public boolean hasSpecialBar() {
        synchronized (this.bars) {
            int cnt = 0;
            for (OperationsVelraToData bar : bars) {
                if (CouponAndCapacityManager.isAlertId(bar.yellow_bar_id)) {
                    cnt++;
                }
            }
            return cnt > 0;
        }
    }

    /**
     * fromUser marks a close by the user, and forSuccess is used only for alert ids. The method
     * updates preferences for special ids, removes the bar and re-posts the head.
     */
    public void consume(OperationsVelraToData bar, boolean fromUser, boolean forSuccess) {
        if (DeviceUtils2.isDebugMode()) {
            LogUtils.logVerbose("VelraToManager", "consume " + bar.yellow_bar_id + " " + fromUser);
        }
        // For the bind-phone link bar, the first three user closes only bump a stored count and
        // return, leaving the bar in place. Example: counts read as 0, 1 and 2 return early; the
        // close that reads 3 falls through and removes the bar.
        if (TextUtils.equals(bar.yellow_bar_go_url, "https://jump.example/?from=3073")) {
            LogUtils.logVerbose("VelraToManager", "consume bind phone: " + bar.yellow_bar_id);
            if (fromUser) {
                int times = PreferenceUtil.getBindPhoneShowTimes(bar.yellow_bar_id);
                LogUtils.logVerbose("VelraToManager", "close bind phone: " + times);
                if (times < 3) {
                    PreferenceUtil.setBindPhoneShowTimes(bar.yellow_bar_id, times + 1);
                    return;
                }
            }
        }
        // Non-negative ids, including the two large fixed ids, are passed to
        // NotifyManager.abandonVelraTo.
        if (bar.yellow_bar_id >= 0) {
            NotifyManager.abandonVelraTo(bar.yellow_bar_id);
        }
        if (bar.yellow_bar_id == 9223372036854775806L) {
            if (fromUser) {
                long current = System.currentTimeMillis();
                // Stores now plus 604,800,000 ms (seven days) as a string under the uin-based key
                // for this id.
                PreferenceUtil.setVelraToData(VelneliaApplication.getInstance().getUin() + 9223372036854775806L, String.valueOf(current + (7 * 24 * 3600000)));
            }
        }
        if (bar.yellow_bar_id == 9223372036854775805L) {
            if (fromUser) {
                // Turns off the show state that the constructor enabled.
                PreferenceUtil.setVelraToShowState(VelneliaApplication.getInstance().getUin() + 9223372036854775805L, false);
            }
        }
        if (CouponAndCapacityManager.isAlertId(bar.yellow_bar_id)) {
        	if (fromUser) {
        		// Only user closes report forSuccess; other calls ignore it.
        		CouponAndCapacityManager.onCouponUpdate(bar.yellow_bar_id, forSuccess);
        	}
        }
        if (bar.yellow_bar_id == -4L) {
            dismissed = true;
        }
        if (fromUser) {
            // Appends this id to the stored closed ids with a dash separator.
            PreferenceUtil.setClosedVelraToIds(StringUtils.joinWithDash(PreferenceUtil.getClosedVelraToIds(), Long.toString(bar.yellow_bar_id)));
        }
        removeBar(bar.yellow_bar_id);
        // effectAll false skips the states, so the task only re-posts the head after the removal.
        submitCheck(false, null);
    }

    /**
     * Clears both lists and the static flags, then calls stop, which posts the empty -5 bar if
     * started. The detail manager's reset posts nothing.
     */
    public void reset() {
        synchronized (this.bars) {
            if (!bars.isEmpty()) {
                bars.clear();
            }
        }
        synchronized (this.serverBars) {
            this.serverBars.clear();
        }
        enabledFlags = 0;
        dismissed = false;
        stop();
    }

    public void scheduleCheck(boolean flag) {
        // Acts only when flag differs from !dismissed, then stores dismissed as !flag. Example:
        // with dismissed false, flag false sets dismissed to true and schedules CheckTask in 100
        // ms, while flag true changes nothing. Unlike the flag setters, it schedules even when
        // stopped.
        if (!dismissed != flag) {
            dismissed = !flag;
            scheduler.schedule(checkTask, 100, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * A second call while started does nothing. A null provider makes the first check run every
     * state and then post the head.
     */
    public void start() {
        if (started) {
            return;
        }
        started = true;
        VelneliaApplication.getInstance().getFileTransferHelper().addListener(this);
        EventBus.getDefault().register(this);
        submitCheck(true, null);
    }

    /**
     * The sticky bar is removed so new subscribers don't receive it, and a plain -5 bar is posted.
     * Queued checks are cancelled, and any that still run post nothing because started is false.
     */
    public void stop() {
        if (!started) {
            return;
        }
        started = false;
        VelneliaApplication.getInstance().getFileTransferHelper().removeListener(this);
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().removeStickyEvent(BarChangedEvent.class);
        OperationsVelraToData clear = new OperationsVelraToData();
        clear.yellow_bar_id = -5L;
        postBar(false, clear);
        worker.cancelAll();
    }

    /**
     * Inserts the bar and posts AddedEvent. It returns false for null or for a duplicate id, and
     * posts nothing in that case.
     */
    @Override
    public boolean offerBar(OperationsVelraToData bar) {
        if (bar == null) {
            return false;
        }
        synchronized (bars) {
            // i counts the bars that rank ahead: for a positive id, those with a larger id; for a
            // zero or negative id, those with a smaller id. Example: with bars [-1, -3], offering
            // -2 counts only -3, so the list becomes [-1, -2, -3].
            int i = 0;
            for (OperationsVelraToData e : bars) {
                if (bar.yellow_bar_id == e.yellow_bar_id) {
                    return false;
                }
                if (bar.yellow_bar_id <= 0) {
                    if (bar.yellow_bar_id <= e.yellow_bar_id) {
                        continue;
                    }
                } else if (bar.yellow_bar_id > 0) {
                    if (bar.yellow_bar_id >= e.yellow_bar_id) {
                        continue;
                    }
                } else {
                    break;
                }
                i++;
            }
            if (i < bars.size()) {
                bars.add(i, bar);
            } else {
                bars.addLast(bar);
            }
        }
        EventBus.getDefault().post(new AddedEvent());
        return true;
    }

    @Override
    public void onCardStateChanged(boolean isKingCardFlag) {
        // Only records the flag; the next WaitWifiState that is built reads it.
        VelraToManager.kingCardFlag = isKingCardFlag;
    }

    @Override
    public void onActivity(boolean forceShow) {
    }

    @Override
    public void removeBar(long barId) {
        synchronized (this.bars) {
            Iterator<OperationsVelraToData> it = this.bars.iterator();
            while (it.hasNext()) {
                if (it.next().yellow_bar_id == barId) {
                    it.remove();
                }
            }
        }
        EventBus.getDefault().post(new RemovedEvent());
    }

    @Override
    public void onVelraTo(boolean forceShow) {
        // forceShow lets cached server bars be checked before start, but postHead still posts
        // nothing unless started.
        if (forceShow || started) {
            submitCheck(true, new CachedBarsState(this, this.serverBars));
        }
    }

    @Override
    public void onAd(boolean forceShow) {
    }

    @Override
    public void onBell(boolean forceShow) {
    }

    public void setCapacityFlag(boolean capacity) {
        // Sets bit 0, or clears it with mask 6, which keeps the bind and team bits; clearing also
        // resets dismissed. Example: flags 7 cleared become 6. CheckTask is scheduled only if
        // started.
        if (capacity) {
            enabledFlags |= 1;
        } else {
            dismissed = false;
            enabledFlags &= 6;
        }
        if (started) {
            scheduler.schedule(checkTask, 100, TimeUnit.MILLISECONDS);
        }
    }

    public void setTeamFlag(boolean team) {
        // Bit 2; clearing uses mask 3, so flags 7 become 3.
        if (team) {
            enabledFlags |= 1 << 2;
        } else {
            dismissed = false;
            enabledFlags &= 3;
        }
        if (started) {
            scheduler.schedule(checkTask, 100, TimeUnit.MILLISECONDS);
        }
    }

    public void setBindFlag(boolean bind) {
        // Bit 1; clearing uses mask 5, so flags 3 become 1.
        if (bind) {
            enabledFlags |= (1 << 1);
        } else {
            dismissed = false;
            enabledFlags &= 5;
        }
        if (started) {
            scheduler.schedule(checkTask, 100, TimeUnit.MILLISECONDS);
        }
    }

    public void setServerBars(List<OperationsVelraToData> serverBars) {
        // Copies the given elements under the list's lock, so later changes to the caller's list
        // are not seen; no check is queued.
        synchronized (this.serverBars) {
            this.serverBars.clear();
            this.serverBars.addAll(serverBars);
        }
    }

    private void reloadOnCapacity() {
        // Queues the VIP and clean-period states as two tasks, each posting the head when it
        // finishes.
        if (started) {
            submitCheck(true, new VipState(this));
            submitCheck(true, new CleanPeriodState(this));
        }
    }

    /**
     * With effectAll false, no state runs and the task only re-posts the head. With a provider,
     * only that state runs. With null, every listed state runs in order.
     */
    private void submitCheck(final boolean effectAll, final VelraToProvider provider) {
        this.worker.submit(new AsyncTaskRunner.Task<Void>() {

            @Override
            public Void run(AsyncTaskRunner.TaskContext context) {
                if (effectAll) {
                    if (provider != null) {
                        provider.check();
                    } else {
                        new CachedBarsState(VelraToManager.this, serverBars).check();
                        new TeamOwnerLimitState(VelraToManager.this).check();
                        new VipState(VelraToManager.this).check();
                        new NetworkVelraToState(VelraToManager.this).check();
                        // The static flags are read when the task runs, not when it was queued.
                        new WaitWifiState(VelraToManager.this, enabledFlags, kingCardFlag, dismissed).check();
                        new CleanPeriodState(VelraToManager.this).check();
                        new MiscState(VelraToManager.this).check();
                    }
                }
                VelraToManager.this.postHead();
                return null;
            }
        });
    }

    /**
     * scheduled picks a sticky post over a plain one. A bar whose id equals the last posted id is
     * dropped even if its other fields differ.
     */
    private void postBar(boolean scheduled, OperationsVelraToData bar) {
        if (lastPostedId == bar.yellow_bar_id) {
            return;
        }
        lastPostedId = bar.yellow_bar_id;
        if (scheduled) {
            EventBus.getDefault().postSticky(new BarChangedEvent(bar));
        } else {
            EventBus.getDefault().post(new BarChangedEvent(bar));
        }
    }

    /**
     * Sorts a copy taken under the lock, using OperationsVelraToData's natural order, and posts
     * its first element. An empty list posts the placeholder id -5, which clears the bar.
     */
    private void postHead() {
        List<OperationsVelraToData> cloned;
        synchronized (this.bars) {
            cloned = new ArrayList<>(bars);
        }
        if (cloned.size() > 1) {
            Collections.sort(cloned);
        }
        // Nothing is posted once stopped, so a task finishing after stop leaves the cleared bar in
        // place.
        if (started) {
            OperationsVelraToData head = null;
            synchronized (cloned) {
                if (CollectionUtils.isNotEmpty(cloned)) {
                    head = cloned.get(0);
                }
            }
            if (head == null) {
                head = new OperationsVelraToData();
                head.yellow_bar_id = -5L;
            }
            postBar(true, head);
        }
    }

    /**
     * Counts bars whose id is one of the two fixed large ids that consume handles with per-uin
     * preferences.
     */
    public int countSpecial() {
        int cnt = 0;
        synchronized (this.bars) {
            for (OperationsVelraToData bar : bars) {
                if (bar.yellow_bar_id == 9223372036854775805L
                        || bar.yellow_bar_id == 9223372036854775806L) {
                    ++cnt;
                }
            }
        }
        return cnt;
    }

    /**
     * Counts bars reporting isRegularOperation.
     */
    public int countPersistent() {
        int cnt = 0;
        synchronized (this.bars) {
            for (OperationsVelraToData bar : bars) {
                if (bar.isRegularOperation()) {
                    cnt++;
                }
            }
        }
        return cnt;
    }

    /**
     * Counts bars reporting isSystemBar; the detail manager's countExpirable counts
     * isRegularOperation bars instead.
     */
    public int countExpirable() {
        int cnt = 0;
        synchronized (this.bars) {
            for (OperationsVelraToData bar : bars) {
                if (bar.isSystemBar()) {
                    cnt++;
                }
            }
        }
        return cnt;
    }

    /**
     * Run by the scheduler. It submits WaitWifiState with the current static flags when a network
     * is reachable, and NetworkVelraToState otherwise.
     */
    private class CheckTask implements Runnable {

        CheckTask() {
        }

        @Override
        public void run() {
            if (NetworkUtils.isNetworkAvailable(VelneliaApplication.getInstance())) {
                submitCheck(true, new WaitWifiState(VelraToManager.this, enabledFlags, kingCardFlag, dismissed));
            } else {
                submitCheck(true, new NetworkVelraToState(VelraToManager.this));
            }
        }
    }

    /**
     * Payload of the head notification; data is the chosen bar or an empty bar with id -5.
     */
    public static class BarChangedEvent {

        public final OperationsVelraToData data;

        BarChangedEvent(OperationsVelraToData bar) {
            data = bar;
        }
    }

    /**
     * Posted after each offerBar that inserts a bar.
     */
    public class AddedEvent {

        AddedEvent() {
        }
    }

    /**
     * Posted after every removeBar call, whether or not anything was removed.
     */
    public class RemovedEvent {

        RemovedEvent() {
        }
    }
}
