// Stand-in for the work chat app's SDK: the fields every message to the work chat app carries.
package com.tencent.wework.api.model;

public abstract class BaseMessage {
    public String appPkg;
    public String appName;
    public String appId;
    public String agentId;
}
