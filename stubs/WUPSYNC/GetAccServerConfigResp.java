// Stand-in for the contacts sync SDK's WUP protocol struct GetAccServerConfigResp: the access servers to connect to.
package WUPSYNC;

public class GetAccServerConfigResp {
    public int result;
    public java.util.ArrayList accServerList = new java.util.ArrayList();
}
