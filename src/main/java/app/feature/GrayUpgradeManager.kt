/*
 * Runs an in-app upgrade check and, when the returned strategy allows it, shows a two-button
 * upgrade dialog. initUpgrade has to come first: checkUpgrade returns early unless e_2.s().v() is
 * true. checkUpgrade keeps the activity in a weak reference, sends login type and channel as extra
 * info, and passes an UpgradeCheckCallback to e_2.s().c(...). That callback checks the strategy
 * against dialogShown, the activity's state and UpgradeStrategyChecker before it calls showDialog.
 * Dialog clicks come back to onDialogClick, which uses the stored activity to show a toast and to
 * find the dialog by its tag and dismiss it.
 */
package app.feature

import android.content.Context
import android.os.Bundle
import com.qq.qcloud.R
import com.qq.qcloud.VelneliaApplication
import com.qq.qcloud.activity.BaseFragmentActivity
import com.qq.qcloud.utils.DeviceUtils2
import com.qq.qcloud.utils.LogUtils
import com.qq.qcloud.utils.ToastUtils
import com.tencent.upgrade.bean.UpgradeConfig
import com.tencent.upgrade.bean.UpgradeStrategy
import com.tencent.upgrade.core.e_2
import common.SingletonHolder
import ui.dialog.AlertDialogFragment
import ui.dialog.OnDialogClickListener
import strategy.UpgradeStrategyChecker
import upgrade.CheckUpgradeListener
import upgrade.UpgradeLogger
import java.lang.ref.WeakReference

/**
 * 灰度升级管理器：SDK接入 & 弹窗展示
 */
class GrayUpgradeManager : OnDialogClickListener {
    /**
     * Weak so that this shared instance does not keep an activity alive. onDialogClick reads it,
     * so checkUpgrade sets it before starting the check, and it then points at the activity that
     * will host the dialog.
     */
    private var activityRef: WeakReference<BaseFragmentActivity>? = null

    // 升级弹窗是否已展示过
    private var dialogShown = false

    /**
     * The two early returns only log and exit, so callback gets neither onSuccess nor onFailure in
     * those cases. Callers must not wait on it then.
     */
    @JvmOverloads
    fun checkUpgrade(activity: BaseFragmentActivity?, showAnyway: Boolean = false, callback: UpgradeCallback? = null) {
        if (!e_2.s().v()) {
            LogUtils.error(TAG, "[checkUpgrade] please init upgrade first")
            return
        }
        if (activity == null || activity.isFinishing) {
            LogUtils.error(TAG, "[checkUpgrade] activity is null or finishing")
            return
        }
        activityRef = WeakReference(activity)
        // login_type is "wx" when isWxLogin() is true and "qq" otherwise. The same two keys go
        // into the config in initUpgrade.
        val loginType = if (VelneliaApplication.getInstance().isWxLogin()) "wx" else "qq"
        val channel = DeviceUtils2.getChannel().toString()
        val extInfo = mapOf("login_type" to loginType, "channel" to channel)

        // showAnyway goes both to the check and to UpgradeCheckCallback. There, true lets a dialog
        // appear again even though one was already shown.
        e_2.s().c(showAnyway, extInfo, UpgradeCheckCallback(callback, this, showAnyway, activity))
    }

    /**
     * With no argument it uses the strategy from e_2.s().l(). The yes/no decision itself comes
     * from UpgradeStrategyChecker.needShowDialog.
     */
    @JvmOverloads
    fun shouldShowDialog(strategy: UpgradeStrategy? = null): Boolean {
        val target = strategy ?: e_2.s().l()
        return UpgradeStrategyChecker.getInstance().needShowDialog(target)
    }

    fun initUpgrade(context: Context) {
        val loginType = if (VelneliaApplication.getInstance().isWxLogin()) "wx" else "qq"
        val channel = DeviceUtils2.getChannel().toString()
        // cacheExpireTime is 6 * 60 * 60 * 1000 = 21,600,000 ms, which is six hours. The product
        // is computed as an Int, fits, and is then widened to Long.
        val config = UpgradeConfig.Builder()
                .appId("YOUR_APP_ID")
                .appKey("YOUR_APP_KEY")
                .userId(VelneliaApplication.getInstance().getUin().toString())
                .cacheExpireTime((6 * 60 * 60 * 1000).toLong())
                .customParams(mapOf("login_type" to loginType, "channel" to channel))
                .internalInitMMKVForRDelivery(false)
                .customLogger(UpgradeLogAdapter())
                .build()
        // checkUpgrade expects this call to have happened already. Its first guard logs a request
        // to init upgrade whenever e_2.s().v() is false.
        e_2.s().w(context, config)
    }

    private fun showDialog(activity: BaseFragmentActivity, description: String?) {
        // A null or empty description from the strategy falls back to the upgrade_dialog_content
        // string.
        val content = if (description.isNullOrEmpty()) {
            activity.getString(R.string.upgrade_dialog_content)
        } else {
            description
        }
        // Button ids 1 (upgrade now) and 2 (not now) are the values that onDialogClick switches
        // on.
        val dialog = AlertDialogFragment.Builder()
                .setTitle2(activity.getString(R.string.upgrade_dialog_title))
                .setTitleGravity(3)
                .setMessage(content)
                .setNegativeId(2)
                .setNegativeButton(activity.getString(R.string.not_upgrade_now), 2)
                .setPositiveId(1)
                .setPositiveButton(activity.getString(R.string.upgrade_now), 1)
                .build()
        dialog.setDialogClickListener(this)
        // The tag "dialog_upgrade" is how onDialogClick finds this fragment again. show is reached
        // only after UpgradeCheckCallback has checked that the fragment manager's state is not
        // saved.
        dialog.show(activity.supportFragmentManager, "dialog_upgrade")
        // Only this line sets the flag. Once it is true, later checks without showAnyway stop at
        // the already-shown branch.
        dialogShown = true
    }

    fun setUserId(userId: String) {
        e_2.s().I(userId)
    }

    /**
     * Ids other than 1 and 2 skip both branches. The dialog is still looked up and dismissed, and
     * true is returned.
     */
    override fun onDialogClick(id: Int, data: Bundle?): Boolean {
        when (id) {
            1 -> {
                LogUtils.info(TAG, "[onDialogClick] upgrade")
                e_2.s().G()
                // The toast appears only if the activity has not been collected. e_2.s().G() runs
                // either way.
                activityRef?.get()?.let { activity ->
                    ToastUtils.showToast(activity, activity.getString(R.string.download_tips))
                }
            }
            2 -> {
                LogUtils.info(TAG, "[onDialogClick] cancel upgrade")
            }
        }
        // The dialog is found through the stored activity rather than held directly. If that
        // activity is gone, nothing is dismissed.
        val dialog: AlertDialogFragment? = activityRef?.get()?.supportFragmentManager
                ?.findFragmentByTag("dialog_upgrade") as AlertDialogFragment?
        dialog?.dismiss()
        return true
    }

    interface UpgradeCallback {
        fun onSuccess()
        fun onFailure()
    }

    /**
     * Holds the activity strongly until the result arrives. Every result method ends in exactly
     * one call to callback. Branches are tested in order: null strategy, already shown without
     * showAnyway, activity finishing or state saved, then the checker's verdict. For example, with
     * showAnyway=false after an earlier dialog, the result is onFailure even if the strategy would
     * allow a dialog.
     */
    class UpgradeCheckCallback(
            private val callback: UpgradeCallback?,
            private val manager: GrayUpgradeManager,
            private val showAnyway: Boolean,
            private val activity: BaseFragmentActivity
    ) : CheckUpgradeListener {
        override fun onReceivedStrategy(strategy: UpgradeStrategy?) {
            if (strategy == null) {
                LogUtils.error(TAG, "[checkUpgrade] strategy is null")
                callback?.onFailure()
            } else if (manager.dialogShown && !showAnyway) {
                LogUtils.info(TAG, "[checkUpgrade] already show dialog")
                callback?.onFailure()
            } else if (activity.isFinishing || activity.supportFragmentManager.isStateSaved) {
                LogUtils.info(TAG, "[checkUpgrade] activity is finishing or state saved")
                callback?.onFailure()
            } else if (manager.shouldShowDialog(strategy)) {
                val info = strategy.getClientInfo()
                manager.showDialog(activity, info?.description)
                // The checker is told about the display right after showDialog and before
                // onSuccess.
                UpgradeStrategyChecker.getInstance().recordDialogShown()
                callback?.onSuccess()
            } else {
                LogUtils.info(TAG, "[checkUpgrade] don't need to show dialog")
                callback?.onFailure()
            }
        }

        /**
         * Having no strategy and an error both end in onFailure, the same as a rejected strategy,
         * so callers cannot tell these cases apart.
         */
        override fun onReceivedNoStrategy() {
            LogUtils.info(TAG, "[checkUpgrade] onReceivedNoStrategy")
            callback?.onFailure()
        }

        override fun onFail(errCode: Int, errMsg: String?) {
            LogUtils.error(TAG, "[checkUpgrade] errCode:$errCode, errMsg:$errMsg")
            callback?.onFailure()
        }
    }

    /**
     * Passes each of the five logger levels to the matching LogUtils method, with tag, message and
     * throwable unchanged.
     */
    class UpgradeLogAdapter : UpgradeLogger {
        override fun v(tag: String?, msg: String?, t: Throwable?) {
            LogUtils.verbose(tag, msg, t)
        }

        override fun d(tag: String?, msg: String?, t: Throwable?) {
            LogUtils.debug(tag, msg, t)
        }

        override fun i(tag: String?, msg: String?, t: Throwable?) {
            LogUtils.info(tag, msg, t)
        }

        override fun w(tag: String?, msg: String?, t: Throwable?) {
            LogUtils.warn(tag, msg, t)
        }

        override fun e(tag: String?, msg: String?, t: Throwable?) {
            LogUtils.error(tag, msg, t)
        }
    }

    companion object {
        private const val TAG = "GrayUpgradeManager"
        /**
         * Built through SingletonHolder.create, which takes no real parameter, so getInstance
         * passes null.
         */
        private val sInstance = object : SingletonHolder<GrayUpgradeManager, Void?>() {
            override fun create(param: Void?): GrayUpgradeManager {
                return GrayUpgradeManager()
            }
        }

        @JvmStatic
        fun getInstance(): GrayUpgradeManager = sInstance.get(null)
    }
}
