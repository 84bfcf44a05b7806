/*
 * Drives the bars at the top of the transfer task screen: a promote bar that advertises faster
 * transfers or a VIP guide, a boost bar, a saving bar and a fragment-hosted yellow bar.
 * updatePromoteBar and the status callbacks pick what the promote bar shows from VIP state and
 * TransferTaskState, and store the choice in promoteMode so that onClick, through
 * handlePromoteAction, opens the matching pay or web page. The promote and boost bars exclude each
 * other: each hides the other, remembers that in a suspended flag and restores it when it hides
 * itself. The yellow bar shows only while neither is visible, and a main-thread Handler runs the
 * trial boost countdown from TryBoostCountdown's remaining time.
 */
package com.qq.qcloud.activity.taskman;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.bar.VelraToDetailFragment;
import app.notify.OperationsVelraToManagerForDetail;
import app.transfer2.TransferTaskState;
import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.WebViewActivity;
import com.qq.qcloud.activity.vip.ui.VipPayWebViewActivity;
import com.qq.qcloud.helper.VipUtil;
import com.qq.qcloud.report.AttaReporter;
import com.qq.qcloud.report.ReportDispatcher;
import com.qq.qcloud.utils.PreferenceUtil;
import flow.HighSpeedFlowManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 传输任务页面的顶部条管理器
 * <p/>
 * (1) 提示提速, 引导开通vip.
 * <p/>
 * (2) 试用提速: 显示本次提速剩余时间倒计时.
 */
public final class TransferBarController implements View.OnClickListener {
    /**
     * Owning screen; every view is looked up from it with findViewById, so the init methods only
     * find views once its layout has been set.
     */
    public final TaskManageActivity activity;

    /**
     * Values of promoteMode; handlePromoteAction branches on them to decide what a tap on the
     * promote bar opens.
     */
    private static final int PROMOTE_MODE_SPEED = 0;
    private static final int PROMOTE_MODE_TIPS_VIP_GUIDE = 1;
    private static final int PROMOTE_MODE_TEAM_SPACE_REASON = 2;
    /**
     * 是否由于boost_bar的显示导致了promote_bar不显示
     */
    public boolean promoteBarSuspended = false;
    /**
     * 是否由于promote_bar的显示导致了boost_bar不显示
     */
    public boolean boostBarSuspended = false;
    public View boostBarContainer;
    public TextView boostTime;

    public View velraToContainer;

    public View promoteBarContainer;
    public ImageView promoteLogo;
    public TextView promoteTip;
    public TextView promoteSecondTip;
    public View promoteTryOpenContainer;
    public TextView promoteTryBoost;
    public TextView promoteOpenVip;
    public ImageView promoteClose;

    public View savingBarContainer;

    /**
     * Wall-clock time of the last user close of the boost bar, also saved to preferences; stays -1
     * until the first close.
     */
    public long dismissedAt = -1L;

    /**
     * elapsedRealtime of the last tip set with keep3s. While less than 3 s old, setTipText ignores
     * updates that do not pass fix3sRestrict; zero or below means no tip is held.
     */
    public long tipShownAt;
    public int promoteMode = PROMOTE_MODE_SPEED;

    /**
     * Seconds left in the on-screen trial countdown. A value above zero also marks a running tick
     * loop, which startBoostCountdown checks so it never starts a second one.
     */
    public long boostCountdown;
    /**
     * Created lazily on the main looper by startBoostCountdown: message 0 ticks once a second, 1
     * ends the trial and shows the finish tip, 2 re-checks the trial state.
     */
    public Handler countdownHandler;

    /**
     * Init order matters: the boost and promote views must exist before initVelraToFragment,
     * since the yellow bar visibility checks read both containers.
     */
    public TransferBarController(TaskManageActivity context) {
        this.activity = context;
        initPromoteViews();
        initBoostViews();
        initVelraToFragment();
        initSavingViews();
    }

    /**
     * Shows the fast-download pitch. The tip text comes from the VIP check below, not from the
     * caller, and any running countdown is stopped and its button hidden.
     */
    public final void showFastDownloadVipBar(String tipText, boolean keepTipFixed1, boolean keepTipFixed2) {
        setPromoteBarVisible(true);
        promoteLogo.setVisibility(View.VISIBLE);
        promoteLogo.setImageDrawable(activity.getResources().getDrawable(R.drawable.vip_new));
        promoteSecondTip.setVisibility(View.GONE);
        promoteTryOpenContainer.setVisibility(View.VISIBLE);
        promoteOpenVip.setVisibility(View.VISIBLE);
        promoteClose.setVisibility(View.GONE);
        boolean superVip = VelneliaApplication.getInstance().isVip();
        if (superVip) {
            tipText = activity.getString(R.string.task_promote_super_vip_6t_space);
        } else {
            tipText = activity.getString(R.string.transfer_vip_fast_wording);
        }
        setTipText(tipText, false, false);
        // Clearing all three message kinds stops the tick, finish and restart steps, so the
        // countdown cannot bring promoteTryBoost back after it is hidden below.
        if (null != countdownHandler) {
            countdownHandler.removeMessages(0);
            countdownHandler.removeMessages(1);
            countdownHandler.removeMessages(2);
        }
        promoteTryBoost.setVisibility(View.GONE);
        promoteMode = PROMOTE_MODE_SPEED;
        Map<String, String> map = new HashMap<String, String>(2);
        map.put("position", "transferlist");
        map.put("feature", "fastdownload");
        
        // Logs one exposure of the fast-download bar; handlePromoteAction reports the matching
        // click with the same position and feature keys.
        AttaReporter.report("velnelia_vip_velrato_show", "velnelia_vip", map);
    }

    /**
     * Only super VIP users get this notice; fix3sRestrict true lets it replace a tip still inside
     * its 3 s hold.
     */
    public void showFlowFinished() {
        if (!VelneliaApplication.getInstance().isSvip()) {
            return;
        }
        setPromoteBarVisible(true);
        promoteLogo.setVisibility(View.GONE);
        promoteSecondTip.setVisibility(View.GONE);
        promoteTryOpenContainer.setVisibility(View.GONE);
        setTipText(activity.getString(R.string.transfer_vip_flow_is_finished), false, true);
    }

    public void showTransferRunning() {
        if (!VelneliaApplication.getInstance().isSvip()) {
            return;
        }
        setPromoteBarVisible(true);
        promoteLogo.setVisibility(View.VISIBLE);
        promoteLogo.setImageDrawable(activity.getResources().getDrawable(R.drawable.vip_new));
        promoteSecondTip.setVisibility(View.GONE);
        promoteTryOpenContainer.setVisibility(View.GONE);
        setTipText(activity.getString(R.string.transfer_vip_running), false, true);
    }

    /**
     * Fills the bar from TransferTaskState's title and summary and switches the background;
     * setting PROMOTE_MODE_TIPS_VIP_GUIDE makes taps go to the guide branch of
     * handlePromoteAction.
     */
    public final void showTipsVipGuide() {
        setPromoteBarVisible(true);
        promoteLogo.setVisibility(View.VISIBLE);
        promoteLogo.setImageDrawable(activity.getResources().getDrawable(R.drawable.tips_vip));
        setTipText(TransferTaskState.getInstance().getTitle(), false, true);
        promoteSecondTip.setVisibility(View.VISIBLE);
        promoteSecondTip.setText(TransferTaskState.getInstance().getSummary());
        promoteTryOpenContainer.setVisibility(View.GONE);
        promoteBarContainer.setBackgroundResource(R.drawable.tips_bg_vip_guide);
        promoteMode = PROMOTE_MODE_TIPS_VIP_GUIDE;
    }

    /**
     * Chooses the promote bar content. Team mode shows nothing. Users without super VIP get the
     * guide when a transfer state is active and should prompt, else the fast-download pitch; super
     * VIP users get the guide when it should prompt, else the bar is hidden. The three arguments
     * are only passed on to showFastDownloadVipBar.
     */
    public void updatePromoteBar(String tipText, boolean keepTipFixed1, boolean keepTipFixed2) {

        if (isPromoteSuppressed()) {
            return;
        }

        if (!VelneliaApplication.getInstance().isSvip()) {
            if (!TransferTaskState.getInstance().isIdle() && TransferTaskState.getInstance().shouldPrompt()) {
                showTipsVipGuide();
            } else {
                showFastDownloadVipBar(tipText, keepTipFixed1, keepTipFixed2);
            }
        } else {
            if (TransferTaskState.getInstance().shouldPrompt()) {
                showTipsVipGuide();
            } else {
                setPromoteBarVisible(false);
            }
        }
    }

    /**
     * Calls the activity's clearAllTasks, then startBoostCountdown reads the trial time that is
     * left to decide what the try button shows.
     */
    public final void startTryBoost() {
        ReportDispatcher.reportById(48003);
        activity.clearAllTasks();
        startBoostCountdown();
    }

    /**
     * Does not hide savingBarContainer itself; it only forwards to the activity's
     * markClearRequested.
     */
    public void closeSavingBar() {
        activity.markClearRequested();
    }

    public final void initBoostViews() {
        TaskManageActivity c = activity;
        boostBarContainer = c.findViewById(R.id.boost_bar_container);
        boostTime = (TextView) c.findViewById(R.id.boost_time);
        c.findViewById(R.id.boost_close).setOnClickListener(this);
    }

    public final void initPromoteViews() {
        TaskManageActivity c = activity;
        promoteBarContainer = c.findViewById(R.id.promote_bar_container);
        promoteLogo = (ImageView) c.findViewById(R.id.promote_logo);
        promoteTip = (TextView) c.findViewById(R.id.promote_tip);
        promoteSecondTip = (TextView) c.findViewById(R.id.promote_second_tip);
        promoteTryOpenContainer = c.findViewById(R.id.promote_try_open_container);
        promoteTryBoost = (TextView) c.findViewById(R.id.promote_try_boost);
        promoteOpenVip = (TextView) c.findViewById(R.id.promote_open_vip);
        promoteClose = (ImageView) c.findViewById(R.id.promote_close);
        promoteBarContainer.setOnClickListener(this);
        promoteSecondTip.setOnClickListener(this);
        promoteOpenVip.setOnClickListener(this);
        promoteClose.setOnClickListener(this);
    }

    public final void initSavingViews() {
        TaskManageActivity c = activity;
        savingBarContainer = c.findViewById(R.id.saving_bar_container);
        c.findViewById(R.id.saving_close).setOnClickListener(this);
    }

    /**
     * The same id list goes to the fragment and to the shared manager, so both filter the same
     * ids. commit is asynchronous, so the fragment is attached only after this method returns.
     */
    public final void initVelraToFragment() {
        TaskManageActivity c = activity;
        velraToContainer = c.findViewById(R.id.yellow_bar_container);
        VelraToDetailFragment velraToDetailFragment = new VelraToDetailFragment();
        long[] ignoredIds = {
                -3,
                -4,
                0,
                Long.MAX_VALUE - 2
        };
        velraToDetailFragment.setIgnoredIds(ignoredIds);
        OperationsVelraToManagerForDetail.getInstance().setFilterIds(ignoredIds);
        FragmentManager fm = c.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.yellow_bar, velraToDetailFragment);
        ft.commit();
    }

    /**
     * Team mode suppresses every promote update made through updatePromoteBar and onTrialEnded.
     */
    public final boolean isPromoteSuppressed() {
        if (VelneliaApplication.getInstance().isTeamMode()) {
            return true;
        }
        return false;
    }

    /**
     * Shows or hides the promote bar while keeping it exclusive with the boost bar. Example: boost
     * bar visible, promote shown, so boost is hidden and boostBarSuspended becomes true; promote
     * hidden later, so boost comes back and the flag clears. The yellow bar is hidden on show and
     * re-evaluated on hide.
     */
    public final void setPromoteBarVisible(boolean visible) {
        if (visible) {
            promoteBarContainer.setVisibility(View.VISIBLE);
            if (boostBarContainer.getVisibility() == View.VISIBLE) {
                boostBarContainer.setVisibility(View.GONE);
                boostBarSuspended = true;
            }
            setVelraToVisible(false);
        } else {
            promoteBarContainer.setVisibility(View.GONE);
            promoteBarSuspended = false;
            if (boostBarSuspended) {
                boostBarContainer.setVisibility(View.VISIBLE);
                boostBarSuspended = false;
            }
            refreshVelraTo();
        }
    }

    public void setSavingBarVisible(boolean visible) {
        if (visible) {
            savingBarContainer.setVisibility(View.VISIBLE);
        } else {
            savingBarContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Mirror of setPromoteBarVisible with the roles swapped: showing the boost bar suspends a
     * visible promote bar, and hiding it restores a suspended one before refreshVelraTo runs.
     */
    public final void setBoostBarVisible(boolean visible) {
        if (visible) {
            boostBarContainer.setVisibility(View.VISIBLE);
            if (promoteBarContainer.getVisibility() == View.VISIBLE) {
                promoteBarContainer.setVisibility(View.GONE);
                promoteBarSuspended = true;
            }
            setVelraToVisible(false);
        } else {
            boostBarContainer.setVisibility(View.GONE);
            boostBarSuspended = false;
            if (promoteBarSuspended) {
                promoteBarContainer.setVisibility(View.VISIBLE);
                promoteBarSuspended = false;
            }
            refreshVelraTo();
        }
    }

    /**
     * Showing is only allowed while both the promote and boost bars are not visible; otherwise the
     * request is dropped. Hiding always applies, and nothing happens before the container is
     * found.
     */
    public final void setVelraToVisible(boolean visible) {
        if (velraToContainer != null) {
            if (visible) {
                if (promoteBarContainer.getVisibility() != View.VISIBLE && boostBarContainer.getVisibility() != View.VISIBLE) {
                    velraToContainer.setVisibility(View.VISIBLE);
                }
            } else {
                velraToContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The yellow bar is wanted when the shared manager holds at least one expirable or permanent
     * message; setVelraToVisible may still keep it hidden.
     */
    public void refreshVelraTo() {
        boolean hasMsg = OperationsVelraToManagerForDetail.getInstance().countExpirable() > 0 || OperationsVelraToManagerForDetail.getInstance().countPermanent() > 0;
        setVelraToVisible(hasMsg);
    }

    /**
     * Three promote views share one action chosen by promoteMode; the boost close button records
     * the close time through closePromoteBar.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.promote_bar_container:
            case R.id.promote_second_tip:
            case R.id.promote_open_vip:
                handlePromoteAction(promoteMode);
                break;
            case R.id.boost_close:
                closePromoteBar(true);
                break;
            // Only in team-space mode does closing re-run updatePromoteBar; in other modes the
            // click changes nothing.
            case R.id.promote_close:
                if (promoteMode == PROMOTE_MODE_TEAM_SPACE_REASON) {
                    updatePromoteBar(null, false, false);
                }
                break;
            case R.id.saving_close:
                closeSavingBar();
                break;
            // promoteTryBoost gets this listener only in the coupon state of startBoostCountdown;
            // during a running trial its listener is removed.
            case R.id.promote_try_boost:
                startTryBoost();
                break;
        }
    }

    /**
     * Hides the boost bar, which also restores a suspended promote bar. A user close first stamps
     * dismissedAt and saves it to preferences.
     */
    public void closePromoteBar(boolean closedByUser) {
        if (closedByUser) {
            PreferenceUtil.setTransferListBoostFeedbackCloseTime(dismissedAt = System.currentTimeMillis());
        }
        setBoostBarVisible(false);
    }

    /**
     * Opens the page matching the promote mode. Speed mode picks the action id by whether trial
     * boost time is left and reports the click; the guide mode branches on super VIP support and
     * the user's VIP level; team-space mode acts only while high speed is active.
     */
    public final void handlePromoteAction(int mode) {
        if (mode == PROMOTE_MODE_SPEED) {
            boolean hasBoosted = (TryBoostCountdown.getRemainingBoostSeconds() > 0);
            String actionId = hasBoosted ? "an_wyvip_transferlist_not_vip_speed_up" : "an_app_transferlist_fastdownload";
            VipPayWebViewActivity.openUrl(activity, actionId);

            Map<String, String> map = new HashMap<String, String>(3);
            map.put("position", "transferlist");
            map.put("feature", "fastdownload");
            map.put("aid", actionId);
            AttaReporter.report("velnelia_vip_velrato_click", "velnelia_vip", map);
        } else if (mode == PROMOTE_MODE_TIPS_VIP_GUIDE) {
            // When storage and flow are both over, the storage action id wins in every branch
            // below.
            final boolean overStorage = TransferTaskState.getInstance().isLocked();
            final boolean overFlow = TransferTaskState.getInstance().isClosed();
            // With hasNoHint true a tap on the guide opens nothing.
            if (!TransferTaskState.getInstance().hasNoHint()) {
                if (VipUtil.isSuperVipEnabled()) {
                    if (VelneliaApplication.getInstance().isSvip()) {
                        Intent intent = new Intent(activity, WebViewActivity.class);
                        intent.putExtra("title", TransferTaskState.getInstance().getSummary());
                        // The aid is appended only when storage or flow is over; otherwise the
                        // state's URL is used as is.
                        String url = TransferTaskState.getInstance().getUrl() + ((overStorage || overFlow) ? ("&aid=" + (overStorage ? "an_wyvip_transferlist_svip_over_storage" : "an_wyvip_transferlist_svip_over_flow")) : "");
                        intent.putExtra("url", url);
                        activity.startActivity(intent);
                    } else {
                        VipPayWebViewActivity.openUrl(activity, "an_wyvip_shrink_tranfer_yellow_bar");
                    }
                } else {
                    if (VelneliaApplication.getInstance().isVip()) {
                        Intent intent = new Intent(activity, WebViewActivity.class);
                        intent.putExtra("title", TransferTaskState.getInstance().getSummary());
                        String url = TransferTaskState.getInstance().getUrl() + ((overStorage || overFlow) ? ("&aid=" + (overStorage ? "an_wyvip_transferlist_vip_over_storage" : "an_wyvip_transferlist_vip_over_flow")) : "");
                        intent.putExtra("url", url);
                        activity.startActivity(intent);
                    } else {
                        // Users without VIP go to the pay page, with the over-storage id, the
                        // over-flow id or the default fast-download id in that order.
                        String actionId = "an_app_transferlist_fastdownload";
                        if (overStorage) {
                            actionId = "an_wyvip_transferlist_not_vip_over_storage";
                        } else if (overFlow) {
                            actionId = "an_wyvip_transferlist_not_vip_over_flow";
                        }
                        VipPayWebViewActivity.openUrl(activity, actionId);
                    }
                }
            }
        } else if (mode == PROMOTE_MODE_TEAM_SPACE_REASON) {
            // VIP users open the configured flow URL for result code 1001 if it is not empty;
            // others go to the pay page.
            if (HighSpeedFlowManager.isHighSpeedActive()) {
                if (!VelneliaApplication.getInstance().isVip()) {
                    VipPayWebViewActivity.openUrl(activity, "an_app_transferlist_fastdownload");
                } else {
                    String url = HighSpeedFlowManager.getFlowConfigValue();
                    if (!TextUtils.isEmpty(url)) {
                        WebViewActivity.openUrlForResult(activity, url, 1001);
                    }
                }
            }
        }
    }

    /**
     * Sets the main tip, holding a keep3s tip for 3 s. Example: a keep3s tip set at 10000 ms; a
     * plain call at 11500 ms is dropped, one at 13500 ms clears the hold and is shown. Empty text
     * is always ignored, and fix3sRestrict bypasses the hold without clearing it.
     */
    public final void setTipText(final String text, final boolean keep3s, final boolean fix3sRestrict) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (tipShownAt > 0) {
            if (SystemClock.elapsedRealtime() - tipShownAt > 3 * 1000) {
                tipShownAt = -1;
            } else {
                if (!fix3sRestrict) {
                    return;
                }
            }
        }
        promoteTip.setText(text);
        if (keep3s) {
            tipShownAt = SystemClock.elapsedRealtime();
        }
    }

    /**
     * Only a super VIP status hides the promote bar; other statuses leave it as it is.
     */
    public void onVipStatusChanged() {
        if (!VelneliaApplication.getInstance().isSvip()) {
            return;
        }
        setPromoteBarVisible(false);
    }

    public void onVipStatusRefreshed() {
        if (!VelneliaApplication.getInstance().isSvip()) {
            return;
        }
        setPromoteBarVisible(false);
    }

    /**
     * Skipped in team mode; otherwise an active transfer state is reset before the promote bar is
     * hidden.
     */
    public void onTrialEnded() {

        if (isPromoteSuppressed()) {
            return;
        }
        if (!TransferTaskState.getInstance().isIdle()) {
            TransferTaskState.getInstance().resetState();
        }
        setPromoteBarVisible(false);
    }

    /**
     * Sets up the try button from the trial state: a running trial shows a disabled countdown,
     * spare coupons show a tappable try button, and with neither the button is hidden.
     */
    public final void startBoostCountdown() {
        final long remainingTime = TryBoostCountdown.getRemainingBoostSeconds();
        if (remainingTime > 0) { // 还有剩余的上传加速试用时间
            // A loop is already ticking; starting another would double the decrement rate.
            if (boostCountdown > 0) {
                return;
            }
            boostCountdown = remainingTime;
            if (null == countdownHandler) {
                countdownHandler = new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        // Stops the loop once the activity is closing, since no further message is
                        // posted.
                        if (activity.isFinishing()) {
                            return;
                        }
                        // Tick: decrement, then show with two digits. Example: 12 becomes "11s", 9
                        // shows "09s", and reaching 0 shows "00s" and posts the finish message
                        // instead of another tick.
                        if (msg.what == 0) {
                            --boostCountdown;
                            StringBuilder builder = new StringBuilder();
                            if (boostCountdown < 10L) {
                                builder.append("0").append(boostCountdown).append("s");
                            } else {
                                builder.append(boostCountdown).append("s");
                            }
                            promoteTryBoost.setText(builder);
                            countdownHandler.sendEmptyMessageDelayed(boostCountdown <= 0L ? 1 : 0, 1000);
                        } else if (msg.what == 1) {
                            boostCountdown = 0;
                            setTipText(activity.getResources().getString(R.string.transfer_try_boost_finish_tip), true, false);
                            countdownHandler.sendEmptyMessageDelayed(2, 1000 * 4);
                        } else if (msg.what == 2) {
                            startBoostCountdown();
                        }
                    }
                };
            }
            promoteTryBoost.setVisibility(View.VISIBLE);
            // Removing the listener keeps a tap during the countdown from starting another trial.
            promoteTryBoost.setOnClickListener(null);
            promoteTryBoost.setBackgroundResource(R.drawable.vip_boost_trying_bg);
            promoteTryBoost.setTextColor(activity.getResources().getColor(R.color.task_trying_boost));
            StringBuilder builder = new StringBuilder();
            if (boostCountdown < 10L) {
                builder.append("0").append(boostCountdown).append("s");
            } else {
                builder.append(boostCountdown).append("s");
            }
            promoteTryBoost.setText(builder);
            countdownHandler.sendEmptyMessageDelayed(0, 1000);
        } else if (TryBoostCountdown.hasCoupons()) { // 有试用券可以兑换试用时间
            promoteTryBoost.setVisibility(View.VISIBLE);
            promoteTryBoost.setOnClickListener(this);
            promoteTryBoost.setBackgroundResource(R.drawable.vip_boost_try_bg);
            promoteTryBoost.setTextColor(activity.getResources().getColor(R.color.vip_big_text_color_yellow));
            promoteTryBoost.setText(R.string.transfer_try_boost);
        } else { // 没有试用券可以兑换试用时间
            promoteTryBoost.setVisibility(View.GONE);
        }
    }


}
