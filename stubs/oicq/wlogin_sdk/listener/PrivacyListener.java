// Stand-in for the chat app's sign-in SDK: asks the app for device details the SDK may report.
package oicq.wlogin_sdk.listener;

import android.content.Context;

public interface PrivacyListener {
    String getAndroidID(Context ctx);

    String getBssid(Context ctx);

    String getDeviceModel();

    String getImsi(Context ctx);

    String getMac(Context ctx);

    String getSsid(Context ctx);
}
