/*
 * Runs the settings screen. It registers the rows of a fixed layout into numbered groups, wires
 * their clicks, and shows or hides rows by login mode, build type and device storage. addItem
 * records each row's View in an ordered per-group list and, for keys of 1 and up, maps the key to
 * that row's list position. getItemViewAt, getSettingItem and setItemsVisible all read those two
 * maps, so setupItems must run in onCreate before any lookup. Clicks go through onClick to other
 * screens or to dialogs whose buttons come back through onDialogClick by numeric id, and slow work
 * runs on the application's work thread before returning to the UI thread.
 */
package com.qq.qcloud.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.WebViewActivity;
import com.qq.qcloud.activity.picker.PickerChooseStoragePathActivity;
import com.qq.qcloud.activity.vip.ui.VipPayWebViewActivity;
import com.qq.qcloud.debug.EnvSwitchActivity;
import com.qq.qcloud.debug.LeakTraceActivity;
import com.qq.qcloud.debug.LogActivity;
import com.qq.qcloud.debug.TestToolsActivity;
import com.qq.qcloud.debug.UploadEnvSwitchActivity;
import com.qq.qcloud.global.ui.titlebar.RootTitleBarActivity;
import com.qq.qcloud.global.ui.titlebar.adapter.BaseTitleBar;
import com.qq.qcloud.global.ui.titlebar.adapter.MainFrameTitleBarAdapter;
import com.qq.qcloud.global.ui.titlebar.adapter.MainFrameTitleBarAdapter.MainFrameTitleBarParams;
import com.qq.qcloud.global.ui.titlebar.adapter.TitleBarAdapter;
import com.qq.qcloud.helper.ActivityHelper;
import com.qq.qcloud.helper.ExploreHelper;
import com.qq.qcloud.helper.VipUtil;
import com.qq.qcloud.plugin.backup.album.ui.activity.AlbumBackupSettingActivity;
import com.qq.qcloud.plugin.backup.album.ui.activity.FileNameStyleSettingActivity;
import com.qq.qcloud.plugin.backup.album.ui.activity.TeamSecuritySettingActivity;
import com.qq.qcloud.plugin.backup.file.ui.FileBackupSettingActivity;
import com.qq.qcloud.report.ReportDispatcher;
import com.qq.qcloud.teams.model.TeamItem;
import com.qq.qcloud.teams.provider.TeamRepository;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.DeviceUtils2;
import com.qq.qcloud.utils.FileUtils2;
import com.qq.qcloud.utils.PreferenceUtil;
import com.qq.qcloud.utils.StorageUtils;
import com.qq.qcloud.utils.international.LocaleUtils;
import com.qq.qcloud.widget.SettingItem;
import com.qq.qcloud.utils.ToastUtil;

import app.upgrade.ui.BaseUpgradeBridge;
import app.debug.VisualAnalysisManager;
import app.auth2.AuthHelper;
import album.backup.AlbumBackupFacade;
import album.backup.AlbumBackupPlugin;
import album.backup.AlbumBackupPluginContext;
import app.cache.CloudSessionUtil;
import app.cache.OfflineFileHelper;
import app.settings.AppConfig;
import app.config.UserDbCache;
import ui.dialog.AlertDialogFragment;
import ui.dialog.BottomMenuDialog;
import ui.dialog.InputDialog;
import app.share.FeedbackHelper;
import app.image4.ImageUtils;
import app.collect.NetworkChecker;
import app.action.FileSystemServiceHelper;
import app.database.SecretSyncManager;
import task.TaskRunner;
import app.team3.RootPathConfig;
import app.thread.ThreadUtil2;
import app.provider.UserActivityTracker;
import app.feature.GrayUpgradeManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SettingMainActivity extends RootTitleBarActivity implements View.OnClickListener {

    /**
     * Fragment tags for the dialogs; the dismiss helpers find a shown dialog again by tag, so
     * showing and dismissing must use the same constant.
     */
    private final static String DIALOG_DELETE_CACHE_TAG = "delete_cache";
    private final static String DIALOG_DELETE_DATABASE_TAG = "delete_database";
    private final static String DIALOG_LOG_OUT_TAG = "logout";

    /**
     * Group numbers key the two SparseArrays below; each group owns one ordered list of views that
     * starts with its top margin view at position 0.
     */
    private static final int GROUP_BACKUP = 1;
    private static final int GROUP_PREFERENCE = 2;
    private static final int GROUP_RELEASE = 3;
    private static final int GROUP_NEW_FEATURE = 4;
    private static final int GROUP_HELP = 5;
    private static final int GROUP_DEV_TEST = 6;
    private static final int GROUP_SIGN_OUT = 6;

    /**
     * Row keys identify a row only within its group, so every lookup takes the pair of group and
     * key; addItem indexes only keys of 1 and up.
     */
    private static final int KEY_ALBUM_BACKUP = 1;
    private static final int KEY_FILE_BACKUP = 2;
    private static final int KEY_PREFERENCE_SAFETY = 3;
    private static final int KEY_PREFERENCE_PRIVACY = 4;
    private static final int KEY_PREFERENCE_MULTI_LANGUAGE = 5;
    private static final int KEY_FILE_NAME_STYLE = 6;
    private static final int KEY_TEAM_SECURITY = 7;
    private static final int KEY_DOWNLOAD_POSITION = 8;
    private static final int KEY_CACHE_CONFIG = 9;
    private static final int KEY_CLEAR_DATABASE = 10;
    private static final int KEY_EXPLORE_CENTRE = 11;
    private static final int KEY_ABOUT = 13;
    private static final int KEY_FEEDBACK_AND_COMMUNITY = 14;
    private static final int KEY_SEE_LOG = 15;
    private static final int KEY_ENV_SWITCH = 16;
    private static final int KEY_UPLOAD_ENV_SWITCH = 17;
    private static final int KEY_TEST_TOOLS = 18;
    private static final int KEY_MEMORY_LEAK = 19;
    private static final int KEY_VISUAL_EDITOR = 20;
    private static final int KEY_GDT_ENV = 21;
    private static final int KEY_PERMISSIONS_DETAIL_MANAGE_ENV = 22;
    private static final int KEY_MOCK_IMAGE = 23;
    private static final int KEY_LOGOUT = 24;

    /**
     * Passed to openDocUrl to pick which document page to open; these are not row keys and are
     * never indexed.
     */
    private static final int PERSONAL_INFORMATION_COLLECTION = 25;
    private static final int THIRD_INFORMATION_SHARING = 26;

    /**
     * Assigned in addExploreItems only when ExploreHelper reports the explore centre enabled,
     * otherwise they stay null; the explore-centre click hides both.
     */
    public TextView exploreCentreLabel;
    public View exploreCentreRedDot;

    private final static String DIALOG_MOCK_IMAGE_TAG = "mock_image";
    /**
     * Button ids of the mock-image input dialog; onDialogClick handles the positive id, while the
     * negative id has no case and goes to the superclass.
     */
    private static final int DIALOGID_POS_MOCK_IMAGE = 102;
    private static final int DIALOGID_NEG_MOCK_IMAGE = 103;
    
    private final static String DIALOG_DOWNLOAD_CONCURRENT_COUNT_LIMIT_TAG = "download_concurrent_count_limit";
    /**
     * The first two are button ids of the VIP prompt read by handleVipDialogResult; the four after
     * them are bottom-menu ids that onConcurrentCountSelected maps to counts 1 to 4.
     */
    private static final int DIALOGID_OPEN_VIP = 109;
    private static final int DIALOGID_CANCEL_OPEN_VIP = 110;
    private static final int CONCURRENT_COUNT_ONE = 104;
    private static final int CONCURRENT_COUNT_TWO = 105;
    private static final int CONCURRENT_COUNT_THREE = 106;
    private static final int CONCURRENT_COUNT_FOUR = 107;

    /**
     * -1 means no tab id is known, and the explore-centre click then skips the red-dot
     * notification.
     */
    public int exploreCentreTab = -1;
    public boolean teamMode;
    public String teamName = "";
    public MainFrameTitleBarParams titleBarConfig;
    public String exploreCentreName;

    public String titleText = "";
    public String preScenes;

    public SettingItem downloadConcurrentItem;

    /**
     * Per group, the ordered views (margins, dividers and rows) and the map from row key to
     * position in that list; both are filled lazily through getItemViews and getItemIndexes.
     */
    public final SparseArray<List<View>> itemViewLists = new SparseArray<>();
    public final SparseArray<SparseIntArray> itemIndexMaps = new SparseArray<>();

    /**
     * Reset to zero by updateCacheSize; nothing else in this class reads or changes it.
     */
    public long cacheSize = 0L;

    /**
     * Static entry point used by the clearCache callback to rerun updateCacheSize on the activity
     * it is given.
     */
    public static void refreshInfo(SettingMainActivity settingMainActivity) {
        settingMainActivity.updateCacheSize();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewNoTitle(R.layout.activity_setting_main);
        // The extras must be read before onTitleBarInitialized runs, because it builds the back
        // title from preScenes, teamMode and teamName.
        preScenes = getIntent().getStringExtra("intent_key_pre_scenes");

        teamMode = getIntent().getBooleanExtra("intent_key_is_team_mode", false);
        teamName = getIntent().getStringExtra("intent_key_is_team_name");
        findViewById(R.id.personal_information_collection).setOnClickListener(this);
        findViewById(R.id.third_information_sharing).setOnClickListener(this);

        downloadConcurrentItem = (SettingItem) findViewById(R.id.item_download_concurrent_count);
        // Shows the stored count as soon as the screen opens; onConcurrentCountSelected rewrites
        // it only after a choice the user is allowed to make.
        downloadConcurrentItem.setContent(Integer.toString(PreferenceUtil.getDownloadConcurrentCountDefault()));
        downloadConcurrentItem.setOnClickListener(this);

        this.onTitleBarInitialized();

        // setupItems has to come before updateCacheSize, which fetches the sign-out row through
        // the group maps and would get null before the rows are registered.
        setupItems();
        updateCacheSize();
    }

    /**
     * The position stored for the key is the list size before the add, so it always equals the
     * view's index in the list; for example, the first keyed row after a top margin gets position
     * 1. A key repeated within a group replaces the earlier position. The view is returned so the
     * caller can attach its click listener.
     */
    public final View addItem(int group, int key, int resId) {
        View view = findViewById(resId);
        List<View> list = getItemViews(group);
        int position = list.size();
        list.add(view);
        // only keys from 1 up are indexed; margins and dividers use keys below 1
        if (key >= 1) {
            SparseIntArray indexes = getItemIndexes(group);
            indexes.put(key, position);
        }
        return view;
    }

    /**
     * Every group must be filled before updateVisibility, which relies on the key indexes to hide
     * rows together with the dividers that follow them.
     */
    public final void setupItems() {
        addBackupItems();
        addPreferenceItems();
        addReleaseItems();
        addExploreItems();
        addHelpItems();
        addDevTestItems();
        addSignOutItems();
        updateVisibility(teamMode);
    }

    /**
     * The backup list ends up as margin, album backup, divider, file backup, so keys 1 and 2 sit
     * at positions 1 and 3.
     */
    public final void addBackupItems() {
        View view;
        addItem(GROUP_BACKUP, 0, R.id.group_backup_top_margin);

        view = addItem(GROUP_BACKUP, KEY_ALBUM_BACKUP, R.id.item_album_backup);
        view.setOnClickListener(this);

        addItem(GROUP_BACKUP, 0, R.id.group_backup_divider_1);

        view = addItem(GROUP_BACKUP, KEY_FILE_BACKUP, R.id.item_file_backup);
        view.setOnClickListener(this);
    }

    public final void addPreferenceItems() {
        // The preference list alternates rows and dividers after the margin: safety 1, privacy 3,
        // language 5, file-name style 7, team security 9, download position 11, with dividers at
        // the even positions in between.
        addItem(GROUP_PREFERENCE, -1, R.id.group_preferences_top_margin);

        View view = addItem(GROUP_PREFERENCE, KEY_PREFERENCE_SAFETY, R.id.item_safety);
        view.setOnClickListener(this);

        addItem(GROUP_PREFERENCE, -1, R.id.group_preferences_divider_1);

        view = addItem(GROUP_PREFERENCE, KEY_PREFERENCE_PRIVACY, R.id.item_privacy);
        view.setOnClickListener(this);

        addItem(GROUP_PREFERENCE, -1, R.id.group_preferences_divider_2);

        view = addItem(GROUP_PREFERENCE, KEY_PREFERENCE_MULTI_LANGUAGE, R.id.item_multi_language);
        view.setOnClickListener(this);

        addItem(GROUP_PREFERENCE, -1, R.id.group_preferences_divider_3);

        view = addItem(GROUP_PREFERENCE, KEY_FILE_NAME_STYLE, R.id.item_file_name_style);
        view.setOnClickListener(this);

        addItem(GROUP_PREFERENCE, -1, R.id.group_preferences_divider_4);

        view = addItem(GROUP_PREFERENCE, KEY_TEAM_SECURITY, R.id.item_team_security);
        view.setOnClickListener(this);

        addItem(GROUP_PREFERENCE, -1, R.id.group_preferences_divider_5);

        view = addItem(GROUP_PREFERENCE, KEY_DOWNLOAD_POSITION, R.id.item_download_position);
        view.setOnClickListener(this);

        // 当前存储路径只有一个可选时，做隐藏处理
        boolean show = PickerChooseStoragePathActivity.hasMultipleStorages();
        // Download position is the last row of the list; hiding it makes the second pass of
        // setItemsVisible hide the divider that then trails the last visible row. updateVisibility
        // makes the same choice again afterwards.
        setItemsVisible(show, GROUP_PREFERENCE, KEY_DOWNLOAD_POSITION);
    }

    public final void addReleaseItems() {
        // The release list is margin, cache config at position 1, divider, clear database at
        // position 3.
        addItem(GROUP_RELEASE, -2, R.id.group_release_top_margin);

        View view = addItem(GROUP_RELEASE, KEY_CACHE_CONFIG, R.id.item_cache_config);
        view.setOnClickListener(this);

        addItem(GROUP_RELEASE, -2, R.id.group_release_divider_1);

        view = addItem(GROUP_RELEASE, KEY_CLEAR_DATABASE, R.id.item_clear_database);
        view.setOnClickListener(this);
    }

    public final void addExploreItems() {
        // Two separate checks: AppConfig decides whether the row is registered and clickable,
        // ExploreHelper whether its label, red dot and custom name are prepared.
        if (AppConfig.isExploreCenterEnabled()) {
            addItem(GROUP_NEW_FEATURE, -3, R.id.group_new_feature_top_margin);

            View view = addItem(GROUP_NEW_FEATURE, KEY_EXPLORE_CENTRE, R.id.tab_explore_centre);
            view.setOnClickListener(this);
        }

        // init explore center
        if (ExploreHelper.isExploreCenterEnabled()) {
            exploreCentreLabel = (TextView) findViewById(R.id.textview_explore_centre_file);
            exploreCentreRedDot = findViewById(R.id.explore_centre_reddot);

            exploreCentreName = ExploreHelper.getExploreCenterName();
            // The name from ExploreHelper replaces the row title only when it is non-empty and the
            // app runs under a Chinese locale; otherwise the layout's title stays.
            if (!TextUtils.isEmpty(exploreCentreName) && LocaleUtils.isChineseLocale(getApplicationContext())) {
                TextView textView = (TextView) findViewById(R.id.textview_explore_centre);
                textView.setText(exploreCentreName);
            }
        }
    }

    public final void addHelpItems() {
        // The help group has two untracked views before the about row, so about sits at position 2
        // and feedback at position 4.
        addItem(GROUP_HELP, -4, R.id.group_help_top_margin);
        addItem(GROUP_HELP, -4, R.id.group_help_divider_1);

        View view = addItem(GROUP_HELP, KEY_ABOUT, R.id.item_about);
        view.setOnClickListener(this);

        addItem(GROUP_HELP, -4, R.id.group_help_divider_2);

        view = addItem(GROUP_HELP, KEY_FEEDBACK_AND_COMMUNITY, R.id.item_feedback_community);
        view.setOnClickListener(this);
    }

    public final void addSignOutItems() {
        // The logout row gets its subtitle from updateCacheSize, which needs it registered here
        // first.
        addItem(GROUP_SIGN_OUT, -6, R.id.group_sign_out_top_margin);

        View view = addItem(GROUP_SIGN_OUT, KEY_LOGOUT, R.id.item_logout);
        view.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every return to the screen, so the alerts and subtitles below reflect any change
        // made in a child screen.
        boolean hasNewVersion = new BaseUpgradeBridge(this).isUpdateNeeded();
        boolean isWifi = NetworkChecker.isWifi(getApplicationContext());
        boolean hasGrayUpgrade = GrayUpgradeManager.getInstance().shouldShowDialog();
        SettingItem component = getSettingItem(GROUP_HELP, KEY_ABOUT);
        // && binds tighter than ||, so the alert shows for a new version on Wi-Fi or for a pending
        // gray upgrade; a new version on mobile data alone shows no alert.
        boolean showUpgradeAlert = hasNewVersion && isWifi || hasGrayUpgrade;
        component.setNewAlert(showUpgradeAlert);

        component = getSettingItem(GROUP_BACKUP, KEY_ALBUM_BACKUP);
        // Each backup row keeps its alert until the matching tip preference records that the tip
        // was shown.
        component.setNewAlert(!PreferenceUtil.isBackupDirSetTipsShown());

        component = getSettingItem(GROUP_BACKUP, KEY_FILE_BACKUP);
        component.setNewAlert(!PreferenceUtil.isFileBackupSetTipsShown());

        // Only debug builds refresh the environment label, even though the dev-test rows are
        // registered in every build.
        if (DeviceUtils2.isDebugBuild()) {
            SettingItem envSwitchItem = getSettingItem(GROUP_DEV_TEST, KEY_ENV_SWITCH);
            envSwitchItem.setContent(EnvSwitchActivity.getEnvLabel());
        }

        TeamItem item = RootPathConfig.getInstance().getTeam();
        // The subtitle is empty when the team has neither a preview nor a share watermark and a
        // fixed string otherwise; outside team mode or with no current team the row is left
        // untouched.
        if (VelneliaApplication.getInstance().isTeamMode() && item != null) {
            if (!item.getPreviewWaterMark() && !item.getShareWaterMark()) {
                getSettingItem(GROUP_PREFERENCE, KEY_TEAM_SECURITY).setContent("");
            } else {
                getSettingItem(GROUP_PREFERENCE, KEY_TEAM_SECURITY).setContent(getString(R.string.setting_name_team_security_content));
            }
        }
        updateSubtitles();
    }


    @Override
    public void onUserInteraction() {
        // Records the interaction before passing the event to the superclass.
        UserActivityTracker.touch();
        super.onUserInteraction();
    }

    @Override
    public void onTitleBarInitialized() {
        // A fresh params object is built on each call and handed to updateItem; in team mode the
        // team name, or empty text, overrides the back title taken from preScenes.
        titleBarConfig = new MainFrameTitleBarParams();
        titleText = getString(R.string.title_setting_main);
        titleBarConfig.mainTitle = titleText;
        if (!TextUtils.isEmpty(preScenes)) {
            titleBarConfig.backTitle = preScenes;
        }

        titleBarConfig.selectAllVisibility = 0;
        titleBarConfig.mainTitleVisibility = 1;
        titleBarConfig.editVisibility = 0;
        titleBarConfig.taskStateVisibility = 0;
        titleBarConfig.giftVisibility = 0;
        titleBarConfig.createGroupVisibility = 0;
        titleBarConfig.backVisibility = 3;
        titleBarConfig.expandable = false;
        titleBarConfig.searchVisibility = 0;
        titleBarConfig.pullRefreshEnable = false;

        if (teamMode) {
            titleBarConfig.backTitle = TextUtils.isEmpty(teamName) ? "" : teamName;
        }

        updateItem(titleBarConfig);
    }

    @Override
    public TitleBarAdapter createTitleBarAdapter() {
        return new MainFrameTitleBarAdapter<>(this);
    }

    @Override
    public BaseTitleBar createTitleBar() {
        return (BaseTitleBar) findViewById(R.id.appbar);
    }

    @Override
    public boolean onTitleClickUnhandled(View view, BaseTitleBar.TitleClickType type) {
        // Only the back button is handled here; returning false for other types leaves them to the
        // caller.
        switch (type) {
            case BACK_CLICK_TYPE:
                this.finish();
                return true;
            default:
                return false;
        }

    }

    /**
     * Set at the start of onClick and cleared at its end, so it only rejects a click that arrives
     * while another is still inside onClick.
     */
    public boolean clickLocked = false;

    @Override
    public void onClick(View v) {
        if (clickLocked) {
            return;
        }
        clickLocked = true;
        switch (v.getId()) {
            case R.id.item_about: {
                Intent intent = new Intent(this, AboutActivity.class);
                startActivity(intent);
                ReportDispatcher.reportById(33026);
                break;
            }
            case R.id.item_album_backup: {
                // When the status check returns true the album backup page is not opened, and the
                // report is sent only when it is.
                if (!VipUtil.checkUserCleanStatusAndShow(this, 2)) {
                    startActivity(new Intent(this, AlbumBackupSettingActivity.class));
                    ReportDispatcher.reportById(33021);
                }
                break;
            }
            case R.id.item_cache_config: {
                Intent intent = new Intent(this, FreeNativeSpaceActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.item_clear_database: {
                showClearDatabaseDialog();
                ReportDispatcher.reportById(33029);
                break;
            }
            case R.id.item_download_concurrent_count: {
                // Each menu entry is checked when it matches the stored count; entries 3 and 4
                // carry the VIP policy text because onConcurrentCountSelected refuses them for
                // non-members.
                int downlaodConcurrentCountDefault = PreferenceUtil.getDownloadConcurrentCountDefault();
                List<BottomMenuDialog.MenuItem2> items = new ArrayList<>();
                items.add(new BottomMenuDialog.MenuItem2(CONCURRENT_COUNT_ONE,
                        getString(R.string.download_concurrent_count_one), true, downlaodConcurrentCountDefault == 1));
                items.add(new BottomMenuDialog.MenuItem2(CONCURRENT_COUNT_TWO,
                        getString(R.string.download_concurrent_count_two), true, downlaodConcurrentCountDefault == 2));
                items.add(new BottomMenuDialog.MenuItem2(CONCURRENT_COUNT_THREE,
                        getString(R.string.download_concurrent_count_three) + getString(R.string.vip_policy), true, downlaodConcurrentCountDefault == 3));
                items.add(new BottomMenuDialog.MenuItem2(CONCURRENT_COUNT_FOUR,
                        getString(R.string.download_concurrent_count_four) + getString(R.string.vip_policy), true, downlaodConcurrentCountDefault == 4));
                final BottomMenuDialog dialog = new BottomMenuDialog(this);
                // The lambda passes the dialog along so the selection handler can close the bottom
                // menu after any choice.
                dialog.show(this, items, menuId -> onConcurrentCountSelected(dialog, menuId), null);
                break;
            }
            case R.id.item_download_position: {
                PickerChooseStoragePathActivity.launchStoragePicker(this);
                break;
            }
            case R.id.item_env_switch: {
                Intent intent = new Intent(this, EnvSwitchActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.item_feedback_community: {
                FeedbackHelper.openFeedback(this, getString(R.string.title_setting_main));
                break;
            }
            case R.id.item_file_backup: {
                if (!VipUtil.checkUserCleanStatusAndShow(this, 2)) {
                    startActivity(new Intent(this, FileBackupSettingActivity.class));
                }
                break;
            }
            case R.id.item_file_name_style: {
                FileNameStyleSettingActivity.start(this);
                ReportDispatcher.reportById(42045);
                break;
            }
            case R.id.item_logout: {
                // The negative id 101 has no case in onDialogClick and falls to the superclass;
                // only the positive id triggers logout.
                AlertDialogFragment dialog = AlertDialogFragment.Builder.create()
                        .setMessage(getString(R.string.setting_logout_message)).setTitleGravity(Gravity.LEFT)
                        .setPositiveId(DIALOGID_POS_LOGOUT).setNegativeId(101).build();
                dialog.show(getSupportFragmentManager(), DIALOG_LOG_OUT_TAG);
                ReportDispatcher.reportById(33030);
                break;
            }
            case R.id.item_memory_leak: {
                Intent intent = new Intent(this, LeakTraceActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.item_multi_language: {
                MultiLanguageActivity.start(this);
                break;
            }
            case R.id.item_privacy: {
                Intent intent = new Intent(this, PrivacySettingActivity.class);
                startActivity(intent);
                ReportDispatcher.reportById(33031);
                break;
            }
            case R.id.item_safety: {
                Intent intent = new Intent(this, SecurityActivity.class);
                startActivity(intent);
                ReportDispatcher.reportById(33022);
                break;
            }
            case R.id.item_see_log: {
                Intent intent = new Intent(this, LogActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.item_team_security: {
                TeamSecuritySettingActivity.start(this);
                break;
            }
            case R.id.item_test_tools: {
                Intent intent = new Intent(this, TestToolsActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.item_upload_env_switch: {
                Intent intent = new Intent(this, UploadEnvSwitchActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.mock_image_env: {
                InputDialog.Builder builder = new InputDialog.Builder();
                builder.setTitle("请输入图片数量")
                        .setText1Hint("输入图片数量")
                        .setPosBtnId(DIALOGID_POS_MOCK_IMAGE).setNegaBtnId(DIALOGID_NEG_MOCK_IMAGE);
                InputDialog dialog = builder.create();
                dialog.show(getSupportFragmentManager(), DIALOG_MOCK_IMAGE_TAG);
                break;
            }
            case R.id.personal_information_collection: {
                openDocUrl(PERSONAL_INFORMATION_COLLECTION);
                break;
            }
            case R.id.tab_explore_centre: {
                // Opening the explore centre also clears the stored red-dot flag and hides the dot
                // and label, so the hint does not come back on this screen.
                ExploreHelper.openExploreCenter(this, exploreCentreName,
                        getString(R.string.title_setting_main));

                if (exploreCentreTab != -1) {
                    FileSystemServiceHelper.notifyRedDotClick(exploreCentreTab);
                }
                VelneliaApplication.getInstance().getCloudConfig().clearExploreRedDot();
                exploreCentreRedDot.setVisibility(View.GONE);
                exploreCentreLabel.setVisibility(View.GONE);

                ReportDispatcher.reportById(42027);
                break;
            }
            case R.id.third_information_sharing: {
                openDocUrl(THIRD_INFORMATION_SHARING);
                break;
            }
            case R.id.visual_analysis: {
                SettingItem settingItem = getSettingItem(GROUP_DEV_TEST, KEY_VISUAL_EDITOR);
                // Toggling the switch fires the listener attached in addDevTestItems on debug
                // builds, which updates VisualAnalysisManager and shows a toast.
                settingItem.switchView.toggle();
                break;
            }
            default:
                break;
        }
        clickLocked = false;
    }

    public final void showClearDatabaseDialog() {
        AlertDialogFragment dialog = new AlertDialogFragment.Builder().setMessage(getString(R.string.clear_database_dialog_message))
                .setMessageGravity(Gravity.CENTER).setPositiveId(DIALOGID_POS_DELETE_DATABASE)
                .setNegativeId(DIALOGID_NEG_DELETE_DATABASE).build();
        dialog.show(getSupportFragmentManager(), DIALOG_DELETE_DATABASE_TAG);
    }

    public final void updateSubtitles() {
        // Album backup reads on only when the plugin context, its facade and the enabled flag all
        // exist and hold; any missing link counts as off. The file backup row reads on when the
        // player manager holds at least one item.
        AlbumBackupFacade albumBackup = null;
        AlbumBackupPluginContext albumBackupPluginContext = (AlbumBackupPluginContext) ((AlbumBackupPlugin) VelneliaApplication.getInstance().getFeatureManager().getPlugin(1)).getInfo();
        if (albumBackupPluginContext != null) {
            albumBackup = albumBackupPluginContext.getFacade();
        }
        boolean isBackup = albumBackup != null && albumBackup.isBackupEnabled();

        boolean playerOpen = CollectionUtils.isNotEmpty(VelneliaApplication.getInstance().getPlayerMgr().getItems());
        getSettingItem(GROUP_BACKUP, KEY_ALBUM_BACKUP).setContent(getString(isBackup ? R.string.is_on : R.string.is_off));
        getSettingItem(GROUP_BACKUP, KEY_FILE_BACKUP).setContent(getString(!playerOpen ? R.string.is_off : R.string.is_on));
    }

    private static final int DIALOGID_OK_CLEAR_CACHE = 1;
    private static final int DIALOGID_CANCEL_CLEAR_CACHE = 2;
    private static final int DIALOGID_POS_DELETE_DATABASE = 3;
    private static final int DIALOGID_NEG_DELETE_DATABASE = 4;
    private static final int DIALOGID_POS_LOGOUT = 100;

    @Override
    public boolean onDialogClick(int dialogId, Bundle args) {
        // The positive cache and database cases fall through into their dismissal, so both buttons
        // close the dialog after the positive one has started its work; ids without a case go to
        // the superclass.
        switch (dialogId) {
            case DIALOGID_OK_CLEAR_CACHE:
                clearCache();
                // fall through
            case DIALOGID_CANCEL_CLEAR_CACHE:
                dismissCacheDialog();
                return true;
            case DIALOGID_POS_DELETE_DATABASE:
                clearDatabase();
                // fall through
            case DIALOGID_NEG_DELETE_DATABASE:
                dismissDatabaseDialog();
                return true;
            case DIALOGID_POS_LOGOUT:
                dismissLogoutDialog();
                // The confirmation dialog is closed first, then the application logs out with this
                // activity as context.
                VelneliaApplication.getInstance().logout(SettingMainActivity.this, true);
                return true;
            case DIALOGID_POS_MOCK_IMAGE: {
                InputDialog dialog = (InputDialog) getSupportFragmentManager().findFragmentByTag(DIALOG_MOCK_IMAGE_TAG);
                // If the input dialog fragment is already gone, the click is consumed without
                // writing any image.
                if (dialog == null) {
                    return true;
                }
                // The text is trimmed and parsed, so " 5 " gives 5; empty or non-numeric text
                // becomes 0, which writeTestImages ignores, so the dialog just closes.
                String input = dialog.inputText.getText().toString().trim();
                int count;
                try {
                    count = Integer.parseInt(input);
                } catch (NumberFormatException e) {
                    count = 0;
                }
                dismissMockImageDialog();
                writeTestImages(count);
                return true;
            }
            default:
                return super.onDialogClick(dialogId, args);
        }
    }

    /**
     * Shows a loading dialog and clears the current user's offline files asynchronously; the
     * callback closes the dialog and reruns updateCacheSize through refreshInfo without looking at
     * the Boolean result.
     */
    public final void clearCache() {
        super.showLoadingDialog(getResources().getString(R.string.function_cache_cleaning));
        OfflineFileHelper.clearOfflineFilesAsync(VelneliaApplication.getInstance().getUin(), false, new OfflineFileHelper.Callback<Boolean>() {
            @Override
            public void onResult(Boolean result) {
                dismissLoadingDialog();
                refreshInfo(SettingMainActivity.this);
            }
        });
    }

    public final void clearDatabase() {
        super.showLoadingDialog(getResources().getString(R.string.function_database_cleaning));
        // The uin is read once on the calling thread and captured by the task, which clears user
        // data, restarts secret sync and clears teams for that uin.
        final long uin = VelneliaApplication.getInstance().getUin();

        VelneliaApplication.getInstance().getWorkThread().submit(new TaskRunner.Task<Object>() {
            @Override
            public Object run(TaskRunner.TaskContext taskContext) {
                CloudSessionUtil.clearUserData();
                SecretSyncManager.getInstance().start(uin);
                TeamRepository.clearTeams(uin);
                PreferenceUtil.setOverflowFlag(SettingMainActivity.this.getApplicationContext(),
                        UserDbCache.dbName(SettingMainActivity.this.getUin(), SettingMainActivity.this.getApp().getTeamId()));
                SettingMainActivity.this.dismissLoadingDialog();
                // Releasing AuthHelper and showing the restart bubble are posted to the UI thread
                // after the clearing calls have returned.
                ThreadUtil2.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        AuthHelper.getInstance().release();
                        SettingMainActivity.this.showBubble(R.string.restart_application_work);
                    }
                });
                return null;
            }
        });
    }


    /**
     * Each dismiss helper finds its dialog by tag and does nothing when it is no longer attached,
     * so it can run after the user has already closed it.
     */
    public final void dismissCacheDialog() {
        AlertDialogFragment dialog = (AlertDialogFragment) getSupportFragmentManager().findFragmentByTag(
                DIALOG_DELETE_CACHE_TAG);
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public final void dismissDatabaseDialog() {
        AlertDialogFragment dialog = (AlertDialogFragment) getSupportFragmentManager().findFragmentByTag(
                DIALOG_DELETE_DATABASE_TAG);
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public final void dismissLogoutDialog() {
        AlertDialogFragment dialog = (AlertDialogFragment) getSupportFragmentManager().findFragmentByTag(
                DIALOG_LOG_OUT_TAG);
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * The stored value is applied before the listener is attached, so the initial setChecked does
     * not write back; afterwards each toggle saves the GDT environment preference at once.
     */
    public final void initFirstToggle() {
        SettingItem item = getSettingItem(GROUP_DEV_TEST, KEY_GDT_ENV);
        boolean gdtEnvSwitch = PreferenceUtil.isGdtEnvSwitch();
        item.switchView.setChecked(gdtEnvSwitch);
        item.switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferenceUtil.setGdtEnvSwitch(isChecked);
            }

        });
    }

    /**
     * Same pattern as initFirstToggle: restore the saved permission-detail flag first, then
     * persist every later change.
     */
    public final void initSecondToggle() {
        SettingItem item = getSettingItem(GROUP_DEV_TEST, KEY_PERMISSIONS_DETAIL_MANAGE_ENV);
        boolean permissionsDetailManage = PreferenceUtil.isPermissionsDetailManage();
        item.switchView.setChecked(permissionsDetailManage);
        item.switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferenceUtil.setPermissionsDetailManage(isChecked);
            }

        });
    }

    public final void addDevTestItems() {
        // The dev-test rows are registered in every build, so key lookups work in release builds
        // too; only the debug branch below makes the group visible.
        addItem(GROUP_DEV_TEST, -5, R.id.group_dev_test_top_margin);

        View view = addItem(GROUP_DEV_TEST, KEY_SEE_LOG, R.id.item_see_log);
        view.setOnClickListener(this);

        addItem(GROUP_DEV_TEST, -5, R.id.group_dev_test_divider_1);

        view = addItem(GROUP_DEV_TEST, KEY_ENV_SWITCH, R.id.item_env_switch);
        view.setOnClickListener(this);

        addItem(GROUP_DEV_TEST, -5, R.id.group_dev_test_divider_2);

        view = addItem(GROUP_DEV_TEST, KEY_UPLOAD_ENV_SWITCH, R.id.item_upload_env_switch);
        view.setOnClickListener(this);

        addItem(GROUP_DEV_TEST, -5, R.id.group_dev_test_divider_3);

        view = addItem(GROUP_DEV_TEST, KEY_TEST_TOOLS, R.id.item_test_tools);
        view.setOnClickListener(this);

        addItem(GROUP_DEV_TEST, -5, R.id.group_dev_test_divider_4);

        view = addItem(GROUP_DEV_TEST, KEY_MEMORY_LEAK, R.id.item_memory_leak);
        view.setOnClickListener(this);

        addItem(GROUP_DEV_TEST, -5, R.id.group_dev_test_divider_5);

        view = addItem(GROUP_DEV_TEST, KEY_VISUAL_EDITOR, R.id.visual_analysis);
        view.setOnClickListener(this);

        addItem(GROUP_DEV_TEST, -5, R.id.group_dev_test_divider_6);

        view = addItem(GROUP_DEV_TEST, KEY_GDT_ENV, R.id.gdt_env);
        view.setOnClickListener(this);

        addItem(GROUP_DEV_TEST, -5, R.id.group_dev_test_divider_7);

        view = addItem(GROUP_DEV_TEST, KEY_PERMISSIONS_DETAIL_MANAGE_ENV, R.id.permissions_detail_manage_env);
        view.setOnClickListener(this);

        addItem(GROUP_DEV_TEST, -5, R.id.group_dev_test_divider_8);

        view = addItem(GROUP_DEV_TEST, KEY_MOCK_IMAGE, R.id.mock_image_env);
        view.setOnClickListener(this);

        if (DeviceUtils2.isDebugBuild()) {
            // setGroupVisible shows every view of the group; the visual editor row is then hidden
            // again with its divider, and the two preference toggles are bound.
            setGroupVisible(true, GROUP_DEV_TEST);
            final SettingItem settingItem = getSettingItem(GROUP_DEV_TEST, KEY_VISUAL_EDITOR);
            final boolean visualEditorOpen = VisualAnalysisManager.getInstance().isEnabled();
            settingItem.switchView.setChecked(visualEditorOpen);
            settingItem.switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    VisualAnalysisManager.getInstance().setEnabled(isChecked);
                    if (isChecked) {
                        ToastUtil.show(getApplication(), "进入配置态", Toast.LENGTH_SHORT);
                    } else {
                        ToastUtil.show(getApplication(), "退出配置态", Toast.LENGTH_SHORT);
                    }
                }
            });
            setItemsVisible(false, GROUP_DEV_TEST, KEY_VISUAL_EDITOR);
            initFirstToggle();
            initSecondToggle();
        }
    }

    /**
     * Maps the type to a fixed document address and opens it in WebViewActivity under the extra
     * "url"; an unknown type leaves url null, which TextUtils.isEmpty treats as empty, so nothing
     * opens.
     */
    public final void openDocUrl(int type) {
        String url = null;
        switch (type) {
            case PERSONAL_INFORMATION_COLLECTION:
                url = "https://docs.example/doc/personal-information-collection";
                break;
            case THIRD_INFORMATION_SHARING:
                url = "https://docs.example/doc/third-party-information-sharing";
                break;
            default:
                break;
        }
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
        }

    }

    /**
     * 返回分组内指定 key 对应的 View，不存在时返回 null
     */
    public final View getItemViewAt(int group, int key) {
        // A key never passed to addItem, or one below 1, yields the default -1; the position is
        // also checked against the list size before use.
        SparseIntArray indexes = getItemIndexes(group);
        int index = indexes.get(key, -1);
        if (index >= 0) {
            List<View> itemViews = getItemViews(group);
            if (index < itemViews.size()) {
                return itemViews.get(index);
            }
        }
        return null;
    }

    /**
     * The cast succeeds on null, so an unregistered key returns null; callers here call methods on
     * the result directly, so only keys registered in setupItems may be passed, and the view must
     * be a SettingItem.
     */
    public final SettingItem getSettingItem(int menuGroup, int menuItem) {
        return (SettingItem) getItemViewAt(menuGroup, menuItem);
    }

    /**
     * Creates and stores the list on first access, so it never returns null; even a lookup for an
     * unused group leaves an empty entry behind.
     */
    public final List<View> getItemViews(int group) {
        List<View> list = itemViewLists.get(group);
        if (list == null) {
            list = new ArrayList<>();
            itemViewLists.put(group, list);
        }
        return list;
    }

    public final SparseIntArray getItemIndexes(int group) {
        SparseIntArray indexes = itemIndexMaps.get(group);
        if (indexes == null) {
            indexes = new SparseIntArray();
            itemIndexMaps.put(group, indexes);
        }
        return indexes;
    }

    /**
     * Resets cacheSize and sets the sign-out row subtitle: the saved WeChat nickname for WeChat
     * logins, otherwise the numeric uin as text. No cache is measured here.
     */
    public final void updateCacheSize() {
        cacheSize = 0L;
        long uin = VelneliaApplication.getInstance().getUin();

        if (VelneliaApplication.getInstance().isWxLogin()) {
            String wxNickName = PreferenceUtil.getWxUserNick();
            getSettingItem(GROUP_SIGN_OUT, KEY_LOGOUT).setContent(wxNickName);
        } else {
            getSettingItem(GROUP_SIGN_OUT, KEY_LOGOUT).setContent(String.valueOf(uin).trim());
        }
    }

    /**
     * In team mode the backup and explore groups, the personal preference rows and both release
     * rows are hidden; team security shows only when a current team allows changing the watermark,
     * and download position is hidden. Outside team mode this is reversed, with download position
     * needing more than one storage.
     */
    public final void updateVisibility(boolean isTeamMode) {
        setGroupVisible(!isTeamMode, GROUP_BACKUP);
        setItemsVisible(!isTeamMode, GROUP_PREFERENCE,
                KEY_PREFERENCE_SAFETY, KEY_PREFERENCE_PRIVACY, KEY_PREFERENCE_MULTI_LANGUAGE);
        setItemsVisible(!isTeamMode, GROUP_RELEASE,
                KEY_CACHE_CONFIG, KEY_CLEAR_DATABASE);
        setGroupVisible(!isTeamMode, GROUP_NEW_FEATURE);

        setItemsVisible(!isTeamMode, GROUP_HELP, 12);
        if (isTeamMode) {
            TeamItem item = RootPathConfig.getInstance().getTeam();
            setItemsVisible(item != null && item.getCanChangeWaterMark(),
                    GROUP_PREFERENCE, KEY_TEAM_SECURITY);
            setItemsVisible(false, GROUP_PREFERENCE, KEY_DOWNLOAD_POSITION);
        } else {
            setItemsVisible(false, GROUP_PREFERENCE, KEY_TEAM_SECURITY);
            setItemsVisible(PickerChooseStoragePathActivity.hasMultipleStorages(),
                    GROUP_PREFERENCE, KEY_DOWNLOAD_POSITION);
        }

    }


    /**
     * Sets every view of the group, margin and dividers included, with no recount; any
     * setItemsVisible call for the group must come after it to fix up dividers and the margin
     * again.
     */
    public final void setGroupVisible(boolean isVisible, int group) {
        List<View> itemViews = getItemViews(group);
        for (View view : itemViews) {
            view.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Takes any number of keys; with none it returns at once and leaves the group untouched, and
     * keys not registered in the group are skipped.
     */
    public final void setItemsVisible(boolean visible, int group, int... keys) {
        if (keys == null || keys.length <= 0) {
            return;
        }
        List<View> itemViews = getItemViews(group);
        SparseIntArray indexes = getItemIndexes(group);

        // update visibility of items
        int maxIndex = itemViews.size() - 1;
        // First pass: each keyed row and the view right after it, its divider, take the new
        // visibility; a row at the last position has no divider to change.
        for (int key : keys) {
            int index = indexes.get(key, -1);
            if (index >= 0 && index <= maxIndex) {
                itemViews.get(index).setVisibility(visible ? View.VISIBLE : View.GONE);

                // update the divider below
                index++;
                if (index <= maxIndex) {
                    itemViews.get(index).setVisibility(visible ? View.VISIBLE : View.GONE);
                }
            }
        }

        // update visibility of group, in other words, the top margin
        maxIndex = -1;
        // Second pass: finds the highest position of a keyed row that is still VISIBLE. Example in
        // the preference group with download position hidden: positions 1 to 9 remain candidates,
        // so the highest visible row, say team security at 9, wins.
        for (int i = 0; i < indexes.size(); i++) {
            int index = indexes.valueAt(i);
            if (index >= 0 && index <= (itemViews.size() - 1)
                    && itemViews.get(index).getVisibility() == View.VISIBLE && index > maxIndex) {
                maxIndex = index;
            }
        }
        // With no visible keyed row the top margin at position 0 is hidden; otherwise the margin
        // is shown and the view after the last visible row, its trailing divider, is hidden, such
        // as position 10 in the example above.
        if (maxIndex < 0) {
            if (itemViews.size() - 1 >= 0) {
                itemViews.get(0).setVisibility(View.GONE);
            }
        } else {
            itemViews.get(0).setVisibility(View.VISIBLE);
            // hide the divider after the last visible item
            maxIndex++;
            if (maxIndex <= itemViews.size() - 1) {
                itemViews.get(maxIndex).setVisibility(View.GONE);
            }
        }

    }

    /**
     * Always dismisses and returns true so the click counts as handled; only the open-VIP button
     * opens the pay page, and only if the weakly held activity still exists and is not finishing.
     */
    public static boolean handleVipDialogResult(AlertDialogFragment dialog,
                                                WeakReference<Activity> activityRef, int buttonId, Bundle result) {
        dialog.dismiss();
        if (buttonId == DIALOGID_OPEN_VIP) {
            // 打开VIP
            Activity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                VipPayWebViewActivity.openUrl(activity, "an_app_download_concurrent_count");
            }
        }
        return true;
    }

    /**
     * Returns at once when the activity is no longer alive, leaving the bottom menu for the
     * framework to tear down.
     */
    private void onConcurrentCountSelected(BottomMenuDialog dialog, int concurrentEnum) {
        if (!ActivityHelper.isActivityAlive(this)) {
            return;
        }
        // A menu id outside the four known ones keeps the default count of 1.
        int concurrentCount = 1;
        switch (concurrentEnum) {
            case CONCURRENT_COUNT_ONE:
                concurrentCount = 1;
                break;
            case CONCURRENT_COUNT_TWO:
                concurrentCount = 2;
                break;
            case CONCURRENT_COUNT_THREE:
                concurrentCount = 3;
                break;
            case CONCURRENT_COUNT_FOUR:
                concurrentCount = 4;
                break;
        }

        // Example: a non-member picking the third entry gets count 3 and sees the VIP prompt, with
        // the preference and subtitle unchanged; picking the second entry saves 2 and shows it.
        boolean isVip = VelneliaApplication.getInstance().isVip() || VelneliaApplication.getInstance().isSvip();
        if (!isVip && concurrentCount >= 3) {
            // 非会员选择 3 个及以上时提示开通会员
            AlertDialogFragment alertDialog = new AlertDialogFragment.Builder()
                    .setTitle2(getString(R.string.vip_download_concurrent_count_policy_title))
                    .setMessage(getString(R.string.vip_download_concurrent_count_policy_content))
                    .setPositiveButton(getString(R.string.open_vip_immediate), DIALOGID_OPEN_VIP)
                    .setNegativeButton(getString(R.string.cancel_text), DIALOGID_CANCEL_OPEN_VIP)
                    .setCancelId(DIALOGID_CANCEL_OPEN_VIP)
                    .build();
            // The listener reaches the activity only through a weak reference, so the dialog does
            // not keep a destroyed activity in memory.
            final WeakReference<Activity> activityRef = new WeakReference<Activity>(SettingMainActivity.this);
            alertDialog.setDialogClickListener((buttonId, result) ->
                    handleVipDialogResult(alertDialog, activityRef, buttonId, result));
            alertDialog.show(getSupportFragmentManager(), DIALOG_DOWNLOAD_CONCURRENT_COUNT_LIMIT_TAG);
        } else {  // other concurrent_count
            downloadConcurrentItem.setContent(Integer.toString(concurrentCount));
            PreferenceUtil.setDownloadConcurrentCount(concurrentCount);
        }

        // The bottom menu is closed in both branches; getDialog can be null when the fragment has
        // no dialog, hence the check.
        if (dialog.getDialog() != null) {
            dialog.getDialog().dismiss();
        }
    }

    public final void dismissMockImageDialog() {
        InputDialog dialog = (InputDialog) getSupportFragmentManager().findFragmentByTag(
                DIALOG_MOCK_IMAGE_TAG);
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Runs on the work thread. Each image is a 3792 by 4736 ARGB_8888 bitmap at 4 bytes per pixel:
     * 17,958,912 pixels times 4 gives 71,835,648 bytes, about 68.5 MiB, allocated once per image.
     */
    private Object generateTestImages(int count, TaskRunner.TaskContext context) {
        Bitmap bitmap = null;
        int width = 3792;
        int height = 4736;
        for (int i = 1; i <= count; i++) {
            //输出到文件
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            int color = getResources().getColor(R.color.grey_dark);
            paint.setColor(color);
            canvas.drawRect(0,0,width,height, paint);
            // The file goes to the external storage root named by the current time in
            // milliseconds, is saved at quality 100, and the media scanner is told so the gallery
            // can list it.
            String file = StorageUtils.getExternalStoragePath() + "/" + System.currentTimeMillis() + ".jpg";
            ImageUtils.saveBitmap(bitmap, 100, file);
            FileUtils2.notifyMediaScanner(file);
        }
        // The loading dialog is closed on the UI thread only after every image has been written;
        // the task itself returns null.
        ThreadUtil2.runOnUiThread(this::dismissLoadingDialog);

        return null;
    }

    /**
     * A count of zero or less returns before the loading dialog is shown, so a failed parse leaves
     * nothing to dismiss.
     */
    public final void writeTestImages(final int count) {
        if (count <= 0) {
            return;
        }
        showLoadingDialog("正在写入");
        VelneliaApplication.getInstance().getWorkThread().submit(context -> SettingMainActivity.this.generateTestImages(count, context));
    }
}
