// Stand-in for the contacts sync SDK's WUP protocol struct GetRecordNumReq: asks how many records of each data type the cloud holds.
package WUPSYNC;

public class GetRecordNumReq implements java.io.Serializable {
    public AccInfo userInfo;
    public String imei = "";
    public int platform;
    public java.util.ArrayList needGetNumList;
}
