/*
 * Runs one video page of a detail pager: it fetches the stream addresses, drives the video view
 * through load, play, pause and stop, and keeps the overlays, orientation and window flags in step
 * with what the player reports. Playback starts when updateTitleBar posts a delayed start message.
 * startPlayback then picks a fetch path, the result sets the origin and HD URLs, switchHdQuality
 * chooses one, and mediaInit hands it to the video view. The view reports back through this
 * fragment's handler, whose state and buffering messages go to handleState and handleMsg, and
 * through PlayerInfoListener for buffering start and end. Touch gestures, clicks, network changes
 * and audio focus changes all act on the same shared fields, such as isFullScreen, playProgress,
 * seekTargetPos and the error codes.
 */
package com.qq.qcloud.activity.detail;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.ResultReceiver;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.activity.detail.receiver.HeadSetReceiver;
import com.qq.qcloud.activity.vip.ui.VipPayWebViewActivity;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.channel.model.disk.CloudPlayApplyMsgRspBean;
import com.qq.qcloud.channel.model.disk.CosVideoPlayInfoBean;
import com.qq.qcloud.channel.model.disk.VideoFileDownloadRspBean;
import com.qq.qcloud.channel.model.meta.FileExtInfo;
import com.qq.qcloud.helper.ActivityHelper;
import com.qq.qcloud.helper.AppealsHelper;
import com.qq.qcloud.helper.NetworkHelper;
import com.qq.qcloud.helper.UIHelper2;
import com.qq.qcloud.image.ImageBox;
import com.qq.qcloud.image.ImageSpec;
import com.qq.qcloud.media.SpeedWidget;
import com.qq.qcloud.media.ThumbVideoView;
import com.qq.qcloud.media.subtitles.SubtitleWidget;
import com.qq.qcloud.meta.config.UserConfig;
import com.qq.qcloud.report.AttaReporter;
import com.qq.qcloud.report.ReportDispatcher;
import com.qq.qcloud.report.ReportManager;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.teams.model.TeamItem;
import com.qq.qcloud.utils.CompatUtils;
import com.qq.qcloud.utils.DateUtils;
import com.qq.qcloud.utils.DawangCardHelper;
import com.qq.qcloud.utils.DebugUtils;
import com.qq.qcloud.utils.DensityUtils;
import com.qq.qcloud.utils.FileUtils2;
import com.qq.qcloud.utils.Interruptible;
import com.qq.qcloud.utils.ItemCache;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.NetworkUtils2;
import com.qq.qcloud.utils.PreferenceUtil;
import com.qq.qcloud.utils.ToastUtils;
import com.qq.qcloud.widget.ToastUtil;
import com.qq.qcloud.widget.TopToast;
import com.qq.qcloud.widget.progress.VipHorizontalProgressBar;
import com.tencent.thumbplayer.api.ITPPlayer;
import com.tencent.thumbplayer.api.ITPPlayerListener;

import app.action.FileSystemServiceHelper;
import app.action.ServiceActions;
import app.action.WeakResultCallback;
import app.provider.AppBroadcastHelper;
import app.provider.SensorHelper;
import ui.dialog.AlertDialogFragment;
import ui.dialog.BaseDialogFragment;
import ui.dialog.BottomMenuDialog;
import ui.dialog.OnDialogClickListener;
import event.EventDispatcher;
import kingcard.KingCardHelper;
import media.seekbar.MediaSeekBarController;
import share3.ShareOwner;
import task.TaskRunner;
import app.team3.RootPathConfig;
import app.thread.ThreadUtil2;

import corona.graffito.image.Image;
import corona.graffito.load.LoadObserver;
import corona.graffito.source.DataFrom;
import corona.graffito.source.DataUnit;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class is the implement of video view.
 */
public class ViewVideoFragment extends BaseDetailFragment implements View.OnClickListener,
        SaveToDiskBar.DownloadStateListener, GestureDetector.OnDoubleTapListener, View.OnTouchListener,
        OnDialogClickListener, Interruptible, SpeedWidget.SpeedChangeListener {

    /**
     * Message codes for this fragment's handler; the video view is given the same handler in
     * onCreateView, so the state and buffering codes also arrive from it.
     */
    private static final int MSG_HIDE_FLOAT_BAR = 3;
    private static final int MSG_MEDIA_INIT = 5;
    private static final int MSG_NETWORK_ERROR = 6;
    private static final int MSG_SEEK_TO_LAST = 7;
    private static final int MSG_UPDATE_PROGRESS = 8;
    private static final int MSG_MEDIA_PAUSE = 10;
    private static final int MSG_ROTATE = 11;
    private static final int MSG_START_PLAY = 12;
    private static final int MSG_REQUEST_ORIENTATION = 13;
    private static final int MSG_SET_KEEP_SCREEN_ON = 14;
    private static final int MSG_STATE = 20;
    private static final int MSG_BUFFERING_PROGRESS = 21;

    /**
     * Static, so a string chosen by one instance (VIP or plain loading text) is seen by every
     * instance until mediaInit or a buffering end sets it again.
     */
    public static int progressTextRes = R.string.video_play_process;
    public TextView subtitleText;
    public SubtitleWidget subtitleWidget;
    public SpeedWidget speedWidget;
    public Runnable hideControlsRunnable;
    public RelativeLayout loadingTip;
    public TextView loadingProcess;
    public TextView openVipButton;
    public VipHorizontalProgressBar vipProgress;
    public View notVipProgress;
    /**
     * Last nonzero play position in milliseconds; it is persisted per file id and used as the
     * resume point by mediaStart and stopMedia.
     */
    public int playProgress;
    public boolean hdAvailable;
    public boolean userSeeked;
    public SaveVideoBar saveVideoBar;
    public ImageView fullScreenButton;
    public View centerHintContainer;
    public ImageView centerHintImage;
    public TextView centerHintText;
    public View hdSwitchMenu;
    public TextView hdSwitchText;
    public TextView originQualityText;
    public TextView speedButton;
    public TextView hdQualityText;
    public View fragmentContainer;
    /**
     * Set when the activity result for request 100 arrives; only cleared again when the view is
     * recreated.
     */
    public boolean resultPending;
    public View errorHintLayer;
    public ImageView errorHintIcon;
    public TextView errorHintText;
    public TextView retryButton;
    public RelativeLayout bottomBarBg;
    public RelativeLayout topBarBg;
    public Runnable vipHintRunnable;
    public TextView titleDetailText;
    public boolean isSmallVideo;
    public long averageBitrate;
    public AudioManager audioManager;
    public BottomMenuDialog qualityMenu;
    public TextView freePlayText;
    public int videoViewHeight;
    public ImageBox coverImage;
    public AlertDialogFragment wifiHintDialog;
    public ListItems.VideoItem videoItem;
    public boolean isPendingHint;
    public float playSpeed;
    public String originUrl;
    public View kingCardLayout;
    public String originCookie;
    /**
     * Error code and message for the origin source, copied from the play response; a nonzero code
     * blocks playing or switching to origin quality.
     */
    public int originErrorCode;
    public LoadObserver coverLoadObserver;
    public String originErrorMsg;
    public String hdUrl;
    public AudioFocusListener audioFocusListener;
    public boolean pendingStop;
    /**
     * Error code for the HD source; 0 means HD can be used, and 25834 is rewritten to 0 with the
     * origin URL taken as the HD URL.
     */
    public int hdErrorCode;
    public HeadSetReceiver headsetReceiver;
    public OrientationEventListener orientationListener;
    public String hdErrorMsg;
    public View subtitleButton;
    public Configuration lastConfig;
    public String playUrl;
    public ImageView screenLockButton;
    public String playCookie;
    public TextView networkHintText;
    public View largePlayButton;
    /**
     * Makes sure the slow network hint is shown at most once for this fragment.
     */
    public boolean networkHintShown;
    public ImageView centerStartImage;
    /**
     * Set once after repeated buffering; nothing in this class reads it back except to avoid
     * setting it again.
     */
    public boolean bufferingSwitched;
    public ImageView playControllerButton;
    public int screenWidth;
    public RelativeLayout bottomBar;
    public int measuredVideoHeight;
    public MediaSeekBarController seekBarController;
    public GestureDetector gestureDetector;
    public ThumbVideoView videoView;
    public int maxVolume;
    /**
     * Last buffering percent accepted by the MSG_BUFFERING_PROGRESS branch; a buffering end resets
     * it to 0.
     */
    public int bufferingProgress;
    public int currentVolume;
    public FrameLayout videoContainer;
    /**
     * Brightness on the 0 to 255 scale, read from system settings in onCreateView with 128 as a
     * fallback, then replaced by each brightness gesture.
     */
    public int brightnessLevel;
    public View waterMark;
    /**
     * Brightness level at the start of the current vertical drag; the drag offset is applied to
     * this value, not to the last result.
     */
    public int brightnessPos;
    public final int longVideoThreshold;
    public final int unsetValue;
    public boolean isScreenLocked;
    public boolean isPortraitVideo;
    public long duration;
    public boolean isHorizontalGesture;
    /**
     * Which drag is in progress: 0 none, 1 seeking, 2 volume, 3 brightness; chosen on the first
     * scroll after a touch down and reset on ACTION_UP.
     */
    public int gestureMode;
    /**
     * Despite its name, this flag marks that loading is in progress: set by showControlsDelayed
     * and buffering start, cleared by cancelHideControls and buffering end, and read to show the
     * loading tip and hide the small play button.
     */
    public boolean controlsShown;
    public boolean isLocalFile;
    public boolean isFullScreen;
    /**
     * True while the floating bars are meant to be visible; taps use it to choose between hiding
     * and restoring them.
     */
    public boolean controlsVisibleFlag;
    /**
     * Highest buffering percent shown so far in the current loading phase, so a lower percent
     * reported later is ignored; several places set it back to 0 to start a new phase.
     */
    public long seekStartPos;
    public boolean isHdPlaying;
    public boolean isMobileLimited;
    /**
     * Player state copied by captureMediaState in onStop and read by resumeMedia; only the states
     * 0, 2, 3 and 4 are ever stored.
     */
    public int saveVideoState;
    /**
     * Counts buffering starts; the difference from bufferingSwitchPoint, not the raw count, is
     * compared with 4 in PlayerInfoListener.
     */
    public int bufferingCount;
    /**
     * Raised by each user seek, so buffering caused by a seek does not count toward the threshold.
     * Example: 5 buffering starts with one seek give 5 - 1 = 4, which reaches it.
     */
    public int bufferingSwitchPoint;
    public boolean canRetryFetch;
    /**
     * True only when the user is VIP and the HD source can be used; it controls whether the
     * quality switch button is shown.
     */
    public boolean hasVipRight;
    /**
     * Guards startPlayback so it runs once after each reset; updateTitleBar sets it back to true
     * when the page becomes visible.
     */
    public boolean isFirstPlay;
    public boolean controlsShowing;
    public boolean itemPlaceholder;
    public boolean hasErrorHint;
    public boolean vipHintEnabled;
    /**
     * Target position in milliseconds of a drag seek; -1 means no drag seek is pending, which also
     * lets saveCurrentPosition move the seek bar again.
     */
    public float seekTargetPos;
    public final NetworkChangeHandler networkHandler;
    public final ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    public ITPPlayerListener.IOnInfoListener infoListener;
    /**
     * When false, configuration changes are ignored because switchOrientation or
     * enterPortraitFullScreen already changed the layout; a sensor-driven orientation request sets
     * it back to true.
     */
    public boolean requestOrientationPending;

    public ViewVideoFragment() {
        longVideoThreshold = 600000;
        unsetValue = -1;
        isScreenLocked = false;
        isPortraitVideo = false;
        duration = 0L;
        isHorizontalGesture = false;
        gestureMode = 0;
        controlsShown = false;
        isLocalFile = false;
        isFullScreen = false;
        controlsVisibleFlag = true;
        seekStartPos = 0L;
        isHdPlaying = false;
        isMobileLimited = false;
        saveVideoState = 0;
        bufferingCount = 0;
        bufferingSwitchPoint = 0;
        canRetryFetch = true;
        hasVipRight = false;
        isFirstPlay = true;
        controlsShowing = false;
        itemPlaceholder = false;
        hasErrorHint = false;
        vipHintEnabled = true;
        seekTargetPos = -1.0F;
        networkHandler = new NetworkChangeHandler(this);
        // Measures the video view once after layout: it removes itself on the first call and is
        // added again by setFullScreenMode, so the width and height are read anew after each mode
        // change.
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (videoView != null) {
                    videoView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // screenWidth splits the screen into the volume and brightness zones, and
                    // measuredVideoHeight scales the brightness drag.
                    screenWidth = videoView.getWidth();
                    measuredVideoHeight = videoView.getHeight();
                } else {
                    LogUtils.logWarn("ViewVideoFragment", "no video view to callback");
                }
            }
        };
        infoListener = new PlayerInfoListener(this);
        requestOrientationPending = true;
        LogUtils.logInfo("fytest", "isFullScreem gouzao : " + isFullScreen);
        isFullScreen = false;
    }

    /**
     * Create new video fragment instance.
     * @param item the item
     * @return the new fragment instance
     */
    public static ViewVideoFragment newInstance(ListItems.CommonItem item, boolean itemPlaceholder) {
        // Arguments go through a Bundle so the item survives fragment recreation;
        // initFromArguments reads them back under the same keys.
        ViewVideoFragment videoFragment = new ViewVideoFragment();
        Bundle args = new Bundle();
        args.putParcelable("meta.item", item);
        args.putBoolean("item_placeholder", itemPlaceholder);
        videoFragment.setArguments(args);
        return videoFragment;
    }

    /**
     * Requests play info again for the quality menu: on success it rebuilds the origin and HD data
     * and shows a menu with origin (id 1001) and HD (id 1002). canRetryFetch must already be
     * false; it is set back to true on a null result, an error result or when the menu is
     * dismissed.
     */
    public final void fetchHdUrl() {
        ResultReceiver resultReceiver = new ResultReceiver(getHandler()) {
            @Override
            public void onReceiveResult(int resultCode, Bundle resultData) {
                // The result arrives on the fragment's handler, possibly after the activity has
                // gone, so nothing that needs the activity may run then.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (resultCode == 0) {
                    CloudPlayApplyMsgRspBean bean = (CloudPlayApplyMsgRspBean) resultData.get("com.qq.qcloud.extra.RESULT");
                    if (bean == null) {
                        canRetryFetch = true;
                        ToastUtils.showTextToastTypeOnly(getActivity(), getString(R.string.common_cmd_tips),
                                TopToast.Type.ERROR);
                        return;
                    }
                    applyPlayBean(bean);
                    // Code 25834 makes the origin URL count as the HD source: the error is cleared
                    // and HD is marked available.
                    if (hdErrorCode == 25834) {
                        hdErrorCode = 0;
                        hdUrl = originUrl;
                        hdAvailable = true;
                    }
                    qualityMenu = new BottomMenuDialog(getActivity());
                    List<BottomMenuDialog.MenuItem2> menuItems = new ArrayList<>();
                    menuItems.add(new BottomMenuDialog.MenuItem2(1001, getString(R.string.ori_quality), true,
                            !isHdPlaying));
                    // When HD cannot be used the second entry carries the converting label and is
                    // built with false instead of true as its third argument.
                    if (hdAvailable) {
                        menuItems.add(new BottomMenuDialog.MenuItem2(1002, getString(R.string.hd_quality), true,
                                isHdPlaying));
                    } else {
                        menuItems.add(new BottomMenuDialog.MenuItem2(1002, getString(R.string.converting), false,
                                isHdPlaying));
                    }
                    // The metrics read here are put into a new object that is not kept.
                    getActivity().getWindowManager().getDefaultDisplay().getMetrics(new DisplayMetrics());
                    qualityMenu.show(getActivity(), menuItems, new BottomMenuDialog.ItemClickListener() {
                        @Override
                        public void onItemClick(int itemId) {
                            if (!ActivityHelper.isActivityAlive(ViewVideoFragment.this)) {
                                return;
                            }
                            // Picking the quality already playing does nothing; a switch is
                            // refused with the stored error message when that source has a nonzero
                            // error code.
                            if (itemId != 1001) {
                                if (itemId == 1002 && !isHdPlaying) {
                                    if (hdErrorCode != 0) {
                                        ToastUtils.showTextToastTypeOnly(getActivity(), hdErrorMsg, TopToast.Type.ERROR);
                                    } else {
                                        switchHdQuality(true);
                                        showControlsDelayed(true);
                                        // After the source changes the player is re-initialised,
                                        // so playback restarts on the new URL with the loading UI
                                        // shown first.
                                        mediaInit();
                                        reportSwitchVideo();
                                    }
                                }
                            } else if (isHdPlaying) {
                                if (originErrorCode != 0) {
                                    ToastUtils.showTextToastTypeOnly(getActivity(), originErrorMsg, TopToast.Type.ERROR);
                                } else {
                                    switchHdQuality(false);
                                    showControlsDelayed(true);
                                    mediaInit();
                                    reportSwitchVideo();
                                }
                            }
                            if (qualityMenu != null && qualityMenu.getDialog() != null) {
                                qualityMenu.getDialog().dismiss();
                            }
                        }
                    }, new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            canRetryFetch = true;
                        }
                    });
                } else if (1 == resultCode) {
                    // On failure both sources take the same error, so either quality choice
                    // afterwards shows this message.
                    int errCode = (Integer) resultData.get("com.qq.qcloud.extra.ERROR_CODE");
                    String errMsg = (String) resultData.get("com.qq.qcloud.extra.ERROR_MSG");
                    hdErrorCode = errCode;
                    hdErrorMsg = errMsg;
                    originErrorCode = errCode;
                    originErrorMsg = errMsg;
                    canRetryFetch = true;
                    LogUtils.logError("ViewVideoFragment", "Url fetched error, errCode: " + errCode + " errMsg: " + errMsg);
                    ToastUtils.showTextToastTypeOnly(getActivity(), getString(R.string.common_cmd_tips),
                            TopToast.Type.ERROR);
                }
            }
        };
        requestPlayInfo(resultReceiver);
    }

    private void requestPlayInfo(ResultReceiver resultReceiver) {
        // Files in a group folder need the owner uin and key in a ShareOwner to get play info; all
        // other files use the plain cloud play request.
        if (videoItem.isGroupFile()) {
            ShareOwner owner = new ShareOwner();
            ListItems.VideoItem item = videoItem;
            FileExtInfo extInfo = item.extInfo;
            owner.rootDirUin = extInfo.groupOwnerUin;
            owner.rootDirKey = extInfo.groupKey;
            FileSystemServiceHelper.playSharedDirFileCloud(item.getPdirKey(), videoItem.getFileId(), owner, resultReceiver);
        } else {
            FileSystemServiceHelper.applyCloudPlay(videoItem.getPdirKey(), videoItem.getFileId(), 0L,
                    true, true, true, true, resultReceiver);
        }
    }

    /**
     * Single entry for the play buttons: from an idle, prepared or opening state it first offers
     * the mobile data dialog and only plays when that dialog is not shown; otherwise it replays
     * after completion, pauses while playing, or continues when paused or suspended.
     */
    public void togglePlay() {
        // Posted before any state check so listeners hear of every press, even one that ends up
        // doing nothing.
        EventDispatcher.getInstance().post(new PlayerRefreshEvent());
        freePlayText.setVisibility(View.GONE);
        kingCardLayout.setVisibility(View.GONE);
        LogUtils.logInfo("ViewVideoFragment", "state " + videoView.getCurState());
        if (videoView != null) {
            ReportDispatcher.reportById(35009);
            if (!videoView.isIdle() && !videoView.isPrepared() && !videoView.isOpening()) {
                if (videoView.isCompleted()) {
                    playOrFetch();
                    // Hiding the bars 500 ms after playback starts leaves the picture clear;
                    // scheduleHide only hides while the video can pause.
                    scheduleHide(500L);
                } else if (videoView.canPause()) {
                    mediaPause();
                } else if (videoView.isPaused() || videoView.isSuspended()) {
                    mediaContinue();
                    scheduleHide(500L);
                }
            } else if (!checkWifiHint()) {
                playOrFetch();
            }
        }
    }

    /**
     * Shows the subtitle panel with the play button and bars hidden, or hides it; a pending
     * auto-hide is cancelled first so it cannot close the bars under the panel.
     */
    public void toggleSubtitle() {
        getHandler().removeMessages(MSG_HIDE_FLOAT_BAR);
        if (subtitleWidget.getVisibility() != View.VISIBLE) {
            subtitleWidget.setVisibility(View.VISIBLE);
            updatePlayBtnVisible(false);
            showVideoBarState(false);
        } else {
            subtitleWidget.setVisibility(View.GONE);
        }
    }

    /**
     * Reports only when a user is logged in and an item is set; on success the error code is sent
     * as 0 and the message as empty, whatever was passed.
     */
    public final void reportPlayResult(boolean success, int errCode, String errMsg) {
        if (VelneliaApplication.getInstance().getUserInfo() != null && videoItem != null) {
            boolean isVip = VelneliaApplication.getInstance().isVip();
            long videoDuration = videoItem.getDuration();
            long fSize = videoItem.getSize();
            LogUtils.logVerbose("ViewVideoFragment", "video play report:" + success
                    + (success ? "" : " " + errCode + " " + errMsg)
                    + " " + isVip + " " + videoDuration + " " + fSize);
            ReportManager.getInstance().reportSync(isVip, success, success ? 0 : errCode, success ? "" : errMsg);
        }
    }

    /**
     * Center content layout is always visible for text prompt
     */
    public final void restoreControlsState() {
        // Order matters: with the screen locked in full screen only the lock button comes back;
        // otherwise the bars are shown, the loading tip follows controlsShown, and full screen
        // leaves the immersive window flags so the status bar returns.
        controlsVisibleFlag = true;
        if (isScreenLocked && isFullScreen) {
            screenLockButton.setVisibility(View.VISIBLE);
            scheduleHide(3000L);
            return;
        }
        // The loading tip is hidden before the bars are shown and then set again from
        // controlsShown below.
        loadingTip.setVisibility(View.GONE);
        showVideoBarState(true);
        if (isFullScreen) {
            screenLockButton.setVisibility(View.VISIBLE);
            scheduleHide(3000L);
        }
        if (controlsShown) {
            loadingTip.setVisibility(View.VISIBLE);
            updatePlayBtnVisible(false);
        } else {
            updatePlayBtnVisible(true);
            loadingTip.setVisibility(View.GONE);
        }
        if (isFullScreen) {
            setFullScreenWindow(false);
        }
    }

    /**
     * Must run after onCreateView, because it loads the cover into coverImage and sets the seek
     * bar from the item duration. A non-video item throws, so the fragment cannot run without one.
     */
    public final void initFromArguments() {
        Bundle bundle = getArguments();
        mItem = (ListItems.CommonItem) bundle.getParcelable("meta.item");
        itemPlaceholder = bundle.getBoolean("item_placeholder");
        ListItems.CommonItem item = mItem;
        if (!(item instanceof ListItems.VideoItem)) {
            throw new IllegalArgumentException("mVideoItem is null.");
        }
        videoItem = (ListItems.VideoItem) item;
        isLocalFile = videoItem.isLocal();
        // Sets the seek bar total and the small video flag from the item before the player reports
        // a real duration.
        initVideoStats();
        CoverLoadObserver observer = new CoverLoadObserver(this);
        coverLoadObserver = observer;
        coverImage.setObserver(observer);
        coverImage.loadItem(videoItem, ImageSpec.XXLARGE);
    }

    public final void readProgress() {
        LogUtils.logDebug("ViewVideoFragment", "read progress");
        // Stored progress is keyed by file id; 0 is the default when nothing was saved.
        playProgress = PreferenceUtil.getPlayProgress(videoItem.getFileId(), 0);
        LogUtils.logDebug("ViewVideoFragment", "progress read = " + playProgress);
    }

    /**
     * Registered in onActivityCreated and unregistered in onDestroy, so there is one receiver for
     * each fragment lifetime.
     */
    public final void registerHeadsetReceiver() {
        headsetReceiver = new HeadSetReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        AppBroadcastHelper.register(getActivity(), headsetReceiver, filter);
    }

    /**
     * Common fields for the play events: whether HD is playing, the file type from the name and
     * the file size.
     */
    public final void reportPlayEvent(String event) {
        Map<String, Object> params = new HashMap<>();
        params.put("is_hd", isHdPlaying);
        params.put("file_type", FileUtils2.getFileType(videoItem.getName()));
        params.put("file_size", videoItem.getSize());
        AttaReporter.report(event, "velnelia_play_video", params);
    }

    public final void reportStartPlay() {
        reportPlayEvent("velnelia_start_play_video");
    }

    public final void reportSwitchVideo() {
        reportPlayEvent("velnelia_switch_video");
    }

    /**
     * Clears both the field and the stored value, so the next mediaStart starts from the
     * beginning.
     */
    public final void resetProgress() {
        LogUtils.logInfo("ViewVideoFragment", "resetProgeress");
        playProgress = 0;
        PreferenceUtil.setPlayProgress(videoItem.getFileId(), 0);
    }

    /**
     * Seeks the player and, if it is playing, keeps it playing. The stored progress is cleared
     * because the user chose a new position.
     */
    public final void seekToPosition(long position) {
        ThumbVideoView view = videoView;
        if (view == null) {
            return;
        }
        view.seekTo(position);
        PreferenceUtil.setPlayProgress(videoItem.getFileId(), 0);
        if (videoView.canPause()) {
            videoView.startPlayback();
        }
        seekStartPos = 0L;
        // Each seek raises the switch point by one and turns the VIP hint off, so the buffering
        // that follows a seek neither counts toward the slow network threshold nor shows the hint;
        // buffering end turns the hint back on.
        bufferingSwitchPoint++;
        vipHintEnabled = false;
    }

    /**
     * Restores what onStop captured: states 2 and 4 resume a suspended player and show the play
     * state, 3 goes through togglePlay, and 0 starts playback when no URL is known yet or
     * refreshes the controls when one is.
     */
    public final void resumeMedia() {
        // The seek bar is refreshed from the player position before any state change.
        checkPlayPosition();
        if (DebugUtils.isDebug()) {
            LogUtils.logVerbose("ViewVideoFragment", "SaveVideoState=>" + saveVideoState);
        }
        int state = saveVideoState;
        if (state != 4 && state != 2) {
            if (state == 3) {
                togglePlay();
            } else if (state == 0) {
                if (TextUtils.isEmpty(playUrl)) {
                    startPlayback();
                } else {
                    refreshPlayer();
                }
            }
        } else {
            if (videoView.isSuspended()) {
                videoView.resumePlayback();
            }
            showPlayState();
        }
    }

    /**
     * Both landscape and portrait configurations flip full screen, so each orientation change
     * toggles the mode; a portrait video keeps its layout.
     */
    public void onRotate(Configuration newConfig) {
        LogUtils.logDebug("ViewVideoFragment",
                "rotateScreen isFullScreen = " + isFullScreen + " newConfig orientation : " + newConfig.orientation);
        int orientation = newConfig.orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (!isPortraitFullScreen()) {
                setFullScreenMode(!isFullScreen, false);
            }
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT && !isPortraitFullScreen()) {
            setFullScreenMode(!isFullScreen, false);
        }
    }

    /**
     * A progress of 0 is never written, so a stored resume point is not lost when playback has not
     * moved.
     */
    public final void saveProgressIfNeeded() {
        if (videoView != null) {
            if (playProgress != 0) {
                LogUtils.logInfo("ViewVideoFragment", "saveProgress==>" + playProgress);
                PreferenceUtil.setPlayProgress(videoItem.getFileId(), playProgress);
            } else {
                LogUtils.logError("ViewVideoFragment", "you are trying to save 0 process ,is anything wrong?");
            }
        }
    }

    // Remember the player state so it can be restored on resume.
    public final void captureMediaState() {
        int[] stateCandidates = {0, 4, 3, 2, 2};
        for (int index = 0; index < 5; index++) {
            int state = stateCandidates[index];
            if (state == videoView.getCurState()) {
                saveVideoState = state;
                return;
            }
        }
    }

    /**
     * isPendingHint is also passed to the bottom action fragment and, when true, stops playOrFetch
     * from notifying the service about the user's operation.
     */
    public void setAutoPlayEnabled(boolean enabled) {
        isPendingHint = enabled;
    }

    /**
     * Full screen hides the status bar and turns off layout drawing behind the system bars;
     * leaving it turns the behind-the-bar layout back on.
     */
    public final void setFullScreenWindow(boolean full) {
        applyWindowFlags(full, !full);
    }

    @Override
    public void onDownloadCompleted() {
    }

    /**
     * Does nothing while the fragment is not active. FLAG_FULLSCREEN is changed through the
     * attributes and FLAG_LAYOUT_NO_LIMITS through addFlags and clearFlags, and the system UI
     * flags are set last.
     */
    public final void applyWindowFlags(boolean fullScreen, boolean enablePop) {
        if (!isActive()) {
            return;
        }
        if (fullScreen) {
            WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getActivity().getWindow().setAttributes(attrs);
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getActivity().getWindow().setAttributes(attrs);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        applySystemUi(enablePop, isFullScreen);
    }

    /**
     * Runs once per isFirstPlay reset. A playable file fetches its URL and binds subtitles; an
     * unplayable one shows a VIP dialog for non-VIP users or fetches the VIP play info for VIP
     * users.
     */
    public final void startPlayback() {
        if (!isFirstPlay) {
            return;
        }
        isFirstPlay = false;
        showControlsDelayed(false);
        if (videoItem.isPlayable()) {
            if (!isLocalFile) {
                // Network changes matter only for remote files; onDestroy unregisters under the
                // same local-file check.
                NetworkHelper.getInstance().registerHandler(networkHandler, 1);
            }
            // A remote file without a connection stops at the error layer with a retry button, and
            // nothing is fetched.
            if (!NetworkUtils2.isConnected(getActivity()) && !isLocalFile) {
                showErrorState(getString(R.string.network_disconnected),
                        getString(R.string.retry_hint_retry));
            } else {
                fetchPlayUrl();
                subtitleWidget.bind(videoItem, videoView, subtitleText, new SubtitleWidget.SubtitleListener() {
                    @Override
                    public void onSubtitleUnavailable() {
                        // Hides the subtitle button when the subtitle widget reports that no
                        // subtitles can be used.
                        subtitleButton.setVisibility(View.GONE);
                    }

                    @Override
                    public void onSubtitleInteraction() {
                    }
                });
            }
        } else if (!VelneliaApplication.getInstance().isVip()) {
            String msg = getString(R.string.not_support_play_open_vip);
            // The positive button sends id 12 to onDialogClick, which opens the VIP page; the
            // negative one sends id 1, which just dismisses.
            new AlertDialogFragment.Builder()
                    .setMessage(msg)
                    .setRevertBtnPos()
                    .setPositiveButton(getString(R.string.open_vip), 12)
                    .setNegativeButton(getString(R.string.cancel_text), 1)
                    .build()
                    .show(getChildFragmentManager(), "ViewVideoFragment");
            showErrorState(getString(R.string.hint_file_format_is_not_supported), null);
        } else {
            fetchPlayInfo();
        }
    }

    /**
     * set the play params
     * choose the high definition url or not
     */
    public void setPlayParams(String originUrl, String originCookie, int errorCode, String errorMsg) {
        // Stores both sources' origin data and clears the HD error, then switches to origin
        // quality; switchHdQuality also stores origin as the preferred quality.
        this.originUrl = originUrl;
        this.originCookie = originCookie;
        this.originErrorCode = errorCode;
        this.originErrorMsg = errorMsg;
        this.hdErrorCode = 0;
        switchHdQuality(false);
    }

    @Override
    public void onSpeedChanged(float speed) {
        // The new speed is also kept in playSpeed, which mediaInit applies again after each
        // reload.
        ThumbVideoView view = videoView;
        if (view != null) {
            view.setSpeed(speed);
        }
        playSpeed = speed;
        hideSpeed();
        // Example: a speed of 1.5 shows the label 1.5X.
        speedButton.setText(playSpeed + "X");
        ToastUtil.showToast(getContext(), playSpeed + "X", 1000);
    }

    /**
     * averageBitrate is the size divided by the duration in whole numbers and stays unchanged when
     * the duration is 0. Example: 104857600 bytes over a duration of 600000 gives 174, which with
     * a size under 400 MB marks the video as small.
     */
    public final void initVideoStats() {
        seekBarController.setTotalDuration(videoItem.getDuration(), 1);
        if (videoItem.getDuration() > 0L) {
            averageBitrate = videoItem.getSize() / videoItem.getDuration();
        }
        if (averageBitrate <= 200L && videoItem.getSize() <= 400L * 1024 * 1024) {
            isSmallVideo = true;
        }
    }

    /**
     * Sets portrait video mode and fills the container, and blocks the configuration change caused
     * by the portrait request from toggling full screen again.
     */
    public void enterPortraitFullScreen() {
        isPortraitVideo = true;
        requestOrientationPending = false;
        getHandler().removeMessages(MSG_REQUEST_ORIENTATION);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setFullScreenMode(false, true);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoContainer.getLayoutParams();
        params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        videoContainer.setLayoutParams(params);
        fullScreenButton.setVisibility(View.GONE);
    }

    /**
     * Answers a back press from outside: in full screen it leaves full screen and reports the
     * press as handled; otherwise it lets the caller continue.
     */
    @Override
    public boolean isInterrupted() {
        LogUtils.logInfo("fytest", " mfullScreen : " + isFullScreen);
        if (isFullScreen) {
            switchOrientation();
            return true;
        }
        return false;
    }

    public final void markResultPending() {
        resultPending = true;
    }

    /**
     * Same layout as enterPortraitFullScreen, but it also sizes the video surface to fill and does
     * not touch the orientation flag or the full-screen state.
     */
    public void layoutPortraitVideo() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoContainer.getLayoutParams();
        params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        videoContainer.setLayoutParams(params);
        fullScreenButton.setVisibility(View.GONE);
        videoView.setSurfaceFixedSize(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        isPortraitVideo = true;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Disables the sensor listener on the work thread; the second null check runs on that thread,
     * since the field may change before the task runs.
     */
    public final void disableOrientationListener() {
        if (orientationListener != null) {
            VelneliaApplication.getInstance().getWorkThread().submit(new TaskRunner.Task<Object>() {
                @Override
                public Object run(TaskRunner.TaskContext taskContext) {
                    if (orientationListener != null) {
                        orientationListener.disable();
                    }
                    return null;
                }
            });
        }
    }

    /**
     * Expects the level multiplied by 100. Example: with a maximum of 15 and level 9 the argument
     * is 900, so the stream is set to 9 and the hint reads 60%. With that scaling the muted icon
     * shows only at level 0.
     */
    public final void showVolume(int volumePercent) {
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volumePercent / 100, 0);
        centerHintImage.setImageResource(R.drawable.video_center_volume);
        centerHintText.setText(volumePercent / maxVolume + "%");
        centerHintContainer.setVisibility(View.VISIBLE);
        if (volumePercent <= 50) {
            centerHintImage.setImageResource(R.drawable.btn_video_full_screen_soundoff);
        } else {
            centerHintImage.setImageResource(R.drawable.video_center_volume);
        }
    }

    /**
     * With enable true the content is laid out behind a transparent status bar and the detail
     * activity's title bar is padded by the status bar height, halved when halfPadding is true.
     * Example: a 48 px status bar gives 24 px in full screen and 48 px otherwise; with enable
     * false the bar is black and the padding 0.
     */
    public void applySystemUi(boolean enable, boolean halfPadding) {
        View decorView = getActivity().getWindow().getDecorView();
        int noPadding = 0;
        decorView.setSystemUiVisibility(enable
                ? View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE : 0);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getActivity().getWindow().setStatusBarColor(enable ? Color.TRANSPARENT : Color.BLACK);
        if (getActivity() instanceof ViewDetailActivity) {
            // Leave room for the status bar when drawing behind it.
            ((ViewDetailActivity) getActivity()).setTitleBarTopPadding(enable
                    ? CompatUtils.getStatusBarHeight(getActivity()) / (halfPadding ? 2 : 1) : noPadding);
        }
    }

    /**
     * Removing the pending message first keeps a single hide timer, so each call restarts the
     * delay.
     */
    public final void scheduleHide(long millis) {
        getHandler().removeMessages(MSG_HIDE_FLOAT_BAR);
        getHandler().sendEmptyMessageDelayed(MSG_HIDE_FLOAT_BAR, millis);
    }

    /**
     * Only the detail activity has a title bar to change; any other host, or a finishing one, is
     * left alone.
     */
    public void setTitleBarVisible(boolean visible) {
        ViewDetailActivity viewDetailActivity = getViewDetailActivity();
        if (viewDetailActivity != null && !viewDetailActivity.isFinishing()) {
            viewDetailActivity.setTitleBarVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Ends the loading phase: the flag goes false, a pending loading runnable is dropped and the
     * loading tip is hidden.
     */
    public final void cancelHideControls() {
        controlsShown = false;
        if (hideControlsRunnable != null) {
            getHandler().removeCallbacks(hideControlsRunnable);
            hideControlsRunnable = null;
        }
        loadingTip.setVisibility(View.GONE);
    }

    /**
     * A null or empty button text hides the retry button but keeps its space, and every error
     * shown here is also reported as a failed play with code -1.
     */
    public final void showErrorState(String hint, String message) {
        errorHintText.setText(hint);
        if (!TextUtils.isEmpty(message)) {
            retryButton.setText(message);
            retryButton.setVisibility(View.VISIBLE);
        } else {
            retryButton.setVisibility(View.INVISIBLE);
        }
        errorHintLayer.setVisibility(View.VISIBLE);
        // hasErrorHint keeps the bottom bar and title bar visible and hides the play controller
        // until hideLoading clears it.
        hasErrorHint = true;
        showVideoBarState(true);
        reportPlayResult(false, -1, hint);
    }

    public final void hideSpeed() {
        if (speedWidget.getVisibility() == View.VISIBLE) {
            speedWidget.setVisibility(View.GONE);
        }
    }

    /**
     * Starts the loading look on the next handler turn: cover shown, bars up, progress text at 0%
     * or empty, progress animation running. The runnable does nothing if the video is already
     * playing by then, and an earlier one still pending is removed first.
     */
    public final void showControlsDelayed(final boolean showProgress) {
        controlsShown = true;
        if (hideControlsRunnable != null) {
            getHandler().removeCallbacks(hideControlsRunnable);
            hideControlsRunnable = null;
        }
        hideControlsRunnable = new Runnable() {
            @Override
            public void run() {
                if (videoView != null && videoView.canPause()) {
                    return;
                }
                coverImage.setVisibility(View.VISIBLE);
                showVideoBarState(true);
                screenLockButton.setVisibility(View.GONE);
                titleDetailText.setVisibility(View.GONE);
                updatePlayBtn(false, false);
                loadingProcess.setText(showProgress ? getString(progressTextRes, Integer.valueOf(0)) : "");
                vipProgress.startAnimation();
                seekStartPos = 0L;
            }
        };
        getHandler().post(hideControlsRunnable);
    }

    public final void hideSubtitle() {
        if (subtitleWidget.getVisibility() == View.VISIBLE) {
            subtitleWidget.setVisibility(View.GONE);
        }
    }

    /**
     * Without a connection a remote file shows the network error; otherwise the cover and play
     * button return with a failure bubble.
     */
    public final void showPlayError() {
        if (!isLocalFile && !NetworkUtils2.isConnected(getActivity())) {
            showNetworkError(getResources().getString(R.string.network_disconnected));
        } else {
            cancelHideControls();
            coverImage.setVisibility(View.VISIBLE);
            showVideoBarState(true);
            updatePlayBtn(false, true);
            showBubbleFail(R.string.play_error);
        }
    }

    /**
     * Pauses and leaves the speed panel before opening the VIP page; onActivityResult handles
     * request 1222 when the page returns.
     */
    public final void openSpeedVip(FragmentActivity activity) {
        mediaPause();
        hideSpeed();
        // switchOrientation toggles, so from full screen this returns to normal view and from
        // normal view it enters full screen.
        switchOrientation();
        VipPayWebViewActivity.openUrlForResult(getActivity(), "an_beisu", 1222);
    }

    /**
     * The error layer itself is shown only while the fragment is added and not detached, since it
     * reads string resources.
     */
    public final void showNetworkError(String hint) {
        cancelHideControls();
        coverImage.setVisibility(View.VISIBLE);
        showVideoBarState(true);
        updatePlayBtnVisible(false);
        if (isAdded() && !isDetached()) {
            showErrorState(hint, getString(R.string.retry_hint_retry));
        }
    }

    /**
     * Build the file download cache key for a video file.
     *
     * @param url the url of the video stream
     * @param hdPlaying whether the playback is with HD quality.
     * @return the file download cache key or the original url.
     */
    public final String buildCacheKey(String url, ListItems.FileItem item, boolean hdPlaying) {
        // Local paths and other non-network URLs are used as their own cache key.
        if (!URLUtil.isNetworkUrl(url)) {
            return url;
        }
        // The boolean is appended as text, so origin and HD streams of the same file get different
        // keys; the key is the first 20 characters of the MD5 hex, or the URL when hashing returns
        // null.
        String key = item.getCloudKey() + hdPlaying;
        LogUtils.logDebug("ViewVideoFragment", "video cache key before md5 is: " + key);
        String hash = ItemCache.md5(key);
        if (hash == null) {
            return url;
        }
        return hash.substring(0, 20);
    }

    /**
     * Shows the paused look: cover and loading tip hidden, large play button shown. A remote file
     * without a connection gets the network error instead.
     */
    public final void showPlayState() {
        if (!isLocalFile && !NetworkUtils2.isConnected(getApp())) {
            showNetworkError(getResources().getString(R.string.network_disconnected));
            return;
        }
        coverImage.setVisibility(View.GONE);
        loadingTip.setVisibility(View.GONE);
        updatePlayBtn(true, true);
    }

    /**
     * Local files play from their path without a cookie. Remote files request play info; the
     * result sets both sources and picks one, and the request is dropped when the fragment is not
     * visible.
     */
    public final void fetchPlayUrl() {
        LogUtils.logInfo("ViewVideoFragment", "get Media url.");
        if (videoItem.isLocal()) {
            playUrl = videoItem.getLocalPath();
            playCookie = null;
            refreshPlayer();
        } else {
            ResultReceiver resultReceiver = new ResultReceiver(getHandler()) {
                @Override
                public void onReceiveResult(int resultCode, Bundle resultData) {
                    if (getActivity() != null && getActivity().isFinishing()) {
                        return;
                    }
                    // A result for a page that is not visible is ignored, so a page swiped past
                    // does not change quality or show errors.
                    if (!isVisible()) {
                        return;
                    }
                    if (resultCode == 0) {
                        CloudPlayApplyMsgRspBean bean = (CloudPlayApplyMsgRspBean) resultData.get("com.qq.qcloud.extra.RESULT");
                        if (bean == null) {
                            return;
                        }
                        applyPlayBean(bean);
                        // A VIP user starts with the quality switch right; code 25835 takes it
                        // away, and 25834 makes the origin URL count as HD.
                        if (VelneliaApplication.getInstance().isVip()) {
                            hasVipRight = true;
                        } else {
                            hasVipRight = false;
                        }
                        if (hdErrorCode == 25835) {
                            hasVipRight = false;
                        } else if (hdErrorCode == 25834) {
                            hdErrorCode = 0;
                            hdUrl = originUrl;
                            hdAvailable = true;
                        }
                        // With HD usable, VIP users get their stored preference and other users
                        // always get HD; otherwise origin plays and the switch stays hidden.
                        // Example: a non-VIP user with a usable HD source plays HD and sees no
                        // switch.
                        if (hdErrorCode == 0 && bean.exist) {
                            if (VelneliaApplication.getInstance().isVip()) {
                                if (PreferenceUtil.isHdPreferred()) {
                                    switchHdQuality(true);
                                } else {
                                    switchHdQuality(false);
                                }
                            } else {
                                switchHdQuality(true);
                            }
                        } else {
                            switchHdQuality(false);
                            hasVipRight = false;
                        }
                        if (hasVipRight) {
                            hdSwitchText.setVisibility(View.VISIBLE);
                        }
                    } else if (1 == resultCode) {
                        int errCode = (Integer) resultData.get("com.qq.qcloud.extra.ERROR_CODE");
                        String errMsg = (String) resultData.get("com.qq.qcloud.extra.ERROR_MSG");
                        hdErrorCode = errCode;
                        hdErrorMsg = errMsg;
                        originErrorCode = errCode;
                        originErrorMsg = errMsg;
                        // Code 25830 sends a new request at once and skips the error display and
                        // report.
                        if (errCode == 25830) {
                            fetchPlayUrl();
                            return;
                        }
                        LogUtils.logError("ViewVideoFragment", "Url fetched error, errCode: " + errCode + " errMsg: " + errMsg);
                        reportPlayResult(false, errCode, errMsg);
                        showFetchError(errCode, errMsg);
                    }
                }
            };
            requestPlayInfo(resultReceiver);
        }
    }

    /**
     * On mobile data, for a remote file, when the mobile flag is false and the stat cache is
     * enabled, this shows the data warning once and turns the cache flag off so it is not shown
     * again. Returning true tells the caller to wait for the dialog, whose positive id 13 plays
     * the video.
     */
    public final boolean checkWifiHint() {
        if (NetworkUtils2.isMobile(getApp()) && !isMobileLimited && !isLocalFile
                && VelneliaApplication.getInstance().getStatCache().getEnabled()) {
            if (wifiHintDialog == null) {
                wifiHintDialog = new AlertDialogFragment.Builder()
                        .setMessage(getResources().getString(R.string.hint_is_not_in_wifi))
                        .setNegativeId(1)
                        .setPositiveId(13)
                        .build();
            }
            wifiHintDialog.show(getChildFragmentManager(), "play");
            VelneliaApplication.getInstance().getStatCache().setEnabled(false);
            return true;
        }
        return false;
    }

    /**
     * Play info path for files that are not directly playable: only the HD stream is used. When it
     * cannot be used a converting dialog is shown unless the code is 25835, and the error layer
     * always follows.
     */
    public final void fetchPlayInfo() {
        ResultReceiver resultReceiver = new ResultReceiver(getHandler()) {
            @Override
            public void onReceiveResult(int resultCode, Bundle resultData) {
                if (getActivity().isFinishing()) {
                    return;
                }
                if (resultCode == 0) {
                    CloudPlayApplyMsgRspBean bean = (CloudPlayApplyMsgRspBean) resultData.get("com.qq.qcloud.extra.RESULT");
                    if (bean == null) {
                        showErrorState(getString(R.string.hint_file_format_is_not_supported), null);
                        return;
                    }
                    hdErrorCode = bean.hd.retCode;
                    hdErrorMsg = bean.hd.retMsg;
                    hdAvailable = bean.exist;
                    if (hdErrorCode == 0 && bean.exist) {
                        CosVideoPlayInfoBean hdInfo = bean.hd;
                        String.format("q-sign-algorithm=sha1&q-ak=%s&q-sign-time=%s&q-key-time=%s&q-header-list=host&q-url-param-list=&q-signature=%s",
                                hdInfo.accessKey, hdInfo.signTime, hdInfo.keyTime, hdInfo.signature);
                        // This path takes the HD videoUrl, while applyPlayBean takes streamUrl.
                        hdUrl = bean.hd.videoUrl;
                        LogUtils.logInfo("ViewVideoFragment", " hdURl : " + hdUrl);
                    }
                    hasVipRight = false;
                    if (hdErrorCode == 0 && bean.exist) {
                        switchHdQuality(true);
                    } else {
                        if (hdErrorCode != 25835) {
                            String msg = getString(R.string.video_converting_please_wait);
                            new AlertDialogFragment.Builder().setMessage(msg)
                                    .setNegativeButton(getString(R.string.please_wait), 1)
                                    .build()
                                    .show(getChildFragmentManager(), "ViewVideoFragment");
                        }
                        showErrorState(getString(R.string.hint_file_format_is_not_supported), null);
                    }
                } else if (1 == resultCode) {
                    int errCode = (Integer) resultData.get("com.qq.qcloud.extra.ERROR_CODE");
                    String errMsg = (String) resultData.get("com.qq.qcloud.extra.ERROR_MSG");
                    hdErrorCode = errCode;
                    hdErrorMsg = errMsg;
                    originErrorCode = errCode;
                    originErrorMsg = errMsg;
                    LogUtils.logError("ViewVideoFragment", "Url fetched error, errCode: " + errCode + " errMsg: " + errMsg);
                    showFetchError(errCode, errMsg);
                }
            }
        };
        requestPlayInfo(resultReceiver);
    }

    /**
     * Runs when the player reports state 3: cover and error layer hidden, pause icon shown, and
     * the first progress poll started, which keeps repeating while playing.
     */
    public final void refreshDisplayFlow() {
        if (videoView != null) {
            coverImage.setVisibility(View.GONE);
            hideLoading();
            updatePlayBtn(false, false);
            getHandler().sendEmptyMessage(MSG_UPDATE_PROGRESS);
        }
    }

    public ListItems.VideoItem getVideoItem() {
        return videoItem;
    }

    /**
     * Puts the controls in a state that matches the player without starting playback: error and
     * loading cleared, bars shown, pause icons when playing, play icons otherwise.
     */
    public void refreshPlayer() {
        if (!isActive()) {
            return;
        }
        hideLoading();
        cancelHideControls();
        showVideoBarState(true);
        ThumbVideoView view = videoView;
        if (view != null && view.canPause()) {
            updatePlayBtn(false, false);
        } else {
            updatePlayBtn(true, true);
        }
        loadingTip.setVisibility(View.GONE);
    }

    /**
     * Copies both sources' results from the response. The HD URL is only replaced when the HD code
     * is 0 and the stream exists, so a failing HD keeps any earlier URL.
     */
    public final void applyPlayBean(CloudPlayApplyMsgRspBean bean) {
        VideoFileDownloadRspBean originInfo = bean.origin;
        originErrorCode = originInfo.retCode;
        originErrorMsg = originInfo.retMsg;
        originUrl = originInfo.downloadUrl;
        originCookie = originInfo.cookie;
        CosVideoPlayInfoBean hdInfo = bean.hd;
        hdErrorCode = hdInfo.retCode;
        hdErrorMsg = hdInfo.retMsg;
        hdAvailable = bean.exist;
        if (hdErrorCode == 0 && hdAvailable) {
            String.format("q-sign-algorithm=sha1&q-ak=%s&q-sign-time=%s&q-key-time=%s&q-header-list=host&q-url-param-list=&q-signature=%s",
                    hdInfo.accessKey, hdInfo.signTime, hdInfo.keyTime, hdInfo.signature);
            hdUrl = bean.hd.streamUrl;
        }
    }

    /**
     * Opens or closes the speed panel the same way toggleSubtitle handles the subtitle panel.
     */
    public final void showVideoBarStateCheck() {
        getHandler().removeMessages(MSG_HIDE_FLOAT_BAR);
        if (speedWidget.getVisibility() != View.VISIBLE) {
            speedWidget.setVisibility(View.VISIBLE);
            updatePlayBtnVisible(false);
            showVideoBarState(false);
        } else {
            speedWidget.setVisibility(View.GONE);
        }
    }

    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            // Hides the bars only while the video can pause, so a paused or stopped video keeps
            // its controls.
            case MSG_HIDE_FLOAT_BAR: {
                ThumbVideoView view = videoView;
                if (view != null && view.canPause()) {
                    hideFloatBarNow();
                }
                break;
            }
            case MSG_MEDIA_INIT:
                mediaInit();
                break;
            case MSG_NETWORK_ERROR:
                showNetworkError((String) msg.obj);
                break;
            case MSG_SEEK_TO_LAST:
                ToastUtil.showToast(getActivity(), R.string.seek_to_last_play, 0);
                break;
            // Self-repeating poll: checkPlayPosition sends this again after 1 s while the video
            // can pause.
            case MSG_UPDATE_PROGRESS:
                checkPlayPosition();
                break;
            case MSG_MEDIA_PAUSE:
                if (videoView.canPause()) {
                    mediaPause();
                }
                break;
            case MSG_ROTATE:
                onRotate(lastConfig);
                break;
            // Duplicate start messages are dropped, and the start only happens if the page is
            // still visible when the delay ends.
            case MSG_START_PLAY:
                getHandler().removeMessages(MSG_START_PLAY);
                if (mPageVisible) {
                    startPlayback();
                }
                break;
            case MSG_REQUEST_ORIENTATION: {
                // Sent by the orientation listener after a 150 ms delay; it lets the next
                // configuration change toggle full screen again.
                int orientation = msg.arg1;
                requestOrientationPending = true;
                setRequestedOrientation(orientation);
                break;
            }
            case MSG_SET_KEEP_SCREEN_ON:
                setKeepScreenOn((Boolean) msg.obj);
                break;
            case MSG_STATE:
                handleState((Integer) msg.obj, msg);
                break;
            // arg1 is the buffered position and arg2 the percent. Example: 30 then 20 shows 30%
            // and ignores 20, while 100 also stops the progress animation. The secondary seek bar
            // follows the buffered position for remote files only.
            case MSG_BUFFERING_PROGRESS: {
                int bufferedPosition = msg.arg1;
                int percent = msg.arg2;
                long progress = percent;
                if (progress >= seekStartPos && percent <= 100) {
                    bufferingProgress = percent;
                    loadingProcess.setText(getString(progressTextRes, Integer.valueOf(percent)));
                    seekStartPos = progress;
                    if (percent == 100) {
                        vipProgress.stopAnimation();
                    }
                }
                if (!isLocalFile) {
                    seekBarController.updateSecondaryProgress(bufferedPosition, 0);
                }
                break;
            }
            default:
                super.handleMsg(msg);
                break;
        }
    }

    /**
     * Shows the error page for a failed play info request.
     */
    public void showFetchError(int errCode, String errMsg) {
        cancelHideControls();
        coverImage.setVisibility(View.VISIBLE);
        showVideoBarState(true);
        updatePlayBtnVisible(false);
        if (AppealsHelper.isShareAppealErrorCode(errCode) && !getApp().getCloudConfig().isSecurityAppealDisabled()) {
            errorHintIcon.setVisibility(View.VISIBLE);
            showErrorState(getString(R.string.video_view_appeal_tips), getString(R.string.appeal));
        } else {
            errorHintIcon.setVisibility(View.GONE);
            showErrorState(errMsg, getString(R.string.retry_hint_retry));
        }
    }

    /**
     * Always hides the lock button unless full screen is on and the bars are being shown.
     */
    public final void showVideoBarState(boolean show) {
        updateVideoBar(show, true);
    }

    /**
     * Runs after the cover has loaded. A taller-than-wide cover switches to portrait layout;
     * otherwise the container height follows the cover's ratio. Example: a 1280x720 cover on a
     * 1080 px wide screen gives 1080 * 0.5625 = 607 px.
     */
    public final void adjustCoverLayout() {
        LogUtils.logDebug("ViewVideoFragment", "handleLoadImage ---    width =  " + coverImage.getDrawable().getIntrinsicWidth()
                + "     height = " + coverImage.getDrawable().getIntrinsicHeight());
        if (coverImage.getDrawable().getIntrinsicHeight() > coverImage.getDrawable().getIntrinsicWidth()) {
            layoutPortraitVideo();
        } else {
            isPortraitVideo = false;
            fullScreenButton.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoContainer.getLayoutParams();
            videoViewHeight = (int) (getResources().getDisplayMetrics().widthPixels
                    * ((float) coverImage.getDrawable().getIntrinsicHeight() / coverImage.getDrawable().getIntrinsicWidth()));
            params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            params.height = videoViewHeight;
            videoContainer.setLayoutParams(params);
            videoView.setSurfaceFixedSize(RelativeLayout.LayoutParams.MATCH_PARENT, videoViewHeight);
        }
    }

    /**
     * Skipped when the page is not visible, so pages off screen in the pager do not change the
     * shared title bar.
     */
    public final void updateVideoBar(boolean show, boolean hideLockButton) {
        if (!mPageVisible) {
            return;
        }
        LogUtils.logDebug("ViewVideoFragment", "showVideoBar --- " + show);
        controlsShowing = show;
        if (bottomBar != null) {
            // An error keeps the bottom bar visible even when the bars are being hidden.
            bottomBar.setVisibility(!show && !hasErrorHint ? View.GONE : View.VISIBLE);
        }
        if (screenLockButton != null) {
            // hideLockButton decides the lock button only outside the full-screen show case; the
            // lock toggle passes false so the lock button stays reachable while the bars hide.
            if (show && isFullScreen) {
                screenLockButton.setVisibility(View.VISIBLE);
            } else if (hideLockButton) {
                screenLockButton.setVisibility(View.GONE);
            } else {
                screenLockButton.setVisibility(View.VISIBLE);
            }
        }
        if (topBarBg != null) {
            topBarBg.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        if (bottomBarBg != null) {
            bottomBarBg.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        // The title bar stays visible while an error is shown, and the gallery controls are
        // updated from the same state.
        setTitleBarVisible(controlsShowing || hasErrorHint);
        updateTopBar();
        LogUtils.logDebug("ViewVideoFragment", "Place Holder --- " + itemPlaceholder);
        if (subtitleWidget != null) {
            subtitleWidget.getVisibility();
        }
        if (saveVideoBar != null) {
            saveVideoBar.updateView(show);
        }
    }

    /**
     * Hide loading tip or error hint.
     */
    public final void hideLoading() {
        errorHintLayer.setVisibility(View.GONE);
        hasErrorHint = false;
        showVideoBarState(controlsShowing);
    }

    /**
     * Stops the progress poll and shows the finished look. With replay true the seek bar sits at
     * the end and the replay icon is used; otherwise the seek bar goes back to 0. A remote file
     * without a connection gets the network error instead.
     */
    public final void onCompletion(boolean replay) {
        if (getHandler().hasMessages(MSG_UPDATE_PROGRESS)) {
            getHandler().removeMessages(MSG_UPDATE_PROGRESS);
        }
        if (!isLocalFile && !NetworkUtils2.isConnected(getApp())) {
            showNetworkError(getResources().getString(R.string.network_disconnected));
            return;
        }
        coverImage.setVisibility(View.VISIBLE);
        subtitleWidget.setVisibility(View.GONE);
        loadingTip.setVisibility(View.GONE);
        showVideoBarState(true);
        if (isFullScreen) {
            screenLockButton.setVisibility(View.VISIBLE);
        }
        updatePlayBtn(true, true);
        if (replay) {
            centerStartImage.setImageResource(R.drawable.video_toolbar_ic_replay);
            getHandler().removeMessages(MSG_UPDATE_PROGRESS);
            seekBarController.updateProgress(duration, 1);
        } else {
            seekBarController.updateProgress(0L, 1);
        }
    }

    public final void hideFloatBarNow() {
        hideFloatBarInternal(true);
    }

    /**
     * Creates the listener once, then enables it on the work thread each time; onStop disables it
     * again.
     */
    public final void enableOrientationListener() {
        if (orientationListener == null) {
            orientationListener = new OrientationEventListener(getActivity()) {
                @Override
                public void onOrientationChanged(int orientation) {
                    if (!mPageVisible) {
                        return;
                    }
                    // Acts only when the device is held roughly sideways, between 45 and 135 or
                    // between 225 and 315 degrees; unknown orientation (-1) and upright angles are
                    // skipped.
                    if ((orientation < 0 || orientation > 45) && orientation < 315
                            && (orientation < 135 || orientation > 225)
                            && (orientation > 45 && orientation < 135 || orientation > 225 && orientation < 315)) {
                        if (getActivity() == null) {
                            return;
                        }
                        ContentResolver contentResolver = getActivity().getContentResolver();
                        // A value of 0 means the system auto-rotate setting is off, so sensor
                        // rotation is not requested.
                        boolean rotationLocked = Settings.System.getInt(contentResolver,
                                Settings.System.ACCELEROMETER_ROTATION, 0) == 0;
                        // A portrait video keeps asking for portrait. Otherwise a USER orientation
                        // is requested only when the player lock is off, auto-rotate is on and
                        // USER is not already requested; the request is delayed 150 ms and
                        // replaces a pending one.
                        if (isPortraitFullScreen()) {
                            if (getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                                Message msg = Message.obtain();
                                msg.what = MSG_REQUEST_ORIENTATION;
                                msg.arg1 = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                                getHandler().removeMessages(MSG_REQUEST_ORIENTATION);
                                getHandler().sendMessageDelayed(msg, 150L);
                            }
                        } else if (!isScreenLocked && !rotationLocked
                                && getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_USER) {
                            Message msg = Message.obtain();
                            msg.what = MSG_REQUEST_ORIENTATION;
                            msg.arg1 = ActivityInfo.SCREEN_ORIENTATION_USER;
                            getHandler().removeMessages(MSG_REQUEST_ORIENTATION);
                            getHandler().sendMessageDelayed(msg, 150L);
                        }
                    }
                }
            };
        }
        VelneliaApplication.getInstance().getWorkThread().submit(new TaskRunner.Task<Object>() {
            @Override
            public Object run(TaskRunner.TaskContext taskContext) {
                try {
                    SensorHelper.enableListener(orientationListener);
                    return null;
                } catch (Throwable throwable) {
                    // The generic helper lets the compiler treat the throwable as unchecked, so
                    // the original exception comes out of the task without being wrapped.
                    throw rethrow(throwable);
                }
            }

            @SuppressWarnings("unchecked")
            private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        });
    }

    /**
     * Hides the floating bars and overlays; the play button is kept in states 0 and 5 so a stopped
     * or finished video can still be started, and in full screen the window goes back to
     * immersive.
     */
    public final void hideFloatBarInternal(boolean hideLockButton) {
        LogUtils.logInfo("ViewVideoFragment", "hideFloatBar");
        controlsVisibleFlag = false;
        if (videoView.getCurState() != 0 && videoView.getCurState() != 5) {
            updatePlayBtnVisible(false);
        }
        if (controlsShown) {
            loadingTip.setVisibility(View.VISIBLE);
        } else {
            loadingTip.setVisibility(View.GONE);
        }
        subtitleWidget.setVisibility(View.GONE);
        updateVideoBar(false, hideLockButton);
        titleDetailText.setVisibility(View.GONE);
        networkHintText.setVisibility(View.GONE);
        if (isFullScreen) {
            setFullScreenWindow(true);
        }
    }

    /**
     * Starts the loading look and initialises the player, unless the chosen remote source has an
     * error code, in which case the error layer shows its message and nothing plays.
     */
    public final void playOrFetch() {
        showControlsDelayed(true);
        if (!isPendingHint) {
            FileSystemServiceHelper.notifyUserOperItem(videoItem, 2);
        }
        if (!videoItem.isLocal()) {
            boolean hdPlaying = isHdPlaying;
            if (!hdPlaying && originErrorCode != 0) {
                showErrorState(originErrorMsg, null);
                return;
            }
            if (hdPlaying && hdErrorCode != 0) {
                showErrorState(hdErrorMsg, null);
                return;
            }
        }
        mediaInit();
        reportStartPlay();
    }

    /**
     * After the file is moved this page has nothing left to show, so the host activity is closed.
     */
    @Override
    public void moveFileSuc(ListItems.CommonItem item) {
        super.moveFileSuc(item);
        getActivity().finish();
    }

    @Override
    public void onOpenVipClick() {
        openSpeedVip(getActivity());
    }

    /**
     * Reset the buffering counter and buffering switch point.
     */
    public void resetBufferingCounters() {
        bufferingCount = 0;
        bufferingSwitchPoint = 0;
    }

    /**
     * Chooses the source: HD uses hdUrl without a cookie, origin uses the origin URL and cookie.
     * It swaps the highlight on both quality buttons and stores the choice as the preferred
     * quality. It does not reload the player; callers call mediaInit when they need that.
     */
    public final void switchHdQuality(boolean useHd) {
        isHdPlaying = useHd;
        if (useHd) {
            playUrl = hdUrl;
            playCookie = null;
            hdSwitchText.setText(R.string.high_quality);
            originQualityText.setTextColor(getResources().getColor(R.color.white));
            originQualityText.setBackgroundResource(0);
            hdQualityText.setTextColor(getResources().getColor(R.color.btdownload_blue));
            hdQualityText.setBackgroundResource(R.drawable.hd_button);
        } else {
            playUrl = originUrl;
            playCookie = originCookie;
            hdSwitchText.setText(R.string.origin_quality);
            originQualityText.setTextColor(getResources().getColor(R.color.btdownload_blue));
            originQualityText.setBackgroundResource(R.drawable.hd_button);
            hdQualityText.setTextColor(getResources().getColor(R.color.white));
            hdQualityText.setBackgroundResource(0);
        }
        PreferenceUtil.setHdPreferred(useHd);
        // On mobile data for a remote file the unlimited-flow check is stored; it later skips the
        // data warning and changes the free-play text.
        if (!isLocalFile && NetworkUtils2.isMobile(getApp())) {
            isMobileLimited = KingCardHelper.isUnlimitedFlow();
        } else {
            isMobileLimited = false;
        }
        refreshPlayer();
    }

    /**
     * Rounds the player duration up to whole seconds. Example: 61234 ms becomes 62000 ms, which is
     * also the end point for drag seeking.
     */
    public final void recordDuration() {
        duration = (long) Math.ceil(videoView.getDuration() / 1000.0) * 1000L;
        seekBarController.setTotalDuration(duration, 1);
        // Local files count as fully buffered, so the secondary progress is set to the end.
        if (isLocalFile) {
            seekBarController.updateSecondaryProgress(duration, 1);
        }
        seekBarController.updateProgress(0L, 1);
        // Any drag seek left pending from before the load is dropped.
        seekTargetPos = -1.0F;
    }

    /**
     * Requests the orientation and changes the layout at once, marking the next configuration
     * change to be ignored, since the mode has already been toggled here.
     */
    public final void switchOrientation() {
        LogUtils.logInfo("fytest", " switch rotation");
        int orientation = isFullScreen ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        requestOrientationPending = false;
        getHandler().removeMessages(MSG_REQUEST_ORIENTATION);
        setRequestedOrientation(orientation);
        setFullScreenMode(!isFullScreen, true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtils.logInfo("ViewVideoFragment", "onActivityCreated");
        // The detail container's top and bottom margins are cleared so the video can use the whole
        // height.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getActivity()
                .findViewById(R.id.view_container).getLayoutParams();
        layoutParams.bottomMargin = 0;
        layoutParams.topMargin = 0;
        getActivity().findViewById(R.id.view_container).setLayoutParams(layoutParams);
        // Default height for the video area outside full screen, until the cover's ratio replaces
        // it.
        videoViewHeight = UIHelper2.dp2px(getActivity(), 280.0F);
        initFromArguments();
        initHook();
        registerHeadsetReceiver();
        saveVideoBar.setData((BaseFragmentActivity) getActivity(), mItem);
        saveVideoBar.setDownloadStateListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 100 only marks a pending result. Requests 1221 and 1222 come back from the VIP
        // page: user info is queried again, the VIP progress bar follows the current VIP state,
        // and super VIP users go to full screen with the speed panel open.
        if (requestCode != 100) {
            if (requestCode == 1221 || requestCode == 1222) {
                ServiceActions.queryUserInfo(new VipInfoReceiver(this), false);
                if (getApp().isVip()) {
                    progressTextRes = R.string.video_play_process;
                    vipProgress.setVisibility(View.VISIBLE);
                } else {
                    progressTextRes = R.string.video_play_process;
                    vipProgress.setVisibility(View.GONE);
                }
                SpeedWidget widget = speedWidget;
                if (widget != null) {
                    widget.refreshVipState();
                    if (getApp().isSuperVip()) {
                        if (!isFullScreen) {
                            switchOrientation();
                        }
                        showVideoBarStateCheck();
                    } else {
                        hideSpeed();
                    }
                }
            }
        } else {
            markResultPending();
        }
    }

    @Override
    public void onClick(View view) {
        if (getActivity().isFinishing()) {
            LogUtils.logDebug("ViewVideoFragment", "the activity is finish!");
            return;
        }
        // Ignored while the activity is finishing, since most branches open dialogs, change
        // windows or start playback.
        switch (view.getId()) {
            case R.id.btn_play_controller:
                togglePlay();
                break;
            case R.id.fragment_view_container:
            // A tap on the empty area or cover toggles the bars and closes the subtitle and speed
            // panels.
            case R.id.video_cover:
                if (controlsVisibleFlag) {
                    hideFloatBarNow();
                } else {
                    restoreControlsState();
                }
                if (subtitleWidget != null && subtitleWidget.getVisibility() == View.VISIBLE) {
                    subtitleWidget.setVisibility(View.GONE);
                }
                hideSpeed();
                break;
            case R.id.full_screen_btn:
                switchOrientation();
                break;
            // Switching in the full-screen menu also resets the buffering counters, so the new
            // source gets a fresh slow network count.
            case R.id.hd_quality:
                if (!isHdPlaying) {
                    if (hdErrorCode != 0) {
                        ToastUtils.showTextToastTypeOnly(getActivity(), hdErrorMsg, TopToast.Type.ERROR);
                    } else {
                        switchHdQuality(true);
                        showControlsDelayed(true);
                        mediaInit();
                    }
                    resetBufferingCounters();
                    reportSwitchVideo();
                }
                hdSwitchMenu.setVisibility(View.GONE);
                break;
            case R.id.hd_switch:
                // Full screen uses the inline quality menu; outside it a new play info request
                // builds the bottom menu.
                if (isFullScreen) {
                    hdSwitchMenu.setVisibility(View.VISIBLE);
                } else if (canRetryFetch) {
                    // Blocks repeated requests until the quality menu is dismissed or the fetch
                    // fails, where the flag is set back.
                    canRetryFetch = false;
                    fetchHdUrl();
                }
                break;
            case R.id.hd_switch_menu:
                hdSwitchMenu.setVisibility(View.GONE);
                hideFloatBarNow();
                break;
            case R.id.king_card_layout:
                DawangCardHelper.open(getActivity());
                break;
            case R.id.large_play_btn:
                togglePlay();
                break;
            case R.id.origin_quality:
                if (isHdPlaying) {
                    if (originErrorCode != 0) {
                        ToastUtils.showTextToastTypeOnly(getActivity(), originErrorMsg, TopToast.Type.ERROR);
                    } else {
                        switchHdQuality(false);
                        showControlsDelayed(true);
                        mediaInit();
                    }
                    resetBufferingCounters();
                    reportSwitchVideo();
                }
                hdSwitchMenu.setVisibility(View.GONE);
                break;
            case R.id.retry_btn:
                // The retry button opens the appeal page when either source has a share appeal
                // code and appeals are enabled; otherwise it clears the error and plays again, but
                // only with a connection or a local file.
                if (!AppealsHelper.isShareAppealErrorCode(hdErrorCode) && !AppealsHelper.isShareAppealErrorCode(originErrorCode)
                        || getApp().getCloudConfig().isSecurityAppealDisabled()) {
                    if (NetworkUtils2.isConnected(getActivity()) || isLocalFile) {
                        hideLoading();
                        togglePlay();
                    }
                } else {
                    AppealsHelper.openFileAppeal(videoItem, getActivity());
                }
                break;
            case R.id.screen_lock:
                // Locking holds landscape and hides the bars while keeping the lock button;
                // unlocking gives orientation back to the sensor and restores the bars.
                isScreenLocked = !isScreenLocked;
                if (isScreenLocked) {
                    screenLockButton.setImageResource(R.drawable.ic_l_lockscreen_on);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    hideFloatBarInternal(false);
                } else {
                    screenLockButton.setImageResource(R.drawable.ic_l_lockscreen_off);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    restoreControlsState();
                }
                break;
            case R.id.speed_btn:
                showVideoBarStateCheck();
                break;
            case R.id.subtitle_btn:
                toggleSubtitle();
                break;
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtils.logDebug("ViewVideoFragment", "onConfigurationChanged  ---- " + newConfig.orientation + "   ---  " + isScreenLocked);
        // The newest configuration is kept and handled 50 ms later, so several changes in a row
        // produce one rotate.
        lastConfig = newConfig;
        if (!requestOrientationPending) {
            return;
        }
        getHandler().removeMessages(MSG_ROTATE);
        getHandler().sendEmptyMessageDelayed(MSG_ROTATE, 50L);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.logInfo("ViewVideoFragment", "onCreateView");
        View view = inflater.inflate(R.layout.fragment_view_video, container, false);
        videoContainer = (FrameLayout) view.findViewById(R.id.video_container);
        centerStartImage = (ImageView) view.findViewById(R.id.img_center_start);
        // Playback speed starts at 1.0 for each new view and is applied to the player in
        // mediaInit.
        playSpeed = 1.0F;
        waterMark = view.findViewById(R.id.water_mark);
        // The watermark follows the team setting only in team mode; otherwise the layout's own
        // visibility is kept.
        if (VelneliaApplication.getInstance().isTeamMode()) {
            TeamItem team = RootPathConfig.getInstance().getTeam();
            if (team != null && team.getPreviewWaterMark()) {
                waterMark.setVisibility(View.VISIBLE);
            } else {
                waterMark.setVisibility(View.GONE);
            }
        }
        freePlayText = (TextView) view.findViewById(R.id.text_free_play);
        kingCardLayout = view.findViewById(R.id.king_card_layout);
        videoView = (ThumbVideoView) view.findViewById(R.id.media_view);
        // The video view gets this fragment and its handler, through which state, buffering and
        // keep-screen-on messages arrive.
        videoView.setFragment(this);
        videoView.setHandler(getHandler());
        coverImage = (ImageBox) view.findViewById(R.id.video_cover);
        largePlayButton = view.findViewById(R.id.large_play_btn);
        playControllerButton = (ImageView) view.findViewById(R.id.btn_play_controller);
        saveVideoBar = (SaveVideoBar) view.findViewById(R.id.save_to_disk_bar);
        bottomBar = (RelativeLayout) view.findViewById(R.id.video_bottom_bar);
        initSeekBar(view);
        fullScreenButton = (ImageView) view.findViewById(R.id.full_screen_btn);
        subtitleButton = view.findViewById(R.id.subtitle_btn);
        hdSwitchText = (TextView) view.findViewById(R.id.hd_switch);
        speedButton = (TextView) view.findViewById(R.id.speed_btn);
        hdSwitchMenu = view.findViewById(R.id.hd_switch_menu);
        originQualityText = (TextView) view.findViewById(R.id.origin_quality);
        hdQualityText = (TextView) view.findViewById(R.id.hd_quality);
        screenLockButton = (ImageView) view.findViewById(R.id.screen_lock);
        titleDetailText = (TextView) view.findViewById(R.id.text_title_detail);
        loadingTip = (RelativeLayout) view.findViewById(R.id.loading_tip);
        loadingProcess = (TextView) view.findViewById(R.id.loading_process);

        // One drawable, bounded to 18x13 dp, is used for the loading text (VIP users only) and for
        // the VIP footer tag.
        Drawable drawable = getResources().getDrawable(R.drawable.vip_new);
        drawable.setBounds(0, 0, DensityUtils.dp2px(getContext(), 18.0F), DensityUtils.dp2px(getContext(), 13.0F));
        if (getApp().isVip()) {
            loadingProcess.setCompoundDrawables(drawable, null, null, null);
            loadingProcess.setCompoundDrawablePadding(DensityUtils.dp2px(getContext(), 4.0F));
            loadingProcess.setTextColor(Color.parseColor("#FFE5B3"));
        }

        TextView textView = (TextView) view.findViewById(R.id.footer_tag_vip_text);
        textView.setCompoundDrawables(drawable, null, null, null);
        textView.setCompoundDrawablePadding(DensityUtils.dp2px(getContext(), 4.0F));

        openVipButton = (TextView) view.findViewById(R.id.footer_btn_open_vip);
        openVipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFullScreen) {
                    switchOrientation();
                }
                // Request 1221 brings the user back to onActivityResult, which refreshes the VIP
                // state and the play URLs.
                VipPayWebViewActivity.openUrlForResult(getActivity(), "an_app_yunbo_videoplayslow_loading", 1221);
                Map<String, Object> params = new HashMap<>();
                params.put("position", "yunbo");
                params.put("feature", "videoplayslow");
                params.put("aid", "an_app_yunbo_videoplayslow_loading");
                AttaReporter.report("velnelia_vip_linktext_click", "velnelia_vip", params);
            }
        });

        notVipProgress = view.findViewById(R.id.not_vip_progress);
        vipProgress = (VipHorizontalProgressBar) view.findViewById(R.id.vip_progress);
        subtitleText = (TextView) view.findViewById(R.id.subtitle_text);
        subtitleWidget = (SubtitleWidget) view.findViewById(R.id.subtitle_widget);
        speedWidget = (SpeedWidget) view.findViewById(R.id.speed_widget);
        speedWidget.setSpeedChangeListener(this);
        centerHintContainer = view.findViewById(R.id.center_hint_container);
        centerHintImage = (ImageView) view.findViewById(R.id.center_hint_image);
        centerHintText = (TextView) view.findViewById(R.id.center_hint_text);
        errorHintLayer = view.findViewById(R.id.error_hint_layer);
        errorHintText = (TextView) view.findViewById(R.id.error_hint_text);
        retryButton = (TextView) view.findViewById(R.id.retry_btn);
        errorHintIcon = (ImageView) view.findViewById(R.id.error_hint_icon);
        resultPending = false;
        networkHintText = (TextView) view.findViewById(R.id.network_hint);
        topBarBg = (RelativeLayout) view.findViewById(R.id.video_top_bar_bg);
        bottomBarBg = (RelativeLayout) view.findViewById(R.id.video_bottom_bar_bg);

        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        audioFocusListener = new AudioFocusListener(this);

        fullScreenButton.setOnClickListener(this);
        coverImage.setOnClickListener(this);
        largePlayButton.setOnClickListener(this);
        playControllerButton.setOnClickListener(this);
        subtitleWidget.setOnClickListener(this);
        subtitleButton.setOnClickListener(this);
        retryButton.setOnClickListener(this);
        screenLockButton.setOnClickListener(this);
        hdSwitchText.setOnClickListener(this);
        originQualityText.setOnClickListener(this);
        hdQualityText.setOnClickListener(this);
        hdSwitchMenu.setOnClickListener(this);
        speedButton.setOnClickListener(this);
        kingCardLayout.setOnClickListener(this);
        fragmentContainer = view.findViewById(R.id.fragment_view_container);
        fragmentContainer.setOnClickListener(this);
        videoView.setOnInfoListener(infoListener);

        // Touches on the video view go to onTouch, which feeds this detector; scrolls drive
        // seeking, volume and brightness, and double taps pause or continue.
        gestureDetector = new GestureDetector(getActivity(), new PlayerGestureListener());
        gestureDetector.setOnDoubleTapListener(this);
        gestureDetector.setIsLongpressEnabled(true);
        videoView.setOnTouchListener(this);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Measures the view after its first layout; the listener removes itself once it has run.
        videoView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        try {
            brightnessLevel = Settings.System.getInt(getActivity().getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            // Without a system brightness value the brightness gesture starts from the middle of
            // the 0 to 255 range.
            brightnessLevel = 128;
            LogUtils.logError("ViewVideoFragment", "Brightness get fail");
        }

        applySystemUi(true, isFullScreen);
        // Posted when loading starts and removed when buffering ends; for non-VIP users, and
        // unless a seek turned the hint off, it shows the open-VIP hint and reports that it was
        // shown.
        vipHintRunnable = new Runnable() {
            @Override
            public void run() {
                // Non-VIP users get a hint to open VIP for faster loading.
                if (!getApp().isVip() && vipHintEnabled) {
                    notVipProgress.setVisibility(View.VISIBLE);
                    Map<String, Object> params = new HashMap<>();
                    params.put("position", "yunbo");
                    params.put("feature", "videoplayslow");
                    AttaReporter.report("velnelia_vip_linktext_show", "velnelia_vip", params);
                }
            }
        };

        setCloudHintBackground(kingCardLayout);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.logInfo("ViewVideoFragment", "onDestroy");
        // All pending handler messages are dropped first so no delayed UI update runs against
        // released views.
        getHandler().removeCallbacksAndMessages(null);
        if (coverImage != null) {
            coverImage.setObserver(null);
        }
        if (videoView != null) {
            if (videoView.getHandler() != null) {
                videoView.getHandler().removeCallbacksAndMessages(null);
            }
            // The player is released and the field cleared; most methods check videoView for null
            // and then do nothing.
            videoView.releasePlayer(true);
            videoView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            videoView = null;
        }
        if (!isLocalFile) {
            NetworkHelper.getInstance().unregisterHandler(networkHandler);
        }
        if (coverImage != null) {
            coverImage.setObserver(null);
        }
        if (audioManager != null) {
            audioManager.abandonAudioFocus(audioFocusListener);
        }
        if (subtitleWidget != null) {
            subtitleWidget.release();
        }
        if (headsetReceiver != null) {
            AppBroadcastHelper.unregister(getActivity(), headsetReceiver);
        }
        LogUtils.logDebug("ViewVideoFragment", "Video --- " + toString() + " --- Destroy");
    }

    @Override
    public boolean onDialogClick(int which, Bundle data) {
        // Looks up the dialog added under this fragment's tag, which is the VIP or converting
        // dialog, so it can be dismissed.
        BaseDialogFragment dialog = (AlertDialogFragment) getChildFragmentManager().findFragmentByTag("ViewVideoFragment");
        // Id 1 closes any of the dialogs, 12 opens the VIP page with request 1221, and 13 accepts
        // mobile data playback. Every click counts as handled.
        switch (which) {
            case 1: {
                if (dialog != null) {
                    dialog.dismiss();
                }
                BaseDialogFragment hintDialog = wifiHintDialog;
                if (hintDialog != null) {
                    hintDialog.dismiss();
                }
                break;
            }
            case 12:
                VipPayWebViewActivity.openUrlForFragmentResult(getActivity(), this,
                        "an_app_yunbo_videoplayslow_loading", 1221);
                if (dialog != null) {
                    dialog.dismiss();
                }
                break;
            case 13: {
                BaseDialogFragment hintDialog = wifiHintDialog;
                if (hintDialog != null) {
                    hintDialog.dismiss();
                }
                playOrFetch();
                break;
            }
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        LogUtils.logDebug("ViewVideoFragment", "onDoubleTapUp");
        // A locked screen ignores double taps, so playback cannot be toggled by accident.
        if (isScreenLocked) {
            return false;
        }
        ReportDispatcher.reportById(35023);
        if (videoView.canPause()) {
            mediaPause();
        } else if (videoView.isPaused()) {
            mediaContinue();
        }
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        LogUtils.logDebug("ViewVideoFragment", "onDoubleTapEvent");
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back only leaves full screen; in normal view the key goes on to the activity.
        if (keyCode != KeyEvent.KEYCODE_BACK || !isFullScreen) {
            return false;
        }
        switchOrientation();
        return true;
    }

    @Override
    public void onPagerItemReset() {
        super.onPagerItemReset();
        // When the pager resets this page, playback stops with the reset flag used by the last
        // stopMedia call.
        stopMedia(pendingStop);
    }

    @Override
    public void onPagerItemSelected() {
        super.onPagerItemSelected();
        ReportDispatcher.reportById(35034);
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.logInfo("ViewVideoFragment", "onResume");
        // A remote file without a connection shows the error layer; otherwise, and only for the
        // visible page, the state saved in onStop is restored.
        if (!isLocalFile && !NetworkUtils2.isConnected(getApp())) {
            showErrorState(getString(R.string.network_disconnected), getString(R.string.retry_hint_retry));
        } else if (mPageVisible) {
            resumeMedia();
        }
        enableOrientationListener();
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        LogUtils.logDebug("ViewVideoFragment", "onSingleTapConfirmed");
        return false;
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtils.logInfo("ViewVideoFragment", "onStop");
        if (videoView != null) {
            // The state is captured before pausing so resume sees whether the video was playing.
            captureMediaState();
            if (videoView.canPause()) {
                mediaPause();
                videoView.suspendPlayback();
            }
            // A finished video keeps no resume point; resetProgress already cleared it.
            if (!videoView.isCompleted()) {
                saveProgressIfNeeded();
            }
        }
        disableOrientationListener();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        LogUtils.logDebug("ViewVideoFragment", "onTouch");
        // ACTION_UP ends the drag and applies its seek target; ACTION_DOWN closes the panels and
        // clears the target, so a tap without a horizontal drag seeks nothing.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            gestureMode = 0;
            centerHintContainer.setVisibility(View.GONE);
            applySeekTarget();
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            hideSubtitle();
            hideSpeed();
            seekTargetPos = -1.0F;
        }
        gestureDetector.onTouchEvent(event);
        // The touch is always consumed so the whole gesture reaches the detector.
        return true;
    }

    public final void initSeekBar(View view) {
        TextView playedLengthLabel = (TextView) view.findViewById(R.id.played_length);
        TextView totalLengthLabel = (TextView) view.findViewById(R.id.total_length);
        SeekBar seekBar = (SeekBar) view.findViewById(R.id.seek_bar);
        seekBarController = new MediaSeekBarController(seekBar, playedLengthLabel, totalLengthLabel);
        seekBarController.setNormalThumb(getResources().getDrawable(R.drawable.video_seek_btn));
        seekBarController.setTrackingThumb(getResources().getDrawable(R.drawable.video_seek_big_btn));
        // Unit 1 is used for time positions; the placeholder total of 100 in unit 0 holds until
        // initVideoStats or recordDuration sets the real duration.
        seekBarController.setTargetUnit(1);
        seekBarController.setTotalDuration(100L, 0);
        seekBarController.setPlaceholderTime("00:00");
        seekBarController.resetDisplay();
        seekBarController.setListener(new MediaSeekBarController.SeekListener() {
            @Override
            public void onPosition(long targetValue, int targetUnit) {
                // A pending auto-hide is cancelled while the user drags the seek bar.
                getHandler().removeMessages(MSG_HIDE_FLOAT_BAR);
            }

            @Override
            public void onProgressChanged2(long targetValue, int targetUnit, boolean seekByUser) {
                if (seekByUser) {
                    userSeeked = true;
                    ReportDispatcher.reportById(35024);
                    // Dragging the seek bar while the player is in state 0 starts playback through
                    // togglePlay.
                    if (videoView.getCurState() == 0) {
                        togglePlay();
                    }
                }
            }

            @Override
            public void onSeek(long currentValue, long targetValue, int targetUnit) {
                // Only seeks made in the time unit move the player; the bars then hide after 3 s.
                if (targetUnit == 1) {
                    seekToPosition(targetValue);
                }
                scheduleHide(3000L);
            }
        });
    }

    /**
     * Enters or leaves full screen mode.
     */
    public void setFullScreenMode(boolean full, boolean userAction) {
        // isFullScreen is stored before the null check, so the flag is right even when there is no
        // video view to lay out.
        LogUtils.logDebug("ViewVideoFragment", "mIsFullScreenMode = " + full);
        isFullScreen = full;
        if (videoView == null) {
            return;
        }
        showVideoBarState(true);
        // The window leaves immersive mode on every switch; the bars hide later through
        // scheduleHide and restore immersive mode then.
        setFullScreenWindow(false);
        // Full screen fills the container, shows subtitle, speed and, for VIP users, quality
        // buttons, and uses 18 dp subtitles; normal mode uses videoViewHeight, 12 dp subtitles and
        // hides those buttons and panels.
        if (full) {
            ReportDispatcher.reportById(35025);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoContainer.getLayoutParams();
            params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            videoContainer.setLayoutParams(params);
            if (hasVipRight) {
                hdSwitchText.setVisibility(View.VISIBLE);
            }
            subtitleButton.setVisibility(View.VISIBLE);
            speedButton.setVisibility(View.VISIBLE);
            videoView.setSurfaceFixedSize(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            fullScreenButton.setVisibility(View.GONE);
            subtitleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0F);
            if (subtitleWidget != null) {
                subtitleWidget.adjustForFullScreen();
            }
            scheduleHide(3000L);
        } else {
            hideSubtitle();
            hideSpeed();
            ReportDispatcher.reportById(35026);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoContainer.getLayoutParams();
            params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            params.height = videoViewHeight;
            videoContainer.setLayoutParams(params);
            videoView.setSurfaceFixedSize(RelativeLayout.LayoutParams.MATCH_PARENT, videoViewHeight);
            fullScreenButton.setImageResource(R.drawable.video_toolbar_ic_fullscreen);
            fullScreenButton.setVisibility(View.VISIBLE);
            screenLockButton.setVisibility(View.GONE);
            titleDetailText.setVisibility(View.GONE);
            subtitleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0F);
            subtitleButton.setVisibility(View.GONE);
            speedButton.setVisibility(View.GONE);
        }
        // Added again so the next layout remeasures screenWidth and measuredVideoHeight for the
        // gestures.
        videoView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    @Override
    public void performItemOperation(ListItems.CommonItem item, int operationCode) {
        if (item == null) {
            showBubble(getString(R.string.operate_data_is_empty));
            return;
        }
        FragmentManager fm = getChildFragmentManager();
        // An earlier bottom action sheet is detached from its listener and removed before the new
        // one is shown, so only one sheet exists and a stale one cannot report back.
        VideoBottomActionFragment previous = (VideoBottomActionFragment) fm.findFragmentByTag("tag_detail_operation");
        if (previous != null) {
            previous.setOperationListener(null);
            fm.beginTransaction().remove(previous).commitAllowingStateLoss();
        }
        VideoBottomActionFragment bottomAction = VideoBottomActionFragment.newInstance(item, operationCode, isPendingHint);
        bottomAction.setOperationListener(this);
        bottomAction.show(fm, "tag_detail_operation");
    }

    public final void initHook() {
    }

    /**
     * Applies a drag seek at finger up; values above -1 count as a target and are rounded to whole
     * milliseconds.
     */
    public final void applySeekTarget() {
        float target = seekTargetPos;
        if (target > -1.0F) {
            videoView.seekTo(Math.round(target));
            seekTargetPos = -1.0F;
        }
    }

    public boolean isPortraitFullScreen() {
        return isPortraitVideo;
    }

    /**
     * Applies a white text colour and a half-transparent background; mutate keeps the alpha change
     * off other users of the same drawable.
     */
    public final void setCloudHintBackground(View view) {
        if (view != null) {
            TextView notifyText = (TextView) view.findViewById(R.id.notify_text);
            if (notifyText != null) {
                notifyText.setTextColor(getResources().getColor(R.color.white));
            }
            Drawable drawable = getResources().getDrawable(R.drawable.tips_wagnka_white);
            drawable.mutate().setAlpha(128);
            view.setBackground(drawable);
        }
    }

    @Override
    public void rename(String name) {
        super.rename(name);
    }

    /**
     * True outside full screen while the bars or an error are shown or before the first play;
     * gestures are ignored then, and the gallery controls are shown.
     */
    public final boolean shouldShowControlsFlag() {
        return (controlsShowing || hasErrorHint || isFirstPlay) && !isFullScreen;
    }

    /**
     * The small play controller is hidden while an error is shown or loading is in progress.
     */
    public final void updatePlayBtnVisible(boolean visible) {
        largePlayButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        playControllerButton.setVisibility(hasErrorHint || controlsShown ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // Only the visible page may change the activity's orientation, so pages off screen in the
        // pager cannot rotate it.
        if (mPageVisible) {
            LogUtils.logDebug("ViewVideoFragment", "Orientation  ---  " + requestedOrientation + "  ---  lock  ---  " + isScreenLocked);
            super.setRequestedOrientation(requestedOrientation);
        }
    }

    public final void setKeepScreenOn(boolean keepOn) {
        // The flag is changed only while the activity is alive; requests come through
        // MSG_SET_KEEP_SCREEN_ON.
        if (!ActivityHelper.isActivityAlive(this)) {
            return;
        }
        if (keepOn) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * isPause true shows the play icon, the action to take next. The free-play text shows on
     * mobile data for a remote file when the player is not in state 3, with the no-limit text and
     * no card layout when the unlimited flag is set.
     */
    public final void updatePlayBtn(boolean showPlay, boolean isPause) {
        LogUtils.logVerbose("ViewVideoFragment", "updatePlayBtn show: " + showPlay + " isPause" + isPause);
        largePlayButton.setVisibility(showPlay ? View.VISIBLE : View.GONE);
        centerStartImage.setImageResource(isPause ? R.drawable.video_toolbar_ic_play : R.drawable.video_toolbar_ic_pause);
        playControllerButton.setVisibility(hasErrorHint ? View.INVISIBLE : View.VISIBLE);
        playControllerButton.setImageResource(!isPause ? R.drawable.video_toolbar_ic_pause : R.drawable.video_toolbar_ic_play);
        if (NetworkUtils2.isMobile(getApp()) && videoView.getCurState() != 3 && !isLocalFile) {
            freePlayText.setVisibility(View.VISIBLE);
            if (isMobileLimited) {
                freePlayText.setText(getString(R.string.no_limit_mobile_network));
                kingCardLayout.setVisibility(View.GONE);
            } else {
                freePlayText.setText(videoItem.getFreePlayHint());
                kingCardLayout.setVisibility(View.VISIBLE);
            }
        } else {
            freePlayText.setVisibility(View.GONE);
            kingCardLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Screen-on is turned on through the handler before the player continues.
     */
    public final void mediaContinue() {
        LogUtils.logInfo("ViewVideoFragment", "mediaContinue");
        sendMessage(MSG_SET_KEEP_SCREEN_ON, Boolean.TRUE);
        if (videoView != null) {
            videoView.startPlayback();
        }
    }

    /**
     * Zero positions are not stored, so a player reset does not wipe the resume point. The seek
     * bar only follows the player once the duration is known and no drag seek is pending.
     */
    public final void saveCurrentPosition(int currentPos) {
        if (currentPos != 0) {
            playProgress = currentPos;
        }
        if (duration != 0L && seekTargetPos <= -1.0F) {
            seekBarController.updateProgress(currentPos, 1);
        }
    }

    @Override
    public void updateTitleBar() {
        super.updateTitleBar();
        if (mPageVisible) {
            showVideoBarState(true);
            // Each time the page becomes visible isFirstPlay is reset and a start is posted 1 s
            // later; MSG_START_PLAY checks visibility again before starting.
            isFirstPlay = true;
            getHandler().sendEmptyMessageDelayed(MSG_START_PLAY, 1000L);
        }
    }

    /**
     * Loads the chosen source into the video view and shows the loading tip. It needs a view and a
     * nonempty playUrl and otherwise only logs.
     */
    public final void mediaInit() {
        LogUtils.logInfo("ViewVideoFragment", "mediainit");
        if (videoView == null) {
            LogUtils.logError("ViewVideoFragment", "MediaView is null");
            return;
        }
        if (TextUtils.isEmpty(playUrl)) {
            LogUtils.logError("ViewVideoFragment", "mplay url is null");
            return;
        }
        // The origin cookie goes with any URL equal to the origin URL, so when code 25834 made the
        // origin URL the HD URL, HD playback still sends the origin cookie.
        String cookie = TextUtils.equals(playUrl, originUrl) ? originCookie : playCookie;
        // Cookie and cache key are set only for remote files; local paths play directly.
        if (!isLocalFile) {
            String fileId = buildCacheKey(playUrl, videoItem, isHdPlaying);
            videoView.setCookie(cookie);
            videoView.setFileId(fileId);
        }
        videoView.setVideoURI(Uri.parse(playUrl));
        mediaLoad(false);
        // The speed is set after the load so the last chosen speed survives the reload.
        videoView.setSpeed(playSpeed);
        if (getApp().isVip()) {
            progressTextRes = R.string.video_play_vip_process;
            vipProgress.setVisibility(View.VISIBLE);
        } else {
            progressTextRes = R.string.video_play_process;
            vipProgress.setVisibility(View.GONE);
        }
        notVipProgress.setVisibility(View.GONE);
        loadingTip.setVisibility(View.VISIBLE);
        // A delay of 0 runs the VIP hint on the next handler turn, after the loading tip is on
        // screen.
        getHandler().postDelayed(vipHintRunnable, 0L);
    }

    public final void checkPlayPosition() {
        ThumbVideoView view = videoView;
        if (view != null) {
            saveCurrentPosition(view.getCurrentPosition());
            if (videoView.canPause()) {
                getHandler().sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 1000L);
            }
        }
    }

    /**
     * With reload false it loads fresh, reading the stored resume point first when the seek bar is
     * at 0; with reload true it reloads only a playing or prepared player.
     */
    public final void mediaLoad(boolean reload) {
        LogUtils.logInfo("ViewVideoFragment", "mediaLoad");
        ThumbVideoView view = videoView;
        if (view == null) {
            return;
        }
        if (reload) {
            if (view.canPause() || videoView.isPrepared()) {
                videoView.loadVideo(true);
            }
        } else {
            if (seekBarController.getProgress(0) == 0L) {
                readProgress();
            }
            videoView.loadVideo(false);
        }
    }

    public final void updateTopBar() {
        ViewDetailActivity viewDetailActivity = getViewDetailActivity();
        if (viewDetailActivity != null && !viewDetailActivity.isFinishing() && mPageVisible) {
            // Only the visible page of a detail activity that is not finishing sets the gallery
            // controls.
            viewDetailActivity.setGalleryControlsVisible(shouldShowControlsFlag());
        }
    }

    /**
     * Screen-on is turned off and the progress poll stopped, so the seek bar freezes at the paused
     * position.
     */
    public final void mediaPause() {
        LogUtils.logInfo("ViewVideoFragment", "mediaPause");
        sendMessage(MSG_SET_KEEP_SCREEN_ON, Boolean.FALSE);
        if (videoView != null) {
            LogUtils.logInfo("ViewVideoFragment", "mVideoView.pause();");
            videoView.pausePlayback();
        }
        if (getHandler().hasMessages(MSG_UPDATE_PROGRESS)) {
            getHandler().removeMessages(MSG_UPDATE_PROGRESS);
        }
    }

    /**
     * Updates the ui and state for a new state of the video view.
     *
     * @param curState The State of the video view.
     */
    public void handleState(int curState, Message msg) {
        LogUtils.logInfo("ViewVideoFragment", "STATE = " + curState);
        if (videoView == null) {
            return;
        }
        switch (curState) {
            case -1:
                stopMedia(false);
                showPlayError();
                reportPlayResult(false, msg.arg1, String.valueOf(msg.arg2));
                break;
            case 0:
                onCompletion(false);
                break;
            case 1:
                showControlsDelayed(true);
                break;
            case 2:
                recordDuration();
                cancelHideControls();
                if (audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                    mediaStart();
                    break;
                }
                showPlayError();
                stopMedia(false);
                break;
            case 3:
                refreshDisplayFlow();
                scheduleHide(3000L);
                reportPlayResult(true, 0, "");
                break;
            case 4:
                showPlayState();
                break;
            case 5:
                resetProgress();
                onCompletion(true);
                break;
            default:
                break;
        }
    }

    /**
     * Resumes from playProgress when it is nonzero and posts the resume toast 2 s later; otherwise
     * it plays from the current position.
     */
    public final void mediaStart() {
        if (videoView == null) {
            return;
        }
        sendMessage(MSG_SET_KEEP_SCREEN_ON, Boolean.TRUE);
        LogUtils.logInfo("ViewVideoFragment", "mediastart in process = " + playProgress);
        int progress = playProgress;
        if (progress != 0) {
            videoView.seekTo(progress);
            getHandler().sendEmptyMessageDelayed(MSG_SEEK_TO_LAST, 2000L);
        }
        videoView.startPlayback();
    }

    /**
     * With resetProcess true the resume point and seek bar go back to 0; otherwise the position is
     * saved and the stopped player is seeked to it so a later start continues there. The flag is
     * kept for onPagerItemReset.
     */
    public final void stopMedia(boolean resetProcess) {
        pendingStop = resetProcess;
        if (videoView == null) {
            return;
        }
        LogUtils.logInfo("ViewVideoFragment", "mediaStop");
        sendMessage(MSG_SET_KEEP_SCREEN_ON, Boolean.FALSE);
        videoView.stopPlayback();
        if (resetProcess) {
            resetProgress();
            seekBarController.updateProgress(0L, 1);
        } else {
            saveProgressIfNeeded();
            videoView.seekTo(playProgress);
        }
    }

    public static class PlayerRefreshEvent {
    }

    /**
     * Holds the fragment weakly, so a user info query that ends after the fragment is gone does
     * nothing.
     */
    public static class VipInfoReceiver extends WeakResultCallback<ViewVideoFragment> {

        public VipInfoReceiver(ViewVideoFragment fragment) {
            super(fragment);
        }

        @Override
        public void onReceiveResult(final ViewVideoFragment fragment, int resultCode, PackMap data) {
            // Work moves to the UI thread, and isActive is checked again there because the
            // fragment can go in between.
            if (resultCode == 0 && fragment != null && fragment.isActive()) {
                ThreadUtil2.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!fragment.isActive()) {
                            return;
                        }
                        UserConfig.UserInfo userInfo = VelneliaApplication.getInstance().getUserInfo();
                        // A user who is now VIP gets new play info, so an HD source or a VIP-only
                        // stream can be used.
                        if (userInfo != null && userInfo.isVip()) {
                            if (fragment.videoItem.isPlayable()) {
                                fragment.fetchPlayUrl();
                            } else {
                                fragment.fetchPlayInfo();
                            }
                        }
                        if (fragment.speedWidget != null) {
                            fragment.speedWidget.refreshVipState();
                            // A super VIP goes to full screen with the speed panel open; anyone
                            // else has the panel closed.
                            if (userInfo != null && userInfo.isVipSuper()) {
                                if (!fragment.isFullScreen) {
                                    fragment.switchOrientation();
                                }
                                fragment.showVideoBarStateCheck();
                            } else {
                                fragment.hideSpeed();
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Turns scroll gestures on the video into seeking, volume or brightness changes, and single
     * taps into showing or hiding the bars.
     */
    public class PlayerGestureListener implements GestureDetector.OnGestureListener {
        /**
         * Width used to scale drag seeking; bigger and smaller are milliseconds per pixel for long
         * and short videos.
         */
        public int barWidth;
        public float bigger;
        public float smaller;

        public PlayerGestureListener() {
            computeScale();
            resetSeekTarget();
        }

        /**
         * Called for each scroll event after the mode is chosen; it clears isHorizontalGesture, so
         * the mode is chosen only on the first scroll of a touch.
         */
        public final boolean handleScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (gestureMode == 1) {
                ReportDispatcher.reportById(35022);
                // distanceX is the previous minus the current position, so dragging right makes it
                // negative and moves the target forward. Videos of 600000 ms or more use bigger.
                float delta = distanceX * (duration >= 600000L ? bigger : smaller);
                seekTargetPos -= delta;
                if (seekTargetPos < playProgress) {
                    centerHintImage.setImageResource(R.drawable.video_center_fastreverse);
                } else {
                    centerHintImage.setImageResource(R.drawable.video_center_fastward);
                }
                // The target is held between 0 and the duration, and the hint shows it rounded to
                // the nearest second.
                if (seekTargetPos < 0.0F) {
                    seekTargetPos = 0.0F;
                } else if (seekTargetPos > duration) {
                    seekTargetPos = duration;
                }
                seekBarController.updateProgress(Math.round(seekTargetPos), 1);
                centerHintText.setText(DateUtils.formatDuration(((long) seekTargetPos + 500L) / 1000L));
                centerHintContainer.setVisibility(View.VISIBLE);
                bottomBar.setVisibility(View.VISIBLE);
                scheduleHide(3000L);
            } else if (gestureMode == 2) {
                ReportDispatcher.reportById(35021);
                currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                // Each scroll event that is mostly vertical and moves at least 2 dp changes the
                // volume by one step, up for upward moves, within 0 and the stream maximum.
                if (Math.abs(distanceY) > Math.abs(distanceX)) {
                    if (distanceY >= UIHelper2.dp2px(getActivity(), 2.0F)) {
                        if (currentVolume < maxVolume) {
                            currentVolume++;
                        }
                    } else if (distanceY <= -UIHelper2.dp2px(getActivity(), 2.0F) && currentVolume > 0) {
                        currentVolume--;
                    }
                    showVolume(currentVolume * 100);
                }
            } else if (gestureMode == 3) {
                ReportDispatcher.reportById(35027);
                if (brightnessLevel <= 0) {
                    brightnessLevel = 128;
                } else if (brightnessLevel > 255) {
                    brightnessLevel = 255;
                } else if (brightnessLevel < 5) {
                    brightnessLevel = 5;
                }
                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                float startY = e1.getY();
                float endY = e2.getY();
                if (brightnessPos < 0) {
                    brightnessPos = 0;
                } else if (brightnessPos > 255) {
                    brightnessPos = 255;
                }
                // The offset from the drag start is scaled so half the video height covers the
                // full 0 to 255 range. Example: a 600 px view and an upward drag of 150 px from
                // 128 gives 128 + 127.5 = 255, full brightness.
                brightnessLevel = (int) (brightnessPos - (endY - startY) * 255.0F / (measuredVideoHeight / 2));
                float brightness = brightnessLevel / 255.0F;
                lp.screenBrightness = brightness;
                // Window brightness is held between 0.01 and 1.0, so the screen never goes fully
                // dark.
                if (brightness > 1.0F) {
                    lp.screenBrightness = 1.0F;
                } else if (brightness < 0.01F) {
                    lp.screenBrightness = 0.01F;
                }
                getActivity().getWindow().setAttributes(lp);
                centerHintImage.setImageResource(R.drawable.video_center_brightness);
                centerHintText.setText((int) (lp.screenBrightness * 100.0F) + "%");
                centerHintContainer.setVisibility(View.VISIBLE);
            }
            isHorizontalGesture = false;
            return false;
        }

        /**
         * For long videos one full width of drag covers 600000 ms; integer division makes it 555
         * ms per pixel on a 1080 px width. Short videos scale with the duration: at 60000 ms,
         * (120000 + 600000) * 60000 / (1080 * 600000) is about 66.7 ms per pixel. A width of 0
         * falls back to 1.
         */
        public final void computeScale() {
            if (videoContainer != null) {
                barWidth = videoContainer.getWidth();
            } else if (getView() != null) {
                barWidth = getView().getWidth();
            } else {
                barWidth = 1080;
            }
            int width = barWidth;
            if (width != 0) {
                bigger = 600000 / width;
                smaller = (duration * 2.0F + 600000.0F) * duration / (barWidth * 600000.0F);
            } else {
                bigger = 1.0F;
                smaller = 1.0F;
            }
            LogUtils.logVerbose("ViewVideoFragment", "bigger: " + bigger + " smaller: " + smaller + " TotalLength: "
                    + barWidth + " Duration: " + duration);
        }

        public final void resetSeekTarget() {
            seekTargetPos = playProgress;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            LogUtils.logDebug("ViewVideoFragment", "onDown");
            // Marks the start of a touch so the next scroll chooses the gesture mode.
            isHorizontalGesture = true;
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (shouldShowControlsFlag()) {
                return false;
            }
            LogUtils.logDebug("ViewVideoFragment", "onFling");
            centerHintContainer.setVisibility(View.GONE);
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            LogUtils.logDebug("ViewVideoFragment", "onLongPress");
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Gestures are ignored while shouldShowControlsFlag is true or the screen is locked.
            if (shouldShowControlsFlag()) {
                return false;
            }
            LogUtils.logDebug("ViewVideoFragment", "onScroll");
            if (isScreenLocked) {
                return false;
            }
            float startX = e1.getX();
            if (isHorizontalGesture) {
                // A mostly horizontal first move starts seeking from the current progress with a
                // fresh scale.
                if (Math.abs(distanceX) >= Math.abs(distanceY)) {
                    gestureMode = 1;
                    resetSeekTarget();
                    computeScale();
                } else {
                    // Right side adjusts volume, left side adjusts brightness.
                    double x = startX;
                    // Example for a 1080 px screen: starting right of 648 px adjusts volume, left
                    // of 432 px adjusts brightness, and between them no mode is chosen.
                    if (x > screenWidth * 0.6) {
                        gestureMode = 2;
                    } else if (x < screenWidth * 0.4) {
                        // The brightness drag starts from the current level held between 0 and
                        // 255.
                        if (brightnessLevel > 255) {
                            brightnessPos = 255;
                        } else if (brightnessLevel < 0) {
                            brightnessPos = 0;
                        } else {
                            brightnessPos = brightnessLevel;
                        }
                        gestureMode = 3;
                    }
                }
            }
            return handleScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public void onShowPress(MotionEvent e) {
            LogUtils.logDebug("ViewVideoFragment", "onShowPress");
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            LogUtils.logDebug("ViewVideoFragment", "onSingleTapUp");
            // The bars are toggled only while a video is playing, paused or suspended; before
            // playback the cover's click handler does it.
            if (videoView != null && (videoView.canPause() || videoView.isPaused() || videoView.isSuspended())) {
                if (controlsVisibleFlag) {
                    hideFloatBarNow();
                } else {
                    restoreControlsState();
                }
            }
            if (videoView != null && (videoView.isCompleted() || videoView.isIdle())
                    && subtitleWidget.getVisibility() == View.VISIBLE) {
                subtitleWidget.setVisibility(View.GONE);
            }
            return false;
        }
    }

    /**
     * Holds the fragment weakly. A transient loss pauses, a permanent loss pauses and gives up
     * focus, and regaining focus does not resume.
     */
    public static class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
        public WeakReference<ViewVideoFragment> fragmentRef;

        public AudioFocusListener(ViewVideoFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onAudioFocusChange(int focusChange) {
            ViewVideoFragment fragment = fragmentRef.get();
            if (fragment != null && !fragment.getActivity().isFinishing()) {
                if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                    fragment.mediaPause();
                } else if (focusChange != AudioManager.AUDIOFOCUS_GAIN && focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                    fragment.audioManager.abandonAudioFocus(this);
                    fragment.mediaPause();
                }
            }
        }
    }

    /**
     * Handler for network changes.
     */
    public static class NetworkChangeHandler extends Handler {
        /**
         * Runs on the main looper and holds the fragment weakly; startPlayback registers it under
         * code 1 for remote files only.
         */
        public final WeakReference<ViewVideoFragment> fragmentRef;

        public NetworkChangeHandler(ViewVideoFragment fragment) {
            super(Looper.getMainLooper());
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // Only code 1 is handled, with arg1 as the new network state and arg2 as the old one.
            if (msg.what != 1) {
                return;
            }
            ViewVideoFragment fragment = fragmentRef.get();
            Activity activity = fragment == null ? null : fragment.getActivity();
            if (activity != null && !activity.isFinishing()) {
                int newState = msg.arg1;
                int oldState = msg.arg2;
                NetworkHelper nh = NetworkHelper.getInstance();
                // Moving to mobile data refreshes the unlimited-flow flag and the controls. Losing
                // the network stops playback and keeps the position. Moving from mobile to Wi-Fi
                // reloads a playing or prepared player, and coming from no network to Wi-Fi
                // initialises it again.
                if (nh.isNone(oldState) && nh.isMobile(newState)) {
                    LogUtils.logInfo("ViewVideoFragment", "Network state changed from none to mobile");
                    fragment.isMobileLimited = KingCardHelper.isUnlimitedFlow();
                    activity.runOnUiThread(fragment::refreshPlayer);
                } else if (nh.isMobile(oldState) && nh.isNone(newState)) {
                    LogUtils.logInfo("ViewVideoFragment", "Network state changed from mobile to none");
                    fragment.saveProgressIfNeeded();
                    fragment.seekBarController.updateProgress(0L, 1);
                    fragment.stopMedia(false);
                } else if (nh.isMobile(oldState) && nh.isWifi(newState)) {
                    LogUtils.logInfo("ViewVideoFragment", "Network state changed from mobile to wifi");
                    fragment.mediaLoad(true);
                    fragment.refreshPlayer();
                } else if (nh.isWifi(oldState) && nh.isMobile(newState)) {
                    LogUtils.logInfo("ViewVideoFragment", "Network state changed from wifi to mobile");
                    fragment.stopMedia(false);
                    if (fragment.isLocalFile) {
                        fragment.refreshPlayer();
                    } else {
                        fragment.isMobileLimited = KingCardHelper.isUnlimitedFlow();
                        activity.runOnUiThread(fragment::refreshPlayer);
                    }
                    fragment.seekBarController.updateProgress(fragment.playProgress, 1);
                    fragment.videoView.seekTo(fragment.playProgress);
                } else if (nh.isNone(oldState) && nh.isWifi(newState)) {
                    LogUtils.logInfo("ViewVideoFragment", "Network state changed from none to wifi");
                    fragment.mediaInit();
                } else if (nh.isWifi(oldState) && nh.isNone(newState)) {
                    LogUtils.logInfo("ViewVideoFragment", "Network state changed from wifi to none");
                    fragment.stopMedia(false);
                    fragment.seekBarController.updateProgress(fragment.playProgress, 1);
                    fragment.videoView.seekTo(fragment.playProgress);
                } else {
                    LogUtils.logError("ViewVideoFragment", "unknown network change!");
                }
            }
        }
    }

    /**
     * Holds the fragment weakly and handles buffering start (200) and end (201) from the player.
     */
    public static class PlayerInfoListener implements ITPPlayerListener.IOnInfoListener {
        public WeakReference<ViewVideoFragment> fragmentRef;

        public PlayerInfoListener(ViewVideoFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onInfo(ITPPlayer player, int what, long extra, long extra2, Object obj) {
            ViewVideoFragment fragment = fragmentRef.get();
            if (fragment == null || fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
                return;
            }
            if (what == 200) {
                fragment.bufferingCount++;
                LogUtils.logDebug("ViewVideoFragment", "onInfo: (MEDIA_INFO_BUFFERING_START)");
                fragment.controlsShown = true;
                fragment.seekStartPos = 0L;
                // Repeated buffering in full screen: hint once per playback source.
                if (fragment.isFullScreen && !fragment.isLocalFile && VelneliaApplication.getInstance().isVip()) {
                    if (fragment.hdAvailable) {
                        if (!fragment.isHdPlaying) {
                            if (!fragment.networkHintShown
                                    && fragment.bufferingCount - fragment.bufferingSwitchPoint >= 4) {
                                fragment.networkHintText.setVisibility(View.VISIBLE);
                                fragment.restoreControlsState();
                                fragment.networkHintShown = true;
                                fragment.resetBufferingCounters();
                            }
                        } else if (!fragment.bufferingSwitched
                                && fragment.bufferingCount - fragment.bufferingSwitchPoint >= 4) {
                            fragment.bufferingSwitched = true;
                            fragment.resetBufferingCounters();
                        }
                    } else if (!fragment.bufferingSwitched
                            && fragment.bufferingCount - fragment.bufferingSwitchPoint >= 4) {
                        fragment.bufferingSwitched = true;
                        fragment.resetBufferingCounters();
                    }
                }
                fragment.updatePlayBtn(false, false);
                fragment.seekStartPos = 0L;
                // Each buffering start shows the loading tip at 0% with the progress animation and
                // posts the VIP hint.
                fragment.loadingProcess.setText(fragment.getString(progressTextRes, Integer.valueOf(0)));
                fragment.loadingTip.setVisibility(View.VISIBLE);
                fragment.vipProgress.startAnimation();
                fragment.notVipProgress.setVisibility(View.GONE);
                fragment.getHandler().postDelayed(fragment.vipHintRunnable, 0L);
                if (fragment.userSeeked) {
                    fragment.userSeeked = false;
                }
            } else if (what == 201) {
                LogUtils.logDebug("ViewVideoFragment", "onInfo: (MEDIA_INFO_BUFFERING_END)");
                // Buffering end clears the loading flag, sets the play button to match the player,
                // allows the VIP hint again and goes back to the plain loading text.
                fragment.controlsShown = false;
                fragment.seekStartPos = 0L;
                if (fragment.videoView.canPause()) {
                    fragment.updatePlayBtn(false, false);
                } else {
                    fragment.updatePlayBtn(true, true);
                }
                fragment.loadingTip.setVisibility(View.GONE);
                fragment.vipHintEnabled = true;
                fragment.bufferingProgress = 0;
                fragment.getHandler().removeCallbacks(fragment.vipHintRunnable);
                progressTextRes = R.string.video_play_process;
            }
        }
    }

    /**
     * Holds the fragment weakly and reacts only to a finished load, resizing the layout to the
     * cover's ratio on the UI thread.
     */
    public static class CoverLoadObserver implements LoadObserver {
        public WeakReference<ViewVideoFragment> fragmentRef;

        public CoverLoadObserver(ViewVideoFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onLoadCancelled(long requestId, Object loadInfo) {
        }

        @Override
        public void onLoadCompleted(long requestId, Object loadInfo, Image<?> result, DataFrom from) {
            final ViewVideoFragment fragment = fragmentRef.get();
            if (fragment != null) {
                ThreadUtil2.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The fragment may be detached by the time the UI thread runs this, and
                        // adjustCoverLayout needs its resources and views.
                        if (fragment.isAdded()) {
                            fragment.adjustCoverLayout();
                        }
                    }
                });
            }
        }

        @Override
        public void onLoadFailed(long requestId, Object loadInfo, Throwable throwable) {
        }

        @Override
        public void onLoadProgress(long requestId, Object loadInfo, Object imageSize, float progress,
                float speed, DataUnit unit) {
        }

        @Override
        public void onLoadStarted(long requestId, Object loadInfo) {
        }
    }
}
