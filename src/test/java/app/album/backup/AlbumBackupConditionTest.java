/*
 * Checks how the album backup's block reason follows the device state and the user's backup
 * settings. Before each test, setUp gives the app a connected Wi-Fi network and an 80% discharging
 * battery. With those defaults every block reason starts at 0. Each test then changes one input at
 * a time, either the network, the battery or a setting, and reads the reason again through
 * blockReason(). That helper builds a new condition from the facade's current request parameters.
 */
package app.album.backup;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.utils.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowNetworkInfo;

import album.backup.AlbumBackupFacade;

/** The album backup waits for the network and the battery that its settings ask for (reason 2: network, 1: battery). */
@RunWith(RobolectricTestRunner.class)
public class AlbumBackupConditionTest {
    private Application app;
    /**
     * Holds the backup settings for the signed-in user; the tests change them through its setters
     * between reads.
     */
    private AlbumBackupFacade settings;

    @Before
    public void setUp() {
        // Pauses frame callbacks, so only posted work that the test drives runs.
        ShadowChoreographer.setPaused(true);
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        PreferenceUtil.setQuickDeduplicateFinished(true);
        settings = new AlbumBackupFacade(app, VelneliaApplication.getInstance().getUin());
        // Wi-Fi plus a high, discharging battery is the state in which both tests first expect
        // reason 0.
        network(ConnectivityManager.TYPE_WIFI);
        battery(80, BatteryManager.BATTERY_STATUS_DISCHARGING);
    }

    private void network(int type) {
        // Replaces the active network with a connected, available one of the given type; both
        // tests switch type by calling this again.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    private void battery(int level, int status) {
        // A sticky broadcast keeps the last battery state for readers that register later. The
        // scale of 100 makes the level a percent, and the low flag is set at 15 or below: 5 sends
        // true, 80 and 100 send false.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_BATTERY_LOW, level <= 15));
    }

    /** The reason the backup service's condition gives with the settings' current request. */
    private int blockReason() {
        // A new condition is made on each call, so every read uses the network, battery and
        // settings of that moment.
        AlbumBackupCondition condition = new AlbumBackupCondition(app);
        condition.applyParams(settings.buildRequestParams());
        return condition.getBlockReason();
    }

    @Test
    public void withWifiOnlyOnTheBackupWaitsOnAMobileNetwork() {
        // On Wi-Fi the reason is 0; the mobile network then gives 2 while the Wi-Fi-only setting
        // is on, and 0 again once it is turned off.
        assertEquals(0, blockReason());
        network(ConnectivityManager.TYPE_MOBILE);
        assertEquals(2, blockReason());
        settings.setBackupOnWifi(false);
        assertEquals(0, blockReason());
    }

    @Test
    public void withPauseOnLowBatteryOnTheBackupWaitsOnALowBatteryOnly() {
        // A full, charging battery gives 0. A level of 5 while discharging gives 1 while the
        // pause-on-low-battery setting is on, and turning it off brings back 0.
        battery(100, BatteryManager.BATTERY_STATUS_CHARGING);
        assertEquals(0, blockReason());
        battery(5, BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertEquals(1, blockReason());
        settings.setAutoPauseOnLowBattery(false);
        assertEquals(0, blockReason());
    }
}
