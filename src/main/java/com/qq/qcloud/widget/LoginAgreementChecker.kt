/*
 * Compound row for the login agreement: it inflates its own layout, wires a checkbox, its
 * container and two text links, and sends the taps to onClick. Before handling any tap or check
 * change it kills the :zeroflow process whenever PrivacyHelper reports it running. Tapping the
 * container flips the checkbox, which fires the check listener in turn. Each of the two text views
 * opens WebViewActivity on a fixed page.
 */
package com.qq.qcloud.widget

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import app.res.ResourceIds
import com.qq.qcloud.R
import com.qq.qcloud.activity.WebViewActivity
import com.qq.qcloud.utils.DeviceUtils2
import privacy.PrivacyHelper

class LoginAgreementChecker @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyle: Int = 0) :
    LinearLayout(context, attrs, defStyle), View.OnClickListener {

    /**
     * Holds views by id after the first findViewById so later lookups skip the tree search; a
     * missing id returns null, is not stored, and is searched again next time.
     */
    private val viewCache = mutableMapOf<Int, View>()

    private fun findCachedView(id: Int): View? {
        return viewCache[id] ?: findViewById<View>(id)?.also {
            viewCache[id] = it
        }
    }

    init {
        // Must run before the lookups below, because the ids live in the inflated layout; a
        // missing view makes the cast that follows throw.
        LayoutInflater.from(context).inflate(R.layout.layout_comp_login_agreement_checker, this)

        (findCachedView(ResourceIds.cb_agree) as CheckBox).setOnCheckedChangeListener { _, _ ->
            // Any interaction with the agreement stops the zero-flow process
            if (PrivacyHelper.isZeroFlowProcessRunning()) {
                android.os.Process.killProcess(DeviceUtils2.getProcessPid(":zeroflow"))
            }
        }
        (findCachedView(ResourceIds.cb_agree_container) as LinearLayout).setOnClickListener(this)
        (findCachedView(ResourceIds.tv_agreement) as TextView).setOnClickListener(this)
        (findCachedView(ResourceIds.tv_privacy) as TextView).setOnClickListener(this)
        gravity = Gravity.CENTER_VERTICAL
    }

    var agreeStateChangedListener: AgreeStateChangedListener?
        get() = null
        set(value) {}

    override fun onClick(v: View?) {
        v ?: return
        if (PrivacyHelper.isZeroFlowProcessRunning()) {
            android.os.Process.killProcess(DeviceUtils2.getProcessPid(":zeroflow"))
        }
        when (v.id) {
            R.id.cb_agree_container -> {
                // Setting isChecked from code also fires the check listener set in init, so the
                // process check runs a second time for this tap.
                with(ResourceIds.cb_agree.run { this to findCachedView(this) }) {
                    (second as CheckBox).isChecked = !(second as CheckBox).isChecked
                }
            }

            R.id.tv_agreement -> {
                Intent(context, WebViewActivity::class.java).run {
                    putExtra("title", context.getString(R.string.velnelia_service_sheet))
                    putExtra("url", "https://www.cloudapp.example/mobile/xy.html")
                    context.startActivity(this)
                }
            }

            R.id.tv_privacy -> {
                Intent(context, WebViewActivity::class.java).run {
                    putExtra(
                        "url",
                        "https://docs.cloudapp.example/doc/p/fc3aa23c74975398bb137910e1310c635b306f53&from=app"
                    )
                    context.startActivity(this)
                }
            }
        }
    }

    interface AgreeStateChangedListener
}
