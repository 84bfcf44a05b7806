package upload.db;

/**
 * Fields follow the order of UploadTaskColumns, and readUploadTask fills them by that array's
 * positions. Adding or moving a column means changing the array, this class and those index reads
 * together, or values land in the wrong field.
 */
public class UploadRecord {
    public long id;               //_id
    public String uid;            //uid
    public String localPath;      //local_path
    public long localModified;    //local_modified
    public String pDirKey;        //p_dir_key
    public long insertTime;       //insert_time
    public String thumbUri;       //thumb_uri
    public String fileName;       //file_name
    public long fileSize;         //file_size
    public String localSha;       //local_sha
    public double longitude;      //longitude
    public double latitude;       //latitude
    public long takenTime;        //taken_time
    public long width;            //width
    public long height;           //height
    public String batchId;        //batch_id
    public long batchTotal;       //batch_total
    public long batchIndex;       //batch_index
    public String batchDesc;      //batch_desc
    public int state;             //state
    public int errorCode;         //error_code
    public String errorMsg;       //error_msg
    public long totalSize;        //total_size
    public long curSize;          //cur_size
    public String fileId;         //file_id
    public String fileVersion;    //file_version
    public String pDirName;       //p_dir_name
    public int compressFlag;      //compress_flag
    public String pDirUid;        //p_dir_uid
    public String groupRootDirKey;//group_root_dir_key
}
