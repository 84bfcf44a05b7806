/*
 * Explains why a module needs a permission and records the user's answer. onCreate fills the
 * layout through initViews, which picks the title from the permission and the tips from the
 * module. Confirm marks the module confirmed, saves the choice as granted, runs onConfirm and
 * dismisses. Cancel marks the module canceled, saves the choice as refused and dismisses without
 * running onConfirm.
 */
package ui.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.permission.H5PayUtils
import app.res.ResourceIds
import com.qq.qcloud.R
import com.qq.qcloud.utils.LogUtils

class PermissionDialog(context: Context, val module: String, val permission: String, val onConfirm: Runnable) : TouchInterceptDialog(context, false, null) {

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // Runs after super.onCreate, so the base dialog is set up before the content view is set.
        initViews()
    }

    private fun onConfirmClicked(view: View) {
        LogUtils.logInfo("PermissionDialog", "click confirm, module:$module permission:$permission")
        H5PayUtils.markConfirmed(module)
        H5PayUtils.savePermissionChoice(module, permission, true)
        // onConfirm runs before dismiss, while the dialog is still showing.
        onConfirm.run()
        dismiss()
    }

    private fun onCancelClicked(view: View) {
        LogUtils.logInfo("PermissionDialog", "click cancel, module:$module permission:$permission")
        H5PayUtils.markCanceled(module)
        H5PayUtils.savePermissionChoice(module, permission, false)
        dismiss()
    }


    fun initViews() {
        // The content view must be set before any of the requireViewById lookups below.
        setContentView(R.layout.dialog_module_permission)
        // A transparent window background leaves only the layout's own background visible.
        window?.setBackgroundDrawableResource(R.color.transparent)

        requireViewById<TextView>(ResourceIds.title).paint.isFakeBoldText = true
        // Unknown permission names fall back to the storage title. For example, "camera" with
        // module "business_module_smart_scan" shows the camera title above the smart-scan tips.
        requireViewById<TextView>(ResourceIds.title).text = when (permission) {
            "storage" -> context.getString(R.string.storage_permission_reminder_title)
            "microphone" -> context.getString(R.string.audio_permission_reminder_title)
            "camera" -> context.getString(R.string.camera_permission_reminder_title)
            else -> context.getString(R.string.storage_permission_reminder_title)
        }

        // Unknown modules fall back to the upload reminder text.
        requireViewById<TextView>(ResourceIds.tips).text = when (module) {
            "business_module_upload" -> context.getString(R.string.upload_reminder_content)
            "business_module_auto_backup" -> context.getString(R.string.auto_backup_reminder_content)
            "business_module_voice_note" -> context.getString(R.string.audio_permission_reminder_content)
            "business_module_smart_scan" -> context.getString(R.string.smart_scan_reminder_content)
            "business_module_release_storage" -> context.getString(R.string.release_storage_reminder_content)
            "business_module_take_photo_and_video" -> context.getString(R.string.take_photo_and_video_reminder_content)
            else -> context.getString(R.string.upload_reminder_content)
        }

        requireViewById<TextView>(ResourceIds.confirm).paint.isFakeBoldText = true
        requireViewById<TextView>(ResourceIds.confirm).setOnClickListener { v -> onConfirmClicked(v) }

        requireViewById<TextView>(ResourceIds.cancel).setOnClickListener { v -> onCancelClicked(v) }
    }

    companion object
}
