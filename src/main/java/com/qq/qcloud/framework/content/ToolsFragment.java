/*
 * Builds and drives the mine tab, a fragment that shows the user's avatar, nickname, VIP state,
 * storage use, badge dots and a list of entries, and that swaps its layout between personal and
 * team mode. The view is inflated and bound in onCreateView, but the heavier setup waits until the
 * load manager calls onLoadReady once. After that, logVisible and onResume refresh the screen each
 * time it is shown. Service results arrive through small callback classes that post numbered
 * messages to the fragment's handler, and handleMsg applies them in one switch. Shared state
 * includes static ad and query-time fields that every instance sees, preference values mirrored
 * into fields, and the is_first_load flag that decides which refreshes may run.
 */
package com.qq.qcloud.framework.content;

import AlreTra.AdItem;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.ActivitiesWebViewActivity;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.activity.ManagerUserSpaceActivity;
import com.qq.qcloud.activity.MineAccountActivity;
import com.qq.qcloud.activity.WebViewActivity;
import com.qq.qcloud.activity.group.GroupDetailActivity;
import com.qq.qcloud.activity.group.GroupListActivity;
import com.qq.qcloud.activity.secret.OpenSecretBoxActivity;
import com.qq.qcloud.activity.secret.PwdSettingActivity;
import com.qq.qcloud.activity.secret.SecretBoxLockedActivity;
import com.qq.qcloud.activity.secret.SecretMainActivity;
import com.qq.qcloud.activity.secret.VerifyActivity;
import com.qq.qcloud.activity.setting.HelperActivity;
import com.qq.qcloud.activity.setting.SettingMainActivity;
import com.qq.qcloud.activity.share_record.ShareRecordActivity;
import com.qq.qcloud.activity.tools.FavoriteActivity;
import com.qq.qcloud.activity.tools.localized.LocalizedActivity;
import com.qq.qcloud.activity.vip.ui.VipPayWebViewActivity;
import com.qq.qcloud.ad.AdPos;
import com.qq.qcloud.ad.AdService;
import com.qq.qcloud.global.ui.MainFrameActivity;
import com.qq.qcloud.global.ui.titlebar.adapter.BaseTitleBar;
import com.qq.qcloud.global.ui.titlebar.adapter.MainFrameTitleBarAdapter;
import com.qq.qcloud.global.ui.titlebar.adapter.TitleBarAdapter;
import com.qq.qcloud.helper.AppealsHelper;
import com.qq.qcloud.helper.TorlaVelCache;
import com.qq.qcloud.helper.SplashMessageHelper;
import com.qq.qcloud.helper.UIHelper2;
import com.qq.qcloud.helper.VipUtil;
import com.qq.qcloud.image.ImageBox;
import com.qq.qcloud.meta.config.UserConfig;
import com.qq.qcloud.note.NoteListActivity;
import com.qq.qcloud.recycle.RecycleBinActivity;
import com.qq.qcloud.report.ReportDispatcher;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.teams.model.TeamItem;
import com.qq.qcloud.teams.provider.TeamRepository;
import com.qq.qcloud.utils.AsyncJob;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.CompatUtils;
import com.qq.qcloud.utils.DateUtils;
import com.qq.qcloud.utils.FileUtils2;
import com.qq.qcloud.utils.FragmentLoadUtils;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.PreferenceUtil;
import com.qq.qcloud.utils.SizeFormatter;
import com.qq.qcloud.utils.HashUtils;
import com.qq.qcloud.utils.StringUtils;
import com.qq.qcloud.utils.UrlConstants;
import com.qq.qcloud.utils.WeakResultReceiver;
import com.tencent.base.os.info.NetworkDash;
import com.tencent.base.os.info.NetworkState;
import com.tencent.base.os.info.NetworkStateListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

import vapor.event.EventMode;
import vapor.event.Subscribe;

import app.action.FileSystemServiceHelper;
import app.action.ServiceActions;
import app.action.WeakResultCallback;
import app.auth2.AuthHelper;
import bus.EventBus;
import campaign.ActivityCompleteEvent;
import app.settings.AppConfig;
import app.data.ValueFlag;
import ui.dialog.AlertDialogFragment;
import events.NotifyAction;
import app.action2.QueryUserInfoAction;
import flow.HighSpeedFlowManager;
import load.LoadConfig;
import load.LoadManager;
import app.vip.popup.NewcomerRewardManager;
import app.notify.NotifyPuller;
import notify.NotifyReporter;
import pay.PayDoneEvent;
import app.feature.RDeliveryManager;
import app.team3.RootPathConfig;
import task.TaskRunner;
import app.team.TeamManager;
import app.thread.ThreadUtil2;
import app.titlebar.TitleBarFragment;
import app.transfer2.TransferTaskState;

public class ToolsFragment extends TitleBarFragment
  implements View.OnClickListener, LoadManager.LoadListener
{
  /**
   * Written by AdLoadListener and read by openActivityPage and refreshVipActivityText. Being
   * static, the values are shared by every instance of this fragment and survive a view rebuild.
   */
  public static String adTitle;
  public static String adUrl;
  /**
   * Times in milliseconds of the last network query for the nickname, avatar and profile. The
   * refresh*FromCache and refreshHeaderImages paths fetch again only after more than 120000 ms,
   * which is two minutes. Because the fields are static, that limit also holds across a recreated
   * fragment.
   */
  public static long lastNicknameQueryTime;
  public static long lastAvatarQueryTime;
  public static long lastProfileQueryTime;
  /**
   * Filled by parseAdvertise from the cloud config. openShareRecord opens the web page in personal
   * mode only while this is non-empty.
   */
  public static String share_record_url;
  /**
   * Static, so only the first tap on the free-flow entry in this process shows the explanation
   * dialog. Later taps open the page directly.
   */
  public static boolean freeFlowFirstClick = true;
  public static int avatarClickCount;
  public TextView textMorePrivilege;
  public View layoutToolsSettingDownLine;
  public RelativeLayout manageUserSpaceLayout;
  public TextView toolsSavedSpaceText;
  public RelativeLayout userCenterLayout;
  public View spaceProgressBarDividerLine;
  /**
   * Together with usedSpace, this is -1 until a cached or fetched value exists. Message 892 treats
   * -1 as "unknown" and always redraws storage in that case.
   */
  public long totalSpace;
  public View tabShareRecordDownLine;
  public long usedSpace;
  public View layoutToolsAppealDownLine;
  /**
   * Created in initControllers, so it is null before onLoadReady has run. Most callers check for
   * null, but refreshTeamController does not and relies on that order.
   */
  public ToolsTeamHelper teamHelper;
  public ImageBox teamUserImage;
  public TextView teamUserName;
  public TextView btnTeamIdentify;
  public TextView freeFlowContentText;
  public RelativeLayout teamUserCenter;
  public View rootView;
  /**
   * Looked up from teamList by currentTeamId in loadTeams. It stays null when the id is not in the
   * list, and the team header and settings extras then skip team-specific text.
   */
  public TeamItem currentTeam;
  /**
   * Rebuilt from scratch by setupView and then changed by updateTitleBar and
   * handleActivityCompleteEvent. It is null until setupView first runs, which is why the event
   * handler checks it.
   */
  public MainFrameTitleBarAdapter.MainFrameTitleBarParams titleBarConfig;
  public View vipActivityLayout;
  public View vipActivityGreyBigLine;
  public View freeFlowRewardText;
  public View vipActivityGreyLineUp;
  public View vipActivityGreyLineDown;
  public View vipActivityBottomLine;
  public RelativeLayout tabNoteLayout;
  public RelativeLayout tabGroupLayout;
  public RelativeLayout tabSecretBoxLayout;
  public View secretBlankView;
  public RelativeLayout tabFavorsLayout;
  public RelativeLayout tabDownloadedLayout;
  public RelativeLayout tabFreeFlowLayout;
  public RelativeLayout feedbackHelpLayout;
  public ImageBox avatarImage;
  public ImageBox vipFlagIcon;
  public TextView userNameText;
  public String userName;
  public LimitedOfferConfig limitedOffer;
  public FrameLayout frameIcon;
  public TextView myVipText;
  public TextView vipActivityTitleText;
  public RelativeLayout tabShareRecordLayout;
  public TextView vipActivityContentText;
  public RelativeLayout tabNotificationLayout;
  public View tabNotificationBlank;
  public View vipActivityRedDot;
  public View notificationRedDot;
  public View groupTrendRedDot;
  public View appealLayout;
  public View spaceTrendRedDot;
  public View tabNoteDownLine;
  public View settingTrendRedDot;
  public View tabGroupDownLine;
  /**
   * Registered with the notify puller in onLoadReady and removed in onDestroyView. When
   * onLoadReady never ran it is null, and the removal is skipped.
   */
  public NotifyPuller.NotifyListener vipStatusListener;
  public View tabSecretBoxDownLine;
  public TextView btnOpenVip;
  public View tabFavorsDownLine;
  public LinearLayout btnMyVip;
  public View downloadedDownLine;
  public TextView vipDeadlineText;
  public View tabRecycleBinBlank;
  public ImageView vipLightImage;
  public View tabFreeFlowDownLine;
  public TextView sizeLeftText;
  public View tabFreeFlowUpLine;
  public ProgressBar spaceProgressBar;
  public View tabFreeFlowBlank;
  public String limitFavorText = null;
  public String extraText = "";
  public String avatarUrl = "";
  /**
   * These callback objects are made once per fragment and handed to service calls. Each posts a
   * handler message only when the result code is 0, and failures are dropped silently.
   */
  public NicknameSyncCallback nicknameCallback = new NicknameSyncCallback(this);
  public AvatarSyncCallback avatarCallback = new AvatarSyncCallback(this);
  public UserProfileCallback userProfileCallback = new UserProfileCallback(this);
  public WeakResultCallback<ToolsFragment> userInfoCallback = new UserInfoSyncCallback(this);
  public WeakResultReceiver uploadFlowReceiver = new QueryUploadFlowCallback(this);
  public SignInCallback signInCallback = new SignInCallback(this);
  /**
   * Copied from the application only in refreshTeamMode. Click handling, badge counting, free-flow
   * visibility and the title bar all branch on it, so it can lag the application's own flag until
   * refreshTeamMode runs again.
   */
  public boolean teamMode = false;
  public List<TeamItem> teamList = new ArrayList<>();
  /**
   * The value -1 means no team has been chosen yet. refreshTeamMode replaces it with the stored
   * team id.
   */
  public long currentTeamId = -1L;
  /**
   * True from construction until onLoadReady finishes. While it is true, onResume, logVisible and
   * updateVip skip their refresh work.
   */
  public boolean is_first_load = true;
  public boolean freeFlowRewardShown = false;
  /**
   * Raised for the whole of onClick and lowered at its end. A click that arrives while another
   * onClick is still running returns at once.
   */
  public boolean clickLocked = false;
  public View.OnClickListener openVipClickListener = view -> openVipPay(view);
  /**
   * Used by the renew text and the deadline text in updateVipUi. It reports the tap and goes
   * through openVipPayPage, whose result returns as request 1212 and makes onActivityResult call
   * refreshUserInfo.
   */
  public View.OnClickListener vipRenewClickListener = new View.OnClickListener()
  {
    @Override
    public void onClick(View view)
    {
      ReportDispatcher.reportById(42041);
      UserConfig.UserInfo userInfo = ToolsFragment.this.getApp().getUserInfo();
      if (userInfo != null)
      {
        long vipEndTime = userInfo.getVipEndTime();
        if ((userInfo.isVip()) && (DateUtils.isWithinDays(vipEndTime, 30))) {
          ToolsFragment.this.openVipPayPage(ToolsFragment.this.getActivity());
          return;
        }
      }
      ToolsFragment.this.openVipPayPage(ToolsFragment.this.getActivity());
    }
  };
  /**
   * Registered in initControllers and removed in onDestroyView. Only a change into a connected
   * state matters: it sends message 700, which handleMsg turns into refreshUserInfo.
   */
  public NetworkStateListener networkStateListener = new NetworkStateListener()
  {
    @Override
    public void onNetworkStateChanged(NetworkState state, NetworkState newState)
    {
      if (newState.isConnected()) {
        ToolsFragment.this.sendEmptyMessage(700);
      }
    }
  };

  /**
   * Picks one of three pay entry points. If the newcomer button is off, it uses the plain pay
   * form. If the button is on but its config has no jumpUrl, it opens the newcomer pay page.
   * Otherwise it opens the configured URL in a web view. All three use request 1211, so returning
   * from any of them refreshes the user info.
   */
  private void openVipPay(View view)
  {
    ReportDispatcher.reportById(42034);
    if (!NewcomerRewardManager.isMineButtonEnabled())
    {
      openVipPayForm();
      return;
    }
    JSONObject buttonConfig = NewcomerRewardManager.getMineButtonConfig();
    String jumpUrl = buttonConfig.optString("jumpUrl");
    if (TextUtils.isEmpty(jumpUrl))
    {
      VipPayWebViewActivity.openUrlForResult(getActivity(), "an_wdxryh", 1211);
      return;
    }
    WebViewActivity.openUrlForResult(getActivity(), jumpUrl, 1211);
  }

  /**
   * Runs on the main thread because of EventMode.MAIN, so the view can be touched directly.
   */
  @Subscribe(EventMode.MAIN)
  private void handleNotifyHasUnreadEvent(NotifyAction.HasUnreadEvent event)
  {
    this.notificationRedDot.setVisibility(event.hasUnread() ? View.VISIBLE : View.GONE);
  }

  /**
   * Only request type 0 counts. That is the request_type onSecretBoxClicked sends when it opens
   * the box-creation screen, so finishing that flow leads straight into the box.
   */
  @Subscribe(EventMode.MAIN)
  private void handleSecretBoxCreateEvent(PwdSettingActivity.SetPwdEvent event)
  {
    if (event.requestType != 0) {
      return;
    }
    openSecretMainPage();
  }

  @Subscribe(EventMode.MAIN)
  private void handleVelneliaOverFlowEvent(ValueFlag event)
  {
    LogUtils.i("hehe", "overflow event come");
    LogUtils.i("hehe", "overflow event fulloverflow refreshed=" + event.flag);
    if (!event.flag) {
      showBubble(R.string.upload_waiting_for_sync);
    }
  }

  @Subscribe(EventMode.MAIN)
  private void updateVip(QueryUserInfoAction.VipEvent event)
  {
    if (!this.is_first_load) {
      refreshUserInfo();
    }
    TransferTaskState.getInstance().resetState();
  }

  /**
   * Chooses the screen from two stored flags and the auth setting. A box that does not exist yet
   * opens the creation screen. A locked box opens the locked page. An unlocked box opens
   * verification when that is enabled, and the box itself otherwise. The secret-box red dot is
   * cleared after every branch, and the badges are then recounted.
   */
  public final void onSecretBoxClicked()
  {
    if (PreferenceUtil.isSecretBoxCreated()) {
      if (PreferenceUtil.isSecretBoxLocked()) {
        openSecretLockedPage();
      } else if (AuthHelper.getInstance().isVerifyEnabled()) {
        Intent verifyIntent = new Intent(getActivity(), VerifyActivity.class);
        // Repeated taps reuse an activity already on top.
        verifyIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        verifyIntent.putExtra("secret_box_title", getString(R.string.tab_secret_title));
        verifyIntent.putExtra("intent_key_pre_scenes", getString(R.string.tab_mine));
        // Request 630 returns through onActivityResult, which opens the box only when the result
        // is RESULT_OK.
        startActivityForResult(verifyIntent, 630);
      } else {
        openSecretMainPage();
      }
    } else {
      Intent openIntent = new Intent(getActivity(), OpenSecretBoxActivity.class);
      openIntent.putExtra("request_type", 0);
      openIntent.putExtra("intent_key_pre_scenes", getString(R.string.tab_mine));
      startActivity(openIntent);
    }
    PreferenceUtil.setSecretBoxRedDot(false);
    updateRedDotState();
  }

  public final void fetchSignInStatus()
  {
    // The answer arrives in SignInCallback, which stores the signed-in flag and sends 896, so
    // setupView can redraw the sign-in button.
    FileSystemServiceHelper.checkSignIn(this.signInCallback);
  }

  /**
   * The UI update goes through message 901 rather than being done here. handleMsg ignores it when
   * the fragment is inactive or the URL is unchanged. Separately, the image is downloaded on the
   * work thread into a file name made from the login token, so each login gets its own copy.
   */
  public final void downloadAvatar(String avatarUrl)
  {
    LogUtils.d("ToolsFragment", "Download avatar: " + avatarUrl);

    Message msg = Message.obtain();
    msg.what = 901;
    msg.obj = avatarUrl;
    sendMessageToHandler(msg);

    String cachePath = VelneliaApplication.getInstance().getLoginToken() + "splash_avator.png";
    VelneliaApplication.getInstance().getWorkThread().submit(new SplashMessageHelper.NamedSplashPicDownloadTask(avatarUrl, cachePath));
  }

  /**
   * Changes only the team-related buttons of titleBarConfig and then applies it. In team mode with
   * no teams or no current team, a fallback shows only the single-mode button. With more than one
   * team the more-teams button is set, and with exactly one team the single-mode button is set. In
   * personal mode the team-mode button is set only when at least one team is known.
   */
  public final void updateTitleBar(boolean isTeam)
  {
    if (isTeam)
    {
      TeamItem team;
      // The assignment inside the condition both reads currentTeam and tests it for null. The name
      // lookup below therefore never sees a null team.
      if ((CollectionUtils.isEmpty(this.teamList)) || ((team = this.currentTeam) == null))
      {
        MainFrameTitleBarAdapter.MainFrameTitleBarParams params = this.titleBarConfig;
        params.moreTeamButton = 0;
        params.teamModeButton = 0;
        params.singleModeButton = 3;
        params.redDot = 0;
        params.signInButton = 0;
        params.signedButton = 0;
        applyTitleBar(params);
        return;
      }
      // titleText is kept in step with mainTitle, so later title-bar redraws show the team name.
      this.titleText = team.getTeamName();
      this.titleBarConfig.mainTitle = this.titleText;
      if (this.teamList.size() > 1)
      {
        this.titleBarConfig.moreTeamButton = 3;
        this.titleBarConfig.teamModeButton = 0;
        this.titleBarConfig.singleModeButton = 0;
      }
      else if (this.teamList.size() == 1)
      {
        this.titleBarConfig.moreTeamButton = 0;
        this.titleBarConfig.teamModeButton = 0;
        this.titleBarConfig.singleModeButton = 3;
      }
      this.titleBarConfig.redDot = 0;
      this.titleBarConfig.signInButton = 0;
      this.titleBarConfig.signedButton = 0;
    }
    else
    {
      this.titleText = getString(R.string.tab_mine);
      if (CollectionUtils.isEmpty(this.teamList))
      {
        this.titleBarConfig.teamModeButton = 0;
        this.titleBarConfig.moreTeamButton = 0;
        this.titleBarConfig.singleModeButton = 0;
      }
      else
      {
        this.titleBarConfig.teamModeButton = 3;
        this.titleBarConfig.moreTeamButton = 0;
        this.titleBarConfig.singleModeButton = 0;
      }
    }
    applyTitleBar(this.titleBarConfig);
  }

  public final void openAppealRecord()
  {
    WebViewActivity.openUrlWithTitleAndLeftText(getActivity(), getString(R.string.title_appeal_record), "https://jump.clouddisk.example/?from=4032", getString(R.string.tab_mine));
  }

  /**
   * Has no effect in team mode. Otherwise it redraws from cached data first (header images, then
   * VIP state from the stored user info) and only then starts the network queries. The user-info
   * query answers with message 892, the sign-in check with 896, and the appeal check updates its
   * own views. Posting PayDoneEvent at the end tells other listeners that VIP data may have
   * changed.
   */
  public void refreshUserInfo()
  {
    if (VelneliaApplication.getInstance().isTeamMode()) {
      return;
    }
    BaseFragmentActivity activity = (BaseFragmentActivity)getActivity();
    if (activity != null) {
      activity.setDisableShowLock(false);
    }
    refreshHeaderImages();
    updateVipUi(VelneliaApplication.getInstance().getUserInfo());
    ServiceActions.queryUserInfo(this.userInfoCallback, false);
    ServiceActions.getWxTicket(null);
    fetchSignInStatus();
    checkSafeBoxStatus();
    UserConfig.UserInfo userInfo = VelneliaApplication.getInstance().getUserInfo();

    if ((userInfo != null) && (userInfo.isVip())) {
      // Starts the repeating shine on the VIP badge for VIP users. For others, the pending 800
      // message that would restart it is dropped.
      startVipLightAnimation();
    } else {
      getHandler().removeMessages(800);
    }

    // Removing before sending means many refreshes within half a second still cause only one 903
    // pass over the activity block and badges.
    getHandler().removeMessages(903);
    sendDelayed(903, 500);
    if (!getApp().getCloudConfig().isSecurityAppealDisabled()) {
      FileSystemServiceHelper.checkHasAppeal(new AppealsHelper.CheckHasAppealResultReceiver(this.appealLayout, this.layoutToolsAppealDownLine, getHandler()));
    }

    EventBus.getDefault().post(new PayDoneEvent());
  }

  /**
   * This runs once, from the load manager. The first-load flag makes later calls no-ops. The flag
   * is cleared only after the onResume call, so that onResume skips its red-dot pass during this
   * first setup. logVisible, called next, then takes the non-first-load path.
   */
  @Override
  public void onLoadReady(@NotNull LoadManager.LoadResult result)
  {
    if ((isDetached()) || (getContext() == null)) {
      return;
    }
    if (!this.is_first_load) {
      return;
    }
    // This must come first because the team path below uses teamHelper, which initControllers
    // creates, and refreshTeamController dereferences it without a check.
    initControllers();
    this.vipStatusListener = new VipStatusListener(this);
    getApp().getNotifyPuller().addListener(this.vipStatusListener);
    getApp().getLoginManager().refreshWebKey();
    if (VelneliaApplication.getInstance().isTeamMode()) {
      refreshTeamMode();
    } else {
      refreshUserInfo();
    }
    onResume();
    // From here on, onResume, logVisible and the VIP event refresh normally.
    this.is_first_load = false;
    logVisible();
    onStartLoad();
    // Tells the load manager that this fragment's load step is finished, so the queue can move on.
    result.proceed();
  }

  public final void openVipPayPage(FragmentActivity activity)
  {
    VipPayWebViewActivity.launchFromFragment(activity, this, "an_wdgdtq", 1212);
  }

  /**
   * A cached URL is shown at once and refetched only when the last query is more than two minutes
   * old. For example, a query 90 s ago shows only the cache, while one 3 minutes ago also calls
   * getUserImage. With no cached URL, the fetch always runs and the timestamp is reset.
   */
  public final void refreshAvatarFromCache()
  {
    String cachedAvatarUrl = PreferenceUtil.getAvatarUrl();
    if (!TextUtils.isEmpty(cachedAvatarUrl))
    {
      downloadAvatar(cachedAvatarUrl);
      if (System.currentTimeMillis() - lastAvatarQueryTime > 120000L)
      {
        lastAvatarQueryTime = System.currentTimeMillis();
        fetchAvatarFromNetwork();
      }
    }
    else
    {
      lastAvatarQueryTime = System.currentTimeMillis();
      fetchAvatarFromNetwork();
    }
  }

  /**
   * When no user info is loaded, the help page gets an empty url extra.
   */
  public final void openHelpPage()
  {
    Intent intent = new Intent(getActivity(), HelperActivity.class);
    intent.putExtra("title", getString(R.string.help_title));
    UserConfig.UserInfo userInfo = VelneliaApplication.getInstance().getUserInfo();
    String faqUrl = "";
    if (userInfo != null) {
      faqUrl = userInfo.getAndroidFaqUrl();
    }
    intent.putExtra("url", faqUrl);
    startActivity(intent);
    ReportDispatcher.reportById(33027);
  }

  /**
   * Picks the identity source by login type. WeChat logins use the stored profile nickname and
   * avatar and the WeChat frame icon. Others use the cached avatar and nickname and the QQ frame
   * icon. Cached values are shown before any network fetch, and each fetch is limited to once per
   * two minutes.
   */
  public final void refreshHeaderImages()
  {
    if (!TextUtils.isEmpty(this.avatarUrl)) {
      if (this.avatarImage != null) {
        this.avatarImage.setPlaceholderRes(R.drawable.avatar).setFallbackRes(R.drawable.avatar).setImageUrl(this.avatarUrl);
      }
    }
    if (getApp().isWxLogin())
    {
      String nickname = PreferenceUtil.getProfileNickname();
      String profileAvatarUrl = PreferenceUtil.getProfileAvatarUrl();
      this.frameIcon.setForeground(getResources().getDrawable(R.drawable.wechat_sumbol_a));
      // Both a profile avatar and a non-null nickname are needed to show the cache. If either is
      // missing, the cache is skipped and the profile is fetched at once.
      if ((!TextUtils.isEmpty(profileAvatarUrl)) && (nickname != null))
      {
        downloadAvatar(profileAvatarUrl);
        Message message = Message.obtain();
        message.what = 891;
        message.obj = nickname;
        sendMessageToHandler(message);
        if (System.currentTimeMillis() - lastProfileQueryTime > 120000L)
        {
          lastProfileQueryTime = System.currentTimeMillis();
          fetchUserProfile();
        }
      }
      else
      {
        lastProfileQueryTime = System.currentTimeMillis();
        fetchUserProfile();
      }
    }
    else
    {
      if (this.frameIcon != null) {
        this.frameIcon.setForeground(getResources().getDrawable(R.drawable.qq_sumbol_a));
      }
      refreshAvatarFromCache();
      refreshNicknameFromCache();
    }
  }

  public final void openFreeFlowPage()
  {
    WebViewActivity.openUrlWithTitleAndLeftText(getActivity(), getString(R.string.mine_free_flow_service), UrlConstants.FREE_FLOW_SERVICE_URL, getString(R.string.tab_mine));
  }

  /**
   * Only null counts as missing. An empty cached nickname is still posted through 891, which then
   * shows the uin in its place.
   */
  public final void refreshNicknameFromCache()
  {
    String nickname = PreferenceUtil.getNickname();
    if (nickname != null)
    {
      Message message = Message.obtain();
      message.what = 891;
      message.obj = nickname;
      sendMessageToHandler(message);
      if (System.currentTimeMillis() - lastNicknameQueryTime > 120000L)
      {
        lastNicknameQueryTime = System.currentTimeMillis();
        fetchNickname();
      }
    }
    else
    {
      lastNicknameQueryTime = System.currentTimeMillis();
      fetchNickname();
    }
  }

  public final void openSecretLockedPage()
  {
    Intent intent = new Intent(getApp(), SecretBoxLockedActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    startActivity(intent);
  }

  /**
   * Shows storage as text and a progress bar, and stores the values so the next bindMainViews can
   * show them before any query returns. The views can be null before binding, in which case
   * nothing is stored. The text and colour change only when user info is loaded, but the bar is
   * always set.
   */
  public final void updateUserStorage(long userUsed, long userTotal)
  {
    if ((this.spaceProgressBar == null) || (this.sizeLeftText == null)) {
      return;
    }
    this.usedSpace = userUsed;
    this.totalSpace = userTotal;
    PreferenceUtil.putLong("tools_used_space", true, userUsed);
    PreferenceUtil.putLong("tools_total_space", true, userTotal);
    String userUsedText = SizeFormatter.formatBytesCompact(userUsed);
    String userTotalText = SizeFormatter.formatBytesCompact(userTotal);
    UserConfig.UserInfo userInfo = getApp().getUserInfo();
    // remainder is negative once usage passes the quota, and the first branch catches that case
    // before the range tests below.
    long remainder = userTotal - userUsed;
    if (userInfo != null)
    {
      if (userUsed >= userTotal)
      {
        this.spaceProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_capacity_warning));
        this.sizeLeftText.setText(getResources().getString(R.string.tools_manager_used_space_info_none, userUsedText, userTotalText));
        this.sizeLeftText.setTextColor(getResources().getColor(R.color.warning_red));
      } else if ((remainder <= 1073741824L) && (remainder > 786432000L)) {
        this.spaceProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_capacity_normal));
        this.sizeLeftText.setText(getResources().getString(R.string.tools_manager_used_space_info_one, userUsedText, userTotalText));
        this.sizeLeftText.setTextColor(getResources().getColor(R.color.warning_red));
      } else if ((remainder <= 786432000L) && (remainder > 524288000L)) {
        this.spaceProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_capacity_normal));
        this.sizeLeftText.setText(getResources().getString(R.string.tools_manager_used_space_info_two, userUsedText, userTotalText));
        this.sizeLeftText.setTextColor(getResources().getColor(R.color.warning_red));
      } else if ((remainder <= 524288000L) && (remainder > 262144000L)) {
        this.spaceProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_capacity_normal));
        this.sizeLeftText.setText(getResources().getString(R.string.tools_manager_used_space_info_three, userUsedText, userTotalText));
        this.sizeLeftText.setTextColor(getResources().getColor(R.color.warning_red));
      } else if ((remainder <= 262144000L) && (remainder > 0L)) {
        this.spaceProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_capacity_normal));
        this.sizeLeftText.setText(getResources().getString(R.string.tools_manager_used_space_info_four, userUsedText, userTotalText));
        this.sizeLeftText.setTextColor(getResources().getColor(R.color.warning_red));
      }
      else
      {
        this.spaceProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_capacity_normal));
        this.sizeLeftText.setText(getResources().getString(R.string.tools_manager_used_space_info, userUsedText, userTotalText));
        this.sizeLeftText.setTextColor(getResources().getColor(R.color.text_color_default_grey_dark));
      }
    }
    // Integer percentage that rounds down. For example, 1.5 GiB of 2 GiB gives 75. A total of 0 or
    // the -1 "unknown" value gives 0 instead of dividing.
    int progress;
    if (userTotal > 0L) {
      progress = (int)(100L * userUsed / userTotal);
    } else {
      progress = 0;
    }
    // keep a small visible bar when something is used but rounds down to zero
    if ((progress == 0) && (userUsed > 0L)) {
      progress = 2;
    }
    this.spaceProgressBar.setProgress(progress);
  }

  public final void openSecretMainPage()
  {
    startActivity(new Intent(getApp(), SecretMainActivity.class));
  }

  /**
   * Team mode uses the native share-record screen. Personal mode opens the web page only when
   * parseAdvertise found a URL; otherwise the tap does nothing.
   */
  public final void openShareRecord()
  {
    if (getApp().isTeamMode())
    {
      ShareRecordActivity.launch(getActivity(), getString(R.string.tab_mine));
    }
    else if (!TextUtils.isEmpty(share_record_url))
    {
      ReportDispatcher.reportById(42012);
      ActivitiesWebViewActivity.start(getActivity(), getString(R.string.mine_share_record), share_record_url, getString(R.string.tab_mine));
    }
  }

  /**
   * Adds the aid parameter with the right separator. A gift URL with no query gets ?aid=an_wdxfhy,
   * and one that already has a query such as a=1 gets &aid=an_wdxfhy.
   */
  public final void openVipCenter()
  {
    String giftUrl = VipUtil.getVipGiftUrl();
    Set<String> queryParameterNames = Uri.parse(giftUrl).getQueryParameterNames();
    StringBuilder urlBuilder = new StringBuilder(giftUrl);
    if (CollectionUtils.isEmpty(queryParameterNames))
    {
      urlBuilder.append("?aid=");
      urlBuilder.append("an_wdxfhy");
    }
    else
    {
      urlBuilder.append("&aid=");
      urlBuilder.append("an_wdxfhy");
    }
    WebViewActivity.openUrlWithTitle(getActivity(), getString(R.string.tools_vip_center), urlBuilder.toString());
  }

  /**
   * The page opens only when an ad id is stored. Setting the ad state to 2 moves it out of the
   * unread state 1 that updateRedDotState shows as a dot.
   */
  public final void openActivityPage()
  {
    ReportDispatcher.reportById(42019);
    String adId = PreferenceUtil.getActivityAdId();
    if (!TextUtils.isEmpty(adId))
    {
      WebViewActivity.openUrlWithTitleAndLeftText(getActivity(), adTitle, adUrl, getString(R.string.tab_mine));
      PreferenceUtil.setActivityAdState(adId, 2);
    }
    AdService.getInstance().markClicked(adId);
  }

  public final void openVipPayForm()
  {
    VipPayWebViewActivity.launchFromFragment(getActivity(), this, "an_wdkthy", 1211);
  }

  @Override
  public int getTitleBarStyle()
  {
    return 3;
  }

  /**
   * In team mode the storage bar shows the team's space. Either of the two manager levels shows
   * the manager label, the member level shows the member label, and any other value shows the
   * undefined label.
   */
  public final void updateTeamIdentity(TeamItem item)
  {
    if (item == null) {
      return;
    }
    updateUserStorage(item.getUsedSpace(), item.getTotalSpace());
    if ((item.getAuthLevel() == TeamItem.TeamAuthLevel.TEAM_AUTH_LEVEL_TEAM_MANAGER.getValue()) || (item.getAuthLevel() == TeamItem.TeamAuthLevel.TEAM_AUTH_LEVEL_TEAM_MANAGER_SND.getValue())) {
      this.btnTeamIdentify.setText(R.string.tools_team_identify_manager);
    } else if (item.getAuthLevel() == TeamItem.TeamAuthLevel.TEAM_AUTH_LEVEL_TEAM_MEMBER.getValue()) {
      this.btnTeamIdentify.setText(R.string.tools_team_identify_member);
    } else {
      this.btnTeamIdentify.setText(R.string.tools_team_identify_undef);
    }
  }

  /**
   * The team avatar reuses the personal avatarUrl. Only the name and role come from currentTeam,
   * and the role update is skipped when currentTeam is null.
   */
  public final void updateTeamHeader(boolean isTeam)
  {
    this.teamUserImage.setPlaceholderRes(R.drawable.avatar).setFallbackRes(R.drawable.avatar).setImageUrl(this.avatarUrl);
    if (this.currentTeam != null) {
      this.teamUserName.setText(this.currentTeam.getNickName());
    }
    updateTeamIdentity(this.currentTeam);
    this.toolsSavedSpaceText.setText(isTeam ? R.string.tools_team_space : R.string.tools_saved_space);
  }

  /**
   * Falls back to an empty string when the cloud config has no activity URL, and that empty URL is
   * then passed on to the web view.
   */
  public final String getActivityUrl()
  {
    return getApp().getCloudConfig().getString("ClientParam_activity_url_no_ptlogin", "");
  }

  /**
   * Handles the title-bar buttons and returns true for those it consumed. Sign-in and
   * already-signed both go through handleSignInClick and the same reporting. Single mode asks the
   * root path config to switch away from teams.
   */
  @Override
  public boolean onTitleClick(View view, BaseTitleBar.TitleClickType clickType)
  {
    switch (clickType)
    {
      default:
        return false;
      case SIGN_IN_CLICK_TYPE:
      case SIGN_ALREADY_CLICK_TYPE:
        handleSignInClick();
        ReportDispatcher.reportById(42030);
        PreferenceUtil.markSignInClicked();
        FileSystemServiceHelper.reportLocalFunction(10, CompatUtils.isSupported() ? 1L : 0L, 0L, null, null, null);
        return true;
      case TEAM_MODE:
        Log.v("ToolsFragment", "TEAM_MODE_CHANGE");
        if (this.teamHelper != null) {
          this.teamHelper.selectTeam(this.teamList, this.currentTeamId);
        }
        return true;
      case SINGLE_MODE:
        Log.v("ToolsFragment", "SINGLE_MODE_CHANGE");
        RootPathConfig.getInstance().switchTeam(getMainFrame(), null);
        return true;
      case MORE_TEAM_MODE:
        // MORE_TEAM_MODE leaves the switch and falls through to the code after it, which opens the
        // same team picker that TEAM_MODE opens.
        break;
    }
    Log.v("ToolsFragment", "TEAM_MODE_CHANGE");
    refreshTeamList();
    return true;
  }

  /**
   * Reads a pipe-separated config of the form flag|text|url|extra. Anything with fewer than four
   * parts gives null. Because String.split drops trailing empty strings, a value ending in an
   * empty extra field such as 1|a|b| splits into three parts and also gives null. Only the flag
   * value 1 enables the offer.
   */
  public final LimitedOfferConfig parseLimitedOffer()
  {
    String[] offerParts = getApp().getCloudConfig().getString("Limited_offer", "").split("\\|");
    if (offerParts.length < 4) {
      return null;
    }
    LimitedOfferConfig offerConfig = new LimitedOfferConfig();
    offerConfig.enabled = offerParts[0].equals("1");
    offerConfig.text = offerParts[1];
    offerConfig.url = offerParts[2];
    offerConfig.extra = offerParts[3];
    return offerConfig;
  }

  @Override
  public void onUserVisibleRefresh()
  {
    setupView();
  }

  /**
   * Returns null when the fragment is detached or hosted by another activity, so callers must
   * handle null.
   */
  public MainFrameActivity getMainFrame()
  {
    FragmentActivity activity = getActivity();
    if ((activity instanceof MainFrameActivity)) {
      return (MainFrameActivity)activity;
    }
    return null;
  }

  public final void fetchNickname()
  {
    ServiceActions.getNickname(this.nicknameCallback);
  }

  public final void fetchTeamList()
  {
    // A successful fetch only sends 2001, which reloads teams from the repository through
    // refreshTeamMode. A failed fetch leaves the current list as it is.
    TeamManager.getInstance().fetchTeams(getUin(), new TeamFetchCallback(this));
  }

  /**
   * Hashes the uin's decimal text and adds a wx suffix for WeChat logins, so the two login types
   * use separate keys. The avatar callbacks use it to test whether the cached file exists.
   */
  public final String getUinCacheKey()
  {
    String key = HashUtils.hash(Long.toString(getUin()));
    return getApp().isWxLogin() ? key + "wx" : key;
  }

  @Override
  public void logInvisible()
  {
    super.logInvisible();
    LogUtils.w("fytitle", " tools  in visible");
  }

  public final void fetchAvatarFromNetwork()
  {
    ServiceActions.getUserImage(this.avatarCallback);
  }

  /**
   * Every time the tab becomes visible after the first load, this reruns the whole refresh: user
   * info, ad load, team list and group dots. In team mode refreshUserInfo returns early, so the
   * explicit queryUserInfo here is the only user-info query, and the ad load is skipped.
   */
  @Override
  public void logVisible()
  {
    super.logVisible();
    setupView();
    if (!this.is_first_load)
    {
      refreshUserInfo();
      ServiceActions.queryUserInfo(this.userInfoCallback, false);
      refreshVipActivityText();
      if (!VelneliaApplication.getInstance().isTeamMode()) {
        AdService.getInstance().loadAds(AdPos.LIMITED_TIME_OFFER, true, new AdLoadListener(this));
      }
      fetchTeamList();
      fetchGroupRedSlot();
    }
  }

  public final void fetchUserProfile()
  {
    ServiceActions.requestUserInfo(this.userProfileCallback);
  }

  /**
   * Request 10002 returns through onActivityResult, which rechecks the sign-in state. The WeChat
   * ticket extras are added only for WeChat logins.
   */
  public final void openLoginWebView(boolean byWx, int ticketType, String ticket)
  {
    String activityUrl = getActivityUrl();
    NotifyReporter.report(NotifyReporter.getLatest());
    Intent intent = new Intent(getApp(), ActivitiesWebViewActivity.class);
    intent.putExtra("title", getString(R.string.setting_name_engineer));
    intent.putExtra("url", activityUrl);
    if (byWx)
    {
      intent.putExtra("is_login_by_wx", byWx);
      intent.putExtra("wx_login_key_type", ticketType);
      intent.putExtra("wx_login_ticket", ticket);
    }
    startActivityForResult(intent, 10002);
  }

  /**
   * Does the one-time setup work: the team helper, a group red-slot request, cached storage
   * values, the share-record URL from config, and the network listener that onDestroyView later
   * removes.
   */
  public final void initControllers()
  {
    this.teamHelper = new ToolsTeamHelper(this);
    fetchGroupRedSlot();
    loadSpaceCache();
    parseAdvertise();
    NetworkDash.addListener(this.networkStateListener);
  }

  /**
   * -1 is the default when nothing has been stored, which marks the values as unknown for message
   * 892 and updateUserStorage.
   */
  public final void loadSpaceCache()
  {
    this.totalSpace = PreferenceUtil.getLong("tools_total_space", true, -1L);
    this.usedSpace = PreferenceUtil.getLong("tools_used_space", true, -1L);
  }

  /**
   * Binds the central list and sets this fragment as the click listener for each entry. The cached
   * storage values are drawn right away, so the bar is not empty before the first query returns.
   */
  public void bindMainViews(View view)
  {
    this.vipDeadlineText = ((TextView)view.findViewById(R.id.text_vip_deadtime));
    this.vipActivityRedDot = view.findViewById(R.id.vip_activity_red_dot);
    this.limitedOffer = parseLimitedOffer();
    this.sizeLeftText = ((TextView)view.findViewById(R.id.text_size_left));
    this.spaceProgressBar = ((ProgressBar)view.findViewById(R.id.space_progress_bar));
    loadSpaceCache();
    updateUserStorage(this.usedSpace, this.totalSpace);
    view.findViewById(R.id.layout_tools_appeal).setOnClickListener(this);
    view.findViewById(R.id.layout_tools_setting).setOnClickListener(this);
    view.findViewById(R.id.tab_secret_box).setOnClickListener(this);
    view.findViewById(R.id.tab_group).setOnClickListener(this);
    view.findViewById(R.id.tab_note).setOnClickListener(this);
    view.findViewById(R.id.manage_user_space).setOnClickListener(this);
    view.findViewById(R.id.tab_share_record).setOnClickListener(this);
    view.findViewById(R.id.tab_free_flow_service).setOnClickListener(this);
    view.findViewById(R.id.tab_favors).setOnClickListener(this);
    view.findViewById(R.id.tab_downloaded).setOnClickListener(this);
    view.findViewById(R.id.tab_recycle_bin).setOnClickListener(this);
    this.vipActivityLayout = view.findViewById(R.id.vip_activity);
    this.vipActivityGreyBigLine = view.findViewById(R.id.vip_activity_grey_big_line);
    this.vipActivityGreyLineUp = view.findViewById(R.id.vip_activity_grey_line_up);
    this.vipActivityGreyLineDown = view.findViewById(R.id.vip_activity_grey_line_down);
    this.vipActivityLayout.setOnClickListener(this);
    view.findViewById(R.id.layout_feedback_and_help).setOnClickListener(this);
    view.findViewById(R.id.layout_save_space).setOnClickListener(this);
    this.spaceProgressBarDividerLine = view.findViewById(R.id.space_progress_bar_divider_line);
    this.groupTrendRedDot = view.findViewById(R.id.group_trend_red_dot);
    this.spaceTrendRedDot = view.findViewById(R.id.space_trend_red_dot);
    this.settingTrendRedDot = view.findViewById(R.id.setting_trend_red_dot);
    // The settings dot shows until both the guide and the update notice have been seen.
    int settingDot = (PreferenceUtil.isSettingGuideShown()) && (PreferenceUtil.isSettingUpdateShown()) ? 0 : 1;
    this.settingTrendRedDot.setVisibility(settingDot == 0 ? View.GONE : View.VISIBLE);
    this.appealLayout = view.findViewById(R.id.layout_tools_appeal);
    this.freeFlowRewardText = view.findViewById(R.id.free_flow_reward_text);
    this.freeFlowContentText = ((TextView)view.findViewById(R.id.text_free_flow_content));
  }

  @Override
  public void onTabRefresh() {}

  /**
   * These team views are used by updateTeamHeader and message 901 without null checks, so they
   * must be bound first.
   */
  public final void bindTeamViews(View view)
  {
    this.teamUserCenter = ((RelativeLayout)view.findViewById(R.id.team_user_center));
    this.teamUserImage = ((ImageBox)view.findViewById(R.id.team_user_image));
    this.teamUserName = ((TextView)view.findViewById(R.id.team_user_name));
    this.btnTeamIdentify = ((TextView)view.findViewById(R.id.btn_team_identify));
  }

  public void onStartLoad()
  {
    // A load config of 0 with this fragment's task queue lets FragmentLoadUtils decide whether
    // this fragment's load task should move ahead in the queue.
    FragmentLoadUtils.INSTANCE.jumpQueueIfNeeded(new LoadConfig(0L), this, resolveTaskQueue());
  }

  /**
   * Reads the stored team id and mode, then starts the background team load. The team views and
   * title are applied only when that load returns, while the header images are redrawn right away.
   */
  public final void refreshTeamMode()
  {
    this.currentTeamId = PreferenceUtil.getCurrentTeamId();
    this.teamMode = VelneliaApplication.getInstance().isTeamMode();
    loadTeams();
    refreshHeaderImages();
    refreshTeamController();
  }

  /**
   * Takes the second field of the first brace group. For example, {a|u1}{b|u2} becomes a|u1{b|u2
   * once the leading brace and every closing brace are removed. Splitting on { gives a|u1 first,
   * whose second field u1 becomes share_record_url. A first group with a single field clears the
   * URL instead.
   */
  public final void parseAdvertise()
  {
    String advertise = VelneliaApplication.getInstance().getCloudConfig().getString("ClientParam_advertise", "");
    if (TextUtils.isEmpty(advertise)) {
      return;
    }
    String[] groups = advertise.trim().replaceAll("^\\{|\\}", "").split("\\{");
    if (groups.length < 1) {
      return;
    }
    String[] fields = groups[0].split("\\|");
    if (fields.length > 1) {
      share_record_url = fields[1];
    } else if (fields.length == 1) {
      share_record_url = "";
    }
  }

  /**
   * Binds the header and entry views and shows what is already cached before any network data
   * arrives: the limited-offer title, the ad text and the VIP flag. A stored flag URL also starts
   * a background download of a splash image. That image's name is the stored splash URL's name
   * with L2. inserted before its extension.
   */
  public void bindUserViews(View view)
  {
    this.frameIcon = ((FrameLayout)view.findViewById(R.id.Frame_icon));
    this.avatarImage = ((ImageBox)view.findViewById(R.id.user_image));
    this.avatarImage.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View clickedView)
      {
        ToolsFragment.avatarClickCount++;
        if (ToolsFragment.avatarClickCount > 5)
        {
          ToolsFragment.avatarClickCount = 0;
          ToolsFragment.this.printAllThreadStacks();
        }
      }
    });
    this.userCenterLayout = ((RelativeLayout)view.findViewById(R.id.user_center));
    view.findViewById(R.id.user_center).setOnClickListener(this);
    this.vipFlagIcon = ((ImageBox)view.findViewById(R.id.vip_flag_icon));
    this.userNameText = ((TextView)view.findViewById(R.id.user_name));
    this.btnOpenVip = ((TextView)view.findViewById(R.id.btn_open_vip));
    this.btnOpenVip.setOnClickListener(this.openVipClickListener);
    this.btnMyVip = ((LinearLayout)view.findViewById(R.id.btn_my_vip));
    this.btnMyVip.setOnClickListener(this);
    this.myVipText = ((TextView)view.findViewById(R.id.text_my_vip));
    this.vipLightImage = ((ImageView)view.findViewById(R.id.img_vip_light));
    this.avatarImage.setOnClickListener(new OpenAccountClickListener());
    this.textMorePrivilege = ((TextView)view.findViewById(R.id.text_more_privilege));
    this.vipActivityTitleText = ((TextView)view.findViewById(R.id.text_vip_activity));
    this.vipActivityContentText = ((TextView)view.findViewById(R.id.text_vip_activity_content));
    this.limitFavorText = getString(R.string.tools_limit_favor);
    this.vipActivityTitleText.setText(this.limitFavorText);
    refreshVipActivityText();
    String vipFlagUrl = PreferenceUtil.getVipFlagUrl();
    VelneliaApplication application = VelneliaApplication.getInstance();
    if (TextUtils.isEmpty(vipFlagUrl))
    {
      this.vipFlagIcon.setVisibility(View.GONE);
    }
    else
    {
      this.vipFlagIcon.setVisibility(View.VISIBLE);
      this.vipFlagIcon.setImageUrl(vipFlagUrl);

      StringBuilder splashUrlBuilder = new StringBuilder();
      String vipSplashUrl = PreferenceUtil.getVipSplashUrl();
      splashUrlBuilder.append(FileUtils2.getNameWithoutExtension(vipSplashUrl));
      splashUrlBuilder.append("L2.");
      splashUrlBuilder.append(FileUtils2.getExtension(vipSplashUrl));
      LogUtils.d("ToolsFragment", "vip url =    " + vipSplashUrl);
      LogUtils.d("ToolsFragment", "splash url = " + splashUrlBuilder.toString());
      String cachePath = VelneliaApplication.getInstance().getLoginToken() + "splash_vip_flag.png";
      application.getWorkThread().submit(new SplashMessageHelper.NamedSplashPicDownloadTask(splashUrlBuilder.toString(), cachePath));
    }
    // These resources are set after setImageUrl, so whether the badge finally shows the URL image
    // or this drawable depends on when ImageBox's load finishes.
    if (application.isVip()) {
      this.vipFlagIcon.setImageResource(R.drawable.vip_1_default);
    } else {
      this.vipFlagIcon.setImageResource(R.drawable.vip_off);
    }
    this.manageUserSpaceLayout = ((RelativeLayout)view.findViewById(R.id.manage_user_space));
    this.vipActivityBottomLine = view.findViewById(R.id.vip_activity_grey_line_down);
    this.tabNoteLayout = ((RelativeLayout)view.findViewById(R.id.tab_note));
    this.tabGroupLayout = ((RelativeLayout)view.findViewById(R.id.tab_group));
    this.tabSecretBoxLayout = ((RelativeLayout)view.findViewById(R.id.tab_secret_box));
    this.secretBlankView = view.findViewById(R.id.secret_blank);
    this.tabFavorsLayout = ((RelativeLayout)view.findViewById(R.id.tab_favors));
    this.tabDownloadedLayout = ((RelativeLayout)view.findViewById(R.id.tab_downloaded));
    this.tabFreeFlowLayout = ((RelativeLayout)view.findViewById(R.id.tab_free_flow_service));
    this.feedbackHelpLayout = ((RelativeLayout)view.findViewById(R.id.layout_feedback_and_help));
    this.tabNoteDownLine = view.findViewById(R.id.tab_note_down_line);
    this.tabGroupDownLine = view.findViewById(R.id.tab_group_down_line);
    this.tabSecretBoxDownLine = view.findViewById(R.id.tab_secret_box_down_line);
    this.tabFavorsDownLine = view.findViewById(R.id.tab_favors_down_line);
    this.downloadedDownLine = view.findViewById(R.id.downloaded_text_down_line);
    this.tabRecycleBinBlank = view.findViewById(R.id.tab_recycle_bin_blank);
    this.tabFreeFlowDownLine = view.findViewById(R.id.tab_free_flow_service_down_line);
    this.tabFreeFlowUpLine = view.findViewById(R.id.tab_free_flow_service_up_line);
    this.tabFreeFlowBlank = view.findViewById(R.id.tab_free_flow_service_blank);
    this.layoutToolsSettingDownLine = view.findViewById(R.id.layout_tools_setting_down_line);
    this.toolsSavedSpaceText = ((TextView)view.findViewById(R.id.tools_saved_space));
    this.tabShareRecordLayout = ((RelativeLayout)view.findViewById(R.id.tab_share_record));
    this.tabShareRecordDownLine = view.findViewById(R.id.tab_share_record_down_line);
    this.layoutToolsAppealDownLine = view.findViewById(R.id.layout_tools_appeal_down_line);
    this.tabNotificationLayout = ((RelativeLayout)view.findViewById(R.id.tab_notification));
    this.tabNotificationBlank = view.findViewById(R.id.tab_notification_blank);
    this.notificationRedDot = view.findViewById(R.id.notification_red_dot);
    // The notification entry and its spacer follow the app config together, so the gap disappears
    // along with the entry.
    boolean showNotificationEntry = AppConfig.isNotificationEnabled();
    this.tabNotificationLayout.setVisibility(showNotificationEntry ? View.VISIBLE : View.GONE);
    this.tabNotificationBlank.setVisibility(showNotificationEntry ? View.VISIBLE : View.GONE);
    this.tabNotificationLayout.setOnClickListener(this);
  }

  /**
   * A null item returns false instead of reaching the superclass.
   */
  @Override
  public boolean applyTitleBar(TitleBarAdapter.TitleItem titleItem)
  {
    if (titleItem == null) {
      return false;
    }
    return super.applyTitleBar(titleItem);
  }

  public final void fetchGroupRedSlot()
  {
    // The result is not handled here. The group cache it fills is read through
    // TorlaVelCache.hasRedSlot when updateRedDotState runs.
    FileSystemServiceHelper.listGroupRedSlot(null, getUin());
  }

  /**
   * Non-VIP users, and VIP users whose end time is within 30 days, go to the pay page. Other VIP
   * users, and everyone when no user info is loaded, go to the VIP center.
   */
  public final void openUserCenter()
  {
    ReportDispatcher.reportById(42035);
    UserConfig.UserInfo userInfo = getApp().getUserInfo();
    if (userInfo != null)
    {
      if (!userInfo.isVip())
      {
        openVipPayPage(getActivity());
        return;
      }
      if (DateUtils.isWithinDays(userInfo.getVipEndTime(), 30))
      {
        openVipPayPage(getActivity());
        return;
      }
    }
    openVipCenter();
  }

  /**
   * Nothing happens when checkAndShowNetworkStatus reports no network. WeChat logins first fetch a
   * ticket so the web view can log in with it. Message 897 is sent whether the ticket fetch
   * succeeds or fails, and handleMsg passes it to the superclass.
   */
  public final void handleSignInClick()
  {
    if (!checkAndShowNetworkStatus(true)) {
      return;
    }
    if (getApp().isWxLogin())
    {
      ServiceActions.getWxTicket(new WeakResultCallback<ToolsFragment>(this)
      {
        @Override
        public void onReceiveResult(ToolsFragment fragment, int resultCode, PackMap resultMap)
        {
          if (resultCode == 0)
          {
            String ticket = (String)resultMap.get("com.qq.qcloud.userconfig.WX_LOGIN_TICKET");
            int ticketType = (Integer)resultMap.get("com.qq.qcloud.userconfig.TICKET_TYPE");
            ToolsFragment.this.openLoginWebView(true, ticketType, ticket);
            ToolsFragment.this.sendEmptyMessage(897);
          }
          else
          {
            ToolsFragment.this.sendEmptyMessage(897);
          }
        }
      });
      return;
    }
    openLoginWebView(false, 0, null);
  }

  /**
   * Stores that the activity is complete and turns on the title-bar red dot, but only when
   * setupView has already built the config.
   */
  @Subscribe(EventMode.MAIN)
  public void handleActivityCompleteEvent(ActivityCompleteEvent event)
  {
    LogUtils.d("handleActivityCompleteEvent", "handleActivityCompleteEvent");
    PreferenceUtil.setActivityCompleted();
    if (this.titleBarConfig != null)
    {
      this.titleBarConfig.redDot = 1;
      applyTitleBar(this.titleBarConfig);
    }
  }

  /**
   * active is read once at the start, so every case in one pass sees the same value. After the
   * switch, each message is also passed to the superclass.
   */
  @Override
  public void handleMsg(Message message)
  {
    boolean active = isActive();
    switch (message.what)
    {
      default:
        break;
      case 700:
        refreshUserInfo();
        break;
      case 800:
        startVipLightAnimation();
        break;
      // A new non-empty URL replaces the avatar in both the personal and the team header. An
      // unchanged URL is skipped, so the image is not reloaded.
      case 901:
        if (active)
        {
          String newAvatarUrl = (String)message.obj;
          if ((!TextUtils.isEmpty(newAvatarUrl)) && (!this.avatarUrl.equals(newAvatarUrl)))
          {
            this.avatarUrl = newAvatarUrl;

            this.avatarImage.setPlaceholderRes(R.drawable.avatar).setFallbackRes(R.drawable.avatar).setImageUrl(newAvatarUrl);

            this.teamUserImage.setPlaceholderRes(R.drawable.avatar).setFallbackRes(R.drawable.avatar).setImageUrl(this.avatarUrl);
          }
        }
        break;
      case 1001:
        updateRedDotState();
        break;
      // Handles the profile nickname sent by UserProfileCallback. The raw value is stored before
      // the fallback, so an empty nickname stays empty in preferences while the uin is shown.
      case 895:
      {
        String nickname = (String)message.obj;
        long uin = getUin();
        PreferenceUtil.setProfileNickname(uin, nickname);
        if (TextUtils.isEmpty(nickname)) {
          nickname = String.valueOf(uin);
        }
        if (active)
        {
          this.userName = nickname;
          this.userNameText.setText(nickname);
        }
        break;
      }
      case 896:
        setupView();
        startVipLightAnimation();
        break;
      // Shows the activity block and its divider lines only while an ad id is stored, then
      // recounts the badges because the ad dot depends on the same id.
      case 903:
        if (TextUtils.isEmpty(PreferenceUtil.getActivityAdId()))
        {
          this.vipActivityLayout.setVisibility(View.GONE);
          this.vipActivityGreyBigLine.setVisibility(View.GONE);
          this.vipActivityGreyLineUp.setVisibility(View.GONE);
          this.vipActivityGreyLineDown.setVisibility(View.GONE);
        }
        else
        {
          this.vipActivityLayout.setVisibility(View.VISIBLE);
          this.vipActivityGreyBigLine.setVisibility(View.VISIBLE);
          this.vipActivityGreyLineUp.setVisibility(View.VISIBLE);
          this.vipActivityGreyLineDown.setVisibility(View.VISIBLE);
        }
        updateRedDotState();
        break;
      case 904:
        refreshVipActivityText();
        break;
      case 2001:
        refreshTeamMode();
        break;
      // Closes the team-switch guide that refreshTeamController opened three seconds earlier.
      case 2002:
        if (this.teamHelper != null) {
          this.teamHelper.dismissDialog();
        }
        break;
      // Same as the profile case, but stores the value as the plain nickname.
      case 891:
      {
        String nickname = (String)message.obj;
        long uin = getUin();
        PreferenceUtil.setNickname(uin, nickname);
        if (TextUtils.isEmpty(nickname)) {
          nickname = String.valueOf(uin);
        }
        if (active)
        {
          this.userName = nickname;
          this.userNameText.setText(nickname);
        }
        break;
      }
      // Redraws storage only when the values are unknown or changed, the fragment is active and it
      // is in personal mode. For example, a cached 5 of 10 GB and a fresh 5 of 10 GB skip the
      // redraw. The VIP state is refreshed every time.
      case 892:
      {
        UserConfig.UserInfo userInfo = getApp().getUserInfo();
        if (userInfo == null)
        {
          LogUtils.w("ToolsFragment", "User info is null.");
          break;
        }
        long used = userInfo.getUsedSpace();
        long total = userInfo.getTotalSpace();
        if (((this.usedSpace == -1L) || (this.totalSpace == -1L) || (used != this.usedSpace) || (total != this.totalSpace)) && (active) && (!this.teamMode))
        {
          updateUserStorage(used, total);
        }
        updateVipUi(userInfo);
        break;
      }
      // Sent by QueryUploadFlowCallback after the daily upload-flow query.
      case 893:
        updateVipUi(VelneliaApplication.getInstance().getUserInfo());
        HighSpeedFlowManager.getFlowInfo();
        break;
    }
    super.handleMsg(message);
  }

  @Subscribe(EventMode.MAIN)
  public void handleNewGroupFeedEvent(GroupDetailActivity.NewGroupFeedEvent event)
  {
    LogUtils.w("ToolsFragment", "handleNewGroupFeedEvent");
    updateRedDotState();
  }

  /**
   * In team mode the settings screen also gets the team name, but only when a current team is
   * known.
   */
  public final void openSettingsPage()
  {
    Intent intent = new Intent(getApp(), SettingMainActivity.class);
    intent.putExtra("intent_key_pre_scenes", getString(R.string.tab_mine));
    intent.putExtra("intent_key_is_team_mode", this.teamMode);
    if ((this.currentTeam != null) && (this.teamMode)) {
      intent.putExtra("intent_key_is_team_name", this.currentTeam.getTeamName());
    }
    startActivity(intent);
  }

  /**
   * All three bind steps must run before any refresh, because most update methods use these fields
   * without null checks.
   */
  public final void initView(View view)
  {
    bindUserViews(view);
    bindMainViews(view);
    bindTeamViews(view);
  }

  @Override
  public boolean isActive()
  {
    // Added, not detached and not being removed. Callbacks that arrive late check this before
    // touching views.
    return (isAdded()) && (!isDetached()) && (!isRemoving());
  }

  /**
   * Logs the name and every stack frame of each live thread, between start and end marker lines.
   */
  public final void printAllThreadStacks()
  {
    Map<Thread, StackTraceElement[]> allStackTraces = Thread.getAllStackTraces();
    for (Thread thread : allStackTraces.keySet())
    {
      StackTraceElement[] elements = allStackTraces.get(thread);
      LogUtils.d("ToolsFragment", "---- print thread: " + thread.getName() + " start ----");
      for (StackTraceElement element : elements) {
        LogUtils.d("ToolsFragment", "StackTraceElement: " + element.toString());
      }
      LogUtils.d("ToolsFragment", "---- print thread: " + thread.getName() + " end ----");
    }
  }

  /**
   * Recounts every badge and sets the mine-tab dot on the main frame from the total. The count
   * includes an unread ad (state 1), a group red slot, the activity red-dot preference, the
   * free-flow reward hint and, in personal mode only, the settings dot. For example, an unread ad
   * plus a group slot gives 2, so the dot shows. Team mode always clears the tab dot.
   */
  public final void updateRedDotState()
  {
    if (this.vipActivityRedDot == null) {
      return;
    }
    int dotCount;
    if (!TextUtils.isEmpty(PreferenceUtil.getActivityAdId()))
    {
      boolean adUnread = PreferenceUtil.getActivityAdState(PreferenceUtil.getActivityAdId()) == 1;
      dotCount = 0;
      if (!adUnread)
      {
        this.vipActivityRedDot.setVisibility(View.GONE);
      }
      else
      {
        this.vipActivityRedDot.setVisibility(View.VISIBLE);
        dotCount = 1;
      }
    }
    else
    {
      this.vipActivityRedDot.setVisibility(View.GONE);
      dotCount = 0;
    }
    boolean groupRedDot = TorlaVelCache.hasRedSlot();
    LogUtils.i("ToolsFragment", "refreshRedDot groupRedDot=" + groupRedDot);
    if (groupRedDot)
    {
      this.groupTrendRedDot.setVisibility(View.VISIBLE);
      dotCount++;
    } else {
      this.groupTrendRedDot.setVisibility(View.GONE);
    }
    if (PreferenceUtil.hasActivityRedDot()) {
      dotCount++;
    }
    this.spaceTrendRedDot.setVisibility(View.GONE);
    // This must run before freeFlowRewardShown is read, because it recomputes that flag.
    refreshFreeFlowReward();
    if (this.freeFlowRewardShown) {
      dotCount++;
    }
    MainFrameActivity mainFrame = getMainFrame();
    if (this.teamMode)
    {
      this.settingTrendRedDot.setVisibility(View.GONE);
      if ((mainFrame != null) && (mainFrame.isActive2())) {
        mainFrame.setMineRedDot(false);
      }
    }
    else
    {
      int settingDot = 1;
      if ((PreferenceUtil.isSettingGuideShown()) && (PreferenceUtil.isSettingUpdateShown())) {
        settingDot = 0;
      }

      this.settingTrendRedDot.setVisibility((settingDot != 0) ? View.VISIBLE : View.GONE);
      if (settingDot != 0) {
        dotCount++;
      }
      if ((mainFrame != null) && (mainFrame.isActive2())) {
        mainFrame.setMineRedDot(dotCount > 0);
      }
    }
  }

  /**
   * Does nothing when info is null. The values 8 and 0 passed to setVisibility here are View.GONE
   * and View.VISIBLE.
   */
  public final void updateVipUi(UserConfig.UserInfo info)
  {
    if (info == null)
    {
      return;
    }
    String vipFlagUrl = PreferenceUtil.getVipFlagUrl();
    if (TextUtils.isEmpty(vipFlagUrl))
    {
      this.vipFlagIcon.setVisibility(8);
    }
    else
    {
      this.vipFlagIcon.setVisibility(0);
      this.vipFlagIcon.setImageUrl(vipFlagUrl);
    }
    if (info.isVip()) {
      this.vipFlagIcon.setImageResource(R.drawable.vip_1_default);
    } else {
      this.vipFlagIcon.setImageResource(R.drawable.vip_off);
    }
    // VIP users see the my-VIP button. When the end time is within 30 days, a renew link and the
    // remaining-time text appear, and within 3 days that text turns red. For example, 10 days left
    // shows the renew link with the normal text colour. Later end times show the more-space hint
    // in a wider 200 dp slot.
    if ((info.isVipSuper()) || (info.isVip()))
    {
      this.btnOpenVip.setVisibility(8);
      this.btnMyVip.setVisibility(View.VISIBLE);
      this.myVipText.setText(R.string.mine_ori_vip);
      if (info.isVipSuper()) {
        this.myVipText.setText(R.string.mine_super_vip);
      }
      long vipEndTime = info.getVipEndTime();
      if (DateUtils.isWithinDays(vipEndTime, 30))
      {
        this.textMorePrivilege.setText(R.string.renewals_vip);
        this.textMorePrivilege.setVisibility(0);
        this.textMorePrivilege.setOnClickListener(this.vipRenewClickListener);
        this.vipDeadlineText.setMaxWidth(UIHelper2.dpToPx(getActivity(), 120.0F));
        long remainingTime = vipEndTime - new Date().getTime();
        this.vipDeadlineText.setText(DateUtils.getExpiredText(remainingTime));
        if (DateUtils.isWithinDays(vipEndTime, 3)) {
          this.vipDeadlineText.setTextColor(getResources().getColor(R.color.warning_red));
        }
      }
      else
      {
        this.vipDeadlineText.setText(R.string.tools_vip_get_more_space);
        this.textMorePrivilege.setVisibility(View.GONE);
        this.vipDeadlineText.setMaxWidth(UIHelper2.dpToPx(getActivity(), 200.0F));
      }
    }
    else
    {
      // Non-VIP users get the open-VIP button, and the tip text also opens the pay page. When the
      // newcomer offer is enabled, the button text comes from its config, with the
      // newcomer-discount string when the config has none.
      this.btnOpenVip.setVisibility(View.VISIBLE);
      if (NewcomerRewardManager.isMineButtonEnabled())
      {
        String buttonText = NewcomerRewardManager.getMineButtonConfig().optString("text", getString(R.string.newcomer_discount));
        this.btnOpenVip.setText(buttonText);
        this.btnOpenVip.setTextColor(getResources().getColor(R.color.white));
      }
      this.btnMyVip.setVisibility(8);
      this.vipDeadlineText.setText(getString(R.string.tools_no_vip_guide_to_6t));
      this.textMorePrivilege.setVisibility(View.GONE);
      this.vipDeadlineText.setOnClickListener(this.vipRenewClickListener);
    }
  }

  @Override
  public void onTabReselected() {}

  public void sendDelayed(int what, int delayMillis)
  {
    getHandler().sendEmptyMessageDelayed(what, delayMillis);
  }

  public void sendMessageToHandler(Message message)
  {
    getHandler().sendMessage(message);
  }

  /**
   * Team mode hides the personal-only entries and divider lines. The activity block shows only in
   * personal mode with a stored ad id. Share record stays visible in both modes. The settings dot
   * is hidden here and shown again in personal mode by updateRedDotState.
   */
  public final void updateVisibilityForTeam(boolean isTeam)
  {
    int visibility;
    if (isTeam) {
      visibility = View.GONE;
    } else {
      visibility = View.VISIBLE;
    }
    this.userCenterLayout.setVisibility(isTeam ? View.GONE : View.VISIBLE);
    this.teamUserCenter.setVisibility(isTeam ? View.VISIBLE : View.GONE);
    this.vipActivityGreyBigLine.setVisibility(visibility);
    this.vipActivityBottomLine.setVisibility(visibility);
    this.spaceProgressBarDividerLine.setVisibility(visibility);
    this.manageUserSpaceLayout.setVisibility(visibility);
    this.tabNoteLayout.setVisibility(visibility);
    this.tabGroupLayout.setVisibility(visibility);
    this.tabSecretBoxLayout.setVisibility(visibility);
    this.secretBlankView.setVisibility(visibility);
    this.tabFavorsLayout.setVisibility(visibility);
    this.tabDownloadedLayout.setVisibility(visibility);
    this.feedbackHelpLayout.setVisibility(visibility);
    if ((!isTeam) && (!TextUtils.isEmpty(PreferenceUtil.getActivityAdId())))
    {
      this.vipActivityLayout.setVisibility(View.VISIBLE);
      this.vipActivityGreyBigLine.setVisibility(View.VISIBLE);
      this.vipActivityGreyLineUp.setVisibility(View.VISIBLE);
      this.vipActivityGreyLineDown.setVisibility(View.VISIBLE);
    }
    else
    {
      this.vipActivityLayout.setVisibility(View.GONE);
      this.vipActivityGreyBigLine.setVisibility(View.GONE);
      this.vipActivityGreyLineUp.setVisibility(View.GONE);
      this.vipActivityGreyLineDown.setVisibility(View.GONE);
    }
    this.tabNoteDownLine.setVisibility(visibility);
    this.tabGroupDownLine.setVisibility(visibility);
    this.tabSecretBoxDownLine.setVisibility(visibility);
    this.tabFavorsDownLine.setVisibility(visibility);
    this.downloadedDownLine.setVisibility(visibility);
    this.tabRecycleBinBlank.setVisibility(visibility);
    this.layoutToolsSettingDownLine.setVisibility(visibility);
    this.tabShareRecordLayout.setVisibility(View.VISIBLE);
    this.tabShareRecordDownLine.setVisibility(View.VISIBLE);
    this.settingTrendRedDot.setVisibility(View.GONE);

    updateFreeFlowVisibility();
  }

  /**
   * Routes each request code this class starts. 630 opens the box only after a successful
   * verification, 10002 rechecks sign-in, and the two pay codes refresh user info. Any other code
   * goes to the superclass.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    if (requestCode == 630)
    {
      if (resultCode != Activity.RESULT_OK) {
        return;
      }
      openSecretMainPage();
    }
    else if (requestCode == 10002)
    {
      fetchSignInStatus();
    }
    else if ((requestCode == 1211) || (requestCode == 1212))
    {
      refreshUserInfo();
    }
    else
    {
      super.onActivityResult(requestCode, resultCode, data);
    }
  }

  @Override
  public void onClick(View view)
  {
    if (this.clickLocked)
    {
      return;
    }
    this.clickLocked = true;
    switch (view.getId()) {
      case R.id.btn_my_vip:
        openVipCenter();
        break;
      case R.id.layout_feedback_and_help:
        openHelpPage();
        break;
      // Both storage entries do nothing in team mode, so a team's space cannot be managed from
      // here.
      case R.id.layout_save_space:
        if (this.teamMode) {
          break;
        }
        ReportDispatcher.reportById(42039);
        startActivity(new Intent(getActivity(), ManagerUserSpaceActivity.class));
        break;
      case R.id.layout_tools_appeal:
        openAppealRecord();
        break;
      case R.id.layout_tools_setting:
        ReportDispatcher.reportById(42025);
        openSettingsPage();
        break;
      case R.id.manage_user_space:
        if (this.teamMode) {
          break;
        }
        ReportDispatcher.reportById(42036);
        startActivity(new Intent(getActivity(), ManagerUserSpaceActivity.class));
        break;
      case R.id.tab_downloaded:
        ReportDispatcher.reportById(47001);
        startActivity(new Intent(getActivity(), LocalizedActivity.class));
        break;
      case R.id.tab_favors:
        startActivity(new Intent(getActivity(), FavoriteActivity.class));
        ReportDispatcher.reportById(42014);
        break;
      case R.id.tab_free_flow_service:
        ReportDispatcher.reportById(42038);
        if (freeFlowFirstClick)
        {
          freeFlowFirstClick = false;
          showFreeFlowDialog();
        }
        else
        {
          openFreeFlowPage();
        }
        // The click time is recorded only while the reward hint is shown. refreshFreeFlowReward
        // then hides the hint until another 30 days have passed.
        if (this.freeFlowRewardShown) {
          PreferenceUtil.setFreeFlowClickTime(System.currentTimeMillis());
        }
        break;
      case R.id.tab_group:
        ReportDispatcher.reportById(41001);
        GroupListActivity.startGroupList(getActivity());
        break;
      case R.id.tab_note:
        ReportDispatcher.reportById(42023);
        NoteListActivity.startWithScenes(getActivity(), getString(R.string.tab_mine));
        break;
      case R.id.tab_notification:
        WebViewActivity.openUrl(getActivity(), "https://h5.clouddisk.example/notification");
        // The dot is hidden at once, without waiting for the next unread event.
        this.notificationRedDot.setVisibility(View.GONE);
        break;
      case R.id.tab_recycle_bin:
      {
        Intent intent = new Intent(getActivity(), RecycleBinActivity.class);
        // The recycle bin gets the team flag, plus the team name when a current team is known.
        intent.putExtra("team_mode", this.teamMode);
        if ((this.currentTeam != null) && (this.teamMode)) {
          intent.putExtra("team_name", this.currentTeam.getTeamName());
        }
        startActivity(intent);
        ReportDispatcher.reportById(42015);
        break;
      }
      case R.id.tab_secret_box:
        ReportDispatcher.reportById(42022);
        onSecretBoxClicked();
        break;
      case R.id.tab_share_record:
        openShareRecord();
        break;
      case R.id.user_center:
        openUserCenter();
        break;
      case R.id.vip_activity:
        openActivityPage();
        break;
      default:
        break;
    }
    this.clickLocked = false;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    super.onCreateView(inflater, container, savedInstanceState);
    this.rootView = getApp().getViewCache().obtainView(R.layout.tab_mine, inflater, container, false);
    initView(this.rootView);
    EventBus.getDefault().register(this);
    enqueueTask(this);
    return this.rootView;
  }

  /**
   * Undoes what onCreateView and onLoadReady set up: the team helper, the notify listener, the
   * shine loop, the bus registration, the network listener and the load task.
   */
  @Override
  public void onDestroyView()
  {
    super.onDestroyView();
    if (this.teamHelper != null) {
      this.teamHelper.release();
    }
    if (this.vipStatusListener != null) {
      getApp().getNotifyPuller().removeListener(this.vipStatusListener);
    }
    getHandler().removeMessages(800);
    EventBus.getDefault().unregister(this);
    if (this.networkStateListener != null) {
      NetworkDash.removeListener(this.networkStateListener);
    }
    removeTask(this);
  }

  /**
   * 1982 is the positive-button id that showFreeFlowDialog gives the free-flow dialog, so
   * confirming it opens the service page. The superclass is then called for every id.
   */
  @Override
  public boolean onDialogClick(int dialogId, Bundle bundle)
  {
    switch (dialogId)
    {
      default:
        break;
      case 1982:
        openFreeFlowPage();
        break;
      case 1001:
        dismissDialog("alert");
    }
    return super.onDialogClick(dialogId, bundle);
  }

  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event)
  {
    // Any key-up is passed to the main frame as a back press and reported as handled.
    getMainFrame().onBackPressed();
    return true;
  }

  @Override
  public void onResume()
  {
    super.onResume();
    // Skipped during the first load, because the badges have not been counted yet and onLoadReady
    // calls onResume itself before clearing the flag.
    if (!this.is_first_load)
    {
      updateRedDotState();
    }
  }

  /**
   * Reads the teams for this uin off the main thread. The result is applied only if it is non-null
   * and the fragment is still active, replacing teamList, telling the helper and finding the
   * current team again. The team layout is applied only in team mode, and the title bar is updated
   * in both modes.
   */
  public final void loadTeams()
  {
    AsyncJob.execute(new AsyncJob<List<TeamItem>>()
    {
      @Override
      public List<TeamItem> doInBackground(TaskRunner.TaskContext context)
      {
        return TeamRepository.getTeams(ToolsFragment.this.getUin());
      }

      @Override
      public void onPostExecute(TaskRunner.TaskContext context, List<TeamItem> teams)
      {
        if ((teams != null) && (ToolsFragment.this.isActive()))
        {
          ToolsFragment.this.teamList = teams;
          if (ToolsFragment.this.teamHelper != null)
          {
            ToolsFragment.this.teamHelper.setTeamList(ToolsFragment.this.teamList);
            ToolsFragment.this.currentTeam = ToolsFragment.this.teamHelper.findTeam(ToolsFragment.this.currentTeamId);
          }
          if (ToolsFragment.this.teamMode) {
            ToolsFragment.this.applyTeamMode();
          }
          ToolsFragment.this.updateTitleBar(ToolsFragment.this.teamMode);
        }
      }
    });
  }

  /**
   * Builds a fresh title-bar config each time, so changes made by updateTitleBar on the previous
   * config are discarded. The stored sign-in flag decides which sign-in button is set. The team
   * buttons are layered on top only while the fragment is active.
   */
  public final void setupView()
  {
    this.titleBarConfig = new MainFrameTitleBarAdapter.MainFrameTitleBarParams();
    this.titleText = getString(R.string.tab_mine);
    this.titleBarConfig.leftIconVisibility = 0;
    this.titleBarConfig.backVisibility = 0;
    this.titleBarConfig.mainTitle = this.titleText;
    this.titleBarConfig.titleStyle = 3;
    this.titleBarConfig.rightImageVisibility = 0;
    this.titleBarConfig.rightTextVisibility = 0;
    this.titleBarConfig.showDivider = true;
    this.titleBarConfig.transparent = false;
    this.titleBarConfig.redDot = PreferenceUtil.hasActivityRedDot() ? 1 : 0;
    boolean signedIn = PreferenceUtil.isSignedIn();
    this.titleBarConfig.signInButton = signedIn ? 0 : 3;
    this.titleBarConfig.signedButton = signedIn ? 3 : 0;
    LogUtils.w("fytitle", " tools init titlebar ");
    applyTitleBar(this.titleBarConfig);
    if (isActive())
    {
      updateTitleBar(this.teamMode);
    }
  }

  public final void showFreeFlowDialog()
  {
    // Gravity 17 is Gravity.CENTER. The positive button carries id 1982, which onDialogClick turns
    // into opening the service page.
    new AlertDialogFragment.Builder().setTitle(getString(R.string.common_alert_title)).setMessage(getString(R.string.free_flow_service_text)).setMessageGravity(17).setNegativeId(-1).setPositiveButton(getString(R.string.i_got_it), 1982).build().show(getActivity().getSupportFragmentManager(), "free_flow_service");
  }

  public final void refreshTeamList()
  {
    if (this.teamHelper != null) {
      this.teamHelper.selectTeam(this.teamList, this.currentTeamId);
    }
  }

  public void sendEmptyMessage(int what)
  {
    getHandler().sendEmptyMessage(what);
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser)
  {
    super.setUserVisibleHint(isVisibleToUser);
  }

  /**
   * Shows the team-switch guide when the stored preference asks for it, and schedules message 2002
   * to close it after 3000 ms.
   */
  public final void refreshTeamController()
  {
    if (PreferenceUtil.shouldShowTeamGuide())
    {
      this.teamHelper.showSwitchDialog(this.teamMode);
      sendDelayed(2002, 3000);
    }
  }

  @Override
  public void onTabDoubleClick() {}

  /**
   * Each run posts message 800 to itself 3000 ms later, which keeps the shine repeating while the
   * user is VIP. Removing any pending 800 first keeps only one loop running. For a non-VIP user
   * the loop is stopped instead.
   */
  public final void startVipLightAnimation()
  {
    if (this.vipLightImage == null) {
      return;
    }
    UserConfig.UserInfo userInfo = VelneliaApplication.getInstance().getUserInfo();
    if ((userInfo != null) && (userInfo.isVip()))
    {
      Animation animation = AnimationUtils.loadAnimation(VelneliaApplication.getInstance(), R.anim.light_move_to_right);

      this.vipLightImage.clearAnimation();

      this.vipLightImage.startAnimation(animation);
      getHandler().removeMessages(800);
      sendDelayed(800, 3000);
    }
    else
    {
      getHandler().removeMessages(800);
    }
  }

  /**
   * The team layout must switch before the header fills in the team-only views.
   */
  public final void applyTeamMode()
  {
    updateVisibilityForTeam(this.teamMode);
    updateTeamHeader(this.teamMode);
  }

  /**
   * Clears the reward flag and hint first, so team mode and a disabled config both end hidden. The
   * hint shows again when more than 30 days have passed since the last free-flow click and the
   * config is enabled with detail text.
   */
  public final void refreshFreeFlowReward()
  {
    updateFreeFlowVisibility();
    this.freeFlowRewardShown = false;
    if (this.freeFlowRewardText == null) {
      return;
    }
    this.freeFlowRewardText.setVisibility(View.GONE);
    if (this.teamMode) {
      return;
    }
    long lastClickTime = PreferenceUtil.getFreeFlowClickTime();
    long now = System.currentTimeMillis();
    AppConfig.FreeFlowConfig freeFlowConfig = AppConfig.getFreeFlowConfig();
    // show the reward hint again 30 days after the last visit
    if ((now - lastClickTime > 2592000000L) && (freeFlowConfig.enabled) && (!TextUtils.isEmpty(freeFlowConfig.detailText)))
    {
      this.freeFlowRewardShown = true;
      this.freeFlowRewardText.setVisibility(View.VISIBLE);
      this.freeFlowContentText.setText(freeFlowConfig.detailText);
    }
  }

  /**
   * An empty ad title leaves the current text in place, which is the limited-offer text set in
   * bindUserViews if no ad has loaded.
   */
  public final void refreshVipActivityText()
  {
    if (!TextUtils.isEmpty(adTitle))
    {
      this.vipActivityContentText.setText(adTitle);
    }
  }

  /**
   * In team mode the free-flow entry and its spacers are hidden. Otherwise the remote flag
   * decides, and a missing flag counts as true.
   */
  public final void updateFreeFlowVisibility()
  {
    if (this.tabFreeFlowLayout == null) {
      return;
    }
    boolean showEntry;
    int visibility;
    if (!this.teamMode) {
      showEntry = RDeliveryManager.getInstance().getBoolean("enableMineFreeFlowEntry", true);
    } else {
      showEntry = false;
    }
    if (showEntry) {
      visibility = View.VISIBLE;
    } else {
      visibility = View.GONE;
    }
    this.tabFreeFlowLayout.setVisibility(visibility);
    if (this.tabFreeFlowDownLine != null) {
      this.tabFreeFlowDownLine.setVisibility(visibility);
    }
    if (this.tabFreeFlowUpLine != null) {
      this.tabFreeFlowUpLine.setVisibility(visibility);
    }
    if (this.tabFreeFlowBlank != null) {
      this.tabFreeFlowBlank.setVisibility(visibility);
    }
  }

  public final void checkSafeBoxStatus()
  {
    FileSystemServiceHelper.checkSafeBoxStatus(null);
  }

  /**
   * Holds two long values fixed at construction.
   */
  public static class SpacePair
  {
    public final long first;
    public final long second;

    public SpacePair(long first, long second)
    {
      this.first = first;
      this.second = second;
    }
  }

  /**
   * A successful result only sends 2001, which makes handleMsg reload teams through
   * refreshTeamMode. Other result codes are ignored.
   */
  public static final class TeamFetchCallback
    extends WeakResultCallback<ToolsFragment>
  {
    public TeamFetchCallback(ToolsFragment fragment)
    {
      super(fragment);
    }

    @Override
    public void onReceiveResult(ToolsFragment fragment, int resultCode, PackMap resultMap)
    {
      if (resultCode == 0)
      {
        Message message = Message.obtain();
        message.what = 2001;
        fragment.sendMessageToHandler(message);
      }
    }
  }

  /**
   * Keeps the fragment in a plain field and returns without doing anything once the fragment is
   * inactive. Results update the static ad fields and the stored ad id and state, then schedule a
   * 903 redraw of the activity block and badges.
   */
  public static class AdLoadListener
    implements com.qq.qcloud.ad.AdLoadListener
  {
    public ToolsFragment fragment;

    public AdLoadListener(ToolsFragment fragment)
    {
      this.fragment = fragment;
    }

    @Override
    public void onAdsLoaded(@NotNull AdPos adPos, @NotNull List<AdItem> ads)
    {
      if (!this.fragment.isActive()) {
        return;
      }
      // An empty result clears the ad, so the activity block is hidden on the next 903 pass.
      if (CollectionUtils.isEmpty(ads))
      {
        ToolsFragment.adTitle = "";
        ToolsFragment.adUrl = "";
        PreferenceUtil.setActivityAdId("");
        this.fragment.getHandler().removeMessages(903);
        this.fragment.getHandler().removeMessages(903);
        this.fragment.sendDelayed(903, 500);
      }
      // Each ad in the list overwrites the static fields, so with several ads the last one decides
      // what is shown.
      for (Iterator<AdItem> iterator = ads.iterator(); iterator.hasNext();) {
        AdItem adItem = iterator.next();

        String adId = String.valueOf(adItem.iAdId);
        if (TextUtils.isEmpty(adId))
        {
          ToolsFragment.adTitle = "";
          ToolsFragment.adUrl = "";
          PreferenceUtil.setActivityAdId("");
          this.fragment.getHandler().removeMessages(903);
          this.fragment.sendDelayed(903, 500);
        }
        else
        {
          ToolsFragment.adTitle = AdPos.LIMITED_TIME_OFFER.getTitleGetter().invoke(adItem);

          ToolsFragment.adUrl = AdPos.LIMITED_TIME_OFFER.getUrlGetter().invoke(adItem);
          if (!TextUtils.isEmpty(ToolsFragment.adTitle))
          {
            this.fragment.getHandler().sendEmptyMessage(904);
            AdService.getInstance().reportExposure(adItem);
          }

          // A new or changed id is stored with state 1, which shows the unread dot. A known id
          // redraws only while it is still unread. For example, an ad already opened (state 2) is
          // left as it is.
          boolean isNewAd = (TextUtils.isEmpty(PreferenceUtil.getActivityAdId())) || (!PreferenceUtil.getActivityAdId().equals(String.valueOf(adItem.iAdId)));
          if (isNewAd)
          {
            PreferenceUtil.setActivityAdId(adId);
            PreferenceUtil.setActivityAdState(adId, 1);

            this.fragment.getHandler().removeMessages(903);
            this.fragment.sendDelayed(903, 500);
          }
          else
          {
            if (PreferenceUtil.getActivityAdState(adId) == 1)
            {
              this.fragment.getHandler().removeMessages(903);
              this.fragment.sendDelayed(903, 500);
            }
          }
        }
      }
    }
  }

  /**
   * Holds the fragment through a WeakReference, so being registered with the notify puller does
   * not by itself keep the fragment reachable.
   */
  public static class VipStatusListener implements NotifyPuller.NotifyListener
  {
    public final WeakReference<ToolsFragment> fragmentRef;

    public VipStatusListener(ToolsFragment fragment)
    {
      this.fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public void onVelraTo(boolean changed)
    {
      // On a change it sends 894, and handleMsg, which has no case for it, passes it to the
      // superclass.
      if (changed)
      {
        ToolsFragment fragment = this.fragmentRef.get();
        if ((fragment != null) && (fragment.isActive())) {
          fragment.sendEmptyMessage(894);
        }
      }
    }

    @Override
    public void onAd(boolean changed) {}

    @Override
    public void onActivity(boolean changed)
    {
      ToolsFragment fragment = this.fragmentRef.get();
      if ((fragment != null) && (fragment.isActive())) {
        // Moves the work to the UI thread and checks isActive again there, since the fragment may
        // detach before the runnable runs.
        ThreadUtil2.runOnUiThread(new Runnable()
        {
          @Override
          public void run()
          {
            if (fragment.isActive())
            {
              fragment.getHandler().removeMessages(903);
              fragment.sendDelayed(903, 500);
            }
          }
        });
      }
    }

    @Override
    public void onBell(boolean changed) {}
  }

  /**
   * Filled by parseLimitedOffer. As an inner class, each instance keeps a reference to its
   * fragment.
   */
  public class LimitedOfferConfig
  {
    public boolean enabled;
    public String text;
    public String url;
    public String extra;
  }

  public static class QueryUploadFlowCallback
    extends WeakResultReceiver<ToolsFragment>
  {
    public QueryUploadFlowCallback(ToolsFragment fragment)
    {
      // Results are delivered on the main handler.
      super(fragment, ThreadUtil2.getMainHandler());
    }

    @Override
    public void deliverResult(ToolsFragment fragment, int resultCode, Bundle bundle)
    {
      if (resultCode == 0)
      {
        Message message = Message.obtain();
        message.what = 893;
        message.setData(bundle);
        fragment.sendMessageToHandler(message);
      }
    }
  }

  public static class SignInCallback
    extends WeakResultCallback<ToolsFragment>
  {
    public SignInCallback(ToolsFragment fragment)
    {
      super(fragment);
    }

    @Override
    public void onReceiveResult(ToolsFragment fragment, int resultCode, PackMap resultMap)
    {
      if (resultCode == 0)
      {
        Message message = Message.obtain();
        message.what = 896;
        message.obj = resultMap.get("com.qq.qcloud.EXTRA_SIGN_IN_RESULT");
        // The flag is stored before 896 is sent, so the setupView that 896 triggers reads the new
        // value.
        PreferenceUtil.setSignedIn((Boolean)message.obj);
        fragment.sendMessageToHandler(message);
      }
    }
  }

  public static class UserInfoSyncCallback
    extends WeakResultCallback<ToolsFragment>
  {
    public UserInfoSyncCallback(ToolsFragment fragment)
    {
      super(fragment);
    }

    @Override
    public void onReceiveResult(ToolsFragment fragment, int resultCode, PackMap resultMap)
    {
      if (resultCode == 0)
      {
        Message message = Message.obtain();
        message.what = 892;
        message.obj = null;
        fragment.sendMessageToHandler(message);
        // After a successful user-info query, today's upload flow is also requested, but only in
        // personal mode.
        if (!VelneliaApplication.getInstance().isTeamMode()) {
          ServiceActions.getTodayUploadFlow(fragment.uploadFlowReceiver);
        }
      }
    }
  }

  public static class UserProfileCallback
    extends WeakResultCallback<ToolsFragment>
  {
    public UserProfileCallback(ToolsFragment fragment)
    {
      super(fragment);
    }

    @Override
    public void onReceiveResult(ToolsFragment fragment, int resultCode, PackMap resultMap)
    {
      if (resultCode == 0)
      {
        String nickname = (String)resultMap.get("com.qq.qcloud.userconfig.NICKNAME");
        String newImageUrl = (String)resultMap.get("com.qq.qcloud.userconfig.NEWUSERIMAGEURL");
        Message message = Message.obtain();
        message.what = 895;
        message.obj = nickname;
        fragment.sendMessageToHandler(message);
        // A new profile avatar URL is stored and downloaded. An unchanged URL is downloaded again
        // only when no file exists at the uin cache key.
        if (!newImageUrl.equals(PreferenceUtil.getProfileAvatarUrl()))
        {
          PreferenceUtil.setProfileAvatarUrl(VelneliaApplication.getInstance().getUin(), newImageUrl);
          fragment.downloadAvatar(newImageUrl);
        }
        else if (!FileUtils2.exists(fragment.getUinCacheKey()))
        {
          fragment.downloadAvatar(newImageUrl);
        }
      }
    }
  }

  public static class AvatarSyncCallback
    extends WeakResultCallback<ToolsFragment>
  {
    public AvatarSyncCallback(ToolsFragment fragment)
    {
      super(fragment);
    }

    @Override
    public void onReceiveResult(ToolsFragment fragment, int resultCode, PackMap resultMap)
    {
      if (resultCode == 0)
      {
        String newImageUrl = (String)resultMap.get("com.qq.qcloud.userconfig.NEWUSERIMAGEURL");
        // Compares the fresh URL with the local one from the same result. A change is stored and
        // downloaded, and an unchanged URL is downloaded again only when the cached file is
        // missing.
        if (!newImageUrl.equals((String)resultMap.get("com.qq.qcloud.userconfig.LOCALUSERIMAGEURL")))
        {
          PreferenceUtil.setAvatarUrl(VelneliaApplication.getInstance().getUin(), newImageUrl);
          fragment.downloadAvatar(newImageUrl);
        }
        else if (!FileUtils2.exists(fragment.getUinCacheKey()))
        {
          fragment.downloadAvatar(newImageUrl);
        }
      }
    }
  }

  public static class NicknameSyncCallback
    extends WeakResultCallback<ToolsFragment>
  {
    public NicknameSyncCallback(ToolsFragment fragment)
    {
      super(fragment);
    }

    @Override
    public void onReceiveResult(ToolsFragment fragment, int resultCode, PackMap resultMap)
    {
      if (resultCode == 0)
      {
        Message message = Message.obtain();
        message.what = 891;
        // The nickname goes through message 891, which stores it and shows the uin when it is
        // empty.
        message.obj = resultMap.get("com.qq.qcloud.userconfig.NICKNAME");
        fragment.sendMessageToHandler(message);
      }
    }
  }

  public class OpenAccountClickListener
    implements View.OnClickListener
  {
    public OpenAccountClickListener() {}

    @Override
    public void onClick(View view)
    {
      // Marks the account entry as clicked and sends 903 to redraw the badges, then opens the
      // account screen with the current avatar URL and display name.
      ReportDispatcher.reportById(42029);
      PreferenceUtil.markAccountClicked();
      ToolsFragment.this.sendEmptyMessage(903);
      Intent intent = new Intent(ToolsFragment.this.getActivity(), MineAccountActivity.class);
      intent.putExtra("user_image", ToolsFragment.this.avatarUrl);
      intent.putExtra("user_name", ToolsFragment.this.userName);
      ToolsFragment.this.startActivity(intent);
    }
  }
}
