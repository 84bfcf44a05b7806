// Stand-in for the dynamic widget library's template-rendered view: no script engine runs here, so creation reports that the engine is not ready and the host falls back to its native page.
package com.tencent.ams.dynamicwidget

import android.annotation.SuppressLint
import android.content.Context
import android.widget.FrameLayout
import com.tencent.ams.dsdk.core.DKCustomAbilityProvider
import com.tencent.ams.dsdk.event.DKMethodHandler
import com.tencent.ams.dynamicwidget.data.AdInfo

@SuppressLint("ViewConstructor")
abstract class BaseDynamicView(
    context: Context,
    private val baseAdInfo: AdInfo,
    methodHandler: DKMethodHandler?,
    abilityProvider: DKCustomAbilityProvider?,
    private val eventListener: DWEventCenter.EventListener?,
    engineHelper: DynamicEngineHelper,
    scrollable: Boolean,
    private val moduleId: String,
    @get:JvmName("getTag_2")
    val tag: String
) : FrameLayout(context) {

    init {
        eventListener?.onEngineNotReady(moduleId, baseAdInfo, 0L, ENGINE_NOT_READY)
    }

    /** Drops what the view shows; there is no engine to release. */
    fun destroyEngine() {
        removeAllViews()
    }

    abstract fun deleteTemplateSync(templateId: String?): Boolean

    /** An event the template sends; with no script engine none arrives, subclasses may listen. */
    open fun onEvent(adEvent: xjengine.AdEvent?) {}

    companion object {
        const val ENGINE_NOT_READY = MosaicEngineGetter.ENGINE_GET_FAILED_ERROR_NOT_READY
    }
}
