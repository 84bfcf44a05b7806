/*
 * Keeps a static list of cancellable share tasks so that they can be cancelled together. It also
 * supplies listener helpers that send progress and errors to a ShareContractHelper view, tagged by
 * request id. An error is shown with the message from the exception's resource id when one is set,
 * and otherwise with the exception's own message.
 */
package share;

import com.qq.qcloud.share.ShareException;
import app.share4.Cancellable;
import app.share4.ShareListener;
import app.share5.ShareContractHelper;

import java.util.ArrayList;
import java.util.List;

public class TaskRegistry {
    /**
     * cancelAll leaves the entries in place; only clearTasks or cancelAndClear empties the list.
     */
    public static List<Cancellable> pendingTasks = new ArrayList<>(3);

    public static void addTask(Cancellable cancellable) {
        // Null tasks are skipped, so cancelAll never meets a null entry.
        if (cancellable != null) {
            pendingTasks.add(cancellable);
        }
    }

    public static void addTasks(Cancellable... tasks) {
        for (Cancellable c : tasks) {
            addTask(c);
        }
    }

    /**
     * Tasks stay in the list after cancel, so a second call cancels them again.
     */
    public static void cancelAll() {
        for (Cancellable c : pendingTasks) {
            c.cancel();
        }
    }

    // --------------------------------------------------------------------
    // 通用回调辅助类
    // --------------------------------------------------------------------

    public static abstract class TaskCallback<T> implements ShareListener<T> {
        public int requestId;
        public ShareContractHelper listener;

        public TaskCallback(int id, ShareContractHelper listener) {
            this.requestId = id;
            this.listener = listener;
        }

        @Override
        public void onProgress(long progress) {
            // With no view, progress updates are dropped.
            if (listener != null)
                listener.showLoadingLong(requestId, progress);
        }

        @Override
        public void onError(ShareException exception, boolean hasPrompted) {
            // Errors go through notifyRequestError, which first calls stopLoading for this
            // requestId and then shows the error.
            TaskRegistry.notifyRequestError(requestId, exception, hasPrompted, listener);
        }
    }

    public static void notifyRequestError(int requestId, ShareException exception, boolean hasShared, ShareContractHelper listener) {
        if (listener == null) return;
        listener.stopLoading(requestId);
        notifyShareError(exception, hasShared, listener);
    }

    public static void notifyShareError(ShareException exception, boolean hasShared, ShareContractHelper listener) {
        if (listener == null) return;
        // A resource id of 0 means no resource message, so the exception's own message is used
        // instead.
        if (exception.getErrMsgResId() != 0) {
            listener.showError(exception, exception.getErrCode(), ShareEntryUtils.getString2(exception.getErrMsgResId()), hasShared);
        } else {
            listener.showError(exception, exception.getErrCode(), exception.getMessage(), hasShared);
        }
    }

    /**
     * Returns false when the view or any task is null. With no tasks and a non-null view it
     * returns true.
     */
    public static boolean allNonNull(ShareContractHelper view, Cancellable... ta) {
        if (view == null) {
            return false;
        }
        for (Cancellable t : ta) {
            if (t == null) {
                return false;
            }
        }
        return true;
    }

    public static void cancelAndClear() {
        // Cancelling comes before clearing, because the list would otherwise be emptied before any
        // task received cancel.
        cancelAll();
        clearTasks();
    }

    public static void clearTasks() {
        pendingTasks.clear();
    }
}
