package app.share5;

import com.qq.qcloud.share.ShareException;

/**
 * What a share flow reports to the screen that started it, through ShareContractHelper. The first
 * argument of every call is the request id the screen gave the helper; the calls arrive on the
 * main thread.
 */
public interface PickerCallback {
    /** A message to show as a plain bubble. */
    void onShareInfo(int requestId, String info);

    /** Loading step status began, with its text. */
    void onShareLoading(int requestId, int status, String info);

    /** Progress of loading step status. */
    void onShareLoadingProgress(int requestId, int status, long progress);

    /** Loading step status ended. */
    void onFinishLoading(int requestId, int status);

    /** The share is over; the screen may close. */
    void onShareFinish(int requestId);

    /** A success message to show. */
    void onShareSuccess(int requestId, String info);

    /** The share failed at step status; finish tells whether the share is over. */
    void onShareError(int requestId, ShareException e, int status, String info, boolean finish);
}
