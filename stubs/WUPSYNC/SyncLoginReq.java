// Stand-in for the contacts sync SDK's WUP protocol struct SyncLoginReq: a login request.
package WUPSYNC;

public class SyncLoginReq {
    public int accountType;
    public String account = "";
    public String lc = "";
    public String imei = "";
    public String language = "";
    public String verifycode = "";
    public String sid = "";
    public String md5pwd = "";
    public byte[] a2;
}
