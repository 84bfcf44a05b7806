/*
 * Creates a DKMosaicEngine and shares it with callers through engineHolder. initEngine first runs
 * preWarmMosaicEngine, which either finds an engine already held or starts asynchronous creation;
 * the creation listener stores the engine, answers the InitCallback and reports each stage through
 * SplashEventReporter. Only when an engine was already held does initEngine go on to
 * getMosaicEngine, which answers from the holder. createTime, reset at each pre-warm attempt, is
 * the base SplashEventReporter uses for timeSinceInit.
 */
package ad.splash;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.ams.dsdk.core.mosaic.DKMosaicEngine;
import com.tencent.ams.dsdk.core.mosaic.OnCreateMosaicEngineListener;

import java.util.HashMap;
import java.util.Map;

import config.SdkConfig;
import settings.FusionSettings;
import util.BlockingHolder;
import util.FusionLog;

public class FusionDynamicManager {
    public static final FusionDynamicManager instance = new FusionDynamicManager();
    /**
     * The listener's onEngineInitialized stores the finished engine here, and a non-null value
     * makes later pre-warms return early.
     */
    public final BlockingHolder<DKMosaicEngine> engineHolder = new BlockingHolder<>();
    public long createTime = 0L;

    public static FusionDynamicManager getInstance() {
        return instance;
    }

    /**
     * When an engine is already held, the pre-warm returns true without calling back, so
     * getMosaicEngine delivers it; otherwise the callback is answered by the creation listener or
     * by the invalid-argument branch.
     */
    public void initEngine(Context context, InitCallback initCallback) {
        boolean needEngine = preWarmMosaicEngine(context, initCallback);

        if (needEngine) {
            getMosaicEngine(initCallback);
        }
    }

    /**
     * Returns true only when an engine is already held; both other paths return false once the
     * callback has been, or will be, answered.
     */
    public boolean preWarmMosaicEngine(Context context, InitCallback initCallback) {
        if (engineHolder.get() != null) {
            FusionLog.info("FusionDynamicManager", "preWarmMosaicEngine cancel: exist a warmed engine");
            return true;
        }

        // Set before the argument check, so even a call rejected for a null context or callback
        // moves the base of later timeSinceInit values.
        createTime = System.currentTimeMillis();
        FusionLog.info("FusionDynamicManager", "preWarmMosaicEngine start");

        if (context != null && initCallback != null) {
            SdkConfig.getInstance().setAppId(FusionConfig.getAppId());
            DKMosaicEngine engine = new DKMosaicEngine();
            Map<String, String> data = new HashMap<>();
            FusionSettings.getInstance().setPreloadEnabled(FusionConfig.isPreloadEnabled());
            FusionSettings.getInstance().setSkipEnabled(FusionConfig.isSkipEnabled());
            data.put("PKAN", TextUtils.isEmpty(FusionConfig.getMosaicKey()) ?
                    "GDTTangramSplash-mosaic" : FusionConfig.getMosaicKey());
            data.put("PKAT", "3");
            // HashMap accepts the null value, so with debug off the PKIDM key is still present but
            // mapped to null.
            data.put("PKIDM", FusionConfig.isDebugMode() ? "1" : null);
            engine.createEngine(context, data, new OnCreateMosaicEngineListener() {
                public long soLoadStartTime;
                public long createEngineStartTime;

                @Override
                public void onWillCreateEngine() {
                    FusionLog.info("FusionDynamicManager", "preWarmMosaicEngine - onWillCreateEngine");
                    // Each creation attempt gets its own listener, so its start times cannot mix
                    // with another attempt's; elapsedRealtime keeps costs unaffected by wall-clock
                    // changes.
                    createEngineStartTime = SystemClock.elapsedRealtime();
                    SplashEventReporter.reportPreWarmStart();
                }

                @Override
                public void onEngineInitialized() {
                    FusionLog.info("FusionDynamicManager", "preWarmMosaicEngine - onEngineInitialized cost: "
                            + (SystemClock.elapsedRealtime() - createEngineStartTime) + "ms");
                    // Storing the engine before calling onInitSuccess means code run from that
                    // callback already finds it in engineHolder, and later pre-warms return early.
                    getEngineHolder(FusionDynamicManager.this).set(engine);
                    initCallback.onInitSuccess(engine);
                    SplashEventReporter.reportEngineReady(SystemClock.elapsedRealtime() - createEngineStartTime);
                }

                @Override
                public void onEngineInitializeError(int errorCode) {
                    FusionLog.warn("FusionDynamicManager", "preWarmMosaicEngine - onEngineInitializeError: " + errorCode);
                    SplashEventReporter.reportInitError(errorCode, SystemClock.elapsedRealtime() - createEngineStartTime);
                    initCallback.onInitFailed(errorCode);
                }

                @Override
                public void onSoLoadStart() {
                    FusionLog.info("FusionDynamicManager", "preWarmMosaicEngine - onSoLoadStart");
                    soLoadStartTime = SystemClock.elapsedRealtime();
                    SplashEventReporter.reportSoLoadStart();
                }

                @Override
                public void onSoLoadSuccess(int errorCode) {
                    FusionLog.info("FusionDynamicManager", "preWarmMosaicEngine - onSoLoadSuccess :" + errorCode);
                    SplashEventReporter.reportSoLoadResult(true, errorCode,
                            SystemClock.elapsedRealtime() - soLoadStartTime);
                }

                @Override
                public void onSoLoadFailed(int errorCode) {
                    FusionLog.info("FusionDynamicManager", "preWarmMosaicEngine - onSoLoadFailed :" + errorCode);
                    SplashEventReporter.reportSoLoadResult(false, errorCode,
                            SystemClock.elapsedRealtime() - soLoadStartTime);
                    initCallback.onInitFailed(errorCode);
                }
            });

            // False tells initEngine not to call getMosaicEngine; the outcome arrives later
            // through the listener.
            return false;
        } else {
            if (initCallback != null) {
                initCallback.onInitFailed(errorInvalidArgs);
            }
            return false;
        }
    }

    /**
     * Answers from engineHolder.await(): an engine yields onInitSuccess, while a null result or an
     * interrupt, which leaves engine null, yields onInitFailed with errorEngineUnavailable.
     */
    public final void getMosaicEngine(InitCallback initCallback) {
        FusionLog.info("FusionDynamicManager", "getMosaicEngine");
        if (initCallback == null) {
            FusionLog.error("FusionDynamicManager", "getMosaicEngine error initCallback == null");
            return;
        }

        DKMosaicEngine engine = null;

        try {
            engine = engineHolder.await();
        } catch (InterruptedException ignore) {
        }
        if (engine != null) {
            initCallback.onInitSuccess(engine);
        } else {
            initCallback.onInitFailed(errorEngineUnavailable);
        }
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public static BlockingHolder getEngineHolder(FusionDynamicManager mgr) {
        return mgr.engineHolder;
    }

    public interface InitCallback {
        void onInitSuccess(DKMosaicEngine engine);

        void onInitFailed(int errorCode);
    }

    /**
     * Codes this class passes to onInitFailed itself are errorInvalidArgs and
     * errorEngineUnavailable; engine and library-load failures pass their own codes through.
     */
    public int errorNotStarted = 100;
    public int errorEngineUnavailable = 101;
    public int errorInvalidArgs = 102;
    public int errorTimeout = 103;
}
