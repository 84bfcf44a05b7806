/*
 * Fakes a connected Wi-Fi network named Home with mounted external storage, starts
 * WifiTransferMain, and waits until its peer search ends. The screen must then show the
 * create-hotspot guide, with a title that names that network.
 */
package com.qq.qcloud.wt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;
import com.qq.qcloud.R;
import com.qq.qcloud.TestJobs;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The Wi-Fi transfer screen on a Wi-Fi where its search finds no peer guides the user to make one. */
@RunWith(RobolectricTestRunner.class)
public class WifiTransferMainTest {

    @Test
    public void aSearchThatFindsNoPeerShowsTheNoDeviceGuide() throws Exception {
        // While paused, the choreographer runs frame callbacks only when the looper's clock is
        // advanced.
        ShadowChoreographer.setPaused(true);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Context app = RuntimeEnvironment.getApplication();
        // The active network is reported as a connected Wi-Fi type, not mobile, so the screen
        // treats the device as on Wi-Fi.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        // This SSID is the one the guide title below must contain.
        shadowOf(wifi.getConnectionInfo()).setSSID("Home");

        // setup() carries the activity through create, start, resume and visible, so the search
        // begins before this line returns.
        WifiTransferMain main = Robolectric.buildActivity(WifiTransferMain.class).setup().get();
        // The UPnP stand-in finds no peer; the search gives up after its retries.
        TestJobs.until(() -> main.findViewById(R.id.guid_create_ap).getVisibility() == View.VISIBLE);

        assertEquals(View.VISIBLE, main.findViewById(R.id.guid_create_ap).getVisibility());
        // The expected title is the same string resource formatted with the SSID, so the check
        // does not depend on the wording's language.
        assertEquals(main.getString(R.string.wording_config_wifi_no_device, "Home"),
                ((TextView) main.findViewById(R.id.guid_create_ap_title)).getText().toString());
    }
}
