/*
 * Builds an ISyncProcessor by reflection. The engine type picks a class name from
 * DefineClassRegistry, and that class's (Context, ISyncProcessorObsv) constructor is called with
 * the caller's context and observer.
 */
package com.tencent.qqpim.sdk.accesslayer;

import android.content.Context;

import com.tencent.qqpim.sdk.accesslayer.interfaces.basic.ISyncProcessor;
import com.tencent.qqpim.sdk.accesslayer.interfaces.basic.ISyncProcessorObsv;
import com.tencent.qqpim.sdk.defines.ClassIndex;
import com.tencent.qqpim.sdk.defines.DefineClassRegistry;
import com.tencent.qqpim.sdk.utils.ReflectUtil;

/**
 * 同步流程接口工厂类
 */
public class SyncProcessorFactory {

    /**
     * TCC同步引擎
     */
    public static final int TYPE_ENGINE_TCC = 0x0001;
    /**
     * 第二代同步引擎 DHW
     */
    public static final int TYPE_ENGINE_DHW = 0x0002;

    /**
     * 取得同步流程接口实例
     *
     * @param context        全局环境
     * @param syncObserver   同步流程观察者
     * @param syncEngineType 同步引擎类型，目前支持 {@link SyncProcessorFactory#TYPE_ENGINE_TCC}
     *                       和{@link SyncProcessorFactory#TYPE_ENGINE_DHW}两种
     */
    public static ISyncProcessor getSyncProcessor(Context context, ISyncProcessorObsv syncObserver, int syncEngineType) {
        ISyncProcessor syncSurface = null;
        String className = "";
        // Only TYPE_ENGINE_TCC selects the TCC class; TYPE_ENGINE_DHW and any other value, such as
        // 0 or 3, fall through to the DHW class.
        if (TYPE_ENGINE_TCC == syncEngineType) {
            className = DefineClassRegistry.getClassName(ClassIndex.E_CLASS_INDEX_SyncProcessor.getValue());
        } else {
            className = DefineClassRegistry.getClassName(ClassIndex.E_CLASS_INDEX_DhwSyncProcessor.getValue());
        }
        // The value array and the type array must line up in order, because the constructor is
        // found by these parameter types.
        syncSurface = (ISyncProcessor) ReflectUtil.newInstance(className, new Object[]{context, syncObserver}, new Class[]{Context.class, ISyncProcessorObsv.class});
        return syncSurface;
    }

}
