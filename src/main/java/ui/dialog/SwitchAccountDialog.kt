/*
 * Asks the user whether to switch account, continue playing or cancel. onCreate builds the views
 * through initViews. Each of the three buttons dismisses the dialog and then reports the choice
 * through the matching SwitchAccountListener method, so one tap triggers one callback.
 */
package ui.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.res.ResourceIds
import com.qq.qcloud.R
import com.qq.qcloud.VelneliaApplication
import com.qq.qcloud.utils.PreferenceUtil

class SwitchAccountDialog(context: Context, val listener: SwitchAccountListener) : TouchInterceptDialog(context, false, null) {

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        initViews()
    }

    private fun onSwitchAccountClick(view: View) {
        // Dismissing first means the listener acts with this dialog already closed; the other two
        // handlers follow the same order.
        dismiss()
        listener.onSwitchAccount()
    }

    private fun onContinuePlayClick(view: View) {
        dismiss()
        listener.onContinue()
    }

    private fun onCancelClick(view: View) {
        dismiss()
        listener.onCancel()
    }

    fun initViews() {
        setContentView(R.layout.dialog_switch_account)
        window?.setBackgroundDrawableResource(R.color.transparent)

        val reminderView = requireViewById<TextView>(ResourceIds.switch_account_reminder)
        reminderView.paint.isFakeBoldText = true

        val tipsView = requireViewById<TextView>(ResourceIds.switch_account_tips)
        val alterContent = VelneliaApplication.getInstance().getString(R.string.switch_account_tips)
        // The tips string is a format pattern read from application resources, and the stored user
        // nickname is substituted into it.
        tipsView.text = java.lang.String.format(alterContent, PreferenceUtil.getUserNick())

        requireViewById<TextView>(ResourceIds.switch_account).setOnClickListener { v -> onSwitchAccountClick(v) }
        requireViewById<TextView>(ResourceIds.continue_play).setOnClickListener { v -> onContinuePlayClick(v) }
        requireViewById<TextView>(ResourceIds.cancel).setOnClickListener { v -> onCancelClick(v) }
    }

    companion object

    /**
     * Implemented by the caller, which receives one of these callbacks for each button tap.
     */
    interface SwitchAccountListener {
        fun onCancel()

        fun onContinue()

        fun onSwitchAccount()
    }
}
