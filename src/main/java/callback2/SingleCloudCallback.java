/*
 * Adapter for CloudCallback that turns a partial failure into a single onFail. It takes the first
 * key the map's iterator returns and forwards that entry's IdNamePair id and name as the code and
 * message. onSuccess and onFail stay abstract, and onPackMap is an empty hook for subclasses.
 */
package callback2;

import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.LogUtils;

import app.callback.IdNamePair;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 将部分失败转发给onFail的CloudCallback
 */
public abstract class SingleCloudCallback implements CloudCallback {

    private static final String TAG = "SingleCloudCallback";

    public void onPackMap(PackMap map) {
    }

    @Override
    public abstract void onFail(int errorCode, String errorMsg);

    @Override
    public abstract void onSuccess();


    /**
     * 部分失败转发给onFail
     *
     * @param failMap value:[errorCode，errorMsg]
     */
    @Override
    public void onPartialFail(Map failMap) {
        Set failIdSet = failMap.keySet();
        Iterator fileIdIterator = failIdSet.iterator();
        // An empty map forwards nothing.
        if (!failIdSet.isEmpty()) {
            // Values must be IdNamePair, or the cast throws ClassCastException.
            IdNamePair pair = (IdNamePair) failMap.get(fileIdIterator.next());
            onFail(pair.id, pair.name);
            LogUtils.logDebug(TAG, "onPartialFail forward onFail");
        }
        LogUtils.logDebug(TAG, "onPartialFail, nothing to do");
    }
}
