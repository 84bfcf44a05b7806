/*
 * Supplies the core environment provider with values read from the running application singleton:
 * its debug flag, locale helper, cloud config, user info and network helpers. Each method reads
 * fresh state on every call and keeps nothing between calls.
 */
package app.boot;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.meta.config.UserConfig;
import com.qq.qcloud.utils.DebugUtils;
import com.qq.qcloud.utils.international.LocaleUtils;
import com.tencent.base.os.info.NetworkDash;
import com.tencent.base.os.info.ServiceProvider;

import app.settings.AppConfig;
import core.AppEnvironment;

public class AppEnvironmentImpl implements AppEnvironment.Provider {

    @Override
    public boolean isFeatureEnabled() {
        // The feature switch follows debug mode only, so it is off whenever debug mode is off.
        return DebugUtils.isDebugMode();
    }

    @Override
    public String getToken() {
        return VelneliaApplication.getInstance().getLoginKey();
    }

    @Override
    public boolean isNonChineseLocale() {
        return !LocaleUtils.isChineseLocale(VelneliaApplication.getInstance());
    }

    @Override
    public AppEnvironment.VideoPreviewSettings getVideoPreviewSettings() {
        AppConfig cfg = VelneliaApplication.getInstance().getCloudConfig();
        // Without a cloud config the caller gets null, not a settings object with defaults, so
        // callers must check for null.
        if (cfg != null) {
            AppEnvironment.VideoPreviewSettings data = new AppEnvironment.VideoPreviewSettings();
            data.value1 = cfg.getVideoPreviewValue1();
            data.value2 = cfg.getVideoPreviewValue2();
            data.value0 = cfg.getVideoPreviewValue0();
            return data;
        } else {
            return null;
        }
    }

    @Override
    public long getUserId() {
        return VelneliaApplication.getInstance().getUin();
    }

    @Override
    public long getUidByAccount(String account) {
        return VelneliaApplication.getInstance().parseTeamUin(account);
    }

    @Override
    public boolean isVipUser() {
        UserConfig.UserInfo userInfo = VelneliaApplication.getInstance().getUserInfo();
        // Missing user info counts as not VIP rather than failing.
        return userInfo != null && userInfo.isVip();
    }

    /**
     * 0 unknown
     * 1 china mobile
     * 2 china unicom
     * 3 china telecom
     * 4 other
     */
    @Override
    public int getNetworkType() {
        // Mobile data is checked before WiFi; a mobile provider outside the three listed cases
        // gives 0, not 4.
        if (NetworkDash.isMobile()) {
            ServiceProvider provider = NetworkDash.getProvider();
            switch (provider){
                case CHINA_MOBILE: return 1;
                case CHINA_UNICOM: return 2;
                case CHINA_TELECOM: return 3;
                default: return 0;
            }
        }

        else if (NetworkDash.isWifi()) {
            // WiFi 连接类型映射到运营商
            int type = VelneliaApplication.getInstance().getTaskRunner().getConnectionType();
            // The task runner's connection type maps to the same codes: 8 gives 1, 5 gives 2, 3
            // gives 3 and 0 gives 0. Any other value, for example 7, gives 4.
            switch (type) {
                case 8: return 1;
                case 5: return 2;
                case 3: return 3;
                case 0: return 0;
                default: return 4;
            }
        }

        // When the connection is neither mobile nor WiFi, for example with no connection, the
        // result is 0.
        return 0;
    }

}
