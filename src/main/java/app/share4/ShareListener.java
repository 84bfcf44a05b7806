package app.share4;

import com.qq.qcloud.share.ShareException;

/**
 * share creator callback
 */
public interface ShareListener<T> {
    /**
     * create success
     * @param data created data
     */
    void success(T data);

    /**
     * create fail
     * @param error error
     * @param isFromInternal whether the error is internal
     */
    void onError(ShareException error, boolean isFromInternal);

    /**
     * @param progress the progress
     */
    void onProgress(long progress);

}
