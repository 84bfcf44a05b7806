/*
 * Gates app startup on a stored privacy-consent flag held in a multi-process SharedPreferences
 * file. launchZeroFlow checks that flag outside the zeroflow process, starts the consent activity
 * and blocks while polling it, then initializes the main process once consent is recorded.
 * showPrivacyDialog builds the consent text with clickable link spans, and its accept button
 * clears the flag through markPrivacyAccepted, which ends the polling loop. verifyAppProcess and
 * finishApp end the process while consent is pending. The process name is looked up once and
 * cached in cachedProcessName.
 */
package privacy

import android.app.Activity
import android.app.ActivityManager
import android.app.Dialog
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.ColorStateList
import android.os.SystemClock
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import app.thread.ProcessUtil
import com.qq.qcloud.R
import com.qq.qcloud.VelneliaApplication
import com.qq.qcloud.cts.RequestPrivacyActivity4ZeroFlow
import com.qq.qcloud.widget.LinkSpan
import com.qq.qcloud.helper.UIHelper2
import sdk.H5PayUtils
import kotlin.system.exitProcess

object PrivacyHelper {
    // 进程名称
    @Volatile
    @JvmField
    var cachedProcessName: String? = null

    /**
     * When consent is still pending and this is not a zeroflow process, this blocks the calling
     * thread for the whole polling wait in startPrivacyActivityAndWait.
     */
    @JvmStatic
    fun launchZeroFlow() {
        val processName = getProcessName()

        if (!isZeroFlowEnabled()) {
            return
        }

        if (!isPrivacyDialogAvailable()) {
            return
        }

        if (!isZeroFlowProcess(processName)) {
            startPrivacyActivityAndWait(VelneliaApplication.getInstance())

            // initProcess runs only after the wait, in the main process, and only if H5PayUtils
            // reports acceptance; a declined or timed-out wait leaves the process uninitialized.
            if (ProcessUtil.isMainProcess(VelneliaApplication.getInstance()) && H5PayUtils.isPrivacyAccepted()) {
                VelneliaApplication.getInstance().initProcess()
            }
        }
    }

    /**
     * Returns false when consent was already given or activity is null; otherwise it finishes the
     * activity and exits the whole process, so it never returns true.
     */
    @JvmStatic
    fun finishApp(activity: Activity?): Boolean {
        if (!isZeroFlowEnabled())
            return false

        if (activity == null || !isPrivacyDialogAvailable()) {
            return false
        }

        activity.finish()
        exitProcess(0)
    }

    /**
     * While consent is pending, only a process named exactly as the literal below or a zeroflow
     * process may continue (true), and any other process is exited; once consent is stored it
     * returns false everywhere.
     */
    @JvmStatic
    fun verifyAppProcess(): Boolean {
        val processName = getProcessName()
        if (isZeroFlowEnabled() && isPrivacyDialogAvailable()) {
            if ("com.qq.qcloud" == processName || isZeroFlowProcess(processName)) {
                return true
            }

            exitProcess(0)
        }
        return false
    }

    @JvmStatic
    fun isPrivacyDialogAvailable(isTencentDocs: Boolean = false): Boolean {
        val preferences: SharedPreferences = VelneliaApplication.getInstance().getSharedPreferences("velnelia.pref.privacy",
                Context.MODE_PRIVATE or Context.MODE_MULTI_PROCESS)
        // The two variants use separate keys in one file, and a missing key reads as true, so the
        // dialog counts as available until markPrivacyAccepted writes false.
        return preferences.getBoolean(if (isTencentDocs) "KEY_LAUNCH_TENCENT_DOCS_PRIVACY_DIALOG_AVAILABLE" else "KEY_LAUNCH_PRIVACY_DIALOG_AVAILABLE_NEW", true)
    }

    @JvmStatic
    fun markPrivacyAccepted(isTencentDocs: Boolean = false) {
         val preferences: SharedPreferences = VelneliaApplication.getInstance().getSharedPreferences("velnelia.pref.privacy",
                 Context.MODE_PRIVATE or Context.MODE_MULTI_PROCESS)
         preferences.edit()
                 .putBoolean(if (isTencentDocs) "KEY_LAUNCH_TENCENT_DOCS_PRIVACY_DIALOG_AVAILABLE" else "KEY_LAUNCH_PRIVACY_DIALOG_AVAILABLE_NEW", false)
                 .commit()

         if (!isTencentDocs) {
             // Only the default variant also records acceptance in H5PayUtils, which
             // launchZeroFlow checks before calling initProcess.
             H5PayUtils.setPrivacyAccepted(true)
         }
    }

    @JvmStatic
    fun showPrivacyDialog(context: Context, positive: Runnable?, negative: Runnable?, isTencentDocs: Boolean = false) {

        // The pressed and default states map to the same color, so link text keeps one color when
        // tapped.
        val textColors: ColorStateList = ColorStateList(
                arrayOf(intArrayOf(android.R.attr.state_pressed), intArrayOf()),
                intArrayOf(context.resources.getColor(R.color.text_color_blue_new),
                        context.resources.getColor(R.color.text_color_blue_new))
        )


        val text = context.getString(if (isTencentDocs) R.string.tencent_docs_privacy_message else R.string.privacy_message)
        val spannableString = SpannableString(text)

        val agreement = context.getString(if (isTencentDocs) R.string.tencent_docs_privacy_message_span_agreement else R.string.privacy_message_span_agreement)
        val policy = context.getString(if (isTencentDocs) R.string.tencent_docs_privacy_message_span_policy else R.string.privacy_message_span_policy)
        val kidsProtection = context.getString(R.string.privacy_message_kids_protection)
        val thirdShare = context.getString(if (isTencentDocs) R.string.tencent_docs_privacy_message_third_share else R.string.privacy_message_third_share)


        // A phrase may occur several times in the message; each start offset gets its own span
        // covering the phrase's length.
        val offsetAgreement = findUrlOffsets(text, agreement)
        val offsetPolicy = findUrlOffsets(text, policy)
        val offsetKidsProtection = findUrlOffsets(text, kidsProtection)
        val offsetThirdShare = findUrlOffsets(text, thirdShare)

        offsetAgreement.forEach {
            spannableString.setSpan(LinkSpan(textColors, url = if (isTencentDocs) "https://documents.example/doc/p/41c65c813fe78d2f262bf35b825c214f0f459bfe?dver=2.1.27318394&from=app" else "https://app.example/mobile/xy.html"),
                    it,
                    it + agreement.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        offsetPolicy.forEach {
            val linkSpan = LinkSpan(textColors, url = if (isTencentDocs) "https://documents.example/doc/p/30cb57a3280b16bd48fb49001022ada97479339a?dver=2.1.27318394&from=app" else "https://documents.example/doc/p/fc3aa23c74975398bb137910e1310c635b306f53&from=app")
            spannableString.setSpan(linkSpan,
                    it,
                    it + policy.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        offsetKidsProtection.forEach {
            spannableString.setSpan(LinkSpan(textColors, url = "https://policy.example/policy/kids-privacypolicy"),
                    it,
                    it + kidsProtection.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        offsetThirdShare.forEach {
            val linkSpan2 = LinkSpan(textColors, url = if (isTencentDocs) "https://documents.example/doc/p/e2ace9137ef7ec29008026d824100cc65be95035?dver=2.1.27232530&from=app" else "https://documents.example/doc/p/1113424a0a7c7b78133263e0a098a15b812eca9b?dver=2.1.27237808&from=app")
            spannableString.setSpan(linkSpan2,
                    it,
                    it + thirdShare.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }


        val contentView: View = LayoutInflater.from(context).inflate(R.layout.dialog_privacy, null)
        val dialog = Dialog(context, R.style.DialogStyle)
        // Touches outside the dialog do nothing; the key listener below treats back as a decline.
        dialog.setCancelable(false)
        dialog.setContentView(contentView)

        val title = context.getString(if (isTencentDocs) R.string.tencent_docs_privacy_title else R.string.privacy_title)
        contentView.findViewById<TextView>(R.id.tv_title)!!.text = title
        contentView.findViewById<TextView>(R.id.tv_content)!!.text = spannableString
        contentView.findViewById<TextView>(R.id.tv_content)!!.movementMethod = LinkMovementMethod.getInstance()
        contentView.findViewById<TextView>(R.id.tv_negative)!!.setOnClickListener { view ->
            dialog.dismiss()
            negative?.run()
        }
        // Accepting stores consent first, then dismisses and runs positive, so positive already
        // sees the flag cleared.
        contentView.findViewById<TextView>(R.id.tv_positive)!!.setOnClickListener { view ->

            markPrivacyAccepted(isTencentDocs)
            dialog.dismiss()
            positive?.run()
        }

        // Acting only on ACTION_UP makes one back press dismiss and run negative once, not again
        // on the down event.
        dialog.setOnKeyListener { dialog, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                dialog.dismiss()
                negative?.run()
                return@setOnKeyListener true
            }
            false
        }

        val window = dialog.window

        if (window != null) {
            val params: WindowManager.LayoutParams? = window.attributes
            if (params != null) {
                // The division comes first, so a 1085-pixel width gives 1085 / 10 = 108, times 8 =
                // 864; height works the same way with 6.
                params.width = UIHelper2.getScreenWidth(context) / 10 * 8
                params.height = UIHelper2.getScreenHeight(context) / 10 * 6
                params.gravity = Gravity.CENTER
            }
        }

        dialog.show()
    }

    /**
     * @param text 处理的文本
     * @param messageToURL 找到需要处理的部分
     * @return 返回[messageToURL]在[text]中的偏移(起始点)
     */
    fun findUrlOffsets(text: String, messageToURL: String): List<Int> {

        // Running position in text where the next split piece begins.
        var offset = 0

        // Each match follows one piece, so its start is that piece's length plus the earlier
        // pieces and matches. For "aXbXc" with "X", the first match gives 1 and the second gives
        // 1 + 1 + 1 = 3. An empty phrase would split between every character and must not be passed.
        return text.split(messageToURL).dropLast(1).map {
            val newOffset = offset + it.length
            offset += (it.length + messageToURL.length)
            newOffset
        }.toList()
    }



    /**
     * A null or empty cache triggers a fresh ProcessUtil lookup; an empty result is stored but
     * looked up again on the next call.
     */
    fun getProcessName(): String? {
        return if (!TextUtils.isEmpty(cachedProcessName)) {
            cachedProcessName
        } else {
            val application = VelneliaApplication.getInstance()
            val processName = ProcessUtil.getProcessName(application)
            cachedProcessName = processName
            return processName
        }
    }


    fun isZeroFlowProcess(processName: String?): Boolean {
        // Null or empty names give false; otherwise the name must end with the :zeroflow suffix.
        return !TextUtils.isEmpty(processName) && processName!!.endsWith(":zeroflow")
    }


    /**
     * Scans every process ActivityManager reports; a null list or null entries count as no
     * zeroflow process.
     */
    fun isZeroFlowProcessRunning(): Boolean {
        val pm = VelneliaApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE)

        val activityManager = pm as ActivityManager
        val runningAppProcesses: List<ActivityManager.RunningAppProcessInfo>? = activityManager.runningAppProcesses
        if (runningAppProcesses != null) {
            for (processInfo in runningAppProcesses) {
                if (processInfo != null && isZeroFlowProcess(processInfo.processName)) {
                    return true
                }
            }
        }

        return false
    }




    fun isZeroFlowEnabled(): Boolean {
        // Always true, so every check that depends on it passes.
        return true
    }

    fun startPrivacyActivityAndWait(context: Context) {
        val intent = Intent()
        intent.component = ComponentName("com.qq.qcloud", RequestPrivacyActivity4ZeroFlow::class.java.name)
        // The context passed in is the application, and starting an activity from a non-activity
        // context needs FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)

        // 等待隐私弹窗结果: 至少等待2秒, 之后仅在zeroflow进程存活时继续等待
        val startTime: Long = SystemClock.elapsedRealtime()
        // The loop ends as soon as consent is stored. Until then it keeps waiting for the first
        // 2000 ms no matter what, so a zeroflow process that has not appeared yet cannot end the
        // wait early. After that it continues only while a zeroflow process is running.
        while (isPrivacyDialogAvailable() && ((SystemClock.elapsedRealtime() - startTime <= 2000)
                        || (isZeroFlowProcessRunning()))) {
            try {
                // Polls every 200 ms; an interrupt is only logged, and the loop keeps going.
                Thread.sleep(200)
            } catch (e: InterruptedException) {
                Log.e("ZeroFlowUtils", e.message, e)
            }
        }
    }
}
