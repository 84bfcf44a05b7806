// Stand-in for the billing SDK's shared data: no billing session exists, so there is no offer id.
package com.tencent.midas.data;

public class APPluginDataInterface {
    private static final APPluginDataInterface INSTANCE = new APPluginDataInterface();

    public static APPluginDataInterface singleton() {
        return INSTANCE;
    }

    public String getOfferId() {
        return null;
    }
}
