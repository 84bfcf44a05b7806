/*
 * Drives the bottom action box of a BT download picker: it enables its buttons and shows a "(n)"
 * count as the selection changes, and submits the selected items through FileSystemServiceHelper.
 * It shows and hides itself with fragment transactions that use cached push animations, and
 * resizes the picker list footer to its own measured height. It also shows VIP wording built from
 * the user tier and BtDownloadState.tryCount. showBox/hideBox set animatedHide, which
 * onHiddenChanged reads, and onResume/onPause keep resumed, which decides whether transitions
 * animate. A successful submit is answered by AddBTTaskCallback, which opens the task manager and
 * finishes the host activity.
 */
package com.qq.qcloud.btdownload;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.picker.PickerBaseActivity;
import com.qq.qcloud.activity.taskman.TaskManageActivity;
import com.qq.qcloud.activity.vip.ui.VipGuideDialog;
import com.qq.qcloud.activity.vip.ui.VipPayWebViewActivity;
import com.qq.qcloud.helper.VipUtil;
import com.qq.qcloud.meta.config.UserConfig;
import com.qq.qcloud.report.ReportDispatcher;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.WeakResultReceiver;

import java.util.List;

import app.action.FileSystemServiceHelper;
import app.action2.QueryUserInfoAction;
import app.btdownload.AddUrlTask;
import app.event.model.PickerListView;
import app.media.WifiTransferWarning;
import app.model.NotePathBuilder;
import app.upload.BaseDirPickerFragment;
import eventbus.EventBus;

import vapor.event.EventMode;
import vapor.event.Subscribe;

/**
 * Implements AnimationListener so that the animations built in onCreateAnimation report their end
 * here, where the footer layout is settled.
 */
public class PickerBTdownloadBoxFragment extends BaseDirPickerFragment implements
        WifiTransferWarning.TransferCallback, Animation.AnimationListener {

    private static final String TAG = "PickerBTdownloadBoxFragment";
    /**
     * The two push animations are cached and compared by identity in onAnimationEnd, so each must
     * be the same instance handed to the framework; onDestroyView clears both.
     */
    public Animation upAnimation;
    public Animation downAnimation;
    public View uploadPathView;
    public View uploadToDirView;
    public TextView uploadToDirText;
    public TextView uploadPathText;
    public TextView uploadSelectNumText;
    public Handler handler;
    public TextView openVipView;
    public TextView vipWordingText;
    /**
     * True between onResume and onPause; show and hide transitions animate only while this is
     * true.
     */
    public boolean resumed = false;
    /**
     * When set, the next drop of the selection to zero hides the box without animation; it is
     * reset after that one hide in auto-hide mode.
     */
    public boolean skipHideOnSelectionClear = false;

    /**
     * While true, taps on the add button are ignored; onAnimationEnd clears it.
     */
    public boolean animating;
    /**
     * Records whether the last show or hide was animated, so that onHiddenChanged leaves the
     * footer update to onAnimationEnd.
     */
    public boolean animatedHide = false;

    public long delayMillis = 900L;

    /**
     * Creates the fragment with an empty argument bundle.
     */
    public static PickerBTdownloadBoxFragment newInstance() {
        PickerBTdownloadBoxFragment fragment = new PickerBTdownloadBoxFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Runs on the main thread after a task is added and refreshes the wording with the current
     * tryCount, using the same three tiers as onCreateView and onResume. The isAdded guard stops
     * getString from running while the fragment is detached. For example, a non-VIP user with
     * tryCount 0 gets the end wording and keeps the open-VIP button visible.
     */
    @Subscribe(EventMode.MAIN)
    private void handleBtCoupCountEvent(AddUrlTask.TaskAddedEvent event) {
        if (!isAdded()) {
            return;
        }
        UserConfig.UserInfo userInfo = VelneliaApplication.getInstance().getUserInfo();
        if (userInfo != null) {
            if (userInfo.isVipSuper()) {
                openVipView.setVisibility(View.GONE);
                vipWordingText.setText(getString(R.string.btdownload_super_vip_wording, BtDownloadState.tryCount));
            } else if (userInfo.isVip()) {
                openVipView.setVisibility(View.VISIBLE);
                vipWordingText.setText(getString(R.string.btdownload_vip_wording, BtDownloadState.tryCount));
            } else {
                openVipView.setVisibility(View.VISIBLE);
                if (BtDownloadState.tryCount > 0) {
                    vipWordingText.setText(getString(R.string.btdownload_try_wording, BtDownloadState.tryCount));
                } else {
                    vipWordingText.setText(getString(R.string.btdownload_try_wording_end));
                }
            }
        }
    }

    /**
     * On a VIP event the open-VIP button is hidden whatever the tier, and the wording shows the
     * daily count from VipUtil.
     */
    @Subscribe
    private void updateVip(QueryUserInfoAction.VipEvent result) {
        if (!isAdded()) {
            return;
        }
        openVipView.setVisibility(View.GONE);
        vipWordingText.setText(getString(R.string.url_btdownload_vip_wording, VipUtil.getOdCountPerDay()));
    }

    /**
     * Tells the picker's storage listener, if there is one, that the picker is shown; handleMsg
     * calls this before finishing.
     */
    public final void dismissFileSelector() {
        PickerListView pickerListView = getPickerActivity().getStorageListener();
        if (pickerListView != null) {
            pickerListView.onPickerShown();
        }
    }

    /**
     * The add button is enabled only while the selection count is positive, so a disabled button
     * means nothing is selected and only a bubble is shown.
     */
    @Override
    public void onDirSelected(NotePathBuilder note, String path, String name) {
        if (!uploadToDirView.isEnabled()) {
            showBubble(R.string.select_none_file);
            return;
        }

        addBtTasks();
    }

    /**
     * Stores the chosen directory for addBtTasks, and updates the path text only while that text
     * is visible.
     */
    @Override
    public void showDir(NotePathBuilder note, String path, String name) {
        if(uploadPathText != null && uploadPathText.getVisibility() == View.VISIBLE) {
            uploadPathText.setText(path);
        }
        currentDir = note;
    }

    /**
     * Only a cleared selection acts here: the list footer drops to 0 so the list no longer leaves
     * room for the box.
     */
    public final void updatePickerState(final boolean selected) {
        final PickerListView pickerListView = getPickerActivity().getStorageListener();
        if (!selected && pickerListView != null) {
            pickerListView.setFooterHeight(0);
        }
    }

    /**
     * Assumes the host is a PickerBaseActivity; getActivity returns null while the fragment is
     * detached.
     */
    public final PickerBaseActivity getPickerActivity() {
        return (PickerBaseActivity) getActivity();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Non-OK results are dropped before the base class sees them.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Hides this fragment, with the push animations if animated is true, and commits even after
     * state saving.
     */
    public void hideBox(boolean animated) {
        this.animatedHide = animated;
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        if (animated) {
            transaction.setCustomAnimations(R.anim.push_up, R.anim.push_down);
        }
        transaction.hide(this).commitAllowingStateLoss();
    }

    /**
     * For example, count 3 enables both buttons, shows the box (animated only if resumed) and sets
     * the label to "(3)". Count 0 disables the buttons and hides the box.
     */
    public void onSelectedCountChanged(int count) {
        PickerBaseActivity pickerActivity = getPickerActivity();
        if (count > 0) {
            updatePickerState(true);
            uploadToDirView.setEnabled(true);
            if (uploadPathView != null && uploadPathView.getVisibility() == View.VISIBLE) {
                uploadPathView.setEnabled(true);
            }
            if(pickerActivity.shouldAutoHideBox()) {
                // 仅在界面可见时使用动画
                if (resumed) {
                    showBox(true);
                } else {
                    showBox(false);
                }
            } else {
                // Without auto-hide the box stays in place, and the footer is set to the box's
                // measured height; this needs the view to exist.
                applyPickerLayout(true, getView().getMeasuredHeight());
            }
        } else {
            updatePickerState(false);
            uploadToDirView.setEnabled(false);
            if (uploadPathView != null && uploadPathView.getVisibility() == View.VISIBLE) {
                uploadPathView.setEnabled(false);
            }
            if(pickerActivity.shouldAutoHideBox()) {
                // A pending skip request forces a plain hide even while resumed.
                if (resumed && !skipHideOnSelectionClear) {
                    hideBox(true);
                } else {
                    hideBox(false);
                }
                // Reset so that the skip request applies to one clear only.
                skipHideOnSelectionClear = false;
            } else {
                applyPickerLayout(true, getView().getMeasuredHeight());
            }
        }
        // The label is shown for every count, so zero reads "(0)".
        uploadSelectNumText.setVisibility(View.VISIBLE);
        uploadSelectNumText.setText("(" + count + ")");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.upload_path) {
            ReportDispatcher.reportById(39003);
            startFolderPicker(null);
        } else if (v.getId() == R.id.upload_to_dir) {
            // Taps are ignored while animating is set.
            if(animating) return;
            // The report id depends on whether the activity was opened from a URL.
            if (BTDownloadActivity.fromUrl) {
                ReportDispatcher.reportById(39004);
            } else {
                ReportDispatcher.reportById(39008);
            }
            addBtTasks();
        } else if (v.getId() == R.id.btdownload_open_vip) {
            VipPayWebViewActivity.openUrl(getActivity(), "an_wyvip_btdownload");
        }
    }

    /**
     * Receives the result of addBtDownloadTask and acts on the BTDownloadActivity given to its
     * constructor.
     */
    public static class AddBTTaskCallback extends WeakResultReceiver<BTDownloadActivity> {

        public AddBTTaskCallback(BTDownloadActivity object, Handler handler) {
            super(object, handler);
        }

        @Override
        public void deliverResult(BTDownloadActivity activity, int resultCode, Bundle resultData) {
            LogUtils.logDebug(TAG, "onReceiveResult");
            // The loading dialog shown by addBtTasks is closed first, whatever the outcome.
            activity.dismissLoadingDialog();
            if (resultCode != 0) {
                int errorCode = resultData.getInt("com.qq.qcloud.extra.ERROR_CODE");
                if(errorCode == 25312){

                    // With super VIP enabled, super VIPs get a bubble, VIPs get a guide dialog
                    // with an upgrade button, and everyone else gets a dialog offering to open
                    // VIP.
                    if (VipUtil.isSuperVipEnabled()) {
                        if (VelneliaApplication.getInstance().isSvip()) {
                            activity.showBubbleFail(R.string.bt_download_is_finish_today);
                        } else {
                            if (VelneliaApplication.getInstance().isVip()) {
                                Intent tent = new Intent();
                                tent.setClass(activity, VipGuideDialog.class);
                                tent.putExtra("key_error_code", errorCode);
                                tent.putExtra("key_aid", "an_wyvip_btdownload");
                                tent.putExtra("key_msg", R.string.bt_download_is_finish_today);
                                tent.putExtra("key_positive_text", R.string.upgrade_now);
                                activity.startActivity(tent);
                            } else {
                                Intent tent = new Intent();
                                tent.setClass(activity, VipGuideDialog.class);
                                tent.putExtra("key_error_code", errorCode);
                                tent.putExtra("key_aid", "an_wyvip_btdownload");
                                tent.putExtra("key_msg", activity.getString(R.string.bt_download_is_finish_buy_more));
                                tent.putExtra("key_positive_text", activity.getString(R.string.open_vip_immediate));
                                activity.startActivity(tent);
                            }
                        }
                    } else {
                        // Without super VIP, VIPs get a bubble and everyone else gets the open-VIP
                        // dialog.
                        if (VelneliaApplication.getInstance().isVip()) {
                            activity.showBubbleFail(R.string.bt_download_is_finish_today);
                        } else {
                            Intent tent = new Intent();
                            tent.setClass(activity, VipGuideDialog.class);
                            tent.putExtra("key_error_code", errorCode);
                            tent.putExtra("key_aid", "an_wyvip_btdownload");
                            tent.putExtra("key_msg", R.string.bt_download_is_finish_buy_more);
                            tent.putExtra("key_positive_text", R.string.open_vip_immediate);
                            activity.startActivity(tent);
                        }
                    }
                }
                else activity.showBubbleFail(resultData.getString("com.qq.qcloud.extra.ERROR_MSG"));
            } else {
                Intent intent = new Intent(activity, TaskManageActivity.class);
                activity.startActivity(intent);
                // RESULT_OK is set before finish so that the caller receives it.
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            }
        }

    }

    /**
     * 添加BT下载任务
     */
    public void addBtTasks() {
        // Proceeds only when the host is a BTDownloadActivity that is not finishing. The loading
        // dialog shown here is closed by AddBTTaskCallback.
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing() || !(activity instanceof BTDownloadActivity)) {
            return;
        }
        BTDownloadActivity activity1 = (BTDownloadActivity) activity;
        activity1.showLoadingDialog("");

        // The items come from the activity, not from this fragment; a null list stops the submit.
        List selectedFiles = activity1.getAllItems();

        if (null == selectedFiles) {
            return;
        }
        LogUtils.logInfo(TAG, "selectedFilesCount:" + selectedFiles.size());
        // The torrent bytes are sent together with the selected items.
        byte[] torrent = activity1.getTorrentHex();
        // With no directory chosen, the flag is true and currentDir is passed as null; with a
        // directory, the flag is false and that directory is passed.
        if(currentDir == null){
            FileSystemServiceHelper.addBtDownloadTask(selectedFiles, torrent, true, activity1.getDirName(), currentDir, new AddBTTaskCallback(activity1, getHandler()));
        }else{
            FileSystemServiceHelper.addBtDownloadTask(selectedFiles, torrent, false, activity1.getDirName(), currentDir, new AddBTTaskCallback(activity1, getHandler()));
        }

    }

    /**
     * The message content is ignored: any message closes the selector and finishes the host with
     * RESULT_OK.
     */
    @Override
    public void handleMsg(Message msg) {
        dismissFileSelector();
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    /**
     * In auto-hide mode the box starts hidden without animation, so it appears only once something
     * is selected.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        PickerBaseActivity pickerActivity = getPickerActivity();
        if(pickerActivity != null) {
            if (pickerActivity.shouldAutoHideBox()) {
                hideBox(false);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * When show is true, both the footer height and the sort type are set to base. When show is
     * false nothing changes here; the footer is cleared by updatePickerState(false).
     */
    public final void applyPickerLayout(boolean show, int base) {
        final PickerListView pickerListView = getPickerActivity().getStorageListener();
        if (show && pickerListView != null) {
            pickerListView.setFooterHeight(base);
            pickerListView.setSortType(base);
        }
    }

    /**
     * A resource id of 0 means no custom animation, so the framework default is used. Cached
     * instances are returned so that identity checks in onAnimationEnd match. On first use an
     * animation is loaded, this fragment is attached as its listener, and it is cached, with any
     * id other than push_up stored as the down animation.
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int animResId) {
        if(animResId == 0) {
            return super.onCreateAnimation(transit, enter, animResId);
        }
        Animation anim = null;
        if( animResId == R.anim.push_up && upAnimation != null) {
            anim = upAnimation;
        } else if( animResId == R.anim.push_down && downAnimation != null) {
            anim = downAnimation;
        }
        if(anim == null) {
            anim = AnimationUtils.loadAnimation(getActivity(), animResId);
            if( animResId == R.anim.push_up) {
                upAnimation = anim;
            } else {
                downAnimation = anim;
            }
            anim.setAnimationListener(this);
        }
        return anim;
    }

    /**
     * Sets the path text only while it is visible, like showDir, but leaves currentDir unchanged.
     */
    public void setPathText(String path) {
        if(uploadPathText != null && uploadPathText.getVisibility() == View.VISIBLE) {
            uploadPathText.setText(path);
        }
    }

    /**
     * Mirror of hideBox: it shows this fragment, animating when asked, and records the choice in
     * animatedHide.
     */
    public void showBox(boolean animated) {
        this.animatedHide = animated;
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        if (animated) {
            transaction.setCustomAnimations(R.anim.push_up, R.anim.push_down);
        }
        transaction.show(this).commitAllowingStateLoss();
    }

    @Override
    public void forceTransfer(boolean isLogin) {
    }

    /**
     * After the up animation the footer is set to the box height. After any other animation,
     * applyPickerLayout(false) leaves the footer as it is. Either way, animating is cleared.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        if(animation == upAnimation){
            applyPickerLayout(true, getView().getMeasuredHeight());
        } else {
            applyPickerLayout(false, getView().getMeasuredHeight());
        }
        animating = false;
    }

    @Override
    public void onAnimationStart(Animation animation){
    }

    @Override
    public void onAnimationRepeat(Animation animation){

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The shared handler is taken before inflation.
        handler = getHandler();
        View root = inflater.inflate(R.layout.fragment_btdownload_box, container, false);
        uploadPathView = root.findViewById(R.id.upload_path);
        uploadToDirView = root.findViewById(R.id.upload_to_dir);
        uploadToDirText = (TextView) root.findViewById(R.id.upload_to_dir_text);
        uploadPathText = (TextView) root.findViewById(R.id.upload_path_text);
        uploadSelectNumText = (TextView) root.findViewById(R.id.upload_select_num);
        uploadPathView.setOnClickListener(this);
        uploadToDirView.setOnClickListener(this);
        // Both buttons start disabled until onSelectedCountChanged reports a positive count.
        uploadPathView.setEnabled(false);
        uploadToDirView.setEnabled(false);

        openVipView = (TextView) root.findViewById(R.id.btdownload_open_vip);
        openVipView.setOnClickListener(this);
        vipWordingText = (TextView) root.findViewById(R.id.bt_download_vip_wording1);

        // Registration happens on every view creation and is undone in onDestroyView.
        EventBus.getDefault().register(this);
        // The initial wording uses the same tiers as the event handler, so it is already correct
        // before any event arrives.
        UserConfig.UserInfo userInfo = VelneliaApplication.getInstance().getUserInfo();

        if (userInfo != null) {
            if (userInfo.isVipSuper()) {
                openVipView.setVisibility(View.GONE);
                vipWordingText.setText(getString(R.string.btdownload_super_vip_wording, BtDownloadState.tryCount));
            } else if (userInfo.isVip()) {
                openVipView.setVisibility(View.VISIBLE);
                vipWordingText.setText(getString(R.string.btdownload_vip_wording, BtDownloadState.tryCount));
            } else {
                openVipView.setVisibility(View.VISIBLE);
                if (BtDownloadState.tryCount > 0) {
                    vipWordingText.setText(getString(R.string.btdownload_try_wording, BtDownloadState.tryCount));
                } else {
                    vipWordingText.setText(getString(R.string.btdownload_try_wording_end));
                }
            }
        }

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);

        if(downAnimation != null) {
            downAnimation.setAnimationListener(null);
        }
        if(upAnimation != null) {
            upAnimation.setAnimationListener(null);
        }
        upAnimation = downAnimation = null;
    }

    /**
     * After an animated transition onAnimationEnd adjusts the footer. Otherwise the footer is
     * sized immediately, and a hide changes nothing because show is false.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(animatedHide) {
            return;
        }
        applyPickerLayout(!hidden, getView().getMeasuredHeight());
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        if (openVipView != null) {
            UserConfig.UserInfo userInfo = VelneliaApplication.getInstance().getUserInfo();

            if (userInfo != null) {
                if (userInfo.isVipSuper()) {
                    openVipView.setVisibility(View.GONE);
                    vipWordingText.setText(getString(R.string.btdownload_super_vip_wording, BtDownloadState.tryCount));
                } else if (userInfo.isVip()) {
                    openVipView.setVisibility(View.VISIBLE);
                    vipWordingText.setText(getString(R.string.btdownload_vip_wording, BtDownloadState.tryCount));
                } else {
                    openVipView.setVisibility(View.VISIBLE);
                    if (BtDownloadState.tryCount > 0) {
                        vipWordingText.setText(getString(R.string.btdownload_try_wording, BtDownloadState.tryCount));
                    } else {
                        vipWordingText.setText(getString(R.string.btdownload_try_wording_end));
                    }
                }
            }
        }
    }
}
