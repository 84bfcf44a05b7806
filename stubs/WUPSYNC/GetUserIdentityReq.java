// Stand-in for the contacts sync SDK's WUP protocol struct GetUserIdentityReq: asks who the user is on this device.
package WUPSYNC;

public class GetUserIdentityReq {
    public AccInfo userInfo;
    public DevInf devInfo;
    public byte[] r1;
}
