// Stand-in for the WeWork (WeCom) SDK (not served): base of messages sent to WeWork, naming the sending app.
package com.tencent.wework.api.model;

public abstract class BaseMessage {
    public String appPkg;
    public String appName;
    public String appId;
    public String agentId;
}
