// Stand-in for the contacts sync SDK's WUP protocol struct GetRecordNumResp: the record counts the cloud holds.
package WUPSYNC;

public class GetRecordNumResp implements java.io.Serializable {
    public int result;
    public String supportURL;
    public java.util.ArrayList serverStat;
}
