// Stand-in for the ad SDK's reward ad delegate the page works for: registered by id when a reward ad is shown; no reward ad is ever loaded here, so none is registered and every config is empty.
package com.qq.e.comm.plugin.tangramrewardvideo;

import android.util.Pair;
import android.util.SparseArray;

import com.qq.e.comm.plugin.tangramrewardvideo.data.RewardAdInfo;
import com.qq.e.comm.plugin.tangramrewardvideo.fetch.FetchModels;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.List;

public class AdManager {
    private static final SparseArray<AdManager> DELEGATES = new SparseArray<>();

    private final FetchModels.CustomFetchParams fetchParams = new FetchModels.CustomFetchParams();
    private WeakReference<Object> pageRef;

    public static synchronized AdManager getById(int id) {
        return DELEGATES.get(id);
    }

    public static synchronized void register(int id, AdManager manager) {
        DELEGATES.put(id, manager);
    }

    public void bindPage(WeakReference<?> page) {
        pageRef = new WeakReference<Object>(page == null ? null : page.get());
    }

    public FetchModels.CustomFetchParams getFetchParams() {
        return fetchParams;
    }

    public void onAdsFetched(List<JSONObject> ads, int size, boolean append) {
    }

    public void onShowFailed(RewardAdInfo adInfo) {
    }

    public void onAdPlay(RewardAdInfo adInfo, int index) {
    }

    public void onAdClicked() {
    }

    public void onModuleEvent(String data) {
    }

    public String getS2sRewardInfo() {
        return null;
    }

    public String getRewardConfig() {
        return null;
    }

    public String getExtraRewardConfig() {
        return null;
    }

    public String getRewardFeedsConfig() {
        return null;
    }

    /** The feed ad position and the list of positions, or null when there are none. */
    public Pair<Integer, JSONArray> getRewardFeedsAdPosition() {
        return null;
    }
}
