// Stand-in for the contacts sync SDK's WUP protocol struct DevInf: the device a request comes from.
package WUPSYNC;

public class DevInf {
    public String imei = "";
    public String imsi = "";
    public String manufactor = "";
    public String model = "";
    public String system = "";
    public int sdkVersion;
    public int nettype;
    public int product;
    public int platform;
}
