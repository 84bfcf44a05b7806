/*
 * Reads an ad item's string arguments, with empty-string or white defaults, and decodes JCE
 * structs stored in JSON as arrays of byte values. It also builds the layout params the splash
 * view uses: an ad container sized from the screen height, a jump button, a skip button and a logo
 * area.
 */
@file:JvmName("AdUtilsKt")

package com.qq.qcloud.ad

import AlreTra.AdItem
import android.app.Activity
import android.graphics.Color
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.annotation.ColorInt
import com.qq.qcloud.helper.UIHelper2
import com.qq.qcloud.utils.LogUtils
import com.qq.taf.jce.JceInputStream
import com.qq.taf.jce.JceStruct
import org.json.JSONArray
import org.json.JSONObject
import kotlin.math.roundToInt

fun AdItem.getUrl() = argList["url"] ?: ""

fun AdItem.getImage1080x1920() = argList["image_1080_1920"] ?: ""

@ColorInt
fun AdItem.getButtonColor() = argList["button_color"]?.replace("#", "FF")?.toBigIntegerOrNull(16)?.toInt()
    ?: Color.WHITE

fun AdItem.getButtonWord() = argList["button_word"]

/**
 * Absent means an empty string, which AdArena's toLongOrNull treats as no expiry.
 */
fun AdItem.getExpiredTime() = argList["expired_time"] ?: ""

fun AdItem.getLink() = argList["link"] ?: ""

@ColorInt
fun AdItem.getAdTextColor() = argList["ad_text_color"]?.replace("#", "FF")?.toBigIntegerOrNull(16)?.toInt()
    ?: Color.WHITE

fun AdItem.getText() = argList["text"] ?: ""

fun AdItem.getImg() = argList["img"] ?: ""

fun AdItem.getPic() = argList["pic"] ?: ""

/**
 * Each element is read as an int and cut to its low 8 bits, so 200 becomes -56; a non-numeric
 * element makes getInt throw.
 */
fun JSONArray.jsonArrayToBytes() =
    Array<Byte>(this.length()) { 0 }.also { d ->
        for (i in 0 until this.length()) {
            d[i] = this.getInt(i).toByte()
        }
    }

fun jsonArrayToStringList(jsonArray: JSONArray) =
    arrayListOf<String>().also { r ->
        for (i in 0 until jsonArray.length()) {
            r.add(jsonArray.getString(i))
        }
    }

/**
 * A null object gives null. Values are kept exactly as JSONObject returns them, so nested objects
 * stay JSONObject.
 */
fun jsonToMap(jsonObject: JSONObject?): Map<String, Any>? {
    if (jsonObject == null) return null
    val r = mutableMapOf<String, Any>()
    val keys = jsonObject.keys()
    while (keys.hasNext()) {
        val key = keys.next()
        val value = jsonObject.get(key)
        r[key] = value
    }
    return r
}

/**
 * Lazily yields the elements of this array that are of type [T].
 */
inline fun <reified T> JSONArray.toTypeSequence(): Sequence<T> = sequence {
    for (i in 0 until length()) {
        val e = get(i)
        if (e is T) yield(e)
    }
}

/**
 * Only elements that are themselves JSONArrays are decoded, each into a fresh struct from
 * constructor. Decoding failures are logged and dropped, so the result can be shorter than the
 * input.
 */
fun <T : JceStruct> JSONArray.readAllJceStruct(constructor: () -> T): List<T> =
    toTypeSequence<JSONArray>()
        .map { e ->
            constructor()
                .runCatching { decodeJceStruct(e) }
                .onFailure { LogUtils.warn("AdService_ADUtils", "decode json array failed", it) }
                .getOrNull()
        }
        .filterNotNull()
        .toList()

/**
 * Fills the receiver in place and returns that same instance.
 */
fun <T : JceStruct> T.decodeJceStruct(array: JSONArray) = also {
    val bs = array.jsonArrayToBytes().toByteArray()
    readFrom(JceInputStream(bs))
}

fun List<AdItem>.getAdIdList() = map { it.iAdId }

/**
 * An empty string returns null without logging; malformed JSON is logged and also returns null.
 */
fun String.parseJsonArray() = if (this.isEmpty()) null else runCatching { JSONArray(this) }
    .onFailure { LogUtils.warn("AdService_ADUtils", "deserialize json array from string failed", it) }
    .getOrNull()

fun createAdContainerParams(activity: Activity): LinearLayout.LayoutParams {
    // Example: a 2000px-high screen gives 440px, unless 100dp converts to more pixels, in which
    // case that larger value is used.
    val height = UIHelper2.getScreenHeight(activity) * 0.22
    val margin = UIHelper2.dpToPx(activity, 100f)
    LogUtils.debug("AdService_ADUtils", "float height $height")
    return LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT,
        height.roundToInt().coerceAtLeast(margin)
    )
}

fun createButtonLayoutParams(activity: Activity): LinearLayout.LayoutParams {
    val width =
        UIHelper2.getScreenWidth(activity) - 2.0 * UIHelper2.dpToPx(activity, 20f)
    // Example: a 1080px-wide screen where 20dp is 60px gives a button 960px wide and 148.8,
    // rounded to 149px, high.
    val height = width * 0.155
    return LinearLayout.LayoutParams(width.roundToInt(), height.roundToInt()).also {
        it.leftMargin = UIHelper2.dpToPx(activity, 20f)
        it.rightMargin = UIHelper2.dpToPx(activity, 20f)
        it.bottomMargin = UIHelper2.dpToPx(activity, 40f)
    }
}

fun createSkipLayoutParams(activity: Activity) =
    FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.WRAP_CONTENT,
        FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP.or(Gravity.END)
    ).also {
        // Anchored top-right, the skip button sits 25dp below the status bar and 16dp from the
        // right edge.
        it.topMargin = UIHelper2.dpToPx(activity, 25f) + UIHelper2.getStatusBarHeight(activity)
        it.rightMargin = UIHelper2.dpToPx(activity, 16f)
    }

// ---- the names the splash view reads these under ----

fun getJumpButtonLayoutParams(activity: Activity) = createButtonLayoutParams(activity)

fun getSkipLayoutParams(activity: Activity) = createSkipLayoutParams(activity)

/**
 * The logo area fills the bottom of the screen, as high as the ad container: 22% of the screen
 * height, at least 100dp.
 */
fun getBottomLogoLayoutParams(activity: Activity) =
    FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.MATCH_PARENT,
        createAdContainerParams(activity).height,
        Gravity.BOTTOM
    )

fun getJumpButtonText(item: AdItem) = item.getButtonWord()

@ColorInt
fun getJumpButtonTextColor(item: AdItem) = item.getButtonColor()

@ColorInt
fun getAdTipTextColor(item: AdItem) = item.getAdTextColor()
