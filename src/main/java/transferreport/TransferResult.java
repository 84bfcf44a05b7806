package transferreport;

/**
 * The outcome of one upload or download, as the transfer engine hands it to its report listener.
 */
public class TransferResult {
    /** 0 on success, else the transfer error code */
    public int errorCode;
    public String url;
    public String serverIp;
    /** true when the server already had the file and nothing was sent */
    public boolean secondUpload;
    /** what was transferred, e.g. the file name or key */
    public String subject;
    public long subType;
    /** start of the transfer, ms since the epoch */
    public long startTime;
    /** how long it took, ms */
    public long elapsed;
    /** bytes moved */
    public long dataSize;
}
