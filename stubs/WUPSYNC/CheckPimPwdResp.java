// Stand-in for the contacts sync SDK's WUP protocol struct CheckPimPwdResp: the contacts safe password answer.
package WUPSYNC;

public class CheckPimPwdResp {
    public int result;
    public String loginkey;
    public String extmsg;
}
