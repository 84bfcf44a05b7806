/*
 * Loads an ad's image off the main thread and shows it in an ImageView, then reports success
 * through a callback. tryShowAdImage starts on the main dispatcher and calls gainBitmapInIO, which
 * switches to IO to read the downloader's stream and decode it at the given density. Back on main,
 * it sets the placeholder and the bitmap.
 */
package com.qq.qcloud.ad

import AlreTra.AdItem
import android.graphics.Bitmap
import android.widget.ImageView
import com.qq.qcloud.image.ImageBox
import com.qq.qcloud.utils.LogUtils
import com.qq.qcloud.utils.bitmap.BitmapUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AdShower(
    private val downloader: AdDownloader
) : AdViewFactory {

    /**
     * Any Exception while fetching or decoding is logged and turned into null, so callers never
     * see it thrown.
     */
    suspend fun gainBitmapInIO(adItem: AdItem, adPos: AdPos, fileDensity: Int): Bitmap? =
        withContext(Dispatchers.IO) {
            try {
                BitmapUtils.decodeStreamSilentlyWithScale(downloader.getImageStream(adItem, adPos), fileDensity, null)
            } catch (e: Exception) {
                LogUtils.logErrorThrowable("AdService_AdShower", "IO : splash load bitmap error, ", e)
                null
            }
        }

    /**
     * 尝试显示广告图
     * @param callback 回调是否显示成功
     */
    fun <T : ImageView> tryShowAdImage(
        imageBox: T,
        defResId: Int,
        adItem: AdItem,
        adPos: AdPos,
        fileDensity: Int,
        callback: ((Boolean) -> Unit)?
    ) {
        CoroutineScope(Dispatchers.Main).launch {
            val bitmap = gainBitmapInIO(adItem, adPos, fileDensity)
            runCatching {
                if (imageBox is ImageBox) {
                    // Only ImageBox views get the placeholder, and they get it whether or not
                    // decoding worked.
                    imageBox.setPlaceholderRes(defResId)
                }
                if (bitmap != null) {
                    imageBox.scaleType = ImageView.ScaleType.CENTER_CROP
                    imageBox.setImageBitmap(bitmap)
                    true
                } else {
                    false
                }
            }.onFailure {
                LogUtils.logErrorThrowable(
                    "AdService_AdShower",
                    "splash load bitmap error",
                    it
                )
                // The bitmap is recycled only when applying it to the view threw.
                bitmap?.recycle()
            }.getOrDefault(false).also {
                callback?.invoke(it)
            }
        }
    }

}
