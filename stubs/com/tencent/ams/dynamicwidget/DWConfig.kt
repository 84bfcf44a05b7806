// Stand-in for the dynamic widget library's global settings, set by the host.
package com.tencent.ams.dynamicwidget

object DWConfig {
    @Volatile
    private var darkMode = false
    @Volatile
    private var outConfigGetter: OutConfigGetter? = null
    @Volatile
    private var appConfigGetter: AppConfigGetter? = null

    var wxOpenId: String? = null
    var qqOpenId: String? = null
    var imei: String? = null

    /** Landing pages render natively instead of with templates. */
    @Volatile
    var landingPageDowngradeNative: Boolean = false

    fun isDarkMode(): Boolean = darkMode

    fun getOutConfigGetter(): OutConfigGetter? = outConfigGetter

    fun getAppConfigGetter(): AppConfigGetter? = appConfigGetter

    fun setAppConfigGetter(getter: AppConfigGetter?) {
        appConfigGetter = getter
    }
}
