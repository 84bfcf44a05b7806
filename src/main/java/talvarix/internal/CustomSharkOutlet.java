/*
 * Supplies the report configuration for a ReportConfig. buildRequestInfo fills a CloudConfig with
 * fixed protocol constants plus values read from the app context, the device info helpers and the
 * command service session, and fetchGuid reads the GUID from that same session. Failures in the
 * session lookups are swallowed: they leave the token unset or make fetchGuid return null.
 */
package talvarix.internal;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

public final class CustomSharkOutlet extends ReportConfig
{
  public Context context = AppContextHolder.context;

  public CustomSharkOutlet(String name, BaseServerConfig serverConfig)
  {
    super(name, serverConfig);
  }

  @Override
  public final CloudConfig buildRequestInfo()
  {
    Context ctx = this.context;
    CloudConfig config = new CloudConfig();
    config.sharkId = HexCodec.encode(SharkIdProvider.get());
    config.mode = "0";
    config.subMode = "0";
    config.platform = 76;
    config.sdkVersion = "6.7.0";
    config.appKey = "YOUR_APP_KEY";
    config.sdkBuild = 6700;
    config.channel = AppContext.getMeta("channel");
    config.networkType = 1;
    config.enabled = false;
    config.token = "";
    String userId = null;
    config.extraInfo = null;
    config.protocol = 2;
    config.clientType = 201;
    config.debuggable = AppDebugChecker.isDebuggable(ctx);
    // A failure reading the package name is only logged, and packageName keeps its default.
    try {
      config.packageName = ctx.getPackageName();
    } catch (Throwable e) {
      Log.e("CustomSharkOutlet", "", e);
    }
    config.deviceModel = HexCodec.encode(PhoneInfoHelper.getPhoneModel());
    config.osVersion = PhoneInfoHelper.getBuildVersion();
    config.deviceId = "";
    config.flags = 2052;
    config.tier = 1;
    config.packageHash = HexCodec.encode(ctx.getPackageName());
    config.reserved1 = 0;
    config.reserved2 = 0;
    config.adType = 2;
    // The token is optional: if the lookup throws or the token is empty, userId is left unassigned
    // rather than set to an empty string.
    try {
      userId = ServiceLocator.get(CommandService.class).getSession().getToken();
    } catch (Throwable e) {
    }
    if (!TextUtils.isEmpty(userId))
      config.userId = userId;
    return config;
  }

  @Override
  public final String fetchGuid() {
    // Returns null when the service lookup or session access throws, after the stack trace is
    // printed.
    try {
      return ServiceLocator.get(CommandService.class).getSession().getGuid();
    } catch (Throwable e) {
      e.printStackTrace();
    }
    return null;
  }
}
