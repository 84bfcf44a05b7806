// Stand-in for the billing SDK's payment result.
package com.tencent.midas.api;

public class APMidasResponse {
    public static final int PAYRESULT_ERROR = -1;
    public static final int PAYSTATE_UNPAID = -1;

    public int resultCode;
    public int payState;
    public int provideState;
    public String resultMsg;
}
