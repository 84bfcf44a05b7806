/*
 * Loads team notices for NoticeFragment and carries out accept or reject actions on them through
 * FileSystemServiceHelper. loadNotice starts an incremental fetch. Its IncrementCallback, based on
 * the return code and the request mode, either grows loadNoticeCount by 50, keeps it at no less
 * than 50, or asks the fragment to retry, and sends the count to the fragment. Results reach the
 * fragment only while it reports itself active.
 */
package com.qq.qcloud.framework.content;

import app.action.FileSystemServiceHelper;
import app.action.WeakResultCallback;
import app.task.model.TaskInfo;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class NoticeDataSource {
    public NoticeFragment view;
    /**
     * Number of notices the fragment is told to show: it starts at 50 and grows by 50 with each
     * mode-1 load.
     */
    public int loadNoticeCount = 50;
    /**
     * 公告数据
     */
    public List<TaskInfo> tasks;
    public boolean loading;
    public int state;

    public NoticeDataSource(NoticeFragment fragment) {
        this.view = fragment;
        tasks = new ArrayList<>();
    }

    public List<TaskInfo> getTasks() {
        return tasks;
    }

    public void loadNotice(int way) {
        // A request already in flight makes further calls return without doing anything.
        if (loading) {
            return;
        }
        // The raw value is kept in state, while only the reduced mode travels with the request and
        // its callback.
        this.state = way;
        // only 1 is passed on as is, every other value is sent as 0
        int mode = way == 1 ? 1 : 0;
        // Asks for 50 notices per increment; the callback remembers the mode so it can handle the
        // reply.
        FileSystemServiceHelper.getTeamNoticeIncrement(50, mode,
                new IncrementCallback(this, mode), true);
    }

    public final void notifyLoadResult(boolean success, String errorMsg) {
        if (view != null && view.isActive()) {
            view.onLoadResult(success, errorMsg);
        }
    }

    public static class IncrementCallback extends WeakResultCallback<NoticeDataSource> {
        public int mode;

        public IncrementCallback(NoticeDataSource target, int mode) {
            super(target);
            this.mode = mode;
        }

        @Override
        public void onReceiveResult(NoticeDataSource target, int retCode, PackMap data) {
            // Clears the flag before the activity check, so a reply arriving while the fragment is
            // inactive still unblocks loadNotice.
            target.loading = false;
            if (target.view == null || !target.view.isActive()) {
                return;
            }
            // Code 0 sends the count and, for mode 1, a load-end message. Code 1 makes mode 0
            // retry and sends the count otherwise. Code 2 sends the count and, for mode 1, a
            // load-start message. Other codes only reset the flag.
            if (retCode == 0) {
                target.sendLoadNoticeToFragment(mode);
                if (this.mode == 1) {
                    target.view.sendLoadEndMessage();
                }
            } else if (retCode == 1) {
                if (mode == 0) {
                    target.view.onRetry(retCode);
                } else {
                    target.sendLoadNoticeToFragment(mode);
                }
            } else if (retCode == 2) {
                target.sendLoadNoticeToFragment(mode);
                if (this.mode == 1) {
                    target.view.sendLoadStartMessage();
                }
            }
        }
    }

    public void acceptNotice(String tid) {
        // Accepting passes action 3; rejectNotice below passes 4. Both report back through
        // ProcessNoticeCallback.
        FileSystemServiceHelper.processTeamNotice(tid, 3, new ProcessNoticeCallback(this));
    }

    public void rejectNotice(String tid) {
        FileSystemServiceHelper.processTeamNotice(tid, 4, new ProcessNoticeCallback(this));
    }

    public static class ProcessNoticeCallback extends WeakResultCallback<NoticeDataSource> {
        public ProcessNoticeCallback(NoticeDataSource target) {
            super(target);
        }

        @Override
        public void onReceiveResult(NoticeDataSource target, int retCode, PackMap data) {
            String errMsg;
            // Any non-zero code is reported to the fragment as a failure with an empty message.
            if (retCode == 0) {
                target.notifyLoadResult(true, "");
            } else {
                errMsg = (String) data.get("com.qq.qcloud.extra.ERROR_MSG");
                target.notifyLoadResult(false, "");
            }
        }
    }

    public void clearTasks() {
        if (tasks != null) {
            tasks.clear();
        }
    }


    /**
     * Mode 0 keeps the count at no less than 50, mode 1 adds 50 (50, 100, 150 and so on), and
     * other modes leave it as it is. The count is then sent to the fragment.
     */
    public final void sendLoadNoticeToFragment(int loadmode) {
        switch (loadmode) {
            case 0:
                if (loadNoticeCount < 50) {
                    loadNoticeCount = 50;
                }
                break;
            case 1:
                loadNoticeCount = loadNoticeCount + 50;
                break;
            default:
                break;
        }
        LogUtils.logDebug("NoticePresenter", "sendLoadNoticeFromDbToFragment,mLoadNoticeCount=" + loadNoticeCount);
        view.sendCountMessage(loadNoticeCount);
    }
}
