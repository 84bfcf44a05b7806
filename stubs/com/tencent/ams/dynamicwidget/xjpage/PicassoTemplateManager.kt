// Stand-in for the dynamic widget library's template store: templates are files under the app's files dir; with no template server, preloading fetches nothing.
package com.tencent.ams.dynamicwidget.xjpage

import com.qq.e.comm.managers.GDTADManager
import com.tencent.ams.dsdk.data.TemplateInfo
import com.tencent.ams.dsdk.fodder.TemplateManager
import com.tencent.ams.dynamicwidget.data.AdInfo
import java.io.File

open class PicassoTemplateManager(private val dirName: String) {

    private fun templateFile(templateId: String?): File? {
        if (templateId.isNullOrEmpty()) return null
        val context = GDTADManager.getInstance().appContext ?: return null
        return File(File(context.filesDir, dirName), templateId)
    }

    fun isTemplateExist(templateId: String?): Boolean = templateFile(templateId)?.isFile == true

    fun getTemplatePath(templateId: String?): String? =
        templateFile(templateId)?.takeIf { it.isFile }?.absolutePath

    /** The stored template's version: its file's modification time, null when absent. */
    fun getTemplateVersion(templateId: String?): String? =
        templateFile(templateId)?.takeIf { it.isFile }?.lastModified()?.toString()

    fun deleteTemplate(templateId: String?): Boolean = templateFile(templateId)?.delete() == true

    /** No template server is reachable: each missing template is reported failed. */
    fun preloadTemplate(adInfoList: List<AdInfo>?, listener: TemplateManager.UpdateTemplateListener?) {
        listener?.onStart()
        adInfoList?.forEach {
            val info = TemplateInfo(it.templateId)
            listener?.onItemStart(info)
            if (isTemplateExist(it.templateId)) {
                listener?.onItemSuccess(info)
            } else {
                listener?.onItemFailed(info)
            }
        }
        listener?.onFinish()
    }
}
