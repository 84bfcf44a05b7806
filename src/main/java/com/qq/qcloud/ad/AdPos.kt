package com.qq.qcloud.ad

import AlreTra.AdItem

/**
 *
 * @param posId 广告位ID
 * @param urlField 广告链接
 * @param textField 广告文案
 * @param imageField 广告图片URL
 */
enum class AdPos(
    val posId: Long,
    val urlField: (AdItem) -> String = { "" },
    val textField: (AdItem) -> String = { "" },
    val imageField: (AdItem) -> String = { "" },
) {
    // Entries that omit a field fall back to an empty string for it.
    LIMITED_TIME_OFFER(543L, { it.getUrl() }, { it.getText() }),
    SPLASH_LAUNCH(544L, { it.getUrl() }, imageField = { it.getImage1080x1920() }),
    VIP_LAUNCH_POPUP(545L, { it.getUrl() }, imageField = { it.getImg() }),
    VIP_PAY_PERSUADE(546L, { it.getUrl() }, imageField = { it.getImg() }),
    CLEAN_PERIOD_BANNER(354L, { it.getLink() }, imageField = { it.getPic() });

    // The names the Java screens read the fields under.
    val urlGetter get() = urlField
    val linkUrlGetter get() = urlField
    val titleGetter get() = textField
    val imageUrlGetter get() = imageField

    override fun toString(): String {
        return "$name($posId)"
    }

    companion object {

        fun findById(posId: Long): AdPos? {
            // Returns the first entry with a matching posId, or null for unknown ids.
            return values().find { it.posId == posId }
        }
    }
}
