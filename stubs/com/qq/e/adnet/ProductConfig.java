// Stand-in for the ad SDK's product config: only the test-endpoint switch the app sets.
package com.qq.e.adnet;

public class ProductConfig {
    public static boolean testAdCgiOn = false;
}
