/*
 * Handles clicks on the dialog shown with tag size_aswl. Button 103 dismisses it and launches the
 * ASWLCfg carried in the click extras, while button 104 only dismisses it. Context and
 * FragmentManager are held weakly so the listener does not keep them alive, and once the context
 * is gone, clicks are reported as unhandled.
 */
package com.qq.qcloud.utils.whitelist

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.FragmentManager
import java.lang.ref.WeakReference
import ui.dialog.AlertDialogFragment
import ui.dialog.OnDialogClickListener

class ASWLDialogClickListener(context: Context, fragmentManager: FragmentManager) : OnDialogClickListener {

    val contextRef: WeakReference<Context>
    val fragmentManagerRef: WeakReference<FragmentManager>

    init {
        contextRef = WeakReference(context)
        fragmentManagerRef = WeakReference(fragmentManager)
    }


    fun dismissDialog() {
        val fm = fragmentManagerRef.get() ?: return
        // Finds the dialog by the tag that showDialog used, rather than holding a reference to it.
        val dialog = fm.findFragmentByTag("size_aswl") as AlertDialogFragment
        dialog.dismiss()
    }


    override fun onDialogClick(id: Int, extras: Bundle?): Boolean {
        val context = contextRef.get() ?: return false

        when (id) {
            103 -> {
                dismissDialog()
                // jump
                val cfg = extras?.getSerializable("aswl_cfg")
                if (cfg is ASWLCfg) {
                    ASWLCfgHelper.launch(context, cfg)
                }
            }
            104 -> {
                dismissDialog()
            }
            else -> return false
        }

        return true
    }


}
