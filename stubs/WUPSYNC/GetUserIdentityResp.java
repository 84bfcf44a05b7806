// Stand-in for the contacts sync SDK's WUP protocol struct GetUserIdentityResp: the user identity answer.
package WUPSYNC;

public class GetUserIdentityResp {
    public int result;
    public byte[] r2;
    public byte[] t3;
    public boolean hasPimPwd;
    public boolean needCheckPim;
}
