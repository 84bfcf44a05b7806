/*
 * Collects notification bars from a set of state checkers into a locked list and publishes the
 * highest-ranked bar that filterIds does not exclude. start registers for transfer callbacks and
 * bus events, then runs every checker on the worker thread. Bus events, callbacks and consume then
 * queue narrower checks. Every queued task ends in postHead, which posts the first unfiltered bar
 * of a sorted copy, or an empty bar with id -5, as a sticky BarChangedEvent. The static flags are
 * passed to WaitWifiState; dismissed is set by consuming bar -4 and cleared by reset.
 */
package app.notify;

import android.text.TextUtils;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.framework.content.ToolsFragment;
import com.qq.qcloud.notify.OperationsVelraToData;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.DawangCardHelper;
import com.qq.qcloud.utils.DeviceUtils2;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.PreferenceUtil;
import com.qq.qcloud.utils.StringUtils;
import com.tencent.weiyun.lite.utils.NetworkUtils;

import app.network2.NetworkStatePair;
import app.thread.ThreadUtil2;
import app.velrato.CachedBarsState;
import app.velrato.CleanPeriodState;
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

import vapor.event.Subscribe;

/**
 * Same bar pipeline as VelraToManager, with its own list, worker and events. The head it posts
 * can skip the bars matched by filterIds.
 */
public class OperationsVelraToManagerForDetail implements NotifyPuller.NotifyListener, VelraToCallback {

    /**
     * Lazily supplies the instance behind getInstance; create ignores its Void parameter, so
     * getInstance passes null.
     */
    public static final SingletonHolder<OperationsVelraToManagerForDetail, Void> factory = new SingletonHolder<OperationsVelraToManagerForDetail, Void>() {

        @Override
        public OperationsVelraToManagerForDetail create(Void param) {
            return new OperationsVelraToManagerForDetail();
        }
    };

    /**
     * These statics belong to this class and are separate from VelraToManager's, but they are
     * shared by all instances of this class.
     */
    private static int enabledFlags;
    /**
     * Written by the transfer-helper card callback and read whenever a WaitWifiState is built.
     */
    private static boolean kingCardFlag;
    /**
     * Set when bar -4 is consumed, cleared by reset, and passed to WaitWifiState.
     */
    private static boolean dismissed;
    /**
     * Id of the last posted bar, which postBar uses to skip repeats. It starts at the empty-bar id
     * -5, so an empty head posted before any real bar sends nothing.
     */
    private volatile long lastPostedId = -5L;
    /**
     * Server bars handed as a live list to CachedBarsState; this class only clears it, under the
     * list's own lock.
     */
    private final List<OperationsVelraToData> serverBars = new LinkedList<>();
    private volatile boolean started = false;
    /**
     * Current bars, guarded by locking the list itself; offerBar and removeBar change it, and
     * postHead reads a copy.
     */
    private final LinkedList<OperationsVelraToData> bars = new LinkedList<>();
    /**
     * Runs submitted checks off the caller's thread; stop cancels its queued work.
     */
    private final TaskExecutor worker = new TaskExecutor("OperationsVelraToManagerForDetail");
    private ScheduledExecutorService scheduler = new ScheduledThreadPoolExecutor(1);
    private CheckTask checkTask = new CheckTask();
    /**
     * Ids that postHead skips when choosing the head; null or an empty array turns filtering off.
     */
    private long[] filterIds;

    public static OperationsVelraToManagerForDetail getInstance() {
        return factory.get(null);
    }

    /**
     * Re-runs only the network state when the card status event arrives.
     */
    @Subscribe
    private void onKingCardChanged(DawangCardHelper.KingCardEvent event) {
        LogUtils.logVerbose("OperationsVelraToManagerForDetail", "yellow bar check network for king card");
        if (started) {
            submitCheck(true, new NetworkVelraToState(this));
        }
    }

    @Subscribe
    private void onLimitCapacity(@SuppressWarnings("unused") ToolsFragment.SpacePair pair) {
        reloadOnCapacity();
    }

    /**
     * The check runs two seconds after the event. started is tested when the event arrives, not
     * when the delayed task runs.
     */
    @Subscribe
    private void onNetworkChanged(NetworkStatePair pair) {
        LogUtils.logVerbose("OperationsVelraToManagerForDetail", "yellow bar check network");
        if (started) {
            ThreadUtil2.postDelayed(new Runnable() {

                @Override
                public void run() {
                    submitCheck(true, new NetworkVelraToState(OperationsVelraToManagerForDetail.this));
                }
            }, 2000L);
        }
    }

    @Subscribe
    private void onTeamLimitCapacity(RootPathConfig.TeamLimitEvent event) {
        if (started) {
            submitCheck(true, new TeamOwnerLimitState(this));
        }
    }

    /**
     * Undoes start. The sticky bar is removed so new subscribers don't receive it, and a plain -5
     * bar is posted. If -5 was already the last posted id, postBar sends nothing.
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
        // Cancelled after posting; a check that still runs finds started false, so postHead posts
        // nothing.
        worker.cancelAll();
    }

    /**
     * Inserts the bar and posts AddedEvent. It returns false for null or for an id already
     * present, and posts nothing in that case.
     */
    @Override
    public boolean offerBar(OperationsVelraToData bar) {
        if (bar == null) {
            return false;
        }
        synchronized (bars) {
            // i counts the existing bars that rank ahead: for a positive id, those with a larger
            // id; for a zero or negative id, those with a smaller id. Example: with bars [3, 1],
            // offering 2 counts only 3, so i is 1 and the list becomes [3, 2, 1].
            int i = 0;
            for (Iterator<OperationsVelraToData> iterator = bars.iterator(); iterator.hasNext(); ) {
                OperationsVelraToData e = iterator.next();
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
            // postHead sorts its own copy, so the chosen head does not depend on this insertion
            // position.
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
        OperationsVelraToManagerForDetail.kingCardFlag = isKingCardFlag;
    }

    @Override
    public void onActivity(boolean forceShow) {
    }

    /**
     * Removes every bar with this id and posts RemovedEvent even when none matched.
     */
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
        // forceShow lets the cached server bars be checked before start, but postHead still posts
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

    /**
     * Submits WaitWifiState with the current static flags when a network is reachable, and
     * NetworkVelraToState otherwise.
     */
    private class CheckTask implements Runnable {

        @Override
        public void run() {
            if (NetworkUtils.isNetworkAvailable(VelneliaApplication.getInstance())) {
                submitCheck(true, new WaitWifiState(OperationsVelraToManagerForDetail.this, enabledFlags, kingCardFlag, dismissed));
            } else {
                submitCheck(true, new NetworkVelraToState(OperationsVelraToManagerForDetail.this));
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

    /**
     * The key is the bar id plus the uin, as the bar states read it back.
     */
    public OperationsVelraToManagerForDetail() {
        // Each construction turns the show state for this key back on; a user close of that bar in
        // consume turns it off.
        long packed = VelneliaApplication.getInstance().getUin() + 9223372036854775805L;
        PreferenceUtil.setVelraToShowState(packed, true);
    }

    /**
     * Clears the state and sets started to false directly. Listeners and the event bus
     * registration are removed if started, and no empty bar is posted. A later start() registers again.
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
        if (started) {
            VelneliaApplication.getInstance().getFileTransferHelper().removeListener(this);
            EventBus.getDefault().unregister(this);
        }
        started = false;
        // Clearing dismissed undoes the flag set by consuming bar -4, for every instance, because
        // the field is static.
        enabledFlags = 0;
        dismissed = false;
    }

    /**
     * Takes effect at the next postHead. The array reference is kept, so later writes to it also
     * apply.
     */
    public void setFilterIds(long[] ids) {
    	filterIds = ids;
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
     * Queues the VIP and clean-period states as two separate tasks, each posting the head when it
     * finishes.
     */
    private void reloadOnCapacity() {
        if (started) {
            submitCheck(true, new VipState(this));
            submitCheck(true, new CleanPeriodState(this));
        }
    }

    /**
     * Queues one task on the worker. With effectAll false, no state runs and the task only
     * re-posts the head. With a provider, only that state runs. With null, every state runs in the
     * listed order, each given this manager as its callback, before the head is chosen.
     */
    private void submitCheck(final boolean effectAll, final VelraToProvider provider) {
        this.worker.submit(new AsyncTaskRunner.Task<Void>() {

            @Override
            public Void run(AsyncTaskRunner.TaskContext context) {
                if (effectAll) {
                    if (provider != null) {
                        provider.check();
                    } else {
                        new CachedBarsState(OperationsVelraToManagerForDetail.this, serverBars).check();
                        new TeamOwnerLimitState(OperationsVelraToManagerForDetail.this).check();
                        new VipState(OperationsVelraToManagerForDetail.this).check();
                        new NetworkVelraToState(OperationsVelraToManagerForDetail.this).check();
                        // The static flags are read when the task runs, not when it was queued.
                        new WaitWifiState(OperationsVelraToManagerForDetail.this, enabledFlags, kingCardFlag, dismissed).check();
                        new CleanPeriodState(OperationsVelraToManagerForDetail.this).check();
                        new MiscState(OperationsVelraToManagerForDetail.this).check();
                    }
                }
                OperationsVelraToManagerForDetail.this.postHead();
                return null;
            }
        });
    }

    /**
     * scheduled picks a sticky post, which later subscribers still receive, over a plain one. A
     * bar whose id equals the last posted id is dropped even if its other fields differ.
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
     * Copies the list under the lock so that sorting and filtering run without holding it; the
     * sort uses OperationsVelraToData's natural order.
     */
    private void postHead() {
        List<OperationsVelraToData> cloned;
        synchronized (this.bars) {
            cloned = new ArrayList<>(bars);
        }
        if (cloned.size() > 1) {
            Collections.sort(cloned);
        }
        // Nothing is posted once stopped, so a task still running after stop leaves the cleared
        // bar in place.
        if (started) {
            OperationsVelraToData head = null;
            synchronized (cloned) {
                if (CollectionUtils.isNotEmpty(cloned)) {
                    for (OperationsVelraToData bar : cloned) {
                        // The first bar in sorted order that filterIds does not match becomes the
                        // head; if every bar is filtered, the empty -5 bar is posted.
                        if (!isFilteredOut(bar)) {
                            head = bar;
                            break;
                        }
                    }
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
    public int countPermanent() {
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
     * The count covers the operation bars, as tested by isRegularOperation.
     */
    public int countExpirable() {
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
     * True when any bar reports isLackOfCapacity.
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
    
    // A filter id of 0 matches every operation bar
    private boolean isFilteredOut(OperationsVelraToData bar) {
    	// Each id either matches one bar id exactly, or, if it is 0, matches any operation bar.
    	if(filterIds != null && filterIds.length > 0) {
    		for(long id : filterIds) {
    			if(id == 0) {
    				if(bar.isRegularOperation()) {
    					return true;
    				}
    			} else if(bar.yellow_bar_id == id) {
    				return true;
    			}
    		}
    	}
    	return false;
    }
    
    /**
     * fromUser marks a close by the user. The method updates preferences for special ids, removes
     * the bar and re-posts the head.
     */
    public void consume(OperationsVelraToData bar, boolean fromUser) {
        if (DeviceUtils2.isDebugMode()) {
            LogUtils.logVerbose("OperationsVelraToManagerForDetail", "consume " + bar.yellow_bar_id + " " + fromUser);
        }
        // For the bind-phone link bar, the first three user closes only bump a stored count and
        // return, leaving the bar in place. Example: counts read as 0, 1 and 2 return early and
        // store 1, 2 and 3; the close that reads 3 falls through and removes the bar. Non-user
        // calls skip the counter.
        if (TextUtils.equals(bar.yellow_bar_go_url, "https://jump.example/?from=3073")) {
            LogUtils.logVerbose("OperationsVelraToManagerForDetail", "consume bind phone: " + bar.yellow_bar_id);
            if (fromUser) {
                int times = PreferenceUtil.getBindPhoneShowTimes(bar.yellow_bar_id);
                LogUtils.logVerbose("OperationsVelraToManagerForDetail", "close bind phone: " + times);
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
                // Stores now plus 604,800,000 ms (seven days) as a string, under the uin-based key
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
        if (bar.yellow_bar_id == -4L) {
        	// Static, so the flag affects every instance until reset.
        	dismissed = true;
        }
        if (fromUser) {
            // Appends this id to the stored closed ids with a dash separator.
            PreferenceUtil.setClosedVelraToIds(StringUtils.joinWithDash(PreferenceUtil.getClosedVelraToIds(), Long.toString(bar.yellow_bar_id)));
        }
        removeBar(bar.yellow_bar_id);
        // effectAll false skips the states, so the task only re-posts the new head after the
        // removal.
        submitCheck(false, null);
    }
}
