/*
 * Describes the client device and app for the diagnosis protocol, with Gson field names given by
 * SerializedName. The full constructor fills every field from the Android context, the given ids
 * and a DeviceInfoAdapter.
 */
package com.tencent.tddiag.protocol

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import app.provider.PackageCompat
import app.version.Version
import com.google.gson.annotations.SerializedName
import kotlin.jvm.JvmField

class ClientInfo {
    @PlatformType
    @JvmField
    var platform = 1
    @SerializedName("sdk_version")
    @JvmField
    var sdkVersion: String? = Version.VERSION
    @JvmField
    var guid: String? = null
    @SerializedName("app_version")
    @JvmField
    var appVersion: String? = null
    @SerializedName("os_version")
    @JvmField
    var osVersion: String? = null
    @SerializedName("bundle_id")
    @JvmField
    var packageName: String? = null
    @JvmField
    var brand: String? = null
    @JvmField
    var model: String? = null
    @SerializedName("app_instance_id")
    @JvmField
    var appInstanceId: String? = null

    /**
     * Leaves every field except platform and sdkVersion at null.
     */
    constructor()

    constructor(
        context: Context,
        guid: String,
        uuid: String,
        deviceInfo: DeviceInfoAdapter,
        appVersion: String?
    ) {
        val pkgName = context.packageName
        this.guid = guid
        // A null or empty appVersion falls back to the installed package's versionName.
        if (appVersion.isNullOrEmpty()) {
            try {
                val pi = PackageCompat.getPackageInfo(context.packageManager, pkgName, 0)
                this.appVersion = pi.versionName
            } catch (e: PackageManager.NameNotFoundException) {
                // A package that cannot be found yields an empty string rather than null.
                this.appVersion = ""
            }
        } else {
            this.appVersion = appVersion
        }
        // Holds the numeric API level as text, such as "33", not the release name.
        osVersion = Build.VERSION.SDK_INT.toString()
        packageName = pkgName
        brand = deviceInfo.brand
        model = deviceInfo.model
        appInstanceId = uuid
    }
}
