package com.tencent.ams.dynamicwidget

import com.tencent.ams.dsdk.core.mosaic.DKMosaicEngine

/**
 * Callback for getting a mosaic engine. Exactly one of the two methods is expected per request.
 */
interface MosaicEngineGetter {

    /**
     * 获取 DSDK 引擎成功时，会回调 onEngineGetSuccess()
     * @param engine dsdk Engine 实例
     */
    fun onEngineGetSuccess(engine: DKMosaicEngine)

    /**
     * 获取 DSDK 引擎失败时，会回调 onEngineGetFailed()
     * @param reason 失败的code
     * @param message 失败消息
     */
    fun onEngineGetFailed(reason: Int, message: String?)

    /**
     * Failure reasons passed to onEngineGetFailed. They cover missing pre-warm, engine not ready,
     * native library loading or failed, and missing vendor or business scripts.
     */
    companion object {
        /**
         * 100 该场景未进行预热
         */
        const val ENGINE_GET_FAILED_ERROR_NOT_PRE_WARM = 100

        /**
         * 101 引擎未就绪
         */
        const val ENGINE_GET_FAILED_ERROR_NOT_READY = 101

        /**
         * 102 引擎获取失败
         */
        const val ENGINE_GET_FAILED_ERROR = 102

        /**
         * 103 引擎加载中
         */
        const val ENGINE_GET_SO_LOADING = 103

        /**
         * 104 引擎加载失败
         */
        const val ENGINE_GET_SO_LOAD_FAILURE = 104

        /**
         * 105 引擎中的 vendor.js 未获取到
         */
        const val ENGINE_VENDOR_JS_NULL = 105

        /**
         * 106 引擎中的业务 js 未获取到
         */
        const val ENGINE_BUSINESS_JS_NULL = 106
    }
}
