// Stand-in for the contacts sync SDK's WUP protocol struct IpAndPort: one access server address.
package WUPSYNC;

public class IpAndPort {
    public String ip = "";
    public int port;
}
