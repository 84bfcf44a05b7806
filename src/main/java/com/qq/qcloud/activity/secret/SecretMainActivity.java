/*
 * Hosts the secret box: a SecretDiskFragment sits in the container, and this activity forwards
 * directory jumps, search results, back presses and unknown activity results to it, while driving
 * the title bar slide and the upload dialog for the fragment's current directory. Locking hinges
 * on onResume and onDestroy: if AuthHelper asks for verification, VerifyActivity is started and
 * the destroy-time lock is skipped, otherwise the lock timer is reset and the box locks on
 * destroy. Handler messages 150, 190 and 191 carry the recovery prompt and the outcome of saving
 * security questions, which flow from the web page result (request 700) through readQaInfo and
 * SetPwdResultCallback. EventBus registration spans onCreate to onDestroy.
 */
package com.qq.qcloud.activity.secret;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.qq.qcloud.R;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.activity.SafeBoxWebActivity;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.fragment.CreateOperationFragment;
import com.qq.qcloud.global.ui.titlebar.RootTitleBarActivity;
import com.qq.qcloud.global.ui.titlebar.adapter.BaseTitleBar;
import com.qq.qcloud.global.ui.titlebar.adapter.MainFrameTitleBarAdapter;
import com.qq.qcloud.global.ui.titlebar.adapter.TitleBarAdapter;
import com.qq.qcloud.report.ReportDispatcher;
import com.qq.qcloud.search.SearchActivity;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.PreferenceUtil;
import com.qq.qcloud.widget.PlusUploadDialog;

import app.action.FileSystemServiceHelper;
import app.action.WeakResultCallback;
import app.auth2.AuthHelper;
import app.auth2.TokenHelper;
import app.data.ValueFlag;
import app.dialog.BottomBarFragment;
import app.provider.UserActivityTracker;
import app.secret.SecretDiskFragment;
import app.thread.ThreadUtil2;
import ui.dialog.AlertDialogFragment;
import ui.dialog.BaseDialogFragment;

import base.BaseSelectableFragment;

import eventbus.EventBus;

import app.filemenu.SecretBoxInfo;

import model.QaInfo;

import vapor.event.EventMode;
import vapor.event.Subscribe;

public class SecretMainActivity extends RootTitleBarActivity {
    public ImageView addFileButton;
    public LinearLayout secretContainer;
    public FragmentManager fragmentManager;
    public MainFrameTitleBarAdapter titleBarAdapter2;
    public BaseSelectableFragment secretFragment;
    public PlusUploadDialog uploadDialog;
    /**
     * Cleared in onResume while VerifyActivity is being launched, so destroying this activity at
     * that moment does not lock the box; set back to true once no verification is needed.
     */
    public boolean lockOnDestroy = true;
    public boolean titleBarExpandable;
    /**
     * Static, so the value is shared by every instance; expandTitleBar and collapseTitleBar set it
     * before rebinding the title bar.
     */
    public static boolean titleBarExpanded;

    @Subscribe(EventMode.MAIN)
    private void handleJumpDirSuccessEvent(CreateOperationFragment.NameClassPair event) {
        // Events name a target class, so only jumps posted for this activity, as startSecretMain
        // does, are acted on; a finishing activity ignores them.
        if (event != null && event.type.equals(getClass())) {
            if (isFinishing()) {
                return;
            }
            secretFragment.jumpToDir(event.name);
        }
    }

    @Subscribe(EventMode.MAIN)
    private void handleSecretOverFlowEvent(ValueFlag valueFlag) {
        // Only ValueFlag events with value 3 concern this screen: flag true closes the loading
        // dialog, flag false shows the waiting-for-sync dialog.
        if (valueFlag.value != 3) {
            return;
        }
        if (valueFlag.flag) {
            dismissLoadingDialog();
        } else {
            super.showLoadingDialog(getResources().getString(R.string.upload_waiting_for_sync));
        }
    }

    public MainFrameTitleBarAdapter getTitleBarAdapter2() {
        return (MainFrameTitleBarAdapter) getTitleBarAdapter();
    }

    /**
     * Sets the shared flag, then binds a copy of the adapter's current params so the title bar is
     * bound again after the change.
     */
    public void expandTitleBar() {
        titleBarExpanded = true;
        MainFrameTitleBarAdapter.MainFrameTitleBarParams params = titleBarAdapter2.getParamsCopy();
        titleBarAdapter2.bindParams(params);
    }

    public void collapseTitleBar() {
        titleBarExpanded = false;
        MainFrameTitleBarAdapter.MainFrameTitleBarParams params = titleBarAdapter2.getParamsCopy();
        titleBarAdapter2.bindParams(params);
    }

    /**
     * Must run before initViews, which looks the fragment up through this manager.
     */
    public void initFragmentManager() {
        fragmentManager = getSupportFragmentManager();
    }

    public void initViews() {
        setContentViewNoTitle(R.layout.activity_secret);
        addFileButton = (ImageView) findViewById(R.id.btn_add_secret_file);
        addFileButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                onAddFileClick(SecretMainActivity.this);
            }
        });
        secretContainer = (LinearLayout) findViewById(R.id.secret_container);

        // Looking up by tag first reuses a fragment the framework restored after recreation
        // instead of adding a second one to the container.
        secretFragment = (BaseSelectableFragment) fragmentManager.findFragmentByTag("TAG_SECRET");
        if (secretFragment == null) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            secretFragment = new SecretDiskFragment();
            ft.add(R.id.secret_container, secretFragment, "TAG_SECRET");
            ft.commitAllowingStateLoss();
        }

        // 若是第一次则提醒去设置密码反馈
        boolean isFirstEnter = PreferenceUtil.isFirstEnterSecretBox();
        boolean isPwdFeedback = PreferenceUtil.isPwdFeedbackTipShown();
        // Offers the recovery prompt only on first entry and only if it was never shown; message
        // 150 reaches handleMsg after 3000 ms and calls showPwdFeedbackDialog, which marks it as
        // shown.
        if (isFirstEnter && !isPwdFeedback) {
            getHandler().sendEmptyMessageDelayed(150, 3000);
        }
    }

    /**
     * Reverses slideOutSecretBox: title bar and container start two title-bar heights above their
     * place and slide back over the shared duration, e.g. a 48 px bar starts at -96 and ends at 0.
     */
    public final void slideInSecretBox() {
        Resources resources = getResources();
        int duration = resources.getInteger(R.integer.title_bar_push_animation_duration);
        int heightPixels = resources.getDimensionPixelSize(R.dimen.title_bar_height);
        Animation translateAnimation1 = new TranslateAnimation(0, 0, -(heightPixels + heightPixels), 0);
        translateAnimation1.setDuration(duration);

        Animation translateAnimation2 = new TranslateAnimation(0, 0, -(heightPixels + heightPixels), 0);
        translateAnimation2.setDuration(duration);
        translateAnimation2.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) {
            }

            @Override public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Runs only once the container has slid back, restoring the bottom margin that
                // slideOutSecretBox set to -300.
                ViewGroup.MarginLayoutParams params =
                    (ViewGroup.MarginLayoutParams) secretContainer.getLayoutParams();
                params.bottomMargin = 0;
                secretContainer.setLayoutParams(params);
            }
        });
        // The container still animates when there is no title bar.
        if (getTitleBar() != null) {
            getTitleBar().startAnimation(translateAnimation1);
        }
        secretContainer.startAnimation(translateAnimation2);
    }

    /**
     * Result of saving security questions: success posts message 190 after 50 ms, failure sends
     * the error message from the extras as message 191, and handleMsg shows either outcome.
     */
    public static class SetPwdResultCallback extends WeakResultCallback<BaseFragmentActivity> {
        public SetPwdResultCallback(BaseFragmentActivity instance) {
            super(instance);
        }

        @Override public void onReceiveResult(BaseFragmentActivity activity, int ret,
                                                 PackMap extra) {
            if (ret == 0) {
                activity.getHandler().sendEmptyMessageDelayed(190, 50);
            } else {
                int errCode = ((Integer) extra.get("com.qq.qcloud.extra.ERROR_CODE")).intValue();
                String msg = (String) extra.get("com.qq.qcloud.extra.ERROR_MSG");
                activity.sendMessage(191, msg);
            }
        }
    }

    /**
     * Moves title bar and container up by two title-bar heights; fillAfter keeps them there until
     * slideInSecretBox brings them back, and the -300 bottom margin stays until that slide ends.
     */
    public final void slideOutSecretBox() {
        Resources resources = getResources();
        int heightPixels = resources.getDimensionPixelSize(R.dimen.title_bar_height);
        int duration = resources.getInteger(R.integer.title_bar_push_animation_duration);
        Animation translateAnimation1 = new TranslateAnimation(0, 0, 0, -(heightPixels + heightPixels));
        translateAnimation1.setDuration(duration);
        translateAnimation1.setFillAfter(true);

        Animation translateAnimation2 = new TranslateAnimation(0, 0, 0, -(heightPixels + heightPixels));
        translateAnimation2.setDuration(duration);
        translateAnimation2.setFillAfter(true);
        ViewGroup.MarginLayoutParams params =
            (ViewGroup.MarginLayoutParams) secretContainer.getLayoutParams();
        params.bottomMargin = -300;
        secretContainer.setLayoutParams(params);
        if (getTitleBar() != null) {
            getTitleBar().startAnimation(translateAnimation1);
        }
        secretContainer.startAnimation(translateAnimation2);
    }

    public static void onAddFileClick(SecretMainActivity activity) {
        activity.showUploadDialog();
    }

    /**
     * Parses the "qa_data" extra returned by the recovery web page and, if it parses, saves it
     * with the current token; a null intent is logged, while an empty string or a failed parse
     * does nothing.
     */
    public final void readQaInfo(Intent data) {

        if (data == null) {
            LogUtils.logError(SecretMainActivity.class.getSimpleName(), "readQAInfo intent = null");
            return;
        }

        String strInfo = data.getStringExtra("qa_data");
        if (!TextUtils.isEmpty(strInfo)) {
            QaInfo qa = QaInfo.parse(strInfo);
            if (qa != null) {
                String token = TokenHelper.getToken();
                FileSystemServiceHelper.setSafeBoxSafeStrategy(token, qa, 0, new SetPwdResultCallback(this));
            }
        }
    }

    /**
     * Slides the box out and starts search with request 661 after the same animation duration, so
     * the search screen opens once the slide is over; onActivityResult for 661 slides the box back
     * in.
     */
    public void openSearchDelayed() {
        slideOutSecretBox();
        Resources resources = getResources();
        final int duration = resources.getInteger(R.integer.title_bar_push_animation_duration);
        ThreadUtil2.postDelayed(new Runnable() {
            @Override
            public void run() {
                SearchActivity.startSearch(SecretMainActivity.this, 661, 3);
            }
        }, duration);
    }

    public void setAddFileVisibility(int visibility) {
        addFileButton.setVisibility(visibility);
    }

    /**
     * Dismisses any earlier dialog before building a new one, so at most one is open; secret mode
     * and the upload path both use the fragment's current directory key.
     */
    public final void showUploadDialog() {
        if (uploadDialog != null) {
            uploadDialog.dismiss();
        }
        uploadDialog = new PlusUploadDialog(this);
        uploadDialog.setSecretMode(true, secretFragment.getCurrentDirKey());
        ReportDispatcher.reportById(34001);
        uploadDialog.setUploadPathKey(secretFragment.getCurrentDirKey());
        uploadDialog.show();
    }

    /**
     * Marks the tip as shown before displaying it, so it is never offered again even if ignored;
     * button ids 110 and 210 come back through onDialogClick.
     */
    public final void showPwdFeedbackDialog() {
        PreferenceUtil.setPwdFeedbackTipShown(true);

        BaseDialogFragment dialogFragment = AlertDialogFragment.Builder.create()
                .setMessage(getString(R.string.secret_pwd_feedback_tips))
                .setMessageColor(getResources().getColor(R.color.text_color_default_black))
                .setPositiveButton(getResources().getString(R.string.setting_pwd_feed_back_now), 110)
                .setPositiveColor(getResources().getColor(R.color.text_color_blue))
                .setNegativeButton(getResources().getString(R.string.igorn_current_tip), 210)
                .setNegativeColor(getResources().getColor(R.color.text_color_default_black))
                .setCancelable(false).build();
        dialogFragment.setDialogClickListener(this);
        dialogFragment.show(getSupportFragmentManager(), "tag_pwd_feedback");
    }

    /**
     * Only the loading click is handled, and only while active; returning false leaves any other
     * click to the caller.
     */
    @Override public boolean onTitleClickUnhandled(View view, BaseTitleBar.TitleClickType clickType) {
        if (!isActive2()) {
            return false;
        }
        switch (clickType) {
            case LOADING_CLICK_TYPE:
                showBubble(R.string.loading_cloud_data);
                return true;
            default:
                return false;
        }
    }

    /**
     * Every message first closes the loading dialog; 150 comes from initViews, 190 and 191 from
     * SetPwdResultCallback, and a success also requests the safe question again.
     */
    @Override public void handleMsg(Message msg) {
        dismissLoadingDialog();
        switch (msg.what) {
            case 150:
                showPwdFeedbackDialog();
                break;
            case 190:
                showBubbleSucc(R.string.set_pwd_success);
                FileSystemServiceHelper.getSafeQuestion(false, 0, true, null);
                break;
            case 191:
                String errMsg = (String) (msg.obj);
                showBubbleFail(errMsg);
                break;
            default:
                break;
        }
    }

    /**
     * Replaces whatever occupies the operation bar with a new BottomBarFragment, using a plain
     * commit.
     */
    @Override public BottomBarFragment createPresenter() {
        BottomBarFragment fragment = new BottomBarFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fw_operation_bar, fragment);
        transaction.commit();
        return fragment;
    }

    @Override public BaseTitleBar createTitleBar() {
        return findViewById(R.id.appbar);
    }

    @Override public TitleBarAdapter createTitleBarAdapter() {
        titleBarAdapter2 = new MainFrameTitleBarAdapter<>(this);
        return titleBarAdapter2;
    }

    /**
     * After clearing, the presenter shows the share menu items built from no selection.
     */
    @Override public void clearPresenterSelection() {
        super.clearPresenterSelection();
        updatePresenterSelection(SecretBoxInfo.buildShareMenuItems(null), null);
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // With no active fragment every result is dropped, including the superclass handling
        // below.
        if (secretFragment == null || !secretFragment.isActive()) {
            return;
        }
        switch (requestCode) {
            case 661:
                slideInSecretBox();
                // A picked search item opens its own directory if it is a folder, or its parent
                // directory if it is a file.
                if (resultCode == RESULT_OK && data != null) {
                    ListItems.CommonItem item = data.getParcelableExtra("meta.item");
                    if (item.isDir()) {
                        secretFragment.jumpToDir(item.getKey());
                    } else {
                        secretFragment.jumpToDir(item.getParentKey());
                    }
                }
                break;
            case 700:
                readQaInfo(data);
                break;
            default:
                // Results this activity does not own are passed to the fragment, and the
                // superclass still sees every result that gets this far.
                secretFragment.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering before the views are built lets the @Subscribe handlers receive events from
        // then on until onDestroy unregisters.
        EventBus.getDefault().register(this);

        initFragmentManager();
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Skipped when onResume has just sent the user to verification.
        if (lockOnDestroy) {
            AuthHelper.getInstance().lock();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Only the positive button of the recovery prompt is handled: it opens the recovery web page
     * for result 700 and dismisses the prompt by its tag; the return value is always false.
     */
    @Override public boolean onDialogClick(int dialogId, Bundle dialogInfo) {
        switch (dialogId) {
            case 110:
                Intent intent = new Intent(this, SafeBoxWebActivity.class);
                intent.putExtra("url", "https://jump.cloudbox.example/?from=3070");
                intent.putExtra("title_icon", R.drawable.icon_secret_box);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent, 700);
                AlertDialogFragment fragment =
                    (AlertDialogFragment) getSupportFragmentManager().findFragmentByTag("tag_pwd_feedback");
                fragment.dismiss();
                break;
            default:
                break;
        }
        return false;
    }

    @Override public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back goes to the fragment first, and only when it does not consume the key does
                // the superclass handle it.
                if (secretFragment != null && secretFragment.onKeyUp(keyCode, event)) {
                    return true;
                }
                return super.onKeyUp(keyCode, event);
            default:
                return super.onKeyUp(keyCode, event);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A relaunch through startSecretMain reaches a running instance here because of CLEAR_TOP
        // with SINGLE_TOP; the flag is false when the extra is missing.
        titleBarExpandable = intent.getBooleanExtra("title_bar_expandable", false);
    }

    @Override public void onResume() {
        super.onResume();
        // Each return to the foreground either demands verification through VerifyActivity with
        // request 613 or resets the lock timer.
        if (AuthHelper.getInstance().needVerify()) {
            lockOnDestroy = false;
            Intent intent = new Intent(this, VerifyActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("secret_box_title", getString(R.string.tab_secret));
            startActivityForResult(intent, 613);
        } else {
            lockOnDestroy = true;
            AuthHelper.getInstance().resetLockTimer();
        }
    }

    @Override
    public void onUserInteraction() {
        // Records each interaction with the tracker before the default handling.
        UserActivityTracker.recordUserActivity();
        super.onUserInteraction();
    }

    /**
     * Posts the directory jump for this class before starting, which handleJumpDirSuccessEvent of
     * a registered instance turns into a jump; CLEAR_TOP with SINGLE_TOP reuse a running instance,
     * which then reads the flag in onNewIntent.
     */
    public static void startSecretMain(Activity from, ListItems.DirItem fromDir, boolean titleBarExpandable) {
        Intent intent = new Intent(from, SecretMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("title_bar_expandable", titleBarExpandable);
        EventBus.getDefault().post(new CreateOperationFragment.NameClassPair(fromDir.getKey(), SecretMainActivity.class));
        from.startActivity(intent);
    }

}
