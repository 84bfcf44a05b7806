// Stand-in for the splash ad SDK's request parameters.
package com.qq.e.comm.plugin.tangramsplash.fusionsdkimpl.model;

public class SplashRequestParams {
    public String sessionId;
    public String appId;
    public String placementId;
    public String sign;
    public boolean preload;
}
