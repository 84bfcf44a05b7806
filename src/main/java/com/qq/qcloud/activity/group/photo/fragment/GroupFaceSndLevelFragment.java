/*
 * Shows a list of face groups and drives the steps around it. On loadData it checks a stored
 * preference and the stored face-project status, then shows an apply view or a status view, or
 * requests the group list through a FaceGroupCommand. Each request is given a ResultCallback
 * carrying a message code. The result comes back through the host handler to handleMsg, which
 * switches on that code and updates the FaceGroupAdapter. The filterShown and filterHidden fields
 * are shared by the filter setters, the show/hide and merge actions and the result handlers, and
 * are passed to the adapter each time it filters. Confirming the reminder dialog sends a project
 * request whose success reloads the data.
 */
package com.qq.qcloud.activity.group.photo.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.qq.qcloud.R;
import com.qq.qcloud.activity.group.photo.GroupSndLevelActivity;
import com.qq.qcloud.activity.group.photo.bean.FaceGroupBean;
import com.qq.qcloud.global.ui.titlebar.adapter.BaseTitleBar;
import com.qq.qcloud.helper.UIHelper2;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.PreferenceUtil;
import com.qq.qcloud.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import app.action.FileSystemServiceHelper;
import app.action.WeakResultCallback;
import ui.dialog.AlertDialogFragment;
import ui.dialog.BaseDialogFragment;
import eventbus.EventBus;
import photo.action.FaceGroupCommand;
import groupevent.GroupFaceContentEvent;
import grouplist.BaseGroupListFragment;
import app.vip.popup.RandomRewardHelper;

import vapor.event.EventMode;
import vapor.event.Subscribe;

/**
 * @description: 集体的人脸列表页
 */
public class GroupFaceSndLevelFragment extends BaseGroupListFragment {

    /**
     * Issues the group, flag and merge requests; each call takes a ResultCallback that routes its
     * result into handleMsg.
     */
    public FaceGroupCommand loader = new FaceGroupCommand();
    public boolean filterShown;
    public boolean filterHidden;
    /**
     * Set from preferences in loadData. It starts at the Done code and is compared with that code
     * in loadData and confirmReminder.
     */
    public int projectStatus = ProjectStatus.ProjectStatus_Done.getCode(); // 当前人脸项目的进度


    public boolean isFilterShown() {
        return filterShown;
    }

    public boolean isFilterHidden() {
        return filterHidden;
    }

    /**
     * Codes are compared with the int read from PreferenceUtil through getCode; any code other
     * than the Done one keeps the list from loading.
     */
    public enum ProjectStatus {
        ProjectStatus_NotApplyYet(0), //  未申请
        ProjectStatus_Running(1), //  进行中
        ProjectStatus_Done(10); // 已完成

        private final int status;

        ProjectStatus(int s) {
            this.status = s;
        }

        public int getCode() {
            return this.status;
        }
    }

    public static GroupFaceSndLevelFragment newInstance() {
        return new GroupFaceSndLevelFragment();
    }

    /**
     * The apply click and the reminder click both open the same reminder dialog, whose buttons are
     * handled in onDialogClick.
     */
    private void onApplyClick(View view) {
        showReminderDialog();
    }

    private void onReminderClick(View view) {
        showReminderDialog();
    }

    @Override
    public void initAdapter() {
        adapter = new FaceGroupAdapter(this.getActivity());
        listView.setAdapter((FaceGroupAdapter) adapter);
    }

    @Override
    public void updateTitleBar() {

    }

    @Override
    public boolean onTitleClick(View view, BaseTitleBar.TitleClickType clickType) {
        return false;
    }

    /**
     * Registering here pairs with unregistering in onDestroy, so onGroupFaceContentEvent is
     * delivered from creation until destruction.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        emptyView.setEmptyPicture(R.drawable.img_face_empty_view);
        emptyView.setEmptyTextFirst(getString(R.string.no_face_empty_view));
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public final void showApplyDialog() {
        AlertDialogFragment dlg = new AlertDialogFragment.Builder()
                .setMessage(getString(R.string.figure_photo_apply_text))
                .setMessageGravity(Gravity.CENTER)
                .setTitle2(getString(R.string.figure_photo_apply))
                .setPositiveButton(getString(R.string.figure_photo_apply_konw), 0)
                .build();
        dlg.show(getFragmentManager(), "GroupFaceSndLevelFragment");
    }

    /**
     * Shows the apply row for the not-applied status and the running row for the running status.
     * Any other non-Done code shows the status layout without changing which row is visible.
     */
    public final void showStatusView() {
        setActivityLoading(false);
        statusLayout.setVisibility(View.VISIBLE);
        if (projectStatus == ProjectStatus.ProjectStatus_NotApplyYet.getCode()) {
            applyLayout.setVisibility(View.VISIBLE);
            hintLayout.setVisibility(View.GONE);
            runningLayout.setVisibility(View.GONE);
            applyLayout.setOnClickListener(view -> onApplyClick(view));
        } else if (projectStatus == ProjectStatus.ProjectStatus_Running.getCode()) {
            applyLayout.setVisibility(View.GONE);
            hintLayout.setVisibility(View.GONE);
            runningLayout.setVisibility(View.VISIBLE);
        }
        UIHelper2.setImageResourceSafely(titleImage, R.drawable.figure_photo_title);
    }

    /**
     * Used when the album preference is off. The click opens the reminder dialog, whose confirm
     * button turns the preference on.
     */
    public final void showApplyView() {
        setActivityLoading(false);
        statusLayout.setVisibility(View.VISIBLE);
        applyLayout.setVisibility(View.VISIBLE);
        hintLayout.setVisibility(View.GONE);
        runningLayout.setVisibility(View.GONE);
        applyLayout.setOnClickListener(view -> onReminderClick(view));
        UIHelper2.setImageResourceSafely(titleImage, R.drawable.figure_photo_title);
    }

    /**
     * Example: with the preference on and a stored status of 1, the running view is shown. With
     * the preference on and status 10, the status layout is hidden and the group list is
     * requested, answered as FACE_GROUP_LIST.
     */
    @Override
    public void loadData() {
        if (!PreferenceUtil.isAlbumPhotoOpen()) {
            showApplyView();
        } else {
            // 再判断进度
            projectStatus = PreferenceUtil.getFaceClusterProjectStatus();
            if (projectStatus != ProjectStatus.ProjectStatus_Done.getCode()) {
                showStatusView();
            } else {
                setActivityLoading(true);
                statusLayout.setVisibility(View.GONE);
                loader.getGroup(new ResultCallback(this, FACE_GROUP_LIST));
                showLoadingDialog(getString(R.string.data_loading));
            }
        }
    }

    /**
     * Message codes carried as msg.what by ResultCallback and RefreshCallback; handleMsg switches
     * on them, so each must stay distinct.
     */
    private static final int FACE_GROUP_LIST = 7;
    private static final int SET_FACE_HIDDEN_STATUS_LIST = 8;
    private static final int MERGE_FACE_GROUP_LIST = 9;
    private static final int MERGE_ALL_FACE_GROUP_LIST = 10;
    private static final int REFRESH_FACE_LIST = 11;


    /**
     * Does nothing when there is no host activity, so calls made while detached are ignored.
     */
    public final void setActivityLoading(boolean isLoading) {
        GroupSndLevelActivity activity = getHostActivity();
        if (activity != null) {
            activity.setMoreVisible(isLoading);
        }
    }

    /**
     * msg.arg1 holds the request's return code, where 0 is success, and msg.obj holds the PackMap
     * of results. The loading dialog is dismissed for every message.
     */
    @Override
    public void handleMsg(Message msg) {
        super.handleMsg(msg);
        dismissLoadingDialog();
        switch (msg.what) {
            case FACE_GROUP_LIST: {
                PackMap map = (PackMap) msg.obj;
                if (msg.arg1 == 0) {
                    List<FaceGroupBean> birdFaceGroupBeans = (List<FaceGroupBean>) map.get("com.qq.qcloud.extra.RESULT");
                    // Replaces the adapter's items with the full list. The empty view is attached
                    // only once, after the first result, so it does not appear before data
                    // arrives.
                    adapter.updateItems(true, birdFaceGroupBeans, null);
                } else {
                    showBubbleFail((String) map.get("com.qq.qcloud.extra.ERROR_MSG"));
                }
                if (listView.getRefreshableView().getEmptyView() == null) {
                    listView.getRefreshableView().setEmptyView(emptyView);
                }
            }
            break;
            case SET_FACE_HIDDEN_STATUS_LIST: {
                PackMap map = (PackMap) msg.obj;
                if (msg.arg1 == 0) {
                    List<FaceGroupBean> retList = (List<FaceGroupBean>) map.get("com.qq.qcloud.extra.RESULT");
                    if (CollectionUtils.isNotEmpty(retList)) {
                        // Hidden groups are removed before display. For example, 5 returned with 2
                        // hidden gives a tip of 3 shown and 2 hidden, and the remaining 3 go to
                        // the adapter.
                        int totalBefore = retList.size();
                        for (Iterator<FaceGroupBean> iterator = retList.iterator(); iterator.hasNext(); ) {
                            if (iterator.next().hidden != 0) {
                                iterator.remove();
                            }
                        }
                        int totalShowing = retList.size();
                        String tips = getString(R.string.group_snd_level_face_hide_tips, totalShowing, totalBefore - totalShowing);
                        ToastUtils.showTextToastContext(getApp(), tips);
                        adapter.updateItems(false, null, retList);
                    }
                } else {
                    String errMsg = (String) map.get("com.qq.qcloud.extra.ERROR_MSG");
                    if (!TextUtils.isEmpty(errMsg)) {
                        ToastUtils.showTextToastContext(getApp(), errMsg);
                    }
                }
            }
            break;
            // 显示与隐藏
            case MERGE_FACE_GROUP_LIST: {
                PackMap map = (PackMap) msg.obj;
                // On success the returned groups are merged into the adapter and the filter is
                // reapplied. On failure only the filter is reapplied and an error bubble is shown.
                if (msg.arg1 == 0) {
                    List<FaceGroupBean> retFaceBean = (List<FaceGroupBean>) map.get("com.qq.qcloud.extra.RESULT");
                    // Both calls always run; notifies when either of them reports a change.
                    if (((FaceGroupAdapter) adapter).mergeItems(retFaceBean)
                            | ((FaceGroupAdapter) adapter).setFilter(filterShown, filterHidden)) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    ((FaceGroupAdapter) adapter).setFilter(filterShown, filterHidden);
                    showBubbleFail(R.string.group_snd_level_face_show_or_hide_failed);
                }
            }
            break;
            // 合并分组
            case MERGE_ALL_FACE_GROUP_LIST: {
                PackMap map = (PackMap) msg.obj;
                if (msg.arg1 == 0) {
                    List<FaceGroupBean> retFaceBean = (List<FaceGroupBean>) map.get("com.qq.qcloud.extra.RESULT");
                    if (((FaceGroupAdapter) adapter).mergeItems(retFaceBean)
                            | ((FaceGroupAdapter) adapter).setFilter(filterShown, filterHidden)) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    showBubbleFail(R.string.group_snd_level_face_merge_failed);
                    ((FaceGroupAdapter) adapter).setFilter(filterShown, filterHidden);
                }
            }
            break;
            // Answer to the project request sent by confirmReminder; a 0 return code reruns
            // loadData, which now finds the preference on.
            case REFRESH_FACE_LIST: {
                if (msg.arg1 == 0) {
                    loadData();
                }
            }

            default:
                break;
        }
    }

    @Override
    public boolean onDialogClick(int msgWhat, Bundle args) {
        switch (msgWhat) {
            // 12 is the positive-button code set in showReminderDialog. It turns the preference on
            // before confirmReminder, so a later loadData takes the enabled branch.
            case 12:
                PreferenceUtil.setAlbumPhotoOpen(true);
                confirmReminder();
                return true;

            default:
                break;
        }
        return super.onDialogClick(msgWhat, args);
    }

    /**
     * Handles only events of type 2. The event's single group is merged into the adapter the same
     * way as a server result, and the list is notified only if the merge or the filter changed
     * something.
     */
    @Subscribe(EventMode.MAIN)
    public void onGroupFaceContentEvent(GroupFaceContentEvent event) {
        if (event.type == 2) {
            List<FaceGroupBean> changedGroups = new ArrayList<>();
            changedGroups.add(event.group);
            if (((FaceGroupAdapter) adapter).mergeItems(changedGroups)
                    | ((FaceGroupAdapter) adapter).setFilter(filterShown, filterHidden)) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * projectStatus here is the value last read in loadData, or the initial Done code if loadData
     * never read it, and only a non-Done value shows the apply notice.
     */
    public final void confirmReminder() {
        BaseDialogFragment reminderDialog = (AlertDialogFragment) getChildFragmentManager().findFragmentByTag("reminder_dialog");
        if (reminderDialog != null) {
            reminderDialog.dismiss();
        }
        // 申请了项目后，状态如果不是已完成，弹出申请提示
        if (projectStatus != ProjectStatus.ProjectStatus_Done.getCode()) {
            showApplyDialog();
        }
        // The result returns as REFRESH_FACE_LIST through RefreshCallback.
        FileSystemServiceHelper.applyLibProjectExperience(1004, false, new RefreshCallback(this));
        RandomRewardHelper.showIfEligible(getActivity(), "3");
    }

    /**
     * The tag must match the one confirmReminder looks up, or the dialog is not dismissed there.
     * Code 13 is not handled here and falls through to the superclass.
     */
    public final void showReminderDialog() {
        AlertDialogFragment alertDialog = AlertDialogFragment.Builder
                .create()
                .setTitle2(getString(R.string.figure_photo_reminder_title))
                .setMessage(getString(R.string.figure_photo_reminder_text))
                .setMessageGravity(Gravity.CENTER)
                .setPositiveButton(getString(R.string.figure_photo_reminder_apply), 12)
                .setNegativeButton(getString(R.string.figure_photo_reminder_cancel), 13)
                .build();
        alertDialog.show(getChildFragmentManager(), "reminder_dialog");
    }

    /**
     * Turns a loader result into a handler message with what set to messageWhat, arg1 set to
     * retCode and obj set to the PackMap, so all processing happens in handleMsg.
     */
    public static class ResultCallback extends WeakResultCallback<GroupFaceSndLevelFragment> {

        public int messageWhat;

        public ResultCallback(GroupFaceSndLevelFragment host, int what) {
            super(host);
            messageWhat = what;
        }

        @Override
        public void onReceiveResult(GroupFaceSndLevelFragment host, int retCode, PackMap data) {
            Handler handler = host.getHandler();
            handler.sendMessage(handler.obtainMessage(messageWhat, retCode, 0, data));
        }
    }

    /**
     * Works like ResultCallback but always posts REFRESH_FACE_LIST.
     */
    public static class RefreshCallback extends WeakResultCallback<GroupFaceSndLevelFragment> {

        public RefreshCallback(GroupFaceSndLevelFragment host) {
            super(host);
        }

        @Override
        public void onReceiveResult(GroupFaceSndLevelFragment host, int retCode, PackMap data) {
            Handler handler = host.getHandler();
            handler.sendMessage(handler.obtainMessage(REFRESH_FACE_LIST, retCode, 0, data));
        }
    }


    /**
     * 显示或隐藏人脸文件夹
     */
    public void showOrHideFaces() {
        // The selection is read under the current filter. Both filters are then cleared, so the
        // setFilter call in the result handler shows the unfiltered list.
        final List<FaceGroupBean> retFaceBean = ((FaceGroupAdapter) adapter).getSelectedBeans(filterShown, filterHidden);
        filterShown = false;
        filterHidden = false;
        // With nothing selected, no request is sent and only the cleared filter is applied.
        if (CollectionUtils.isEmpty(retFaceBean)) {
            if (((FaceGroupAdapter) adapter).setFilter(filterShown, filterHidden)) {
                adapter.notifyDataSetChanged();
            }
            return;
        }
        loader.setFlag(new ResultCallback(this, MERGE_FACE_GROUP_LIST), retFaceBean);
    }

    /**
     * 显示或隐藏人脸分组集合
     */
    public void setFilterShown(boolean filterShown) {
        // The two filters exclude each other: setting either one always clears the other.
        this.filterShown = filterShown;
        this.filterHidden = false;
        if (((FaceGroupAdapter) adapter).setFilter(this.filterShown, this.filterHidden)) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 显示或隐藏人脸分组集合
     */
    public void setFilterHidden(boolean filterHidden) {
        this.filterShown = false;
        this.filterHidden = filterHidden;
        if (((FaceGroupAdapter) adapter).setFilter(this.filterShown, this.filterHidden)) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 合并人脸分组，其余分组并入排序后的第一个分组
     */
    public void mergeDuplicateGroups() {
        List<FaceGroupBean> faceGroupBeansToMerge = ((FaceGroupAdapter) adapter).getSelectedBeans(filterShown, filterHidden);
        filterShown = false;
        filterHidden = false;
        // Fewer than two selected groups leave nothing to merge, so only the cleared filter is
        // applied.
        if (CollectionUtils.isEmpty(faceGroupBeansToMerge) || faceGroupBeansToMerge.size() <= 1) {
            if (((FaceGroupAdapter) adapter).setFilter(filterShown, filterHidden)) {
                adapter.notifyDataSetChanged();
            }
            return;
        }
        // After sorting, the first group is the destination and the rest are sources; e.g. sorted
        // [A, B, C] sends sources [B, C] into A.
        Collections.sort(faceGroupBeansToMerge, new FaceGroupAdapter.FaceGroupComparator());
        int totalFaceCount = faceGroupBeansToMerge.size();
        List<Long> srcGroupIds = new ArrayList<>(totalFaceCount - 1);
        for (int i = 1; i < totalFaceCount; i++) {
            srcGroupIds.add(faceGroupBeansToMerge.get(i).groupId);
        }
        long dstGroupId = faceGroupBeansToMerge.get(0).groupId;
        loader.mergeGroups(new ResultCallback(this, MERGE_ALL_FACE_GROUP_LIST), srcGroupIds, dstGroupId);
    }

}
