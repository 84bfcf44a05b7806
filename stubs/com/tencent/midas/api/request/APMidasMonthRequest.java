// Stand-in for the billing SDK's monthly service request: the fields the app fills in.
package com.tencent.midas.api.request;

public class APMidasMonthRequest {
    public String offerId;
    public String openId;
    public String openKey;
    public String sessionId;
    public String sessionType;
    public String zoneId;
    public String remark;
    public String pf;
    public String pfKey;
    public boolean autoPay;
    public String acctType;
    public String saveValue;
    public boolean isCanChange;
    public int resId;
    public String serviceCode;
    public String serviceName;
}
