package wns.upload;

/**
 * 上传任务完成回调
 */
public interface UploadCallback {

    /**
     * 文件上传完成
     * @param isSuccess 是否上传成功
     */
    void onComplete(boolean isSuccess);
}
