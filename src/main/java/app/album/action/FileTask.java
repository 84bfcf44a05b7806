/*
 * Sets one photo group to the top and reports the result through a weak callback. execute reads
 * the callback, task id and note modify time from the input PackMap into fields, then calls
 * startTask. startTask reads those fields through the private getters, so they must be set first.
 * It hands PhotoGroupTopOperation a SingleCloudCallback that sends failures as code 1 and PackMap
 * results as code 0.
 */
package app.album.action;

import com.qq.qcloud.service.PackMap;

import app.fileops.PhotoGroupTopOperation;

import app.action.Action;
import app.action.WeakResultCallback;

import callback2.SingleCloudCallback;

public class FileTask implements Action {
    public int taskId;
    public long noteModifyTime;
    public WeakResultCallback callback;

    @Override
    public void execute(PackMap input) {
        callback = (WeakResultCallback)input.get("com.qq.qcloud.extra.CALLBACK");
        // The input must hold an Integer and a Long under these keys. A missing entry fails on
        // unboxing, and a wrong type fails on the cast.
        taskId = (Integer)input.get("com.qq.qcloud.extra.ID");
        noteModifyTime = (Long)input.get("com.qq.qcloud.filesystem.NOTEMODIFYTIME ");
        startTask();
    }

    public final void startTask() {
        SingleCloudCallback callback = new SingleCloudCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFail(int errCode, String errStr) {
                // The callback entry may be absent from the input. In that case the outcome is not
                // reported.
                if (getCallback() != null) {
                    PackMap newResult = new PackMap();
                    // The failure PackMap repeats the task id and modify time, so the receiver can
                    // match it to the request.
                    newResult.put("com.qq.qcloud.extra.ID", getTaskId());
                    newResult.put("com.qq.qcloud.filesystem.NOTEMODIFYTIME ", getNoteModifyTime());
                    newResult.put("com.qq.qcloud.extra.ERROR_CODE", errCode);
                    newResult.put("com.qq.qcloud.extra.ERROR_MSG", errStr);
                    getCallback().callback(1, newResult);
                }
            }

            @Override
            public void onPackMap(PackMap packedMap) {
                if (getCallback() != null) {
                    getCallback().callback(0, packedMap);
                }
            }
        };
        PhotoGroupTopOperation operation = new PhotoGroupTopOperation(callback, getTaskId(), getNoteModifyTime());
        operation.setTop();
    }

    private WeakResultCallback getCallback() {
        return callback;
    }

    private int getTaskId() {
        return taskId;
    }

    private long getNoteModifyTime() {
        return noteModifyTime;
    }
}
