/*
 * Drives the screen that extracts an archive item into a chosen cloud directory, handing the work
 * to UnzipPresenter and rendering its state messages. init runs from onActivityCreated, after the
 * views exist. It builds the presenter (with group key and owner for group files), resolves the
 * default target directory in the background, then loads that directory and starts polling.
 * Polling pauses and resumes with the fragment. State messages arriving in handleMsg toggle the
 * progress area, the check button, VIP upgrade dialogs or an error banner hosted in the activity's
 * yellow_bar, and onDestroy removes the banner and stops the presenter's looper.
 */
package com.qq.qcloud.activity.detail;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.qq.qcloud.R;
import com.qq.qcloud.activity.vip.ui.VipPayWebViewActivity;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.fragment.CreateOperationFragment;
import com.qq.qcloud.helper.VipUtil;
import com.qq.qcloud.utils.AsyncJob;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.ToastUtils;
import com.qq.qcloud.widget.VelraToFragment;

import ui.dialog.AlertDialogFragment;
import ui.dialog.OnDialogClickListener;
import events.EventDispatcher;
import app.model.NotePathBuilder;
import app.upload.BaseDirPickerFragment;
import task.TaskRunner;

public class UnzipFragment extends BaseDirPickerFragment implements VelraToFragment.VelraToListener, OnDialogClickListener, UnzipPresenter.UnzipView {

    public final String logTag = "unzip";
    public View unzipPathView;
    public View unzipToDirView;
    public TextView unzipToDirText;
    public TextView unzipPathText;

    public UnzipPresenter controller;
    public VelraToFragment dirPickerDialog;
    public VelraToFragment.VelraToInfo dialogConfig;
    public ProgressBar progressBar;
    public FrameLayout progressLayout;
    public TextView progressText;
    public Button checkButton;
    public ListItems.CommonItem item;
    public String groupKey;
    public long ownerUin;


    /**
     * Set by each state message: true only for state 4 with second argument 6, and read by state 5
     * in updateUIstate.
     */
    public boolean vipUnzipped = false;
    /**
     * Message codes dispatched by handleMsg. Progress carries the percentage in arg1, state
     * carries the state in arg1 and an extra value in arg2, and dismiss closes the loading dialog.
     */
    public final int MSG_PROGRESS = 0;
    public final int MSG_STATE = 100;
    public final int MSG_DISMISS = 101;

    public static UnzipFragment newInstance(ListItems.CommonItem item) {
        UnzipFragment fragment = new UnzipFragment();
        Bundle b = new Bundle();
        b.putParcelable("meta.item", item);
        fragment.setArguments(b);
        return fragment;
    }

    /**
     * Group-file variant; init reads groupkey and group_owner_uin only when the item reports
     * isGroupFile, so these extras are ignored for other items.
     */
    public static UnzipFragment newInstance(ListItems.CommonItem item, long ownerUin, String groupKey) {
        UnzipFragment fragment = new UnzipFragment();
        Bundle b = new Bundle();
        b.putParcelable("meta.item", item);
        b.putString("groupkey", groupKey);
        b.putLong("group_owner_uin", ownerUin);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onClose(VelraToFragment.VelraToInfo info) {
        hideDialog();
    }

    /**
     * Unlike showDir, this tolerates a missing presenter; both set the presenter's target from the
     * note's key and parent key and show the directory name.
     */
    @Override
    public void onDirSelected(NotePathBuilder dirDetailInfo, String dirPath, String dirName) {
        if (controller != null) {
            controller.setTarget(dirDetailInfo.getNote().getKey(), dirDetailInfo.getNote().getParentKey());
        }
        unzipPathText.setText(dirName);
    }


    @Override
    public void showDir(NotePathBuilder dirDetailInfo, String dirPath, String dirName) {
        controller.setTarget(dirDetailInfo.getNote().getKey(), dirDetailInfo.getNote().getParentKey());
        unzipPathText.setText(dirName);
        LogUtils.logInfo(logTag, "dirchange==>dir :" + dirDetailInfo + "  path : " + dirPath + "  dirName : " + dirName);
    }

    /**
     * Acts only on space-shortage codes. A super-VIP shortage opens the VIP web page; any other
     * shortage launches the pay page with request code 1234, whose result hides the banner in
     * onActivityResult.
     */
    public final void checkVip(int errorcode) {
        if (VipUtil.isSpaceNotEnoughCode(errorcode)) {
            if (VipUtil.isSuperVipSpaceNotEnough(errorcode)) {// 超级vip
                VipUtil.openVipWebPage(getActivity());
            } else {
                VipPayWebViewActivity.launchFromFragment(getActivity(), this, "an_wyvip_unzippay", 1234);

            }
        }
    }

    /**
     * Removes the banner fragment only while the activity is alive and its FragmentManager is not
     * destroyed, using a state-loss commit during teardown. The presenter's polling is cancelled
     * before its work looper is quit.
     */
    public final void releaseController() {
        FragmentActivity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            FragmentManager fm = activity.getSupportFragmentManager();
            if (!fm.isDestroyed()) {
                fm.beginTransaction().remove(dirPickerDialog).commitAllowingStateLoss();
            }
        }
        if (controller != null) {
            controller.cancelPoll();
            controller.quitWorkLooper();
        }

    }

    /**
     * Group files go through the size-aware unzip start; a null item is ignored.
     */
    public final void toggleSaveDir() {
        if (item == null) {
            return;
        }
        if (item.isGroupFile()) {
            controller.startUnzipWithSize();
        } else {
            controller.startUnzip();
        }
    }

    /**
     * The dialog text is the presenter's error message, while content only labels the positive
     * button. Button ids 12 and 1 are handled in onDialogClick.
     */
    public final void showOpenVipDialog(String content) {
        AlertDialogFragment.Builder.create()
                .setMessage(controller.getErrorMessage())
                .setPositiveButton(content, 12)
                .setNegativeId(1)
                .build()
                .show(getChildFragmentManager(), "TAG_OPEN_VIP");

    }

    /**
     * Does nothing unless the banner fragment is attached; the yellow_bar container is hidden
     * together with the removal.
     */
    public final void hideDialog() {
        if (dirPickerDialog.isAdded()) {
            getActivity().getSupportFragmentManager().beginTransaction().remove(dirPickerDialog)
                    .commitAllowingStateLoss();
            getActivity().findViewById(R.id.yellow_bar).setVisibility(View.GONE);
        }
    }

    @Override
    public void handleMsg(Message msg) {
        if (msg.what == MSG_PROGRESS) {   // 进度条更新消息
            int progress = msg.arg1;
            progressBar.setProgress(progress);  // 更新进度
            progressText.setText(R.string.unziping);
        } else if (msg.what == MSG_STATE) {  // 状态更新
            // State 4 with arg2 6 sets vipUnzipped, and every other state message clears it before
            // the UI is updated.
            if (4 == msg.arg1
                    && 6 == msg.arg2) {
                vipUnzipped = true;
            } else {
                vipUnzipped = false;
            }
            updateUIstate(msg.arg1);         // 更新状态和UI
            // For state 3, arg2 is the progress; for example, arg1 3 and arg2 40 show the progress
            // area and set the bar to 40.
            if (3 == msg.arg1) {   // 显示进度条
                progressBar.setProgress(msg.arg2);
            }
        } else if (msg.what == MSG_DISMISS) {
            dismissLoadingDialog();
        }
        // The base class still receives each message, including the ones handled here.
        super.handleMsg(msg);
    }

    /**
     * Called from onActivityCreated with the fragment arguments; a missing item finishes the
     * activity before any presenter is created.
     */
    public final void init(Bundle bundle) {
        item = bundle.getParcelable("meta.item");
        if (item == null) {
            getActivity().finish();
            return;
        }
        if (item.isGroupFile()) {
            groupKey = bundle.getString("groupkey");
            ownerUin = bundle.getLong("group_owner_uin");
            controller = new UnzipPresenter(this, getHandler(), item, ownerUin, groupKey);
        } else {
            controller = new UnzipPresenter(this, getHandler(), item);
        }
        // The loading dialog stays up until the background lookup of the default target directory
        // returns.
        showLoadingDialog(getResources().getString(R.string.note_image_saving));
        AsyncJob.execute(new AsyncJob<Long>() {
            @Override
            public Long doInBackground(TaskRunner.TaskContext tc) {
                return controller.loadTargetDirId();
            }

            @Override
            public void onPostExecute(TaskRunner.TaskContext tc, Long dirId) {
                // Skips UI work if the fragment was detached or is being removed while the lookup
                // ran; a null directory id leaves the directory unloaded and polling not started.
                if (isAdded() && !isDetached() && !isRemoving()) {
                    dismissLoadingDialog();
                    if (dirId != null) {
                        loadDir(dirId, false);
                        controller.startPolling();
                    }
                }
            }
        });
        // The banner fragment and its config are built synchronously, so hideDialog and
        // updateUIstate can use them before the background lookup finishes.
        dialogConfig = new VelraToFragment.VelraToInfo();
        dialogConfig.iconRes = R.drawable.blue_bar_bg;
        dialogConfig.warn = true;
        dirPickerDialog = new VelraToFragment();
        dirPickerDialog.setListener(this);
        dirPickerDialog.setInfo(dialogConfig);
        controller.registerNetworkListener();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init(getArguments());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1220 and 1234 are the request codes used when launching the VIP pay page from
        // onDialogClick and from checkVip.
        if (requestCode == 1220 || requestCode == 1234) {
            hideDialog();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.unzip_path) {
            LogUtils.logInfo(logTag, "changedir click");
            startFolderPicker(null);
        } else if (v.getId() == R.id.unzip_to_dir) {
            // 保存到指定目录
            toggleSaveDir();
            // Shows the progress area at once instead of waiting for the first state message.
            updateUIstate(3);
        } else if (v.getId() == R.id.btn_check_unzipped_file) {
            // Fetches the directory item off the main thread. On success it posts a
            // CreateDirSuccessEvent, and the activity finishes whether or not the item was found.
            showLoadingDialog(getResources().getString(R.string.note_image_saving));
            AsyncJob.execute(new AsyncJob<ListItems.DirItem>() {
                @Override
                public ListItems.DirItem doInBackground(TaskRunner.TaskContext tc) {
                    return controller.getDirItem();
                }

                @Override
                public void onPostExecute(TaskRunner.TaskContext tc, ListItems.DirItem path) {
                    if (!isAdded()) {
                        return;
                    }
                    dismissLoadingDialog();
                    if (path == null) {
                        // 文件夹生成失败
                        LogUtils.logError(logTag, "diritem is null!!!");
                        getActivity().finish();
                        return;
                    }
                    EventDispatcher.getDefault().post(new CreateOperationFragment.CreateDirSuccessEvent(path));
                    getActivity().finish();
                }
            });

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_unzipbox, container, false);
        unzipPathView = view.findViewById(R.id.unzip_path);
        unzipToDirView = view.findViewById(R.id.unzip_to_dir);
        unzipToDirText = (TextView) view.findViewById(R.id.unzip_to_dir_text);
        unzipPathText = (TextView) view.findViewById(R.id.unzip_path_text);
        progressBar = (ProgressBar) view.findViewById(R.id.unzip_progress);
        progressLayout = (FrameLayout) view.findViewById(R.id.unzip_progress_layout);
        progressText = (TextView) view.findViewById(R.id.progress_text);
        unzipPathView.setOnClickListener(this);
        unzipToDirView.setOnClickListener(this);
        checkButton = (Button) view.findViewById(R.id.btn_check_unzipped_file);
        checkButton.setOnClickListener(this);
        // Reset with each new view so the error banner can be shown again after the view is
        // recreated.
        dismissedByUser = false;
        return view;
    }

    @Override
    public void onDestroy() {

        // Removes the banner and stops the presenter's polling and looper before the base teardown
        // runs.
        releaseController();
        super.onDestroy();
    }

    @Override
    public boolean onDialogClick(int dialogNo, Bundle data) {
        // Id 1 is the VIP dialog's negative button and only closes it; id 12 is its positive
        // button and also opens the pay page with request code 1220.
        if (dialogNo == 1) {
            dismissDialog("TAG_OPEN_VIP");
        } else if (dialogNo == 12) {
            dismissDialog("TAG_OPEN_VIP");
            VipPayWebViewActivity.launchFromFragment(getActivity(), this, "an_wyshezhi", 1220);
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Polling runs only while the fragment is resumed; onResume restarts it.
        controller.cancelPoll();
    }

    @Override
    public void onResume() {
        super.onResume();
        controller.startPolling();
    }

    /**
     * Set when the user taps the banner content; while it is true, state 4 errors no longer re-add
     * the banner.
     */
    public boolean dismissedByUser = false;

    @Override
    public boolean onContentClick(VelraToFragment.VelraToInfo info) {
        checkVip(controller.getErrorCode());
        hideDialog();
        dismissedByUser = true;
        return true;
    }

    /**
     * Maps a presenter state to the visibility of the progress area and check button: 0 hides
     * both, 1 and 3 show progress, and 2 shows the check button.
     */
    public final void updateUIstate(int state) {
        switch (state) {
            case 0:
                progressLayout.setVisibility(View.GONE);
                checkButton.setVisibility(View.GONE);
                break;
            case 1:
                progressLayout.setVisibility(View.VISIBLE);
                checkButton.setVisibility(View.GONE);
                break;
            case 3:

                progressLayout.setVisibility(View.VISIBLE);
                checkButton.setVisibility(View.GONE);
                break;
            case 2:
                progressLayout.setVisibility(View.GONE);
                checkButton.setVisibility(View.VISIBLE);
                break;
            case 4:

                progressLayout.setVisibility(View.GONE);
                checkButton.setVisibility(View.GONE);
                // State 4 compares the error message with the three VIP error strings to pick the
                // upgrade dialog's button text; any other message goes into the banner.
                if (controller.getErrorMessage().equals(getString(R.string.err_not_vip))) {
                    showOpenVipDialog(getString(R.string.tip_open_vip));
                } else if (controller.getErrorMessage().equals(getString(R.string.err_normal_vip))) {
                    showOpenVipDialog(getString(R.string.tip_open_super_vip));
                } else if (controller.getErrorMessage().equals(getString(R.string.err_super_vip))) {
                    showOpenVipDialog(getString(R.string.tip_out_of_limit));
                } else {
                    dialogConfig.text = controller.getErrorMessage();
                    // The banner is skipped if it is already attached or was dismissed by the
                    // user. executePendingTransactions makes isAdded true at once, so a later
                    // state 4 does not add it twice.
                    if (!dismissedByUser && !dirPickerDialog.isAdded()) {
                        getActivity().findViewById(R.id.yellow_bar).setVisibility(View.VISIBLE);
                        getActivity().getSupportFragmentManager().beginTransaction().add(R.id.yellow_bar, dirPickerDialog)
                                .commit();
                        getActivity().getSupportFragmentManager().executePendingTransactions();
                    }
                }
                break;
            case 5:
                if (vipUnzipped) {
                    ToastUtils.dismissToast(getContext());
                }
                break;
        }
    }

}
