// Stand-in for the ad SDK's request parameters: a plain holder of what the app sets.
package com.qq.e.comm.constants;

/**
 * Plain holder of ad request settings; each field is set and read only through its accessors, and
 * the login type starts as Unknow.
 */
public class LoadAdParams {
    private LoginType loginType = LoginType.Unknow;
    private String loginAppId;
    private String loginOpenid;
    private String uin;
    private int flowSourceId;
    private boolean hotStart;
    private java.util.Map<String, String> passThroughInfo;
    private String uid;
    private String experimentId;
    private int experimentType;
    private int userType;
    private int reqSource;

    public LoginType getLoginType() {
        return loginType;
    }

    public void setLoginType(LoginType loginType) {
        this.loginType = loginType;
    }

    public String getLoginAppId() {
        return loginAppId;
    }

    public void setLoginAppId(String loginAppId) {
        this.loginAppId = loginAppId;
    }

    public String getLoginOpenid() {
        return loginOpenid;
    }

    public void setLoginOpenid(String loginOpenid) {
        this.loginOpenid = loginOpenid;
    }

    public String getUin() {
        return uin;
    }

    public void setUin(String uin) {
        this.uin = uin;
    }

    public int getFlowSourceId() {
        return flowSourceId;
    }

    public void setFlowSourceId(int flowSourceId) {
        this.flowSourceId = flowSourceId;
    }

    public boolean isHotStart() {
        return hotStart;
    }

    public void setHotStart(boolean hotStart) {
        this.hotStart = hotStart;
    }

    public java.util.Map<String, String> getPassThroughInfo() {
        return passThroughInfo;
    }

    public void setPassThroughInfo(java.util.Map<String, String> passThroughInfo) {
        this.passThroughInfo = passThroughInfo;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getExperimentId() {
        return experimentId;
    }

    public void setExperimentId(String experimentId) {
        this.experimentId = experimentId;
    }

    public int getExperimentType() {
        return experimentType;
    }

    public void setExperimentType(int experimentType) {
        this.experimentType = experimentType;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public int getReqSource() {
        return reqSource;
    }

    public void setReqSource(int reqSource) {
        this.reqSource = reqSource;
    }
}
