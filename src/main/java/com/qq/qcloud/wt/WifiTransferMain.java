/*
 * Runs the Wi-Fi transfer screen. It checks for external storage, reads the Wi-Fi and hotspot
 * state, starts or restarts the shared discovery service through checkAndStart, and runs a device
 * search shown with a radar animation. updateWifiState turns the radio state, the device count and
 * a set of busy flags (searching, creatingAp, closingAp, openingWifi, and whether the progress
 * dialog is showing) into one status code. updateStatusView then draws a guide panel or the device
 * list for that code. Handler messages drive the search timeout and redraws. onResume registers
 * the handler and broadcast receivers, and onPause removes them, so background events reach the
 * screen only while it is in the foreground.
 */
package com.qq.qcloud.wt;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.qq.qcloud.BaseActivity;
import com.qq.qcloud.R;
import com.qq.qcloud.task.TaskExecutor;
import com.qq.qcloud.statistics.StatisticsReportHelper;
import com.qq.qcloud.util.NetUtil;
import com.qq.qcloud.util.StorageUtil;
import com.qq.qcloud.widget.LoadingDialog;
import com.qq.qcloud.widget.LoadingDialogBuilder;
import com.qq.qcloud.widget.ToastBuilder;
import com.qq.qcloud.wt.adapter.DeviceListAdapter;
import com.qq.qcloud.wt.config.ConfigManager;
import com.qq.qcloud.wt.core.LoginManager;
import com.qq.qcloud.wt.core.Pinger;
import com.qq.qcloud.wt.core.SoundManager;
import com.qq.qcloud.wt.core.WtHandlerRegistry;
import com.qq.qcloud.wt.core.WtStartCallback;
import com.qq.qcloud.wt.message.MessageDispatcher;
import com.qq.qcloud.wt.model.DeviceItem;
import com.qq.qcloud.wt.util.NetworkUtil;
import com.qq.qcloud.wt.util.ToastUtil;
import com.qq.qcloud.wt.util.WifiApHelper;
import com.qq.qcloud.wt.util.WifiApManager;
import com.qq.qcloud.wt.ui.SearchAnimationWidget;

import java.lang.reflect.Field;
import java.net.InetAddress;

import org.cybergarage.upnp.Device;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 无线传输连接页面
 */
public class WifiTransferMain extends BaseActivity implements AdapterView.OnItemClickListener {
    private static final Logger LOG = LoggerFactory.getLogger("WifiTransferMain");

    ListView deviceList;
    WifiApHelper wifiHelper;
    private TextView wifiNameText;
    private TextView wifiSettingText;
    private View wifiSettingFakeView;
    private TextView myNameText;
    private View wifiGuideLayout;
    private View openWtLayout;
    private ImageView wifiIconView;
    SearchAnimationWidget radarWidget;
    private View guidOpenWifiView;
    private View guidCreateApView;
    private TextView guidCreateApTitle;
    private View guidCreateApSucView;
    private TextView guidCreateApSucTips1;
    private TextView guidCreateApSucTips2;
    private View guidCreateApSucScanView;
    private View guidToastView;
    private TextView guidToastText;
    private DeviceListAdapter deviceAdapter;
    /**
     * Registered on the application context in each onResume and unregistered in onPause. It is
     * created only once and then reused.
     */
    private WifiStateReceiver networkReceiver;
    /**
     * Registered on the activity context, and only while the hotspot is on. It is null whenever it
     * is not registered, which lets registerApReceiver and onPause test it before acting.
     */
    private ApStateReceiver apStateReceiver;
    LoadingDialog progressDialog;
    /**
     * Counts ticks of message 152 since the current search began. searchWithAnimation resets it,
     * and onMessageReceived stops the search once it passes 5.
     */
    int retryCount = 0;
    /**
     * True while the radar search runs. It is set in searchWithAnimation and cleared by the tick
     * limit, onPause and onWifiSetting. While it is true, updateWifiState draws the connecting
     * view and keeps the list visible.
     */
    volatile boolean searching = false;
    /**
     * Set just before a DeviceRefreshTask is queued. While it is true, searchDevices only logs, so
     * at most one refresh is queued from here at a time.
     */
    volatile boolean refreshing = false;
    /**
     * Taken from BaseActivity when the object is constructed. onResume hands it to the registries
     * so device events arrive as messages, and onPause clears them.
     */
    Handler handler = getHandler();
    /**
     * creatingAp and closingAp are set by the hotspot buttons. Each forces the connecting view in
     * updateWifiState while it is true.
     */
    boolean creatingAp = false;
    boolean closingAp = false;
    /**
     * Read and then reset by updateStatusView, so the extra tip after a hotspot change is shown on
     * only one redraw.
     */
    boolean apJustClosed = false;
    /**
     * Filled in by openWifi. When a hotspot was just closed it holds the after-close wording;
     * otherwise it holds the plain Wi-Fi-opened wording.
     */
    String openWifiTip = "";
    boolean openingWifi = false;
    /**
     * The last status derived by updateWifiState. It only ever holds NULL, NO_WIFI, WIFI_NO_DEVICE
     * or WIFI_ALSO_DEVICE. CONNECTING is passed straight to updateStatusView and is never stored
     * here.
     */
    private int wifiStatus = 0;

    /**
     * Status codes understood by updateStatusView. Each one picks which guide views or which list
     * is shown.
     */
    private static final int WIFISTATUS_NULL = 0;
    private static final int WIFISTATUS_NO_WIFI = 1;
    private static final int WIFISTATUS_WIFI_NO_DEVICE = 2;
    private static final int WIFISTATUS_WIFI_ALSO_DEVICE = 3;
    private static final int WIFISTATUS_CONNECTING = 4;


    /**
     * Binds the views and the list adapter, then either closes the screen when storage is missing
     * or starts discovery when Wi-Fi is usable.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wt_main);
        overridePendingTransition(R.anim.alpha_open_enter, R.anim.alpha_open_exit);

        deviceList = (ListView) findViewById(R.id.devList);

        radarWidget = (SearchAnimationWidget) findViewById(R.id.wt_radar_layer);
        myNameText = (TextView) findViewById(R.id.txt_myName);
        wifiIconView = (ImageView) findViewById(R.id.wt_wifi_icon);
        wifiNameText = (TextView) findViewById(R.id.txt_wifi_name);
        wifiSettingText = (TextView) findViewById(R.id.wifi_setting);
        wifiSettingFakeView = findViewById(R.id.wifi_setting_fake);
        openWtLayout = findViewById(R.id.wt_config_open_wt_lay);
        openWtLayout.setVisibility(View.GONE);
        wifiGuideLayout = findViewById(R.id.wt_config_wifi_guid_lay);
        wifiGuideLayout.setVisibility(View.GONE);
        guidOpenWifiView = findViewById(R.id.guid_open_wifi);
        guidCreateApView = findViewById(R.id.guid_create_ap);
        guidCreateApTitle = (TextView) findViewById(R.id.guid_create_ap_title);
        guidCreateApSucView = findViewById(R.id.guid_create_ap_suc);
        guidCreateApSucTips1 = (TextView) findViewById(R.id.guid_create_ap_suc_tips1);
        guidCreateApSucTips2 = (TextView) findViewById(R.id.guid_create_ap_suc_tips2);
        guidCreateApSucScanView = findViewById(R.id.guid_create_ap_suc_scan);
        guidToastView = findViewById(R.id.guid_toast);
        guidToastText = (TextView) findViewById(R.id.guid_toast_text);

        // The dialog is created with an empty message. openWifi and onCreateAp set their own text
        // before each show.
        progressDialog = new LoadingDialogBuilder(this).setMessage("").create();
        deviceList.setOnItemClickListener(this);
        deviceAdapter = new DeviceListAdapter(this);
        deviceList.setAdapter(deviceAdapter);

        boolean isMediaAvailable = StorageUtil.isExternalStorageMounted();

        // Without mounted storage the screen shows a toast and finishes at once, and the Wi-Fi
        // state is never drawn.
        if (!isMediaAvailable) {
            new ToastBuilder(this).setMessage(R.string.media_unavailable).show();
            finish();
            LOG.info("external storage not mounted.");
        } else {
            // Discovery starts only when Wi-Fi is connected and the SSID is not the excluded name.
            // updateWifiState runs in every case so the guide panel shows what to do next.
            if (!NetworkUtil.isWifiConnected(getApplicationContext())
                    || "CMCC".equalsIgnoreCase(NetworkUtil.getWifiSsid(getApplicationContext()))) {
                LOG.warn("init:network is not ok or is cmcc.");
            } else {
                SearchStarter searchTask = new SearchStarter(this);
                checkAndStart(searchTask);
                LOG.info("init:ok");
            }
            updateWifiState();
        }
    }

    /**
     * Runs the same start check again with a fresh SearchStarter callback.
     */
    void searchAfterStart() {
        checkAndStart(new SearchStarter(this));
    }

    /**
     * Turns on the guide panel with only its toast row showing, hiding both hotspot views, and
     * puts the given text in it.
     */
    private void showGuideToast(final String toast) {
        wifiGuideLayout.setVisibility(View.VISIBLE);
        guidCreateApSucView.setVisibility(View.GONE);
        guidCreateApView.setVisibility(View.GONE);
        guidToastView.setVisibility(View.VISIBLE);
        guidToastText.setText(toast);
    }

    /**
     * Starts the radar animation and a device refresh, unless a search is already running.
     */
    void searchWithAnimation(boolean ignoreLastActiveTime) {
        // Runs first so the panel for turning discovery on reflects the current flag even when no
        // search starts.
        updateOpenWtLayout();
        if (ConfigManager.getInstance().isDiscoveryEnabled()) {
            ToastUtil.showToast(R.string.toast_searching_device);
        }
        // A search already in progress is left alone. The retry count is not reset, so its timeout
        // is not extended.
        if (searching) {
            LOG.info("searching");
        } else {
            retryCount = 0;
            if (ConfigManager.getInstance().isDiscoveryEnabled()) {
                searching = true;
                // Starts the tick loop. onMessageReceived re-sends 152 every second until
                // retryCount exceeds 5, so the radar stops roughly six seconds after this call.
                handler.sendEmptyMessage(152);
                radarWidget.startRadarAnimation();
                searchDevices(ignoreLastActiveTime);
            }
            // Because searching is now true, this redraw shows the connecting view and the device
            // list.
            updateWifiState();
        }
    }

    /**
     * Skips the dismiss while the activity is finishing. Any exception from dismiss is logged at
     * debug level and not rethrown.
     */
    void dismissProgressDialog() {
        if (!isFinishing()) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                LOG.debug("");
                LOG.debug(Log.getStackTraceString(e));
            }
        }
    }

    /**
     * Asks the shared control point to search. Any failure is logged and swallowed, so callers
     * never see it.
     */
    static void searchControlPoint() {
        try {
            SoundManager.getInstance().getControlPoint().search();
        } catch (Exception e) {
            LOG.warn(Log.getStackTraceString(e));
        }
    }

    /**
     * Resets the device manager before refreshing it, so the refresh starts from an empty state.
     * Any failure is logged and not rethrown.
     */
    static void refreshDeviceManager() {
        try {
            SoundManager.getInstance().getDeviceManager().reset();
            SoundManager.getInstance().getDeviceManager().refresh();
        } catch (Exception e) {
            LOG.warn(Log.getStackTraceString(e));
        }
    }

    /**
     * Waits five seconds, then pings the machines if their count is within 0..256.
     */
    private static void pingMachines() {
        // The sleep blocks the calling thread for five seconds. If the sleep is interrupted, that
        // is logged and the ping still runs.
        try {
            Thread.sleep(5000L);
        } catch (Exception e) {
            LOG.warn(Log.getStackTraceString(e));
        }
        Pinger pinger = SoundManager.getInstance().getPinger();
        int maxCount = Pinger.getMaxMachineCount();
        LOG.info("ping:max machines count=" + maxCount);
        // Both ends of the range are inclusive, so a count of 0 or of 256 still triggers pingAll.
        if (maxCount >= 0 && maxCount <= 256) {
            pinger.pingAll();
        } else {
            LOG.info("ping:ping machines cnt out of bound.");
        }
    }

    /**
     * Checks only that Wi-Fi is connected. Unlike the other entry points, it does not test the
     * excluded SSID.
     */
    private boolean isNetworkOk() {
        return NetworkUtil.isWifiConnected(getApplicationContext());
    }

    @Override
    protected void onDestroy() {
        // onPause also stops the watcher, so stopWatching may run twice on the way out.
        if (wifiHelper != null) {
            wifiHelper.stopWatching();
        }
        super.onDestroy();
    }

    /**
     * Has three outcomes. When discovery is on, it restarts the service if it is bound to stale
     * addresses, starts it if it is not fully running, and otherwise reports success to the
     * listener at once. When discovery is off, it only logs.
     */
    private static void checkAndStart(final WtStartCallback listener) {
        if (!ConfigManager.getInstance().isDiscoveryEnabled()) {
            LOG.info("checkAndStart:wt discovery is false,return");
        } else {
            // The current local IP is compared with the addresses the local device's HTTP server
            // is bound to. These are logged first for diagnosis.
            String connectedAddress = NetUtil.getLocalIpAddress();
            InetAddress[] lIPs = SoundManager.getInstance().getLocalDevice().getHTTPBindAddress();
            if (lIPs != null) {
                for (InetAddress ia : lIPs) {
                    LOG.debug("checkAndStart old ip addresses" + ia.getHostAddress() + " new ip:" + connectedAddress);
                }
            }
            // Restarts when the device is running but its bound addresses do not include the
            // current IP. For example, the server is bound to address A after a network change but
            // the phone now has address B. A null current IP or a null bound list skips the
            // restart.
            if (SoundManager.getInstance().getLocalDevice().isRunning() && connectedAddress != null
                    && lIPs != null && !hasAddress(connectedAddress, lIPs)) {
                SoundManager.getInstance().restart(listener);
                LOG.info("checkAndStart:force2restart");
            } else {
                // Runs when either the local device or the control point is not started. Sounds 1
                // and 2 are preloaded unless muted, then the service is started with the listener.
                if (!SoundManager.getInstance().getLocalDevice().isRunning()
                        || !SoundManager.getInstance().getControlPoint().isStarted()) {
                    if (ConfigManager.getInstance().isDiscoveryEnabled()) {
                        if (!ConfigManager.getInstance().isMuted()) {
                            SoundManager.getInstance().getSoundPlayer().load(1, R.raw.translate_complete);
                            SoundManager.getInstance().getSoundPlayer().load(2, R.raw.request_coming);
                        }
                        SoundManager.getInstance().start(listener);
                    } else {
                        LOG.info("startWifiTransfer:wt discovery is false,return");
                    }
                    LOG.info("checkAndStart:start dev&cp");
                    // Returns here so the listener is not called directly; it is handed to start
                    // instead.
                    return;
                }
                LOG.info("checkAndStart: running");
                // Everything is already running, so the listener gets true synchronously. A null
                // listener is allowed in this branch only.
                if (listener != null) {
                    listener.onResult(true);
                }
            }
        }
    }

    /**
     * Scans the bound addresses linearly and stops at the first host address equal to the
     * connected one. Entries with a null host address are skipped, and an empty array gives false.
     */
    private static boolean hasAddress(final String connectedAddress, final InetAddress[] addressList) {
        boolean hasIP = false;
        for (InetAddress inetAddress : addressList) {
            if (inetAddress.getHostAddress() != null && connectedAddress.equals(inetAddress.getHostAddress())) {
                hasIP = true;
                break;
            }
        }
        return hasIP;
    }

    /**
     * Derives wifiStatus from the radio state and the device count, draws it, and then lets the
     * busy flags override it. It also sets the Wi-Fi icon and starts or stops the hotspot watcher.
     */
    final void updateWifiState() {
        LOG.info("updateWifiState");
        Context context = getApplicationContext();
        String wifiName = NetworkUtil.getWifiSsid(context);
        wifiNameText.setText(wifiName);
        boolean updatedWifiStatus = false;
        WifiManager wifimanager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        // wifiApState becomes 1 when either the Wi-Fi radio or the hotspot is on. It becomes 0
        // only when both are off, which maps to WIFISTATUS_NULL.
        int wifiState = wifimanager.isWifiEnabled() ? 1 : 0;
        int wifiApState = (wifiState == 1 || NetworkUtil.isWifiApEnabled(this)) ? 1 : 0;
        if (wifiApState == 0) {
            wifiStatus = WIFISTATUS_NULL;
            updatedWifiStatus = true;
        }
        // With a radio on, a connected Wi-Fi that is not the excluded SSID gives WIFI_ALSO_DEVICE
        // or WIFI_NO_DEVICE, depending on whether the adapter has rows. Anything else gives
        // NO_WIFI. For example, Wi-Fi connected to an ordinary SSID with an empty list gives
        // status 2.
        if (!updatedWifiStatus && wifiApState == 1) {
            if (NetworkUtil.isWifiConnected(context) && (!"CMCC".equalsIgnoreCase(NetworkUtil.getWifiSsid(context)))) {
                if (deviceAdapter.getCount() > 0) {
                    wifiStatus = WIFISTATUS_WIFI_ALSO_DEVICE;
                } else {
                    wifiStatus = WIFISTATUS_WIFI_NO_DEVICE;
                }
            } else {
                wifiStatus = WIFISTATUS_NO_WIFI;
            }
        }
        LOG.debug("getWifiStatus" + wifiStatus);
        updateStatusView(wifiStatus, wifiName);

        // The icon shows the hotspot symbol or the Wi-Fi symbol only when Wi-Fi is connected and
        // the SSID is not excluded. Otherwise it shows the no-Wi-Fi symbol.
        if (NetworkUtil.isWifiConnected(context) && (!"CMCC".equalsIgnoreCase(wifiName))) {
            if (NetworkUtil.isWifiApEnabled(this)) {
                wifiIconView.setImageResource(R.drawable.wifi_ap_icon);
            } else {
                wifiIconView.setImageResource(R.drawable.wifi_wifi_menu_wifi);
            }
        } else {
            wifiIconView.setImageResource(R.drawable.wifi_status_no_wifi);
        }
        // Any busy flag, or a showing dialog, redraws over the status just drawn with CONNECTING,
        // which hides the guide panel.
        if (searching || closingAp || openingWifi || creatingAp || progressDialog.isShowing()) {
            updateStatusView(WIFISTATUS_CONNECTING, "");
        }
        // updateStatusView hides the list for every status, so a running search must make it
        // visible again here.
        if (searching) {
            deviceList.setVisibility(View.VISIBLE);
        }
        // The hotspot watcher runs only while discovery is on and the status is NO_WIFI, and it is
        // stopped in every other case. The helper is created lazily and then kept.
        if (ConfigManager.getInstance().isDiscoveryEnabled() && wifiStatus == WIFISTATUS_NO_WIFI) {
            if (wifiHelper == null) {
                wifiHelper = new WifiApHelper();
            }
            wifiHelper.startWatching(this, WifiApHelper.getSsidPrefix());
        } else {
            if (wifiHelper != null) {
                wifiHelper.stopWatching();
            }
        }
        // Runs last so that, when discovery is off, its hiding of the guide and the setting text
        // wins over what was drawn above.
        updateOpenWtLayout();
    }

    /**
     * Hides every optional view first so that each case only has to turn on its own views.
     */
    private void updateStatusView(int status, String wifiName) {
        wifiSettingText.setVisibility(View.INVISIBLE);
        wifiSettingFakeView.setVisibility(View.INVISIBLE);
        deviceList.setVisibility(View.GONE);
        wifiGuideLayout.setVisibility(View.VISIBLE);
        guidOpenWifiView.setVisibility(View.GONE);
        guidCreateApView.setVisibility(View.GONE);
        guidCreateApSucView.setVisibility(View.GONE);
        guidToastView.setVisibility(View.GONE);
        switch (status) {
            case WIFISTATUS_NULL:
                wifiSettingText.setText("");
                guidOpenWifiView.setVisibility(View.VISIBLE);
                break;
            case WIFISTATUS_NO_WIFI:
                wifiSettingText.setVisibility(View.VISIBLE);
                wifiSettingFakeView.setVisibility(View.VISIBLE);
                wifiSettingText.setText(R.string.wifi_setting_settings);
                guidCreateApView.setVisibility(View.VISIBLE);

                // The excluded SSID gets a not-supported title that names it. Any other NO_WIFI
                // case gets the generic no-Wi-Fi title.
                if ("CMCC".equalsIgnoreCase(wifiName)) {
                    guidCreateApTitle.setText(getString(R.string.wording_network_type_not_supported, "CMCC"));
                } else {
                    guidCreateApTitle.setText(R.string.wording_config_wifi_nowifi);
                }
                break;
            // This case falls through to WIFI_NO_DEVICE after swapping the guide panel for the
            // list. The guide views turned on below then stay hidden inside the gone panel.
            case WIFISTATUS_WIFI_ALSO_DEVICE:
                wifiGuideLayout.setVisibility(View.GONE);
                deviceList.setVisibility(View.VISIBLE);
            case WIFISTATUS_WIFI_NO_DEVICE:
                wifiSettingText.setVisibility(View.VISIBLE);
                wifiSettingFakeView.setVisibility(View.VISIBLE);
                // With the hotspot on, the setting text offers to close it and the success panel
                // names the network. Otherwise the create-hotspot guide names the Wi-Fi that has
                // no devices.
                if (NetworkUtil.isWifiApEnabled(this)) {
                    wifiSettingText.setText(R.string.wifi_setting_ap_close);
                    guidCreateApSucView.setVisibility(View.VISIBLE);
                    guidCreateApSucTips1.setVisibility(View.GONE);
                    guidCreateApSucTips2.setText(getString(R.string.wording_config_wifi_other2, wifiName));
                    // The first tip becomes visible only on the first redraw after the flag is
                    // set, because the flag is cleared here. Otherwise the tip is only made
                    // invisible, which keeps its space in the layout.
                    if (apJustClosed) {
                        apJustClosed = false;
                        guidCreateApSucTips1.setVisibility(View.VISIBLE);
                        guidCreateApSucScanView.setVisibility(View.VISIBLE);
                    } else {
                        guidCreateApSucTips1.setVisibility(View.INVISIBLE);
                        guidCreateApSucScanView.setVisibility(View.VISIBLE);
                    }
                } else {
                    wifiSettingText.setText(R.string.wifi_setting_settings);
                    guidCreateApView.setVisibility(View.VISIBLE);
                    guidCreateApTitle.setText(getString(R.string.wording_config_wifi_no_device, wifiName));
                }
                break;
            // Keeps the setting text visible but hides the whole guide panel while work is in
            // progress.
            case WIFISTATUS_CONNECTING:
                wifiSettingText.setVisibility(View.VISIBLE);
                wifiSettingFakeView.setVisibility(View.VISIBLE);
                wifiGuideLayout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Reacts to handler messages. These are device-list changes (1, 2, 3), the search tick (152)
     * and Wi-Fi state re-checks (156).
     */
    @Override
    public final void onMessageReceived(final Message msg) {
        switch (msg.what) {
            // Messages 2 and 3 redraw only when the list has rows. Message 1 always redraws, so it
            // also covers the list becoming empty.
            case 2:
            case 3:
                if (deviceAdapter.getCount() > 0) {
                    deviceAdapter.notifyDataSetChanged();
                    updateWifiState();
                }
                break;
            case 1:
                deviceAdapter.notifyDataSetChanged();
                updateWifiState();
                break;
            case 152:
                // The tick is re-posted while retryCount is 0 to 5. It arrives at 0 s, 1 s, … 5 s,
                // raising the count to 6, and the arrival at about 6 s takes the else branch,
                // which ends the search.
                if (retryCount <= 5) {
                    retryCount++;
                    handler.sendEmptyMessageDelayed(152, 1000);
                } else {
                    handler.removeMessages(152);
                    radarWidget.stopRadarAnimation();
                    searching = false;
                    updateWifiState();
                }
                break;
            // Message 156 only redraws from the current radio state. onCreateAp sends it three
            // seconds after a failed hotspot start.
            case 156:
                LOG.info("!!!EVENT_WIFI_STATE_CHANGED");
                updateWifiState();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        // Reconnects this screen to the shared service. It registers the handler and the
        // receivers, redraws, and may start an automatic search.
        String info = "uin=" + ConfigManager.getInstance().getUin() + ",discovery="
                + ConfigManager.getInstance().isDiscoveryEnabled();
        LOG.info(info);
        // Both registries send their events to this handler only between here and onPause, which
        // sets them back to null.
        WtHandlerRegistry.getInstance().setHandler(handler);
        SoundManager.getInstance().getDeviceManager().setHandler(handler);
        myNameText.setText(ConfigManager.getInstance().getDeviceName());
        deviceAdapter.notifyDataSetChanged();
        if (networkReceiver == null) {
            networkReceiver = new WifiStateReceiver(this);
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        getApplicationContext().registerReceiver(networkReceiver, filter);

        updateWifiState();
        SoundManager.getInstance().resume();
        // No automatic search is started while a search is running, while Wi-Fi is not connected,
        // or on the excluded SSID.
        if (searching || (!NetworkUtil.isWifiConnected(getApplicationContext()))
                || ("CMCC".equalsIgnoreCase(NetworkUtil.getWifiSsid(getApplicationContext())))) {
            LOG.info("onResume:netowrk not ok or cmcc or searching.");
        } else {
            // When devices are already listed, a background task checks for unavailable ones. When
            // the list is empty, a full search is posted 200 ms later through a view, so it runs
            // on the UI thread.
            if (deviceAdapter.getCount() > 0) {
                TaskExecutor.getInstance().execute(new SearchUnavailableTask(this));
                LOG.info("onResume:call searchUnavailableDevices()");
            } else {
                myNameText.postDelayed(new DelayedSearchRunnable(this), 200L);
            }
        }
        super.onResume();
        // Clears the flag that onWifiSetting sets before it leaves for the system settings.
        setLockPending(false);
        // The hotspot receiver is needed only while the hotspot is on. registerApReceiver does
        // nothing if it is already registered.
        if (NetworkUtil.isWifiApEnabled(this)) {
            registerApReceiver();
        }
    }

    @Override
    protected void onPause() {
        // Detaching the handler first stops background events from updating views while the screen
        // is paused.
        WtHandlerRegistry.getInstance().setHandler(null);
        SoundManager.getInstance().getDeviceManager().setHandler(null);
        radarWidget.stopRadarAnimation();
        searching = false;
        super.onPause();
        // Unregistered from the activity context because it was registered there. Nulling it lets
        // the next registerApReceiver create a new one.
        if (apStateReceiver != null) {
            unregisterReceiver(apStateReceiver);
            apStateReceiver = null;
        }
        // Unregistering a receiver that is not registered throws IllegalArgumentException on
        // Android. The failure is logged rather than allowed to crash the pause.
        try {
            getApplicationContext().unregisterReceiver(networkReceiver);
        } catch (final Exception e) {
            LOG.warn(Log.getStackTraceString(e));
        }

        if (wifiHelper != null) {
            wifiHelper.stopWatching();
        }
    }

    /**
     * When discovery is off, shows the panel for turning it on and hides the guide and setting
     * views. Otherwise it only hides that panel.
     */
    final void updateOpenWtLayout() {
        if (!ConfigManager.getInstance().isDiscoveryEnabled()) {
            openWtLayout.setVisibility(View.VISIBLE);
            wifiGuideLayout.setVisibility(View.GONE);
            wifiSettingText.setVisibility(View.INVISIBLE);
            wifiSettingFakeView.setVisibility(View.INVISIBLE);
        } else {
            openWtLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // Rejects positions outside the adapter's current row count.
        if (position < 0 || position >= deviceAdapter.getCount()) {
            return;
        }
        // Only DeviceItem rows open a session. Any other row gets the offline toast.
        if (parent.getItemAtPosition(position) instanceof DeviceItem) {
            DeviceItem itemToOpen = (DeviceItem) deviceAdapter.getItem(position);
            if (!itemToOpen.isOnline()) {
                ToastUtil.showToast(R.string.toast_dev_offline);
                return;
            }
            // The device is looked up again by its ID. If it has gone, the row is marked offline
            // and message 3 redraws the list, which still has rows at this point.
            Device device = ToastUtil.findDevice(itemToOpen.getDeviceId());
            if (device == null) {
                ToastUtil.showToast(R.string.wording_toast_invalid_device);
                itemToOpen.setOnline(false);
                handler.sendEmptyMessage(3);
            } else if (!NetUtil.isConnected(this) && !NetworkUtil.isWifiApEnabled(this)) {
                ToastUtil.showToast(R.string.wording_toast_net_disconnect_text);
            } else {
                // The device and the "Sender" role are stored in LoginManager before SessionMain
                // starts. The intent also carries the parsed device location, the role and the
                // device type.
                int deviceType = itemToOpen.getDeviceType();
                LoginManager.getInstance().setDevice(device);
                LoginManager.getInstance().setSessionType("Sender");
                Intent intent = new Intent(this, SessionMain.class);
                intent.putExtra(
                        "INTENT_EXTRA_DEV",
                        NetworkUtil.parseLocation(device.getLocation()));
                intent.putExtra(
                        "INTENT_EXTRA_SESSION_TYPE",
                        "Sender");
                intent.putExtra("INTENT_EXTRA_DEVICE_TYPE", deviceType);
                startActivity(intent);
            }
        } else {
            ToastUtil.showToast(R.string.toast_dev_offline);
        }
    }

    /**
     * Queues one DeviceRefreshTask unless the refreshing flag shows one is already queued.
     */
    private void searchDevices(boolean ignoreLastActiveTime) {
        if (refreshing) {
            LOG.info("refresh is doing.");
        } else {
            refreshing = true;
            TaskExecutor.getInstance().execute(new DeviceRefreshTask(this, ignoreLastActiveTime));
        }
    }

    /**
     * Does nothing when a receiver is already registered, so calling it from both onResume and
     * onCreateAp never registers twice.
     */
    private void registerApReceiver() {
        if (apStateReceiver == null) {
            apStateReceiver = new ApStateReceiver(this);
            IntentFilter apFilter = new IntentFilter("android.net.wifi.WIFI_AP_STATE_CHANGED");
            registerReceiver(apStateReceiver, apFilter);
        }
    }

    /**
     * Returns false only when no activity can handle the intent. Any other exception from
     * startActivity is passed on to the caller.
     */
    private boolean startActivitySafely(final Intent intent) {
        boolean bStarted = false;
        try {
            startActivity(intent);
            bStarted = true;
        } catch (final ActivityNotFoundException e) {
        }
        return bStarted;
    }

    /**
     * Turns the Wi-Fi radio on and marks openingWifi so redraws keep showing the connecting view.
     * It shows the progress dialog with wording that depends on whether a hotspot was just closed.
     */
    final void openWifi(boolean isClosedAp) {
        WifiManager manager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        manager.setWifiEnabled(true);
        openingWifi = true;
        String msg = getString(R.string.wording_config_open_wifiing);
        if (isClosedAp) {
            msg = getString(R.string.wording_config_open_wifi_after_close_ap);
        }
        progressDialog.setMessage(msg);
        progressDialog.show();
        updateStatusView(WIFISTATUS_CONNECTING, "");
        openWifiTip = getString(R.string.wording_config_open_wified);
        if (isClosedAp) {
            openWifiTip = getString(R.string.wording_config_open_wifi_after_close_ap);
        }
    }

    /**
     * Turns the discovery flag on, starts the message dispatcher, then follows the same Wi-Fi
     * check as onCreate. Start or redraw only.
     */
    public void onOpenWt(View view) {
        ConfigManager.getInstance().setDiscoveryEnabled(true);
        MessageDispatcher.start();
        Context context = getApplicationContext();
        if (NetworkUtil.isWifiConnected(context)
                && (!"CMCC".equalsIgnoreCase(NetworkUtil.getWifiSsid(context)))) {
            SearchStarter searchTask = new SearchStarter(this);
            checkAndStart(searchTask);
            LOG.info("onOpenWt:network is ok");
        } else {
            updateWifiState();
            LOG.info("onOpenWt:network is not ok or cmcc");
        }
    }

    /**
     * With the hotspot on, the button closes it and stops the search. Otherwise it opens the
     * system Wi-Fi settings, falling back to the general settings screen.
     */
    public void onWifiSetting(View v) {
        if (NetworkUtil.isWifiApEnabled(this)) {
            WifiApManager manager = new WifiApManager(this);
            // A null configuration with false asks WifiApManager to disable the hotspot.
            manager.setWifiApEnabled(null, false);
            closingAp = true;
            String sap = NetworkUtil.getWifiApSsid(this);
            // When the current hotspot SSID cannot be read, the toast names the default hotspot
            // name instead.
            if (sap == null) {
                sap = WifiApHelper.getDefaultApName(this);
            }
            showGuideToast(getString(R.string.wording_close_ap, sap));
            // Removing pending ticks together with stopping the radar ends the search immediately,
            // not at its timeout.
            handler.removeMessages(152);
            radarWidget.stopRadarAnimation();
            searching = false;
        } else {
            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // Set before leaving the app for settings. onResume clears it again when the user
            // returns.
            setLockPending(true);
            boolean jumped = startActivitySafely(intent);
            if (!jumped) {
                // The same intent is reused with only its action changed, so the category added
                // above is kept.
                intent.setAction(Settings.ACTION_SETTINGS);
                jumped = startActivitySafely(intent);
            }
            if (!jumped) {
                ToastUtil.showToast(R.string.wifi_config_not_found_text);
            }
        }
    }

    public void onOpenHistory(View v) {
        Intent openHistory = new Intent("android.intent.action.VIEW");
        openHistory.setComponent(new ComponentName(this, HistoryMain.class));
        startActivity(openHistory);
    }

    /**
     * Starts discovery only on usable Wi-Fi, but always redraws and sends message 3 so the list
     * reflects the current rows.
     */
    public void onSearchDevice(View v) {
        Context context = getApplicationContext();
        if (NetworkUtil.isWifiConnected(context)
                && (!"CMCC".equalsIgnoreCase(NetworkUtil.getWifiSsid(context)))) {
            SearchStarter searchTask = new SearchStarter(this);
            checkAndStart(searchTask);
            LOG.info("onSearchDevice:searchAfterStart()");
        } else {
            LOG.info("onSearchDevice:network not ok or cmcc.");
        }
        updateWifiState();
        handler.sendEmptyMessage(3);
    }

    public void onOpenWifi(View v) {
        openWifi(false);
    }

    /**
     * Starts an open hotspot named from the helper's prefix and suffix, unless the current hotspot
     * state already equals the value 4 tested below.
     */
    public void onCreateAp(View v) {
        WifiApManager manager = new WifiApManager(this);
        WifiConfiguration wifiConfig = new WifiConfiguration();
        int wifiApState = manager.getWifiApState();
        boolean stated = false;
        // From Honeycomb on, the raw state is shifted down by 10 so both branches compare against
        // 4. For example, a raw 14 becomes 4 and sets stated.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            wifiApState -= 10;
            if (wifiApState == 4) {
                stated = true;
            }
        } else {
            if (wifiApState == 4) {
                stated = true;
            }
        }

        // In that state, a failure toast is shown and message 156 re-checks the radio state three
        // seconds later.
        if (stated) {
            showGuideToast(getString(R.string.create_wifi_ap_fail));
            handler.sendEmptyMessageDelayed(156, 3000);
        } else {
            String ssid = WifiApHelper.getSsidPrefix() + WifiApHelper.getSsidSuffix();
            // The receiver is registered before the hotspot is enabled, so the resulting state
            // broadcast is not missed.
            registerApReceiver();
            wifiConfig.SSID = ssid;

            // NONE key management makes the hotspot an open network with no password.
            wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            try {
                // Also write the SSID and open security into the hidden mWifiApProfile field, if present
                Field wmConfigField = WifiConfiguration.class.getDeclaredField("mWifiApProfile");
                wmConfigField.setAccessible(true);
                Object configClass = wmConfigField.get(wifiConfig);
                wmConfigField.setAccessible(false);
                if (configClass != null) {
                    Field ssidField = configClass.getClass().getDeclaredField("SSID");
                    ssidField.setAccessible(true);
                    ssidField.set(configClass, wifiConfig.SSID);
                    ssidField.setAccessible(false);
                }
                // If the SSID field is missing, the exception skips this block as well, and the
                // hotspot is still enabled with the plain configuration below.
                if (configClass != null) {
                    Field wmSecurityType = configClass.getClass().getDeclaredField("secureType");
                    wmSecurityType.setAccessible(true);
                    wmSecurityType.set(configClass, "open");
                    wmSecurityType.setAccessible(false);
                }
            } catch (Exception e) {
                LoggerFactory.getLogger("WifiManager4Ap").warn(Log.getStackTraceString(e));
            }

            manager.setWifiApEnabled(wifiConfig, true);
            // The chosen SSID is saved through WifiApHelper after the enable request is made.
            WifiApHelper.saveApSsid(this, ssid);

            // Dropping a pending 156 re-check keeps an earlier failure's redraw from replacing the
            // connecting view shown next.
            handler.removeMessages(156);
            progressDialog.setMessage(getString(R.string.wording_create_ap, ssid));
            progressDialog.show();
            creatingAp = true;
            updateStatusView(WIFISTATUS_CONNECTING, "");
            StatisticsReportHelper.getInstance(this).insertStatistics(10412, 1, 3);
        }
    }

    /**
     * Works like onSearchDevice but skips the redraw and the list message, so the screen changes
     * only if the start callback updates it.
     */
    public void onNextScan(View v) {
        Context context = getApplicationContext();
        if (NetworkUtil.isWifiConnected(context)
                && (!"CMCC".equalsIgnoreCase(NetworkUtil.getWifiSsid(context)))) {
            SearchStarter searchTask = new SearchStarter(this);
            checkAndStart(searchTask);
            LOG.info("onNextScan:searchAfterStart()");
        } else {
            LOG.info("onNextScan:network not ok or cmcc.");
        }
    }

}
