package upload.db;

/**
 * Filled by readSafeBoxTask; count holds how many rows that query matched.
 */
public class TransferSummary {
    public long id;             //_id
    public long insertTime;     //insert_time
    public int found;        //表明SafeBox下是否有文件
    public int count;           //SafeBox下的文件个数
    public int errorCode;       //error_code
    public int state;           //state
    public String errorMsg;     //error_msg
    public int type;            //0 下载，1 上传
}
