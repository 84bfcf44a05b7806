/*
 * Loads reward video ads for one ad slot and reports the outcome to a listener and to stat events.
 * Each load writes the load source and cache flag into the shared params. The request then goes
 * either to a custom data generator, if one is set, or directly through AdFetchManager. Both paths
 * end in handleResponse or handleLoadError. handleResponse walks the response JSON down to the
 * slot's ad list, may cache it, filters Hippy ads and calls onLoadSucceeded. One retry counter,
 * read from config, is used by both paths and by handleLoadError, which re-enters the load path on
 * a 400 or 403 error while the device is connected.
 */
package com.qq.e.comm.plugin.tangramrewardvideo.fetch;

import android.text.TextUtils;

import com.qq.e.comm.constants.LoadAdParams;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.managers.status.SDKStatus;
import com.qq.e.comm.net.rr.PlainRequest;
import com.qq.e.comm.pi.ICustomAdDataGenerator;
import com.qq.e.comm.plugin.base.ad.AdRequestBuilder;
import com.qq.e.comm.plugin.base.ad.AdType;
import com.qq.e.comm.plugin.base.ad.fetch.AdFetchManager;
import com.qq.e.comm.plugin.base.ad.fetch.error.AdLoadException;
import com.qq.e.comm.plugin.base.ad.model.AdRequest;
import com.qq.e.comm.plugin.base.ad.model.AdRequestKey;
import com.qq.e.comm.plugin.base.ad.model.SdkInfoHolder;
import com.qq.e.comm.plugin.config.ConfigManager2;
import com.qq.e.comm.plugin.device.CollectionUtil;
import com.qq.e.comm.plugin.device.ErrorCodeMapper;
import com.qq.e.comm.plugin.device.JsonUtil;
import com.qq.e.comm.plugin.device.NetworkUtil;
import com.qq.e.comm.plugin.device.StatReporter;
import com.qq.e.comm.plugin.metric.event.ReportEvent;
import com.qq.e.comm.plugin.stat.metric.ExposureRecord;
import com.qq.e.comm.plugin.stat.StatParams;
import com.qq.e.comm.plugin.tangramrewardvideo.BaseTimeDataSource;
import com.qq.e.comm.plugin.tangramrewardvideo.cache.RewardCacheManager;
import com.qq.e.comm.plugin.tangramrewardvideo.data.HippyAdHelper;
import com.qq.e.comm.plugin.tangramrewardvideo.data.HippyAdInfo;
import com.qq.e.comm.plugin.tangramrewardvideo.report.RewardReportHelper;
import com.qq.e.comm.util.GDTLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 激励视频广告的加载器。
 * <p>
 * 支持以下功能：
 * <ul>
 *   <li>当加载失败时支持重试机制；</li>
 *   <li>构造并发起广告加载请求；</li>
 *   <li>解析服务器返回的广告结果数据；</li>
 *   <li>对 Hippy 广告进行过滤处理。</li>
 * </ul>
 * 结果通过 {@link FetchListener} 回调。
 */
public class RewardAdFetcher {

    /**
     * The listener callbacks receive this object, and loadAdWithFlag mutates it. When it is null,
     * loads return at once and stats carry no slot keys.
     */
    private FetchModels.CustomFetchParams params;
    /**
     * It counts down once per generator attempt and once per direct request. Retry counts in stats
     * are computed as retryLimit minus this value.
     */
    private AtomicInteger remainingRetries;
    /**
     * It is read from the config key rewardVideoLoadRetryTimes for the slot, with a default of 2,
     * and it never changes after construction.
     */
    private int retryLimit;
    /**
     * Only requestAd assigns it, and the success and failure durations are measured from it.
     */
    private long startTime = 0L;

    private FetchListener listener;

    /**
     * 创建广告加载器实例，并注入必要的加载参数和监听器。
     */
    public RewardAdFetcher(FetchModels.CustomFetchParams params, FetchListener listener) {
        this.params = params;
        // When params is null the config lookup uses a null key, and the counter starts at the
        // same limit.
        this.retryLimit = ConfigManager2.getInt(params == null ? null : params.posId, "rewardVideoLoadRetryTimes", 2);
        this.remainingRetries = new AtomicInteger(retryLimit);
        this.listener = listener;
    }

    /*****************************************
     *           广告加载入口相关方法区域           *
     ****************************************/

    /**
     * 执行广告加载操作。
     *
     * @param cacheType 写入请求参数的加载来源类型。
     */
    public void loadAd(int cacheType) {
        // The loadFromCache flag is written as true on this entry point.
        this.loadAdWithFlag(cacheType, true);
    }

    /**
     * 执行广告加载操作。
     *
     * @param cacheType 写入请求参数的加载来源类型。
     * @param isLoadAd  写入请求参数的 loadFromCache 标志。
     */
    public void loadAdWithFlag(int cacheType, boolean isLoadAd) {
        if (params == null){
            return;
        }
        // These writes go into the caller's params object. They stay there for later loads and for
        // retries started from handleLoadError.
        params.loadSource = cacheType;
        params.loadFromCache = isLoadAd;
        StatReporter.reportEvent(1020000, 0, params.posId, "", newStatParams());
        RewardReportHelper.report(params.posId, ReportEvent.LOAD_START);

        // A false result falls through to the direct request. That happens when no generator is
        // set or when the generator's loadAD returned false. Exhausted retries and thrown
        // exceptions return true and skip it.
        if (!tryRetry(params)) {
            requestAd(params);
        }
    }

    /*****************************************
     *           请求与重试方法区域              *
     ****************************************/

    /**
     * 若配置了自定义广告数据生成器，则通过它加载广告。
     *
     * @param params 激励视频请求参数。
     * @return 是否已由自定义数据生成器处理（重试次数用尽时也返回 true）。
     */
    private boolean tryRetry(FetchModels.CustomFetchParams params) {
        if (params == null) return false;
        try {
            // The RETRY event is reported on every call, including the first load and loads with
            // no generator.
            RewardReportHelper.report(params.posId, ReportEvent.RETRY);
            StatParams statParams = newStatParams();
            if (params.dataGenerator != null) {
                // Each generator attempt uses up one retry and the count is checked before it is
                // used, so with the default limit of 2 the generator runs on the first load and
                // on one retry.
                if (remainingRetries.getAndDecrement() <= 0) {
                    // Returning true here makes the caller skip requestAd, and neither listener
                    // callback fires on this path.
                    return true;
                }

                // 自定义数据生成器加载逻辑
                AdRequest adRequest = buildAdRequest(params);
                AdType adType = AdType.REWARDVIDEOAD;
                // The URL and post params are built the same way as for a direct request. They are
                // handed to the generator, which reports back through the callback below.
                final String url = AdFetchManager.getRequestUrl(adType);
                AdRequestKey adRequestKey = new AdRequestKey(params.extraData, adType, params.posId);
                Map<String, String> customPostParams = AdRequestBuilder.buildParams(
                        new PlainRequest(url, 1, null), GDTADManager.getInstance(), adRequest);

                StatReporter.reportEvent(40132, 0, params.posId, "", statParams);
                SdkInfoHolder.getInstance().refresh();

                return params.dataGenerator.loadAD(url, customPostParams, new ICustomAdDataGenerator.LoadADCallback() {

                    @Override
                    public void onADLoadErr(int errorCode) {
                        // The generator's error code is wrapped so that handleLoadError can map it
                        // and possibly retry. The failure stat is reported only after that
                        // handling returns.
                        handleLoadError(new AdLoadException(new Exception(), errorCode), params);
                        StatReporter.reportEvent(40152, errorCode, params.posId, "", statParams);
                    }

                    @Override
                    public void onADLoadSucc(String response) {
                        // The generator's raw response is processed with the same request and key,
                        // and the result goes to AdFetchManager.fetch. Its callback leads to
                        // handleResponse or handleLoadError just as on the direct path.
                        AdFetchManager.fetch(new PlainRequest(url, 1, null), null,
                                new AdFetchManager.ResponseProcessor(adRequest, adRequestKey, new AdFetchManager.Callback() {

                                    @Override
                                    public void onResponse(JSONObject response) {
                                        handleResponse(params, response);
                                    }

                                    @Override
                                    public void onError(AdLoadException error) {
                                        handleLoadError(error, params);
                                    }
                                }, System.currentTimeMillis()).process(response));
                        // This stat is reported after the hand-off, whatever the outcome of
                        // processing.
                        StatReporter.reportEvent(40142, 0, params.posId, "", statParams);
                    }
                });
            }
            // Reached only when no generator is set, so the caller goes on to requestAd.
            return false;
        } catch (Exception e) {
            // Any exception while building or handing off the request is reported as error 502,
            // which mapErrorCode turns into 50010. Because 502 is not retried, this ends in
            // reportLoadFailure, and returning true stops a second, direct request.
            handleLoadError(new AdLoadException(new Exception(), 502), params);
            return true;
        }
    }

    /**
     * 构建 SDK 的广告请求对象。
     *
     * @param params 激励视频请求参数。
     * @return 广告服务请求实例。
     */
    private AdRequest buildAdRequest(FetchModels.CustomFetchParams params) {
        if (params == null) return null;
        AdRequest adRequest = new AdRequest();
        adRequest.setPosId(params.posId);
        // One ad is requested each time, whatever fetchCount holds.
        adRequest.setAdCount(1);
        adRequest.setLoadFromCache(params.loadFromCache);
        adRequest.setLoadSource(params.loadSource);
        adRequest.setRequestType(2);
        adRequest.setAdTypeId(AdType.REWARDVIDEOAD.getId());
        adRequest.setWidth(params.width);
        adRequest.setHeight(params.height);
        adRequest.setOrientation(params.orientation);
        adRequest.setDuration(params.duration);
        adRequest.setPlacement("pcad-reward");

        // With the cache switch on, every request carries the cache manager's ads. With it off,
        // only requests whose loadFromCache is false attach BaseTimeDataSource entries for the
        // slot.
        if (ConfigManager2.isSwitchOn("rewardFetchAdWithCacheSwitch", 0, 1)) {
            adRequest.setCachedAds(RewardCacheManager.getInstance().getCachedAds());
        } else if (!params.loadFromCache) {
            adRequest.setCachedAds(BaseTimeDataSource.getCache(params.posId, 10));
        }

        LoadAdParams loadAdParams = params.loadParams;
        // Each group of fields depends on the host SDK version code, so older hosts send only the
        // flow and login fields.
        if (loadAdParams != null) {
            adRequest.setFlowSourceId(loadAdParams.getFlowSourceId());
            adRequest.setLoginType(loadAdParams.getLoginType());
            adRequest.setLoginAppId(loadAdParams.getLoginAppId());
            adRequest.setLoginOpenid(loadAdParams.getLoginOpenid());
            adRequest.setUin(loadAdParams.getUin());
            if (SDKStatus.getSDKVersionCode() >= 50) {
                adRequest.setPassThroughInfo(loadAdParams.getPassThroughInfo());
            }
            if (SDKStatus.getSDKVersionCode() >= 70) {
                adRequest.setUid(loadAdParams.getUid());
            }
            if (SDKStatus.getSDKVersionCode() >= 90) {
                adRequest.setExperimentId(loadAdParams.getExperimentId());
                adRequest.setExperimentType(loadAdParams.getExperimentType());
            }
            if (SDKStatus.getSDKVersionCode() >= 620) {
                adRequest.setUserType(loadAdParams.getUserType());
                adRequest.setReqSource(loadAdParams.getReqSource());
            }
        }
        // The mdpa flag is attached only from SDK version code 330 up, and only if the JSON object
        // is valid.
        if (SDKStatus.getSDKVersionCode() >= 330) {
            JSONObject json = JsonUtil.newObject();
            JsonUtil.put(json, "mdpa", true);
            if (JsonUtil.isValid(json)) {
                adRequest.setMdpaJson(json);
            }
        }
        return adRequest;
    }

    /**
     * 执行真正的广告加载网络请求。
     *
     * @param params 激励视频请求参数。
     */
    private void requestAd(FetchModels.CustomFetchParams params) {
        if (params == null) return;
        // This guard only logs, so the listener gets no callback when retries are already used up.
        if (remainingRetries.get() <= 0) {
            GDTLogger.e("\u5df2\u8fbe\u6700\u5927\u91cd\u8bd5\u6b21\u6570");
            return;
        }

        RewardReportHelper.report(params.posId, ReportEvent.REQUEST_START);
        // This is the start time that reportLoadSuccess and reportLoadFailure subtract from.
        startTime = System.currentTimeMillis();
        AdRequestKey adRequestKey = new AdRequestKey(params.extraData, AdType.REWARDVIDEOAD, params.posId);
        // decrementAndGet returns the new count. With a limit of 2, the first direct request
        // reports 2 - 1 = 1 and a second one reports 2.
        int numberRetries = retryLimit - remainingRetries.decrementAndGet();

        StatReporter.report(1020019, numberRetries, params.posId, "");
        SdkInfoHolder.getInstance().refresh();

        AdFetchManager.fetch(buildAdRequest(params), adRequestKey, new AdFetchManager.Callback() {
            @Override
            public void onResponse(JSONObject response) {
                handleResponse(params, response);
            }

            @Override
            public void onError(AdLoadException error) {
                GDTLogger.e("RewardADFetcher reward ad onADLoadErr", error);
                handleLoadError(error, params);
            }
        });
    }

    /*****************************************
     *           接口回调相关方法区域           *
     ****************************************/

    /**
     * 接口回调类定义。
     */
    public interface FetchListener {
        /** 加载成功时的回调 */
        void onLoadSucceeded(FetchModels.CustomFetchParams params,
                             List<JSONObject> dataList, String localInfo);

        /** 加载失败时的回调 */
        void onLoadFailed(int errorCode);
    }

    /**
     * 处理广告服务返回的广告结果数据。
     *
     * @param params    激励视频请求参数。
     * @param respJSON  广告服务返回的结果数据。
     */
    private void handleResponse(FetchModels.CustomFetchParams params, JSONObject respJSON) {
        if (params == null) {
            GDTLogger.i("RewardADFetcher resp no fetch params");
            return;
        }
        // Each check below has its own main code, all with error code 501: 50008 for an invalid
        // body, 50001 for a top-level ret, 50007 for no data, 50002 for no slot entry, 50004 for a
        // slot ret, 50003 for an empty list and 50009 for no object items.
        if (!JsonUtil.isValid(respJSON)) {
            GDTLogger.i("RewardADFetcher resp result is null");
            reportLoadFailure(50008, 501, 0, "", "result is null");
            return;
        }
        GDTLogger.i("RewardADFetcher resp Reward ad result = " + respJSON);
        int retCode = respJSON.optInt("ret");
        if (0 != retCode) {
            GDTLogger.i("RewardADFetcher resp Reward ad ret != 0, ret : " + retCode);
            reportLoadFailure(50001, 501, retCode, respJSON.toString(), "result ret != 0");
            return;
        }
        GDTLogger.i("RewardADFetcher respresp ret = 0");
        JSONObject dataJSON = respJSON.optJSONObject("data");
        if (!JsonUtil.isValid(dataJSON)) {
            GDTLogger.i("RewardADFetcher resp resp json has no data field ");
            reportLoadFailure(50007, 501, 0, respJSON.toString(), "no data");
            return;
        }
        GDTLogger.i("RewardADFetcher resp has data");
        String posId = params.posId;
        // Ads are keyed by slot id under data, so a body that lacks this slot's id fails with
        // 50002.
        JSONObject posJSON = dataJSON.optJSONObject(posId);
        if (!JsonUtil.isValid(posJSON)) {
            GDTLogger.i("RewardADFetcher resp posJSON  is null posId == " + posId);
            reportLoadFailure(50002, 501, 0, respJSON.toString(), "pos data list is null posId ==" + posId);
            return;
        }
        GDTLogger.i("RewardADFetcher resp has pos json");
        int posRetCode = posJSON.optInt("ret");
        if (0 != posRetCode) {
            GDTLogger.i("RewardADFetcher resp posRetCode = " + posRetCode);
            reportLoadFailure(50004, 501, posRetCode, respJSON.toString(), "posRetCode ==" + posRetCode);
            return;
        }
        GDTLogger.i("RewardADFetcher resp has pos ret");

        JSONArray addArray = posJSON.optJSONArray("list");
        if (addArray == null || addArray.length() == 0) {
            GDTLogger.i("RewardADFetcher resp ad list  is null");
            reportLoadFailure(50003, 501, 0, respJSON.toString(), "addArray  is null");
            return;
        }
        GDTLogger.i("RewardADFetcher resp has list");

        List<JSONObject> adList = new ArrayList<JSONObject>();
        GDTLogger.i("RewardADFetcher resp origin adList length = " + addArray.length());
        // Entries that are not JSON objects are skipped, so a non-empty array can still yield an
        // empty list and fail with 50009.
        for (int i = 0; i < addArray.length(); i++) {
            JSONObject adItem = addArray.optJSONObject(i);
            if (adItem != null) {
                adList.add(adItem);
            }
        }
        if (ConfigManager2.isSwitchOn("rewardFetchAdWithCacheSwitch", 0, 1)) {
            // The whole raw array is cached, including skipped entries, and this happens before
            // the empty-list check.
            RewardCacheManager.getInstance().save(addArray);
        }
        GDTLogger.i("RewardADFetcher resp filterd adList length = " + adList.size());

        if (adList.isEmpty()) {
            reportLoadFailure(50009, 501, 0, respJSON.toString(), "");
            return;
        }

        List<JSONObject> newAdList = filterHippyAds(posId, adList);

        // optString gives an empty string when the key is missing, and the value reaches the
        // listener as localInfo.
        String passThroughPosInfo = posJSON.optString("sdk_passthrough_pos_info");
        if (listener != null) {
            GDTLogger.i("RewardADFetcher resp do success callback ");
            listener.onLoadSucceeded(params, newAdList, passThroughPosInfo);
        }

        // Success stats are reported after the listener call, and also when there is no listener.
        reportLoadSuccess();
    }

    /*****************************************
     *           请求上报相关方法区域           *
     ****************************************/

    /**
     * 广告加载成功后上报。
     */
    private void reportLoadSuccess() {
        String posId = params != null ? params.posId : "";
        // The duration is measured from the startTime set by the last requestAd call.
        long duration = System.currentTimeMillis() - startTime;
        StatParams statParams = newStatParams();
        statParams.put("duration", duration);
        StatReporter.reportEvent(1020001, 0, posId, "", statParams);
        RewardReportHelper.report(posId, ReportEvent.LOAD_SUCCESS);
        RewardReportHelper.report(posId, ReportEvent.LOAD_SUCCESS_TIME, duration);
    }

    /**
     * 广告加载失败后上报。
     *
     * @param code 激励视频广告加载错误码。
     */
    private void reportLoadFailure(int code, int errorCode, int subErrorCode, String errMsg, String msg) {
        GDTLogger.e("RewardADFetcher resp reward load ad fail : code = " + code +
                " errorCode = " + errorCode + "subErrorCode = " + subErrorCode);
        StatParams statParams = newStatParams();
        statParams.put("code", code);
        statParams.put("error_code", errorCode);
        statParams.put("subErrorCode", subErrorCode);
        if (!TextUtils.isEmpty(msg)) {
            statParams.put("msg", msg);
        }

        // For 50001 and 50004 the listener gets the server's own ret instead of the SDK code. For
        // example, a slot ret of 12 makes onLoadFailed receive 12, while the stat param code keeps
        // 50004 and mainCode shows 12.
        if (50001 == code || 50004 == code) {
            GDTLogger.e("RewardADFetcher resp ret is not 0, callback original code " + subErrorCode);
            code = subErrorCode;
        }
        if (params != null) {
            // retryTimes is the number of attempts that have used the counter so far. The 1020002
            // value is the mapped generic error code, which is 501 for the response checks.
            statParams.put("retryTimes", retryLimit - remainingRetries.get());
            StatReporter.report(1020002, ErrorCodeMapper.map(errorCode).getErrorCode(),
                    params.posId, "", statParams, errMsg);
            RewardReportHelper.report(params.posId, ReportEvent.LOAD_FAIL, 1.0, new ExposureRecord[]{
                    ExposureRecord.of("mainCode", String.valueOf(code)),
                    ExposureRecord.of("errorCode", String.valueOf(errorCode)),
                    ExposureRecord.of("subErrorCode", String.valueOf(subErrorCode))
            });
            RewardReportHelper.report(params.posId, ReportEvent.LOAD_FAIL_TIME, System.currentTimeMillis() - startTime);
        }
        if (listener != null) {
            listener.onLoadFailed(code);
        }
    }

    /**
     * 广告加载错误后处理。
     *
     * @param adLoadException 广告加载错误对象。
     * @param params          激励视频广告请求参数。
     */
    private void handleLoadError(AdLoadException adLoadException, FetchModels.CustomFetchParams params) {
        int errorCode = 0;
        String msg = "";
        if (adLoadException != null) {
            errorCode = adLoadException.getErrorCode();
            msg = adLoadException.getMessage();
        }
        GDTLogger.e(String.format("RewardADFetcher resp adLoadErrorAction errorCode = %d , msg = %s", errorCode, msg));

        // The mapped code is what the listener receives if no retry happens.
        int code = mapErrorCode(errorCode);

        // 无网络时子错误码为 1
        int subErrorCode = NetworkUtil.isConnected(GDTADManager.getInstance().getAppContext()) ? 0 : 1;
        //在有网的情况下，出现错误码403或400时，有重试机会则继续重试
        if (NetworkUtil.isConnected(GDTADManager.getInstance().getAppContext())
                && (403 == errorCode
                || 400 == errorCode)
                && 0 < remainingRetries.get()) {
            StatParams statParams = newStatParams();
            statParams.put("code", code);
            statParams.put("error_code", errorCode);
            // Here the 1020002 stat records a retry, and its value is the number of attempts made
            // so far.
            int retryNum = retryLimit - remainingRetries.get();
            // With null params no retry is made, and the error falls through to reportLoadFailure.
            if (params != null) {
                StatReporter.report(1020002, retryNum, params.posId, "", statParams, "");
                if (!tryRetry(params)) {
                    requestAd(params);
                }
                return;
            }
        }
        reportLoadFailure(code, errorCode, subErrorCode, "", msg);
    }

    /**
     * 广告加载错误码转换。
     *
     * @param errorCode 广告加载错误码。
     * @return 转换后的错误码。
     */
    private int mapErrorCode(int errorCode) {
        int code;

        // Only 400, 403, 502 and 802 have their own codes. Any other value becomes 50011,
        // including 0 from a null exception.
        switch (errorCode) {
            case 400:
                code = 50000;
                break;
            case 403:
                code = 50006;
                break;
            case 502:
                code = 50010;
                break;
            case 802:
                code = 50012;
                break;
            default:
                code = 50011;
                break;
        }
        return code;
    }

    /*****************************************
     *           其他方法区域                  *
     ****************************************/

    /**
     * 构建单次请求的统计参数。
     *
     * @return 统计参数对象。
     */
    private StatParams newStatParams() {
        StatParams statParams = new StatParams();
        // Every stat built in this class starts from these two keys, and with null params the
        // object stays empty.
        if (params != null) {
            statParams.put("pID", params.posId);
            statParams.put("ad_type", params.adType);
        }
        return statParams;
    }

    /*****************************************
     *       Hippy广告场景特化处理相关方法区域    *
     ****************************************/

    /**
     * 若 Hippy 广告位的首条广告为 Hippy 广告，则只保留其中的 Hippy 广告。
     *
     * @param posId 广告位ID。
     * @param originalAdArray 原始广告数据列表。
     * @return 过滤后的广告信息列表。
     */
    private List<JSONObject> filterHippyAds(String posId, List<JSONObject> originalAdArray) {
        // Slots that are not Hippy slots, empty lists and one-ad lists are returned unchanged.
        if (!HippyAdHelper.isHippyPos(posId)) {
            return originalAdArray;
        }
        if (CollectionUtil.isEmpty(originalAdArray)) {
            return originalAdArray;
        }
        if (originalAdArray.size() == 1) {
            return originalAdArray;
        }
        GDTLogger.i("RewardADFetcher filter hippy|| original array size is " + originalAdArray.size());
        // Only the first ad decides whether filtering runs. If it is a Hippy ad, the non-Hippy ads
        // in the list are dropped.
        HippyAdInfo firstAd = new HippyAdInfo(originalAdArray.get(0));
        boolean isHippyAd = firstAd.isHippy();  // 第一条是否是 hippy 广告
        if (!isHippyAd) {
            GDTLogger.d("RewardADFetcher firstAd is not hippy");
            return originalAdArray;
        }
        List<JSONObject> newAdList = new ArrayList<JSONObject>();
        try {
            for (JSONObject adJson : originalAdArray) {
                if (JsonUtil.isEmpty(adJson)) {
                    continue;
                }
                HippyAdInfo hippyAd = new HippyAdInfo(adJson);
                //不命中跳过
                if (!hippyAd.isHippy()) {
                    continue;
                }
                newAdList.add(adJson);
            }
        } catch (Throwable e) {
            GDTLogger.e(e.getMessage());
            return originalAdArray;
        }
        // An empty result also falls back to the original list, so the listener never receives an
        // empty list from this step.
        if (!CollectionUtil.isEmpty(newAdList)) {
            GDTLogger.i("RewardADFetcher filter hippy ad array size is " + newAdList.size());
            return newAdList;
        } else {
            return originalAdArray;
        }
    }
}
