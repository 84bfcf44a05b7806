/*
 * Shows an ad in a BaseDynamicView that is wired to XJPageEngineHelper and the "xijing-mosaic"
 * name. It tears its engine down whenever the view leaves the window, and it routes template
 * deletion to XJPageTemplateManager.
 */
package com.tencent.ams.dynamicwidget.xjpage

import android.annotation.SuppressLint
import android.content.Context
import com.tencent.ams.dsdk.core.DKCustomAbilityProvider
import com.tencent.ams.dsdk.event.DKMethodHandler
import com.tencent.ams.dynamicwidget.BaseDynamicView
import com.tencent.ams.dynamicwidget.DWEventCenter
import com.tencent.ams.dynamicwidget.data.AdInfo
import com.tencent.ams.dynamicwidget.utils.Log

@SuppressLint("ViewConstructor")
open class XJPageView(
    context: Context, val adInfo: AdInfo,
    methodHandler: DKMethodHandler? = null,
    abilityProvider: DKCustomAbilityProvider? = null,
    eventListener: DWEventCenter.EventListener? = null
) : BaseDynamicView(
    context,
    adInfo,
    methodHandler,
    abilityProvider,
    eventListener,
    XJPageEngineHelper,
    false,
    "xijing-mosaic", "XJPageView"
) {

    override fun onDetachedFromWindow() {
        Log.i(tag, "onDetachedFromWindow")
        // Destroys the engine on every detach, and does so before the base class's own detach
        // handling runs.
        destroyEngine()
        super.onDetachedFromWindow()
    }

    /**
     * Marked final, so subclasses keep this deletion path. It returns the manager's boolean result
     * unchanged, including when templateId is null.
     */
    final override fun deleteTemplateSync(templateId: String?): Boolean {
        return XJPageTemplateManager.deleteTemplate(templateId)
    }
}
