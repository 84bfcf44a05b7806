// Stand-in for the contacts sync SDK's WUP protocol struct CheckPimPwdReq: checks the contacts safe password.
package WUPSYNC;

public class CheckPimPwdReq {
    public String account = "";
    public String lc = "";
    public String imei = "";
    public String md5pimpwd = "";
}
