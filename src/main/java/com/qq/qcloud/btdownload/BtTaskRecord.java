package com.qq.qcloud.btdownload;

/**
 * BTDOWNLOAD_TASK 表中的一条离线下载任务记录；status 为 1 表示任务已完成
 */
public class BtTaskRecord {
    public long id;             // _id
    public long taskId;         // taskid
    public String taskName;     // task_name
    public int errorCode;       // errcode
    public String errorMsg;     // errmsg
    public long taskSize;       // task_size
    public long currentSize;    // cur_size
    public int status;          // status
    public String statusDesc;   // status_desc
    public long insertTime;     // insert_time
    public String dirPath;      // dir_path
    public String fileId;       // fileid
    public String pdirKey;      // pdirkey
}
