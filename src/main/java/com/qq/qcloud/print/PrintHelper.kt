/*
 * Checks whether selected cloud-drive items can be printed, judged only by file extension, and
 * runs the print flow, which on first use waits for a privacy dialog to be confirmed. The flow
 * runs on a background coroutine scope and needs each step's result for the next. It posts to one
 * endpoint for a user code, then posts the item keys with that code to a second endpoint for
 * per-file download URLs and optional cookies. Finally it builds a query URL for a web print page
 * and opens it in a web view on the main thread. Any failure ends in an error toast if the
 * activity is still alive.
 */
package com.qq.qcloud.print

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import app.channel.HttpChannel
import com.qq.qcloud.R
import com.qq.qcloud.activity.WebViewActivity
import com.qq.qcloud.adapter.ListItems.CommonItem
import com.qq.qcloud.utils.LogUtils
import com.qq.qcloud.utils.PreferenceUtil
import com.qq.qcloud.utils.ToastUtils
import com.qq.qcloud.widget.TopToast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import java.net.URLEncoder
import java.util.TreeSet

/**
 * 云印打印入口管理器。
 */
object PrintHelper {

    /**
     * Endpoint posted by fetchPrintFileUrls with the file list and user code; its reply carries a
     * download URL for each file.
     */
    private const val CSV_START_PRINT = "https://www.cloud.example/api/v3/print/get_no_limit_download_url"
    /**
     * Endpoint posted with an empty body by genUserCode; the code in its result is sent to the URL
     * endpoint and also placed in the print page URL.
     */
    private const val CSV_GEN_USER_CODE = "https://www.cloud.example/api/v3/account/cgi/gen_user_code"
    /** 打印跳转的云印前端入口地址。 */
    private const val PRINT_ENTRY_URL =
        "https://mobileweb.xiaohouyunyin.com/files"

    /** 支持图片的扩展名集合（统一小写比较）。 */
    private val IMAGE_EXTENSIONS = setOf("jpg", "jpeg", "png", "webp")
    /** 包含压缩包的扩展名集合（统一小写比较）。 */
    private val ARCHIVE_EXTENSIONS = setOf("zip", "rar", "7z")
    /** 文档和文本类型的扩展名集合（统一小写比较）。 */
    private val DOCUMENT_EXTENSIONS = setOf("pdf", "ppt", "pptx", "doc", "docx", "txt", "mobi", "epub")
    /**
     * 所有支持打印的扩展名集合（统一小写比较）。
     */
    @JvmField
    val SUPPORTED_EXTENSIONS = IMAGE_EXTENSIONS + ARCHIVE_EXTENSIONS + DOCUMENT_EXTENSIONS

    /**
     * Preference key for the privacy agreement; isPrivacyAgreed reads it and only the dialog
     * callback in startPrint sets it.
     */
    private const val PREF_KEY_PRINT_PRIVACY_AGREED = "print_privacy_agreed"
    /**
     * SupervisorJob keeps one failed launch from cancelling later ones. Nothing here cancels this
     * scope, so a flow outlives its activity, which is why every UI step checks isFinishing.
     */
    private val printScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * One printable file with an optional cookie in name=value form; parsing leaves name empty and
     * the item's name is copied in after matching.
     */
    private data class PrintFileInfo(
        val name: String,
        val url: String,
        val cookie: String?
    )

    /**
     * Parsed reply of the user-code request; retCode -1 marks an empty or unparsable reply.
     */
    private data class GenUserCodeResult(
        val retCode: Int,
        val msg: String,
        val code: String?
    ) {
        // Retcode 0 with a missing or empty code still counts as failure.
        val isSuccess: Boolean
            get() = retCode == 0 && !code.isNullOrEmpty()
    }

    /**
     * A null or empty list gives false, so printing is never offered for an empty selection;
     * otherwise every item must pass, e.g. [a.pdf, b.png] is true but [a.pdf, a folder] is false.
     */
    @JvmStatic
    fun areAllPrintable(items: List<CommonItem>?): Boolean {
        if (items.isNullOrEmpty()) {
            return false
        }
        return items.all(PrintHelper::isPrintableItem)
    }

    @JvmStatic
    fun isPrintableItem(item: CommonItem?): Boolean {
        // Folders are rejected whatever their name.
        if (item == null || item.isDir) {
            return false
        }
        return isSupportedFileName(item.name)
    }

    @JvmStatic
    fun isSupportedFileName(fileName: String?): Boolean {
        if (fileName.isNullOrEmpty()) {
            return false
        }
        // Only the text after the last dot counts, so "report.final.PDF" gives "pdf"; a name with
        // no dot, or one ending in a dot like "notes.", is rejected.
        val lastDotIndex = fileName.lastIndexOf('.')
        if (lastDotIndex < 0 || lastDotIndex == fileName.length - 1) {
            return false
        }
        val extension = fileName.substring(lastDotIndex + 1).lowercase()
        return SUPPORTED_EXTENSIONS.contains(extension)
    }

    /** Same as areAllPrintable. */
    @JvmStatic
    fun canPrintAll(items: List<CommonItem>?): Boolean = areAllPrintable(items)

    /** Same as isPrintableItem. */
    @JvmStatic
    fun canPrint(item: CommonItem?): Boolean = isPrintableItem(item)

    /** Same as startPrint. */
    @JvmStatic
    fun print(activity: Activity?, items: List<CommonItem>?) = startPrint(activity, items)

    /**
     * 首次使用时先弹出打印隐私弹框，同意后再发起打印；已同意则直接发起打印。
     */
    @JvmStatic
    fun startPrint(activity: Activity?, items: List<CommonItem>?) {
        // Without an activity there is nothing to show toasts or dialogs on, so the call is
        // dropped with only a warning.
        val currentActivity = activity ?: run {
            LogUtils.logWarn("PrintHelper", "startPrint: activity is null, ignored")
            return
        }

        if (!areAllPrintable(items)) {
            ToastUtils.showResToastType(currentActivity,
                R.string.print_unsupported_file,
                TopToast.Type.ERROR
            )
            return
        }

        // areAllPrintable already rejects null, so this return is never taken; it only narrows the
        // type.
        val printItems = items ?: return

        // The flag is written only when the user confirms the privacy dialog, so the dialog is shown
        // until the first agreement.
        if (isPrivacyAgreed()) {
            doStartPrint(currentActivity, printItems)
        } else {
            // The dialog needs a fragment manager; its callback runs only on confirmation and
            // stores the agreement before printing.
            if (currentActivity is FragmentActivity) {
                val fragmentManager = currentActivity.supportFragmentManager
                PrintPrivacyDialog.showPrintPrivacyDialog(fragmentManager) {
                    PreferenceUtil.setRawFlag(PREF_KEY_PRINT_PRIVACY_AGREED, true)
                    doStartPrint(currentActivity, printItems)
                }
            } else {
                // 如果 activity 不是 FragmentActivity，尝试直接打印
                LogUtils.logWarn("PrintHelper", "startPrint: activity is not FragmentActivity, skip privacy dialog")
                // Without a FragmentActivity the dialog cannot be shown; no agreement is recorded, so
                // the dialog is still asked on a later print from a FragmentActivity.
                doStartPrint(currentActivity, printItems)
            }
        }
    }

    // ---------- 以下为打印主流程（隐私已同意后的执行流水线） ----------

    private fun doStartPrint(activity: Activity, items: List<CommonItem>) {
        // The user code from the first request is needed both in the URL request payload and in
        // the final page URL, so the steps must run in this order.
        printScope.launch {
            try {
                val userCodeResult = genUserCode()
                val userCode = userCodeResult.code
                // isSuccess already implies a non-empty code; the null check lets the compiler
                // treat userCode as non-null below.
                if (!userCodeResult.isSuccess || userCode == null) {
                    LogUtils.logWarn(
                        "PrintHelper",
                        "genUserCode failed, retcode:${userCodeResult.retCode} msg:${userCodeResult.msg}"
                    )
                    showRequestFailedToast(activity)
                    return@launch
                }

                // Empty when the request, the parsing or every per-file entry failed; a partial
                // list still goes ahead, so only some selected files may reach the print page.
                val urlList = fetchPrintFileUrls(items, userCode)
                if (urlList.isEmpty()) {
                    LogUtils.logWarn("PrintHelper", "fetchPrintFileUrls: no usable url")
                    showRequestFailedToast(activity)
                    return@launch
                }

                val targetUrl = buildPrintUrl(userCode, items, urlList)

                // Opening the page must happen on the main thread; a finishing activity is skipped
                // silently, with no toast.
                withContext(Dispatchers.Main) {
                    if (!activity.isFinishing) {
                        WebViewActivity.openUrlWithTitle(
                            activity,
                            activity.getString(R.string.action_print),
                            targetUrl
                        )
                    }
                }
            } catch (e: Throwable) {
                // Errors thrown outside the inner handlers, such as from building the URL, end in
                // the same failure toast.
                LogUtils.logErrorThrowable("PrintHelper", "doStartPrint unexpected error", e)
                showRequestFailedToast(activity)
            }
        }
    }

    private suspend fun genUserCode(): GenUserCodeResult {
        return withContext(Dispatchers.IO) {
            LogUtils.logDebug("PrintHelper", "genUserCode req")
            // A null or empty body is mapped to retCode -1 instead of being parsed.
            val response = HttpChannel.sendPost(CSV_GEN_USER_CODE, "", null, true)
            if (response.isNullOrEmpty()) {
                LogUtils.logWarn("PrintHelper", "genUserCode rsp is empty")
                return@withContext GenUserCodeResult(-1, "empty response", null)
            }
            try {
                val rsp = JSONObject(response)
                // A reply without retcode reads as -1 and so fails.
                val retCode = rsp.optInt("retcode", -1)
                val msg = rsp.optString("msg")
                val result = rsp.optJSONObject("result")
                val code = result?.optString("code")
                LogUtils.logDebug(
                    "PrintHelper",
                    "genUserCode rsp retcode:$retCode msg:$msg"
                )
                // Empty codes become null so isSuccess rejects them.
                GenUserCodeResult(retCode, msg, code.takeIf { !it.isNullOrEmpty() })
            } catch (e: Throwable) {
                LogUtils.logErrorThrowable("PrintHelper", "genUserCode parse rsp error: $response", e)
                GenUserCodeResult(-1, "parse rsp error", null)
            }
        }
    }

    private suspend fun fetchPrintFileUrls(items: List<CommonItem>, userCode: String): List<PrintFileInfo> {
        return withContext(Dispatchers.IO) {
            val fileListArray = JSONArray()
            LogUtils.logDebug("PrintHelper", "fetchPrintFileUrls req size:${items.size}")
            items.forEach { item ->
                val fileObj = JSONObject()
                // An item without a cloud key is sent with an empty file_id; parsing skips reply
                // entries with an empty file_id, so such an item never gets a URL.
                fileObj.put("file_id", item.cloudKey ?: "")
                val pdirKey = item.pdirKey
                // pdir_key is sent only when the item has one.
                if (!pdirKey.isNullOrEmpty()) {
                    fileObj.put("pdir_key", pdirKey)
                }
                fileListArray.put(fileObj)
            }

            val payload = JSONObject()
            payload.put("file_list", fileListArray)
            payload.put("code", userCode)

            val response = HttpChannel.sendPost(
                CSV_START_PRINT,
                payload.toString(),
                null,
                true
            )
            if (response.isNullOrEmpty()) {
                LogUtils.logWarn("PrintHelper", "fetchPrintFileUrls rsp is empty")
                return@withContext emptyList()
            }

            return@withContext parsePrintFileUrls(items, response)
        }
    }

    /**
     * Returns files in selection order. A top-level retcode other than 0, an unparsable body or an
     * empty file_list gives an empty list; inside the list, entries with no file_id, a non-zero
     * retcode or no URL are dropped.
     */
    private fun parsePrintFileUrls(items: List<CommonItem>, rsp: String): List<PrintFileInfo> {
        val root = try {
            JSONObject(rsp)
        } catch (e: Throwable) {
            LogUtils.logErrorThrowable("PrintHelper", "fetchPrintFileUrls parse rsp error: $rsp", e)
            return emptyList()
        }

        val retcode = root.optInt("retcode", -1)
        if (retcode != 0) {
            LogUtils.logWarn("PrintHelper",
                "fetchPrintFileUrls retcode:$retcode msg:${root.optString("msg")}"
            )
            return emptyList()
        }

        val fileList = root.optJSONObject("result")?.optJSONArray("file_list")
        if (fileList == null || fileList.length() == 0) {
            LogUtils.logWarn("PrintHelper", "fetchPrintFileUrls: empty file_list")
            return emptyList()
        }

        // Keyed by file_id; if the reply repeats a file_id, the last entry wins.
        val fileUrlMap = HashMap<String, PrintFileInfo>(fileList.length())

        for (i in 0 until fileList.length()) {
            val fileObj = fileList.optJSONObject(i) ?: continue
            val fileId = fileObj.optString("file_id")
            if (fileId.isEmpty()) {
                continue
            }
            val fileRetcode = fileObj.optInt("retcode", -1)
            if (fileRetcode != 0) {
                LogUtils.logWarn(
                    "PrintHelper",
                    "fetchPrintFileUrls skip file_id:$fileId retcode:$fileRetcode msg:${fileObj.optString("retmsg")}"
                )
                continue
            }
            // The https URL is preferred; download_url is used when it is empty or absent.
            val downloadUrl = fileObj.optString("https_download_url")
                .ifEmpty { fileObj.optString("download_url") }
            if (downloadUrl.isEmpty()) {
                continue
            }
            val cookieName = fileObj.optString("cookie_name")
            val cookieValue = fileObj.optString("cookie_value")
            // A cookie is built only when both parts are present, e.g. name "k" and value "v" give
            // "k=v".
            val cookie = if (cookieName.isNotEmpty() && cookieValue.isNotEmpty()) {
                "$cookieName=$cookieValue"
            } else {
                null
            }
            fileUrlMap[fileId] = PrintFileInfo(name = "", url = downloadUrl, cookie = cookie)
        }

        // Walks the selection, not the reply, so output order follows the selection; an item with
        // no name or no matching entry is left out, and two items with the same cloud key get the
        // same URL.
        return items.mapNotNull { item ->
            val name = item.name ?: return@mapNotNull null
            val urlInfo = fileUrlMap[item.cloudKey ?: ""] ?: return@mapNotNull null
            urlInfo.copy(name = name)
        }
    }

    /**
     * params is a JSON array of objects with name, url and, when a cookie exists, ext.cookie; code
     * and params are URL-encoded as UTF-8, while type and the epoch-millisecond time are inserted
     * as is.
     */
    private fun buildPrintUrl(
        userCode: String,
        items: List<CommonItem>,
        fileList: List<PrintFileInfo>
    ): String {
        val paramsArray = JSONArray()
        fileList.forEach { fileInfo ->
            val obj = JSONObject()
            obj.put("name", fileInfo.name)
            obj.put("url", fileInfo.url)
            if (!fileInfo.cookie.isNullOrEmpty()) {
                val ext = JSONObject()
                ext.put("cookie", fileInfo.cookie)
                obj.put("ext", ext)
            }
            paramsArray.put(obj)
        }
        val rawParamsJson = paramsArray.toString()
        // 把 JSON 中转义的斜线“\/”替换回普通的“/”后再做编码
        val paramsJson = rawParamsJson.replace("\\/", "/")

        val type = buildTypeCode(items)
        val timestamp = System.currentTimeMillis()

        // The backslash stops Kotlin string templating, so the query key is literally "$type".
        return PRINT_ENTRY_URL +
                "?\$type=$type" +
                "&code=" + URLEncoder.encode(userCode, "UTF-8") +
                "&time=" + timestamp +
                "&source=cloud" +
                "&appid=YOUR_APP_ID" +
                "&params=" + URLEncoder.encode(paramsJson, "UTF-8")
    }

    private fun isPrivacyAgreed(): Boolean {
        return PreferenceUtil.getRawFlag(PREF_KEY_PRINT_PRIVACY_AGREED, false)
    }

    /**
     * 根据选中的文件集合生成 type：
     * 图片记 i、压缩包记 z、文档/文本记 f，按字母排序去重后拼接在 e 之后。
     */
    private fun buildTypeCode(items: List<CommonItem>): String {
        // TreeSet sorts and removes duplicates, so a selection of a.pdf, b.png and c.jpg gives f
        // and i, returned as "efi"; with no recognised extension the result is just "e".
        val availableLetters = TreeSet<Char>()
        items.forEach { item ->
            val name = item.name ?: return@forEach
            val lastDotIndex = name.lastIndexOf('.')
            // Same extension rule as isSupportedFileName; a name without one adds no letter.
            if (lastDotIndex < 0 || lastDotIndex == name.length - 1) {
                return@forEach
            }
            val ext = name.substring(lastDotIndex + 1).lowercase()
            // The three sets share no extension, so each file adds at most one letter.
            when {
                IMAGE_EXTENSIONS.contains(ext) -> availableLetters.add('i')
                ARCHIVE_EXTENSIONS.contains(ext) -> availableLetters.add('z')
                DOCUMENT_EXTENSIONS.contains(ext) -> availableLetters.add('f')
            }
        }

        val sortedLetters = availableLetters.joinToString("")
        return "e$sortedLetters"
    }

    /**
     * Switches to the main thread itself, so it can be called from the IO flow; a finishing
     * activity gets no toast.
     */
    private suspend fun showRequestFailedToast(activity: Activity) {
        withContext(Dispatchers.Main) {
            if (!activity.isFinishing) {
                ToastUtils.showResToastType(
                    activity,
                    R.string.print_request_failed,
                    TopToast.Type.ERROR
                )
            }
        }
    }
}
