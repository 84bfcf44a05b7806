package app.download2;

/**
 * Callbacks come in order: one start, any number of progress reports, then one finish carrying the
 * error code.
 */
public interface DownloadListener2 {
   /**
    * 下载开始回调函数
    * @param localfile 下载文件所在的全路径
    */
   void onDownloadStart(String localfile);
   
   /**
    * 下载进度回调函数
    * @param curPos 已下载文件大小
    * @param length 总文件大小
    */
   void onProgress(long curPos, long length);

   /**
    * 下载结束回调函数 
    * @param errorCode 错误代码 (0:表示下载成功 other:失败)
    */
   void onDownloadFinish(int errorCode);
}
