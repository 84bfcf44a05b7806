// Stand-in for the ad SDK's ad request: the fields a reward-video request carries to the ad server (no request is sent here).
package com.qq.e.comm.plugin.base.ad.model;

import com.qq.e.comm.constants.LoginType;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

public class AdRequest {
    public String posId;
    public int adCount;
    public boolean loadFromCache;
    public int loadSource;
    public int requestType;
    public int adTypeId;
    public int width;
    public int height;
    public int orientation;
    public int duration;
    public String placement;
    public JSONArray cachedAds;
    public int flowSourceId;
    public LoginType loginType;
    public String loginAppId;
    public String loginOpenid;
    public String uin;
    public Map<String, String> passThroughInfo;
    public String uid;
    public String experimentId;
    public int experimentType;
    public int userType;
    public int reqSource;
    public JSONObject mdpaJson;

    public void setPosId(String posId) {
        this.posId = posId;
    }

    public void setAdCount(int adCount) {
        this.adCount = adCount;
    }

    public void setLoadFromCache(boolean loadFromCache) {
        this.loadFromCache = loadFromCache;
    }

    public void setLoadSource(int loadSource) {
        this.loadSource = loadSource;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public void setAdTypeId(int adTypeId) {
        this.adTypeId = adTypeId;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setPlacement(String placement) {
        this.placement = placement;
    }

    public void setCachedAds(JSONArray cachedAds) {
        this.cachedAds = cachedAds;
    }

    public void setFlowSourceId(int flowSourceId) {
        this.flowSourceId = flowSourceId;
    }

    public void setLoginType(LoginType loginType) {
        this.loginType = loginType;
    }

    public void setLoginAppId(String loginAppId) {
        this.loginAppId = loginAppId;
    }

    public void setLoginOpenid(String loginOpenid) {
        this.loginOpenid = loginOpenid;
    }

    public void setUin(String uin) {
        this.uin = uin;
    }

    public void setPassThroughInfo(Map<String, String> passThroughInfo) {
        this.passThroughInfo = passThroughInfo;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setExperimentId(String experimentId) {
        this.experimentId = experimentId;
    }

    public void setExperimentType(int experimentType) {
        this.experimentType = experimentType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public void setReqSource(int reqSource) {
        this.reqSource = reqSource;
    }

    public void setMdpaJson(JSONObject mdpaJson) {
        this.mdpaJson = mdpaJson;
    }
}
