// Stand-in for the contacts sync SDK's WUP protocol struct SyncLoginResp: the login answer.
package WUPSYNC;

public class SyncLoginResp {
    public int result;
    public String loginkey;
    public String picurl;
    public String sid;
    public String extmsg;
}
