/*
 * Shows a dialog that offers to open the screen a whitelist config points to. checkSize passes
 * only FragmentActivity callers on to showSizeWarning. launchTotalSize sums file lengths and hands
 * the total to onTotalSize on the main thread. showDialog needs live weak references and a
 * FragmentManager that is not destroyed. It attaches the config as an extra for the click listener
 * and disables further whitelist prompts once shown.
 */
package com.qq.qcloud.utils.whitelist

import android.app.Activity
import android.content.Context
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.qq.qcloud.R
import com.qq.qcloud.utils.PreferenceUtil
import java.io.File
import java.lang.ref.WeakReference
import kotlin.jvm.JvmStatic
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ui.dialog.AlertDialogFragment

object ASWLDialogHelper {

    @JvmStatic
    fun checkSize(activity: Activity?, selectedFiles: List<String>) {
        activity ?: return
        if (activity !is FragmentActivity) return

        showSizeWarning(activity, selectedFiles)
    }

    @JvmStatic
    fun onTotalSize(activity: FragmentActivity, totalSize: Long) {
    }

    @JvmStatic
    fun showSizeWarning(activity: FragmentActivity, selectedFiles: List<String>) {
    }

    private suspend fun CoroutineScope.launchTotalSize(
        selectedFiles: List<String>,
        activity: FragmentActivity
    ) {
        // sum of the selected files' sizes; an empty selection cannot be reduced
        val totalSize = selectedFiles.map { File(it).length() }.reduce { acc, size -> acc + size }

        // The sum is computed on whatever dispatcher the scope runs on, and only the callback is
        // posted to Dispatchers.Main.
        launch(Dispatchers.Main) {
            onTotalSize(activity, totalSize)
        }
    }

    private fun onConfigLoaded(
        cfg: ASWLCfg?,
        weakContext: WeakReference<Context>,
        weakFm: WeakReference<FragmentManager>
    ) {
        cfg ?: return
        showDialog(weakContext, weakFm, cfg)
    }




    fun showDialog(
        weakContext: WeakReference<Context>,
        weakFm: WeakReference<FragmentManager>,
        cfg: ASWLCfg
    ) {
        val fm = weakFm.get() ?: return
        val context = weakContext.get() ?: return

        // A destroyed FragmentManager cannot host a new dialog, so the request is dropped.
        if (fm.isDestroyed) return


        // The click listener reads the config back under this same key before launching it.
        val extras = Bundle().apply { putSerializable("aswl_cfg", cfg) }

        val dialog = AlertDialogFragment.Builder()
            .setMessage(cfg.tips)
            .setTitle2(context.getString(R.string.securite_safe_keep_titile))
            .setPositiveButton(context.getString(R.string.go_open), 103)
            .setNegativeButton(context.getString(R.string.negative_aswl_dialog), 104)
            .setExtras(extras)
            .setCancelable(false)
            .build()
        // The listener gets the same FragmentManager so it can find this dialog again by the tag
        // size_aswl.
        dialog.setDialogClickListener(ASWLDialogClickListener(context, fm))

        dialog.show(fm, "size_aswl")

        // 不提示了
        PreferenceUtil.disableWhiteListConfig()
    }

}
