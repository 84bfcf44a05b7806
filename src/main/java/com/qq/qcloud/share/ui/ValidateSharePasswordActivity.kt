/*
 * Asks for the password of a protected share and passes it on for checking. start packs the share
 * key and the file's metadata into the intent, and onCreate shows the owner in the title and
 * focuses the password field. A text watcher shows the clear button only while the field has text.
 * verifyPwd reads the same extras back and hands them, with the typed password, to
 * FileSystemServiceHelper.viewWebShare through an OutLinkVideoHelper.ShareViewCallback.
 */
package com.qq.qcloud.share.ui

import app.action.FileSystemServiceHelper
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.qq.qcloud.R
import com.qq.qcloud.VelneliaApplication
import com.qq.qcloud.activity.BaseFragmentActivity
import com.qq.qcloud.helper.SoftKeyboardStateListener
import app.openin.OutLinkVideoHelper
import app.provider.UserActivityTracker
import app.res.ResourceIds

class ValidateSharePasswordActivity : BaseFragmentActivity() {
    companion object {
        @JvmStatic
        fun start(
            context: Context, shareKey: String, fileOwner: String?,
            fileId: String?, pDirKey: String?, fileName: String?, fileSize: String?,
            thumbUrl: String?, longTime: String?
        ) {
            Intent(
                context,
                ValidateSharePasswordActivity::class.java
            ).apply {
                putExtra("share_key", shareKey)
                // file_owner defaults to an empty string, so the title formatted in onCreate never
                // shows null; the other optional extras are stored as given and may be read back
                // as null.
                putExtra("file_owner", fileOwner ?: "")
                putExtra("file_id", fileId)
                putExtra("pDir_key", pDirKey)
                putExtra("file_name", fileName)
                putExtra("file_size", fileSize)
                putExtra("thumb_url", thumbUrl)
                putExtra("long_time", longTime)
                context.startActivity(this)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_validate_share_password)
        setTitleText(R.string.wording_share_velnelia_subject)
        val edit = requireViewById<EditText>(ResourceIds.share_password)
        edit.addTextChangedListener(mTextWatcher)
        edit.isFocusable = true
        edit.isFocusableInTouchMode = true
        edit.requestFocus()
        val titleTv = requireViewById<TextView>(ResourceIds.share_title)
        val fmt = VelneliaApplication.getInstance().getString(R.string.validate_share_password_title)
        titleTv.text = String.format(fmt, intent.getStringExtra("file_owner"))
    }

    override fun onDestroy() {
        super.onDestroy()
        // The watcher is lazy, so this removes the same instance that onCreate added.
        requireViewById<EditText>(ResourceIds.share_password).removeTextChangedListener(mTextWatcher)
    }

    override fun onUserInteraction() {
        // Each touch or key event is recorded before the default handling runs.
        UserActivityTracker.recordActivity()
        super.onUserInteraction()
    }

    private val mTextWatcher by lazy {
        object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The length is read from the field instead of from s; a length of 0 hides the
                // clear button with GONE, and any other length shows it.
                val len = requireViewById<EditText>(ResourceIds.share_password).text.toString().length
                requireViewById<ImageView>(ResourceIds.clear_btn).visibility = if (len > 0) View.VISIBLE else View.GONE
            }
        }
    }

    /**
     * 清空输入的分享密码
     */
    fun clearPwd(view: View) {
        // Emptying the field fires onTextChanged, which hides the clear button again.
        requireViewById<EditText>(ResourceIds.share_password).setText("")
    }

    /**
     * 点击按钮，验证密码
     */
    fun verifyPwd(view: View) {
        val edit = requireViewById<EditText>(ResourceIds.share_password)
        val pwd = edit.text.toString()
        // An empty password is rejected here with a bubble, and no request is made.
        if (pwd.isEmpty()) {
            showBubble(R.string.input_passwd_null)
            return
        }
        // The keyboard is closed only once a non-empty password goes on to be checked.
        SoftKeyboardStateListener.hideSoftKeyboard(edit.windowToken, 0)
        // share_key falls back to an empty string, while the file extras stay nullable and are
        // passed unchanged into the callback.
        val shareKey = intent.getStringExtra("share_key") ?: ""
        val fileId = intent.getStringExtra("file_id")
        val pDirKey = intent.getStringExtra("pDir_key")
        val fileName = intent.getStringExtra("file_name")
        val fileSize = intent.getStringExtra("file_size")
        val thumbUrl = intent.getStringExtra("thumb_url")
        val longTime = intent.getStringExtra("long_time")
        FileSystemServiceHelper.viewWebShare(
            shareKey, pwd,
            OutLinkVideoHelper.ShareViewCallback(
                this,
                shareKey, fileId, pDirKey, fileName, fileSize, thumbUrl, longTime
            )
        )
    }
}
