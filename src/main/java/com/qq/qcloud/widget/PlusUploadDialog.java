/*
 * Shows a full-screen, bottom-anchored upload menu over a host activity, with buttons that launch
 * pickers, editors and dialogs for upload or folder creation. The layout is chosen once in
 * onCreate from secretMode, limitMode and team mode, so setSecretMode must be called before the
 * dialog is first shown. onStart animates the buttons in and fills in the high-speed quota bar,
 * first from cached HighSpeedFlowManager data and then from a network result delivered through
 * UploadFlowCallback. Each click checks permissions, restores the host title bar and closes the
 * dialog without animation; dismiss() instead plays a staggered collapse and closes at its end.
 */
package com.qq.qcloud.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.activity.picker.PickerActivity;
import com.qq.qcloud.activity.picker.PickerLocalMediaConfig;
import com.qq.qcloud.activity.secret.OpenSecretBoxActivity;
import com.qq.qcloud.activity.secret.SecretMainActivity;
import com.qq.qcloud.activity.vip.ui.VipPayWebViewActivity;
import com.qq.qcloud.ai.AddAIActivity;
import com.qq.qcloud.btdownload.AddBTDownloadActivity;
import com.qq.qcloud.btdownload.BtDownloadState;
import com.qq.qcloud.fragment.CreateOperationFragment;
import com.qq.qcloud.global.ui.MainFrameActivity;
import com.qq.qcloud.helper.VipUtil;
import com.qq.qcloud.meta.config.UserConfig;
import com.qq.qcloud.report.AttaReporter;
import com.qq.qcloud.report.ReportDispatcher;
import com.qq.qcloud.teams.model.TeamItem;
import com.qq.qcloud.utils.DataLoader;
import com.qq.qcloud.utils.DawangCardHelper;
import com.qq.qcloud.utils.DensityUtils;
import com.qq.qcloud.utils.PreferenceUtil;
import com.qq.qcloud.utils.SizeFormatter;
import com.qq.qcloud.utils.WeakResultReceiver;

import app.action.ServiceActions;
import app.boot.AutoBackupVipHelper;
import app.cache.BasicMetaQuery;
import common.NetworkUtils2;
import app.thread.ThreadUtil2;
import ui.dialog.BaseDialogFragment;
import ui.dialog.TouchInterceptDialog;
import app.filegrid.ItemIdentity;
import flow.HighSpeedFlowManager;
import guard.AccessGuard;
import listing.TreeSummary;
import app.model.NotePathBuilder;
import noteopen.NoteViewLauncher;
import app.picker.MediaStoreHelper;
import app.space.SpaceLackDialogs;
import app.team3.RootPathConfig;
import app.thirdparty.OfficeFileOpener;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

/**
 * Most methods read the host through activityRef and drop their action when the host is gone or
 * finishing. Every picker result goes to the host's onActivityResult, not to this dialog.
 */
public class PlusUploadDialog extends TouchInterceptDialog implements View.OnClickListener {
    /**
     * When true, setupLayout uses the secret layout, pickers receive uploadPathKey instead of
     * uploadPathId, and secret-only report ids are sent.
     */
    public boolean secretMode;
    /**
     * Holds a name only in secret mode; setSecretMode clears it to null otherwise. It is passed to
     * CreateOperationFragment.newInstanceByKey when a folder is created.
     */
    public String secretName;
    /**
     * Upload target for secret mode; sent to the pickers as "upload_path_key".
     */
    public String uploadPathKey;
    /**
     * Upload target outside secret mode; sent to the pickers as "upload_path_id" and to the office
     * selector.
     */
    public String uploadPathId;
    /**
     * The view fields below are filled by whichever setup method ran, so many stay null in a given
     * mode. The limit layout sets only plusButton and uploadLimitTips. The secret and team layouts
     * do not set noteAction, voiceAction, ocrAction, btDownloadAction or newOfficeAction.
     */
    public View photoAction;
    public View fileAction;
    public TextView plusButton;
    public View voiceAction;
    public View ocrAction;
    public View noteAction;
    public ImageView voiceRedDot;
    public View newDirAction;
    public View btDownloadAction;
    public View newOfficeAction;
    public View rootView;
    public View flowContainer;
    public TextView remainText;
    public TextView remainType;
    public TextView extendsText;
    public TextView capacityWarnText;
    public TextView highspeedRemain;
    public TextView openVipButton;
    public TextView highspeedSizeText;
    public TextView buyHighspeedButton;
    public TextView uploadLimitTips;
    public View kingCardLayout;

    /**
     * Stays null when the dialog is built from a non-Activity context. onClick returns at once in
     * that case.
     */
    public WeakReference<Activity> activityRef;
    /**
     * Created without a looper argument, so it is bound to the looper of the thread that
     * constructed the dialog. dismiss() compares against that looper to decide whether to run the
     * collapse directly.
     */
    public Handler handler = new Handler();

    /**
     * Runs as the end action of the last collapse animation. It calls the superclass dismiss,
     * because calling this.dismiss() would start the collapse animation again and never close the
     * dialog.
     */
    public final Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            restoreHostFrame();
            PlusUploadDialog.super.dismiss();
        }
    };

    /**
     * Used for taps on the plus button and on the full-screen root view, so tapping anywhere
     * outside an action button closes the menu.
     */
    public View.OnClickListener cancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            cancel();
        }
    };


    public TextView teamLimitCapacity;

    // 限流模式下只展示限制提示
    public boolean limitMode = false;
    /**
     * Stored from the constructor; none of the methods here read it.
     */
    public String extraArg;


    /**
     * -1 means no folder was set, and resolveTargetDirId then falls back to the folder stack or
     * the root note.
     */
    public long targetDirId = -1;

    /**
     * Only stores a weak reference to the host, so an open dialog does not keep a destroyed
     * activity alive.
     */
    public PlusUploadDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        if (context instanceof Activity) {
            activityRef = new WeakReference<>((Activity) context);
        }
    }

    /**
     * Builds the dialog in limit mode, which shows only the limit tip and skips the animations and
     * quota loading in onStart.
     */
    public PlusUploadDialog(Context context, boolean limitMode, String arg) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        if (context instanceof Activity) {
            activityRef = new WeakReference<>((Activity) context);
        }
        this.limitMode = limitMode;
        this.extraArg = arg;
    }

    /**
     * Opens the add-AI screen behind the OCR button. onClick reaches it only after the camera
     * permission check returns true.
     */
    public final void openAddAi() {
        Activity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        AddAIActivity.launch(activity);
    }

    /**
     * Secret mode for a non-VIP user opens OpenSecretBoxActivity instead of the picker. Otherwise
     * it starts PickerActivity with data type 11 and a config that includes video and HD, under
     * request code 2001.
     */
    public void openPhotoPicker() {
        Activity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // The intent is built and started from getContext() rather than the host, and no result is
        // expected from it.
        if (secretMode && !VelneliaApplication.getInstance().isVip()) {
            Intent intent = new Intent(this.getContext(), OpenSecretBoxActivity.class);
            getContext().startActivity(intent);
            return;
        }
        PickerLocalMediaConfig config = new PickerLocalMediaConfig();
        config.showAll = true;
        config.hideUploadBox = true;
        config.excludeAutoBackup = false;
        config.includeVideo = true;
        config.supportHd = true;
        config.supportHistory = false;
        config.showVideoQuality = true;
        config.fromUpload = true;
        Intent intent = new Intent(activity, PickerActivity.class);
        intent.putExtra("title", activity.getString(R.string.picker_image_and_video));
        intent.putExtra("data_type", 11);
        intent.putExtra("can_new_folder", false);
        intent.putExtra("is_need_filter", false);
        intent.putExtra("is_need_select_all", true);
        if (secretMode) {
            intent.putExtra("upload_path_key", uploadPathKey);
        } else {
            intent.putExtra("upload_path_id", uploadPathId);
        }
        intent.putExtra("config", config);
        intent.putExtra("key_secret_type", secretMode);
        // Uses the host's startActivityForResult, so the selection comes back to the host, not to
        // this dialog.
        activity.startActivityForResult(intent, 2001);
    }

    /**
     * Like openPhotoPicker, but with data type 12, request code 2005 and no "is_need_select_all"
     * extra. It also has an extra gate: AutoBackupVipHelper.checkVideoBackupLimit may stop the
     * flow, which it signals by returning false.
     */
    public void openVideoPicker() {
        Activity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (secretMode && !VelneliaApplication.getInstance().isVip()) {
            Intent intent = new Intent(this.getContext(), OpenSecretBoxActivity.class);
            getContext().startActivity(intent);
            return;
        }
        // The cast means the host must be a FragmentActivity, so that the limit helper can use its
        // fragment manager.
        if (!AutoBackupVipHelper.checkVideoBackupLimit(VelneliaApplication.getInstance().isVip(), "an_wyvip_plus_dialog_video_entry", activity, ((FragmentActivity) activity).getSupportFragmentManager())) {
            return;
        }
        PickerLocalMediaConfig config = new PickerLocalMediaConfig();
        config.showAll = true;
        config.hideUploadBox = true;
        config.excludeAutoBackup = false;
        config.includeVideo = false;
        config.supportHd = false;
        config.supportHistory = false;
        config.showVideoQuality = true;
        Intent intent = new Intent(activity, PickerActivity.class);
        intent.putExtra("title", activity.getString(R.string.select_video));
        intent.putExtra("data_type", 12);
        intent.putExtra("can_new_folder", false);
        intent.putExtra("is_need_filter", false);
        if (secretMode) {
            intent.putExtra("upload_path_key", uploadPathKey);
        } else {
            intent.putExtra("upload_path_id", uploadPathId);
        }
        intent.putExtra("config", config);
        intent.putExtra("key_secret_type", secretMode);
        activity.startActivityForResult(intent, 2005);
    }

    /**
     * Opens a voice note through NoteViewLauncher with request code 2004. openNoteEditor uses the
     * same code, so the host tells the two apart by other means.
     */
    public final void openVoiceInput() {
        Activity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        NoteViewLauncher.openVoiceNoteForResult(activity, null, 2004);
    }

    /**
     * Must be called before the first show(), because onCreate reads secretMode only once to
     * choose the layout.
     */
    public void setSecretMode(boolean secretMode, String secretName) {
        this.secretMode = secretMode;
        this.secretName = secretMode ? secretName : null;
    }

    /**
     * 当前上传Id
     */
    public void setTargetDirId(long targetDirId) {
        this.targetDirId = targetDirId;
    }

    public void setUploadPathId(String uploadPathId) {
        this.uploadPathId = uploadPathId;
    }

    public void setUploadPathKey(String uploadPathKey) {
        this.uploadPathKey = uploadPathKey;
    }


    /**
     * Bottom gravity with a MATCH_PARENT size makes the root view cover the whole screen, so that
     * taps on empty space reach cancelListener.
     */
    public final void applyDialogWindowStyle() {
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.DialogStyle);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * Undoes prepareHostFrame: it cancels the main frame's title bar refresh or collapses the
     * secret screen's title bar. Hosts of any other type are left unchanged.
     */
    public final void restoreHostFrame() {
        Activity activity = activityRef.get();
        if (activity instanceof MainFrameActivity) {
            MainFrameActivity mainFrameActivity = (MainFrameActivity) activity;
            mainFrameActivity.cancelRefreshTitleBar();
        } else if (activity instanceof SecretMainActivity) {
            SecretMainActivity secretMainActivity = (SecretMainActivity) activity;
            secretMainActivity.collapseTitleBar();
        }
    }


    /**
     * voiceRedDot exists only in the normal layout. The dot hides after the voice button is
     * clicked, because that click writes false to the preference this method reads.
     */
    public final void updateVoiceRedDot() {
        if (voiceRedDot == null) {
            return;
        }

        boolean isShow = PreferenceUtil.isVoiceNoteRedDotShown();
        voiceRedDot.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }


    /**
     * Formats flowleft with SizeFormatter.formatBytesShort for display. It returns early until the
     * dialog is showing, which is why onStart posts the cached value instead of calling this
     * directly.
     */
    public final void refreshFlowInfo(long flowleft) {
        if (!isShowing()) {
            return;
        }
        // Team mode keeps the quota bar hidden.
        if (!VelneliaApplication.getInstance().isTeamMode()) {
            flowContainer.setVisibility(View.VISIBLE);
        }
        UserConfig.UserInfo userInfo = VelneliaApplication.getInstance().getUserInfo();
        boolean isVipSuper = userInfo != null && userInfo.isVipSuper();
        boolean isVip = userInfo != null && userInfo.isVip();
        String flowtext = SizeFormatter.formatBytesShort(flowleft);
        //空间不够的提示
        if (SpaceLackDialogs.isSpaceFull() || SpaceLackDialogs.isSpaceNearlyFull() && !isVipSuper) {
            if (capacityWarnText != null) {
                capacityWarnText.setVisibility(View.VISIBLE);
            }
            // A super VIP gets here only when space is full; they see the buy button instead of
            // the open-VIP button.
            if (isVipSuper) {
                capacityWarnText.setText(R.string.yellow_bar_lack_of_capacity);
                highspeedRemain.setText(SpaceLackDialogs.getSuperCapacityText());
                openVipButton.setVisibility(View.GONE);
                buyHighspeedButton.setVisibility(View.VISIBLE);

            } else {
                // Full space takes priority over nearly full when choosing the warning text.
                if (SpaceLackDialogs.isSpaceFull()) {
                    capacityWarnText.setText(R.string.yellow_bar_lack_of_capacity);
                } else if (SpaceLackDialogs.isSpaceNearlyFull()) {
                    capacityWarnText.setText(R.string.yellow_bar_lack_of_capacity_500m);
                }
                highspeedRemain.setText(SpaceLackDialogs.getNotSuperCapacityText());
                openVipButton.setVisibility(View.VISIBLE);
                buyHighspeedButton.setVisibility(View.GONE);
            }
        } else {
            if (capacityWarnText != null) {
                capacityWarnText.setVisibility(View.GONE);
            }
            // The VIP icon is drawn at 18 by 13 dp. setCompoundDrawables needs the explicit bounds
            // set just above, or the icon would not be drawn.
            Drawable drawable = getContext().getResources().getDrawable(R.drawable.vip_new);
            drawable.setBounds(0, 0, DensityUtils.dp2px(getContext(), 18f), DensityUtils.dp2px(getContext(), 13f));
            highspeedRemain.setCompoundDrawables(drawable, null, null, null);
            // A VIP sees the formatted quota, for example "7G"-style text from flowleft. A non-VIP
            // sees only the upsell text, and each time this branch renders a show event is
            // reported.
            if (isVip) {
                openVipButton.setVisibility(View.GONE);
                buyHighspeedButton.setVisibility(View.GONE);
                highspeedRemain.setText(getContext().getString(R.string.tools_highspeed_tips));
                highspeedRemain.setTextColor(Color.parseColor("#DB8F1C"));
                highspeedSizeText.setVisibility(View.VISIBLE);
                highspeedSizeText.setText(flowtext);

            } else {
                highspeedSizeText.setVisibility(View.GONE);
                highspeedRemain.setTextColor(Color.parseColor("#A3000000"));
                openVipButton.setVisibility(View.VISIBLE);
                buyHighspeedButton.setVisibility(View.GONE);
                highspeedRemain.setText(getContext().getString(R.string.vip_fast_upload));

                Map<String, Object> map = new HashMap<>();
                map.put("position", "plusmenu");    //埋点位置-弹层
                map.put("feature", "uploadflow");   //功能点-高速上传
                AttaReporter.report("velnelia_vip_btn_show", "velnelia_vip", map);
            }
        }
    }

    /**
     * Dialog.cancel ends by calling dismiss(), so a cancel still plays the collapse animation.
     */
    @Override
    public void cancel() {
        super.cancel();
    }

    /**
     * Limit mode has no action buttons to animate, so it closes at once. Otherwise the collapse
     * must start on the handler's thread, and the dialog closes when the last animation ends.
     */
    @Override
    public void dismiss() {
        if (limitMode) {
            dismissRunnable.run();
            return;
        }

        // When the caller is already on the handler's looper, the collapse runs right away;
        // otherwise it is posted there.
        if (Looper.myLooper() == handler.getLooper()) {
            animateCollapse(dismissRunnable);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    animateCollapse(dismissRunnable);
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupLayout();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Pairs with restoreHostFrame, which runs on each close path: in dismissRunnable and in
        // onClick.
        prepareHostFrame();

        updateVoiceRedDot();

        if (limitMode) {
            return;
        }

        // For example, totalSize 20 GB and usedSize 5 GB give 15 GB of cached quota. A null flow
        // info skips the cached display and leaves the quota bar to the network callback.
        TreeSummary flowManagerInfo = HighSpeedFlowManager.getFlowInfo();
        if (flowManagerInfo != null) {
            // Shows cached remaining quota right after show() (total minus used, e.g. 10 GB - 3 GB
            // shows 7 GB). The network request below refreshes it later through UploadFlowCallback.
            final long cachedFlowLeft = flowManagerInfo.totalSize - flowManagerInfo.usedSize;
            // Posted because show() marks the dialog as showing only after onStart returns, and
            // refreshFlowInfo ignores calls made before then.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    refreshFlowInfo(cachedFlowLeft);
                }
            });
        }
        //团队空间入口隐藏流量显示条
        if (!VelneliaApplication.getInstance().isTeamMode()) {
            // With no network, the bar is made visible without a refresh, so it keeps whatever
            // cached text was posted above.
            if (NetworkUtils2.isNetworkAvailable(getContext())) {
                ServiceActions.getTodayUploadFlow(new UploadFlowCallback(this, ThreadUtil2.getMainHandler()));
            } else {
                flowContainer.setVisibility(View.VISIBLE);
            }
        }
        // The badge starts hidden and appears only if the asynchronous count reports some items.
        final TextView unBackupCountView = (TextView) rootView.findViewById(R.id.unBackup_count_view);
        unBackupCountView.setVisibility(View.GONE);
        MediaStoreHelper.loadUnreadCountFiltered(new MediaStoreHelper.UnreadCountCallback() {
            @Override
            public void onUnreadCounts(final int allCount, final int lastestTitle, final int lastestCount) {
                // The callback may arrive off the UI thread, so the view update is moved to the UI
                // thread. A count of 5 is shown as " 5 ", with spaces added as padding.
                ThreadUtil2.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (allCount > 0) {
                            unBackupCountView.setVisibility(View.VISIBLE);
                            unBackupCountView.setText(" " + String.valueOf(allCount) + " ");
                        } else {
                            unBackupCountView.setVisibility(View.GONE);
                        }
                    }
                });
            }
        });

        // Runs last, after every view the animation touches has been looked up by the layout set
        // up in onCreate.
        startEntranceAnimation();
    }

    /**
     * Gets the host ready while the menu is open: the main frame requests a title bar refresh and
     * the secret screen expands its title bar.
     */
    public final void prepareHostFrame() {
        Activity activity = activityRef.get();
        if (activity instanceof MainFrameActivity) {
            MainFrameActivity mainFrameActivity = (MainFrameActivity) activity;
            mainFrameActivity.requestRefreshTitleBar();
        } else if (activity instanceof SecretMainActivity) {
            SecretMainActivity secretMainActivity = (SecretMainActivity) activity;
            secretMainActivity.expandTitleBar();
        }
    }

    /**
     * Secret mode takes priority over limit mode, and limit mode over team mode. The window style
     * is applied after setContentView, whichever layout was chosen.
     */
    public final void setupLayout() {
        if (secretMode) {
            setupSecretLayout();
        } else {
            if (limitMode) {
                setupLimitLayout();
            } else if (VelneliaApplication.getInstance().isTeamMode()) {
                setupTeamLayout();
            } else {
                setupNormalLayout();
            }
        }
        applyDialogWindowStyle();
    }

    /**
     * The normal layout is the only one with note, voice, BT download, OCR, office, red dot and
     * king-card views.
     */
    public final void setupNormalLayout() {
        rootView = View.inflate(getContext(), R.layout.fragment_plus_upload, null);
        rootView.setOnClickListener(cancelListener);
        plusButton = (TextView) rootView.findViewById(R.id.btn_plus);
        plusButton.setOnClickListener(cancelListener);
        fileAction = rootView.findViewById(R.id.btn_action_file);
        photoAction = rootView.findViewById(R.id.btn_action_photo);
        noteAction = rootView.findViewById(R.id.btn_action_note);
        voiceAction = rootView.findViewById(R.id.btn_action_voice);
        voiceRedDot = (ImageView) rootView.findViewById(R.id.action_voice_red_dot);
        newDirAction = rootView.findViewById(R.id.btn_action_newdir);
        btDownloadAction = rootView.findViewById(R.id.btn_action_btdownload);
        ocrAction = rootView.findViewById(R.id.btn_action_ocr);
        newOfficeAction = rootView.findViewById(R.id.btn_action_new_office);
        fileAction.setOnClickListener(this);
        photoAction.setOnClickListener(this);
        noteAction.setOnClickListener(this);
        voiceAction.setOnClickListener(this);
        newDirAction.setOnClickListener(this);
        btDownloadAction.setOnClickListener(this);
        ocrAction.setOnClickListener(this);
        newOfficeAction.setOnClickListener(this);
        flowContainer = rootView.findViewById(R.id.flow_contain);
        // Hidden until refreshFlowInfo, or the no-network path in onStart, shows it.
        flowContainer.setVisibility(View.GONE);
        remainText = (TextView) rootView.findViewById(R.id.text_remain);
        remainType = (TextView) rootView.findViewById(R.id.remain_type);
        extendsText = (TextView) rootView.findViewById(R.id.btn_extends_text);
        capacityWarnText = (TextView) rootView.findViewById(R.id.capacity_warn_text);
        highspeedRemain = (TextView) rootView.findViewById(R.id.text_highspeed_remain);
        openVipButton = (TextView) rootView.findViewById(R.id.btn_open_vip);
        openVipButton.setOnClickListener(this);
        buyHighspeedButton = (TextView) rootView.findViewById(R.id.btn_buy_highspeed);
        buyHighspeedButton.setOnClickListener(this);
        highspeedSizeText = (TextView) rootView.findViewById(R.id.vip_heightspeedupload_size);

        // INVISIBLE rather than GONE keeps the button's space in the layout.
        // startEntranceAnimation skips this button in that case, so it stays hidden.
        if (!BtDownloadState.isOdDownloadEnabled()) {
            btDownloadAction.setVisibility(View.INVISIBLE);
        }

        kingCardLayout = rootView.findViewById(R.id.king_card_layout);
        bindKingCard(kingCardLayout);

        setContentView(rootView);
    }

    /**
     * The limit layout has no action buttons; only the plus button, which closes the menu, is
     * wired.
     */
    public final void setupLimitLayout() {
        rootView = View.inflate(getContext(), R.layout.fragment_limit_plus_upload, null);
        plusButton = (TextView) rootView.findViewById(R.id.btn_plus);
        plusButton.setOnClickListener(cancelListener);
        uploadLimitTips = (TextView) rootView.findViewById(R.id.upload_limit_tips);
        uploadLimitTips.setText(R.string.plus_tips_all_limit_upload);
        setContentView(rootView);
    }


    /**
     * In the secret layout the quota container is clickable too. Its id matches none of the cases
     * in onClick, so a tap only runs the common checks and then closes the dialog.
     */
    public final void setupSecretLayout() {
        rootView = View.inflate(getContext(), R.layout.fragment_secret_plus_upload, null);
        rootView.setOnClickListener(cancelListener);
        plusButton = (TextView) rootView.findViewById(R.id.btn_plus);
        plusButton.setOnClickListener(cancelListener);
        fileAction = rootView.findViewById(R.id.btn_action_file);
        photoAction = rootView.findViewById(R.id.btn_action_photo);
        newDirAction = rootView.findViewById(R.id.btn_action_newdir);
        fileAction.setOnClickListener(this);
        photoAction.setOnClickListener(this);
        newDirAction.setOnClickListener(this);
        flowContainer = rootView.findViewById(R.id.flow_contain);
        flowContainer.setOnClickListener(this);
        flowContainer.setVisibility(View.GONE);
        remainText = (TextView) rootView.findViewById(R.id.text_remain);
        remainType = (TextView) rootView.findViewById(R.id.remain_type);
        extendsText = (TextView) rootView.findViewById(R.id.btn_extends_text);
        capacityWarnText = (TextView) rootView.findViewById(R.id.capacity_warn_text);
        highspeedRemain = (TextView) rootView.findViewById(R.id.text_highspeed_remain);
        openVipButton = (TextView) rootView.findViewById(R.id.btn_open_vip);
        openVipButton.setOnClickListener(this);
        buyHighspeedButton = (TextView) rootView.findViewById(R.id.btn_buy_highspeed);
        buyHighspeedButton.setOnClickListener(this);
        highspeedSizeText = (TextView) rootView.findViewById(R.id.vip_heightspeedupload_size);
        setContentView(rootView);

    }

    /**
     * Reads the current team from RootPathConfig. When the team is expired, file and photo upload
     * are dimmed and get no listener, so only new-folder still responds.
     */
    public final void setupTeamLayout() {
        Context context = getContext();
        TeamItem team = RootPathConfig.getInstance().getTeam();
        boolean isExpire = RootPathConfig.getInstance().isExpired();
        rootView = View.inflate(context, R.layout.fragment_team_plus_upload, null);
        rootView.setOnClickListener(cancelListener);
        plusButton = (TextView) rootView.findViewById(R.id.btn_plus);
        plusButton.setOnClickListener(cancelListener);
        fileAction = rootView.findViewById(R.id.btn_action_file);
        photoAction = rootView.findViewById(R.id.btn_action_photo);
        newDirAction = rootView.findViewById(R.id.btn_action_newdir);
        if (isExpire) {
            fileAction.setAlpha(0.5f);
            photoAction.setAlpha(0.5f);
            newDirAction.setOnClickListener(this);
        } else {
            fileAction.setOnClickListener(this);
            photoAction.setOnClickListener(this);
            newDirAction.setOnClickListener(this);
        }
        teamLimitCapacity = (TextView) rootView.findViewById(R.id.team_limit_capacity);
        if (isExpire) {
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            teamLimitCapacity.setVisibility(View.VISIBLE);
            // The two manager auth levels get the owner text and every other level gets the member
            // text. Both versions enlarge the first 8 characters with a 60 px absolute size span.
            if (team.getAuthLevel() == TeamItem.TeamAuthLevel.TEAM_AUTH_LEVEL_TEAM_MANAGER.getValue() ||
                    team.getAuthLevel() == TeamItem.TeamAuthLevel.TEAM_AUTH_LEVEL_TEAM_MANAGER_SND.getValue()) {
                String exceed = context.getResources().getString(R.string.team_owner_limit_capacity);
                ssb.append(exceed);
                AbsoluteSizeSpan span = new AbsoluteSizeSpan(60);
                ssb.setSpan(span, 0, 8, 34);
            } else {
                String exceed = context.getResources().getString(R.string.team_member_limit_capacity);
                ssb.append(exceed);
                AbsoluteSizeSpan span = new AbsoluteSizeSpan(60);
                ssb.setSpan(span, 0, 8, 34);
            }
            teamLimitCapacity.setText(ssb);
        } else {
            teamLimitCapacity.setVisibility(View.GONE);
        }
        setContentView(rootView);
    }

    /**
     * Uses the same full or nearly-full test as refreshFlowInfo, so the aid sent to the pay page
     * matches the warning the user saw.
     */
    public final String getEntryAid() {
        UserConfig.UserInfo userInfo = VelneliaApplication.getInstance().getUserInfo();
        boolean isVipSuper = userInfo != null && userInfo.isVipSuper();
        if (SpaceLackDialogs.isSpaceFull() || (SpaceLackDialogs.isSpaceNearlyFull() && !isVipSuper)) {
            return "an_plus_cr";
        } else {
            return "an_app_plusmenu_fastdownload";
        }
    }

    /**
     * Scales the view from 0 to full size around its center over 200 ms after the given delay. It
     * makes the view visible at once, and the scale starts at 0 so nothing shows before the delay.
     */
    public final void animateIn(View view, long delayInMillis) {
        AnimationSet animationSet = new AnimationSet(true);
        ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1.0f, 0, 1.0f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        animationSet.addAnimation(scaleAnimation);
        animationSet.setStartOffset(delayInMillis);
        animationSet.setDuration(200);
        animationSet.setInterpolator(new DecelerateInterpolator());
        view.startAnimation(animationSet);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Shrinks the view to nothing over 200 ms after the delay. fillAfter keeps it collapsed until
     * the window goes away.
     */
    public final void animateOut(View view, long delayInMillis, final Runnable endAction) {

        AnimationSet animationSet = new AnimationSet(true);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        animationSet.setStartOffset(delayInMillis);
        animationSet.setDuration(200);
        animationSet.setInterpolator(new AccelerateInterpolator());
        animationSet.addAnimation(scaleAnimation);
        animationSet.setFillAfter(true);

        if (endAction != null) {
            // The listener is on the inner scale animation, and its end triggers endAction, which
            // is dismissRunnable when the menu is closing.
            scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    endAction.run();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        if (view != null) {
            view.startAnimation(animationSet);
        }
    }

    /**
     * Delays step up by 30 ms per button in the normal layout. With BT download enabled, the last
     * button (ocr) starts at 210 ms and finishes at about 410 ms. The secret layout uses a 90 ms
     * gap before the third button.
     */
    public final void startEntranceAnimation() {
        if (secretMode) {
            animateIn(photoAction, 0);
            animateIn(fileAction, 30);
            animateIn(newDirAction, 90);
        } else {
            if (VelneliaApplication.getInstance().isTeamMode()) {
                animateIn(photoAction, 0);
                animateIn(fileAction, 30);
                animateIn(newDirAction, 60);
            } else {
                animateIn(photoAction, 0);
                animateIn(fileAction, 30);
                animateIn(newOfficeAction, 60);
                animateIn(newDirAction, 90);
                if (BtDownloadState.isOdDownloadEnabled()) {
                    animateIn(btDownloadAction, 120);
                    animateIn(noteAction, 150);
                    animateIn(voiceAction, 180);
                    animateIn(ocrAction, 210);
                } else {
                    animateIn(noteAction, 120);
                    animateIn(voiceAction, 150);
                    animateIn(ocrAction, 180);
                }
            }
        }
    }

    /**
     * Plays the entrance order in reverse, and only the button with the longest delay
     * (photoAction) carries dismissRunnable. For example, in normal mode with BT download enabled
     * it starts at 210 ms, so the dialog closes at about 410 ms, after every other button has
     * collapsed.
     */
    public final void animateCollapse(Runnable dismissRunnable) {
        if (secretMode) {
            animateOut(newDirAction, 0, null);
            animateOut(fileAction, 60, null);
            animateOut(photoAction, 90, dismissRunnable);
        } else {
            if (VelneliaApplication.getInstance().isTeamMode()) {
                animateOut(newDirAction, 0, null);
                animateOut(fileAction, 30, null);
                animateOut(photoAction, 60, dismissRunnable);
            } else {
                animateOut(ocrAction, 0, null);
                animateOut(voiceAction, 30, null);
                animateOut(noteAction, 60, null);
                if (BtDownloadState.isOdDownloadEnabled()) {
                    animateOut(btDownloadAction, 90, null);
                    animateOut(newDirAction, 120, null);
                    animateOut(newOfficeAction, 150, null);
                    animateOut(fileAction, 180, null);
                    animateOut(photoAction, 210, dismissRunnable);
                } else {
                    animateOut(newDirAction, 90, null);
                    animateOut(newOfficeAction, 120, null);
                    animateOut(fileAction, 150, null);
                    animateOut(photoAction, 180, dismissRunnable);
                }

            }
        }
    }

    /**
     * Returns true only when the host is a BaseFragmentActivity whose check with request code 101
     * reports the permission as available. For any other host the OCR click is dropped.
     */
    public final boolean requestCameraPermission() {
        Activity activity = activityRef.get();
        if (activity instanceof BaseFragmentActivity) {
            BaseFragmentActivity baseFragmentActivity = (BaseFragmentActivity) activity;
            if (baseFragmentActivity.checkAndRequestCameraPermission(101, true)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false for any host that is not a BaseFragmentActivity, which makes the photo click
     * return before doing anything.
     */
    public final boolean requestStoragePermission() {
        Activity activity = activityRef.get();
        boolean granted = false;
        if (activity instanceof BaseFragmentActivity) {
            BaseFragmentActivity baseFragmentActivity = (BaseFragmentActivity) activity;
            granted = baseFragmentActivity.checkAndRequestStoragePermissions(false, "business_module_upload");
        }
        return granted;
    }

    /**
     * A true result makes onClick stop before its action and leave the dialog open.
     */
    public final boolean checkBusinessPermission() {
        return VipUtil.checkUserCleanStatusAndShow(activityRef.get(), 2);
    }

    /**
     * 大王卡入口
     */
    public final void bindKingCard(View view) {
        if (view == null) {
            return;
        }
        if (!AccessGuard.isAllowed() && DataLoader.isKingCardAvailable(getContext())) {
            view.setVisibility(View.VISIBLE);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Activity context = activityRef.get();
                    DawangCardHelper.openKingCardPage(context);
                }
            });
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Order of preference: the explicit targetDirId, then the size field of the top folder-stack
     * entry if it is not offline, then the id of the note from BasicMetaQuery.listAll(). Otherwise
     * it returns 0, which openNewDirDialog treats as no folder.
     */
    public long resolveTargetDirId() {
        if (targetDirId != -1) {
            return targetDirId;
        }
        Stack<ItemIdentity> stack = VelneliaApplication.getInstance().getStarManager().folderStack;
        if (stack.size() > 0) {
            ItemIdentity itemIdentity = stack.peek();
            if (!itemIdentity.offline) {
                return itemIdentity.size;
            }
        }

        NotePathBuilder pathBuilder = BasicMetaQuery.listAll();
        if (pathBuilder != null && pathBuilder.getNote() != null) {
            return pathBuilder.getNote().getId();
        }
        return 0;
    }

    /**
     * Checks run in a fixed order: permissions, then restoring the host frame, then the business
     * check. Any early return leaves the dialog open. A click that passes all checks always ends
     * with an unanimated close.
     */
    @Override
    public void onClick(View v) {
        if (activityRef == null) {
            return;
        }
        int id = v.getId();

        // A denied storage permission stops photo and video before restoreHostFrame runs, so the
        // host keeps its expanded title bar while the menu stays open.
        if (id == R.id.btn_action_photo || id == R.id.btn_action_video) {
            if (!requestStoragePermission()) {
                return;
            }
        }
        if (id == R.id.btn_action_ocr) {
            if (!requestCameraPermission()) {
                return;
            }
        }

        restoreHostFrame();

        // New folder and open-VIP are exempt from the business status check, so they still work
        // when checkBusinessPermission would return true.
        if(id != R.id.btn_action_newdir && id != R.id.btn_open_vip){
            if(checkBusinessPermission()){
                return;
            }
        }

        if (id == R.id.btn_buy_highspeed) {
            Activity activity = activityRef.get();
            UserConfig.UserInfo userInfo = VelneliaApplication.getInstance().getUserInfo();
            // With no user info the click returns before super.dismiss, so the menu stays open.
            if (userInfo == null) {
                return;
            }
            boolean isVipSuper = userInfo.isVipSuper();
            if (isVipSuper) {
                SpaceLackDialogs.openWebPage(activity, getEntryAid());
            } else {
                VipPayWebViewActivity.openUrl(activity, getEntryAid());
            }
        } else {
            switch (id) {
                case R.id.btn_action_file:
                    ReportDispatcher.reportById(34055);
                    openFilePicker();
                    break;
                case R.id.btn_action_photo:
                    if (secretMode) {
                        ReportDispatcher.reportById(43001);
                    }
                    ReportDispatcher.reportById(34002);
                    // Quick deduplication starts only outside team mode, before the picker opens.
                    if (!VelneliaApplication.getInstance().isTeamMode()) {
                        app.picker.MediaDeduplicateHelper.startQuickDeduplicate();
                    }
                    openPhotoPicker();
                    break;
                case R.id.btn_action_video:
                    if (secretMode) {
                        ReportDispatcher.reportById(43002);
                    }
                    ReportDispatcher.reportById(34003);
                    openVideoPicker();
                    break;
                case R.id.btn_open_vip:
                    // 打开VIP页面
                    VipPayWebViewActivity.openUrl(activityRef.get(), getEntryAid());
                    Map<String, Object> reportMap = new HashMap<>();
                    reportMap.put("position", "plusmenu");    //埋点位置
                    reportMap.put("feature", "uploadflow");   //功能点-高速上传
                    reportMap.put("aid", getEntryAid());
                    AttaReporter.report("velnelia_vip_btn_click", "velnelia_vip", reportMap);
                    break;
                case R.id.btn_action_note:
                    ReportDispatcher.reportById(34006);
                    openNoteEditor();
                    break;
                case R.id.btn_action_voice:
                    ReportDispatcher.reportById(48011);
                    // Clears the red dot preference first, so the dot is hidden the next time the
                    // dialog starts.
                    PreferenceUtil.setVoiceNoteRedDot(false);
                    openVoiceInput();
                    break;
                case R.id.btn_action_newdir:
                    if (secretMode) {
                        ReportDispatcher.reportById(43003);
                    }
                    ReportDispatcher.reportById(34007);
                    openNewDirDialog();
                    break;
                case R.id.btn_action_btdownload:
                    ReportDispatcher.reportById(34017);
                    openBtDownload();
                    break;
                case R.id.btn_action_ocr:
                    ReportDispatcher.reportById(34022);
                    openAddAi();
                    break;
                case R.id.btn_action_new_office: {
                    // Passes uploadPathId even in secret mode. This button exists only in the
                    // normal layout.
                    OfficeFileOpener.openInOfficeSelector(getContext(), null, uploadPathId);
                }
                break;
                default:
                    break;
            }
        }
        // Calls the superclass dismiss on purpose, skipping the collapse animation and
        // dismissRunnable. restoreHostFrame has already run above.
        super.dismiss();
    }

    public void openBtDownload() {
        Activity activity = activityRef.get();
        Intent intent = new Intent(activity, AddBTDownloadActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Like the photo picker, but with data type 13, a filter, the system selector option and
     * request code 2000. Secret mode for a non-VIP user goes to OpenSecretBoxActivity instead.
     */
    public void openFilePicker() {
        Activity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (secretMode && !VelneliaApplication.getInstance().isVip()) {
            Intent intent = new Intent(this.getContext(), OpenSecretBoxActivity.class);
            getContext().startActivity(intent);
            return;
        }
        Intent intent;
        intent = new Intent(activity, PickerActivity.class);
        intent.putExtra("title", activity.getString(R.string.disk_storage_root));
        intent.putExtra("data_type", 13);
        intent.putExtra("can_new_folder", false);
        intent.putExtra("is_need_filter", true);
        if (secretMode) {
            intent.putExtra("upload_path_key", uploadPathKey);
        } else {
            intent.putExtra("upload_path_id", uploadPathId);
        }
        intent.putExtra("key_secret_type", secretMode);
        intent.putExtra("is_need_open_system_selector", true);
        activity.startActivityForResult(intent, 2000);
    }

    /**
     * Secret mode creates the folder by key (1104) with secretName. Otherwise it needs a positive
     * id from resolveTargetDirId and creates by id (1101); a result of 0 does nothing.
     */
    public void openNewDirDialog() {
        if (secretMode) {
            BaseDialogFragment fragment = CreateOperationFragment.newInstanceByKey(1104, secretName);
            Activity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            FragmentManager fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
            fragment.show(fragmentManager, "tag_new_dir");
        } else {
            long dir = resolveTargetDirId();
            if (dir > 0) {
                BaseDialogFragment fragment = CreateOperationFragment.newInstance(1101, dir);
                Activity activity = activityRef.get();
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                FragmentManager fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
                fragment.show(fragmentManager, "tag_new_dir");
            }
        }
    }


    /**
     * Opens the rich-text editor with request code 2004 and -1 as the last argument; the result
     * goes to the host.
     */
    public final void openNoteEditor() {
        Activity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        NoteViewLauncher.openRichTextForResult(activity, null, 2004, -1);
    }

    /**
     * Built with the main handler in onStart, so deliverResult runs on the UI thread. It refreshes
     * the quota bar only when resultCode is 0.
     */
    public static class UploadFlowCallback extends WeakResultReceiver<PlusUploadDialog> {
        public UploadFlowCallback(PlusUploadDialog plusUploadDialog, Handler handler) {
            super(plusUploadDialog, handler);
        }

        @Override
        public void deliverResult(PlusUploadDialog plusUploadDialog, int resultCode, Bundle data) {
            if (resultCode == 0) {
                // Ignores the Bundle and re-reads HighSpeedFlowManager, which the request is
                // expected to have updated. For example, a total of 50 GB with 12 GB used shows 38
                // GB.
                TreeSummary flowManagerInfo = HighSpeedFlowManager.getFlowInfo();
                if (flowManagerInfo != null) {
                    plusUploadDialog.refreshFlowInfo(flowManagerInfo.totalSize - flowManagerInfo.usedSize);
                }
            }
        }
    }

}
