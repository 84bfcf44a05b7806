package app.l2c;

/**
 * 笔记上传监听类
 */
public interface NoteUploadListener {

    /**
     * 笔记上传成功
     * 
     * @param noteId
     *            笔记ID
     * @param localPath
     *            本地路径
     * @param pid
     *            上传文件对应的pid
     * @param url
     *            下载地址
     */
    public void onUploadSucceeded(long noteId, String localPath, String pid, String url);

    /**
     * 笔记上传失败
     * 
     * @param noteId
     *            笔记ID
     * @param localPath
     *            本地路径
     * @param errCode
     *            错误码
     */
    public void onUploadFailed(long noteId, String localPath, int errCode);
}
