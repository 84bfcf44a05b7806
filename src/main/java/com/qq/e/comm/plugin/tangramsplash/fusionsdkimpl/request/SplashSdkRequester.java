/*
 * Turns a splash ad request into a response builder that carries prepared request parameters, and
 * passes cache path lookups to CacheFileUtil. A synchronous load copies the request's app and
 * placement ids into one selector state and derives a sign and a placement model from them.
 * SplashFusionHelper then prepares new parameters from that state and the shared selector config.
 * The selector state is a single field reused by every load, so each call overwrites the values
 * from the previous one.
 */
package com.qq.e.comm.plugin.tangramsplash.fusionsdkimpl.request;

import app.ads.AdLoader;
import app.ads.AdRequest;
import app.ads.AdResult;
import com.qq.e.comm.plugin.base.ad.AdType;
import com.qq.e.comm.plugin.base.ad.model.PlacementModel;
import com.qq.e.comm.plugin.device.CacheFileUtil;
import com.qq.e.comm.plugin.device.SignUtil;
import com.qq.e.comm.plugin.router.PublicApi;
import com.qq.e.comm.plugin.router.PublicApiHelper;
import com.qq.e.comm.plugin.tangramsplash.session.SessionIdProvider;
import com.qq.e.comm.plugin.tangramsplash.fusionsdkimpl.SplashFusionHelper;
import com.qq.e.comm.plugin.tangramsplash.fusionsdkimpl.model.SplashRequestParams;
import com.qq.e.comm.plugin.tangramsplash.fusionsdkimpl.model.SplashResponseBuilder;
import com.qq.e.comm.plugin.tangramsplash.selector.SelectorConfig;
import com.tencent.ams.fusion.service.splash.model.SplashOrder;

import sc.Request;
import sc.RequestCallback;
import sc.Response;
import zc.ResourceItem;

public class SplashSdkRequester implements AdLoader {

    /**
     * Written by fillSelection right before each prepareRequest call, which reads it.
     */
    private final SelectorConfig.SelectorState selectorState = new SelectorConfig.SelectorState();

    /**
     * Returns null for a null request; otherwise it returns a SplashResponseBuilder that holds the
     * prepared parameters.
     */
    public AdResult loadSync(AdRequest request) {
        if (request == null) {
            return null;
        }
        // Must run before prepareRequest, which reads the ids, sign and placement model set here.
        fillSelection(request);
        String sessionId = SessionIdProvider.getSessionId();
        SplashRequestParams requestParams = new SplashRequestParams();
        requestParams.sessionId = sessionId;
        SplashFusionHelper.prepareRequest(selectorState, SelectorConfig.selectorConfig, requestParams, false);
        SplashResponseBuilder responseBuilder = new SplashResponseBuilder();
        responseBuilder.setRequestParams(requestParams);
        return responseBuilder;
    }

    public void loadAsyncChecked(AdRequest request, RequestCallback<AdRequest, AdResult> callback, boolean z) {
    }

    public String getResCacheDir(String str, boolean z, int i) {
        // The int argument is ignored, so the result matches getCacheDir for the same name and
        // flag.
        return CacheFileUtil.getCacheDir(str, z).getAbsolutePath();
    }

    public String getFileStorageName(String str) {
        return CacheFileUtil.getFileStorageName(str);
    }

    public void put(ResourceItem resourceItem) {
    }

    public void abort(Request request, RequestCallback requestCallback, boolean z) {
        loadAsyncChecked((AdRequest) request, requestCallback, z);
    }

    private void fillSelection(AdRequest request) {
        if (request == null) {
            return;
        }
        selectorState.appId = request.getAppId();
        selectorState.placementId = request.getPlacementId();
        // The sign is computed from this request's ids after they are stored.
        selectorState.sign = SignUtil.generateSign(selectorState.appId, selectorState.placementId,
                PublicApiHelper.getModuleApi(PublicApi.DeviceInfoApi.class).getDeviceId());
        // A new placement model is built for each request, typed SPLASH.
        selectorState.placementModel = new PlacementModel(selectorState.placementId, AdType.SPLASH, null);
    }

    @Override
    public Response requestSync(Request request) {
        // The cast requires an AdRequest; any other Request type throws ClassCastException.
        return loadSync((AdRequest) request);
    }

    @Override
    public void requestAsync(Request request, RequestCallback requestCallback) {
        loadAsync((AdRequest) request, requestCallback);
    }

    public void loadAsync(AdRequest request, RequestCallback<AdRequest, AdResult> requestCallback) {
    }

    public String getCacheDir(String str, boolean z) {
        return CacheFileUtil.getCacheDir(str, z).getAbsolutePath();
    }

    public boolean isResourceReady(SplashOrder splashOrder) {
        // A null order counts as not ready.
        return splashOrder != null && splashOrder.isResourceReady();
    }
}
