/*
 * Forwards every intent it receives, at creation or through onNewIntent, to VelneliaRootActivity
 * as a new intent that carries only the source's data and action, then finishes itself.
 */
package com.qq.qcloud.activity.samsung

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.qq.qcloud.activity.VelneliaRootActivity
import app.provider.UserActivityTracker

class SamsungOpenInActivity : AppCompatActivity() {
    private val viewCache = mutableMapOf<Int, View>()

    fun forwardIntent(source: Intent?) {
        try {
            val intent = Intent(this, VelneliaRootActivity::class.java)
                .setData(source?.data)
                .setAction(source?.action)
            startActivity(intent)
        } finally {
            finish()
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        forwardIntent(intent)
    }

    public override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        forwardIntent(intent)
    }

    override fun onUserInteraction() {
        UserActivityTracker.notifyUserInteraction()
        super.onUserInteraction()
    }
}
