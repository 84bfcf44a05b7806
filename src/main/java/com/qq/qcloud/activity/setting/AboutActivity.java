package com.qq.qcloud.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.activity.WebViewActivity;
import com.qq.qcloud.utils.PreferenceUtil;
import com.qq.qcloud.utils.DeviceUtils2;
import com.qq.qcloud.widget.SettingItem;
import com.qq.qcloud.widget.ToastUtil;

import oom.DebugFlags;

import app.share.ActivityHelper;

import java.util.Calendar;

import app.provider.UserActivityTracker;

import upgrade.AutoDownloadSettings;

import app.feature.GrayUpgradeManager;

import app.upgrade.ui.AboutUpgradeBridge;
import app.upgrade.ui.UpgradeController;

public class AboutActivity extends BaseFragmentActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    public ImageView logoImage;
    public TextView versionText;
    public SettingItem upgradeItem;
    /**
     * Created in onCreate; onResume, onDialogClick and onDestroy all call it without a null check,
     * so it must be set before any of them run.
     */
    public UpgradeController upgradeManager;
    /**
     * Uptime of the previous logo tap, zero until the first tap; together with logoClickCount it
     * drives the five-tap version toast.
     */
    public long lastLogoClickTime;
    public int logoClickCount;
    public TextView copyrightText;
    public TextView icpText;
    public TextView termsText;
    public TextView basicPrivacyText;
    public TextView complaintText;
    /**
     * Last value read from AutoDownloadSettings; onCheckedChanged compares against it to tell a
     * user change from the echo of syncDownloadNewVerSwitch.
     */
    public boolean downloadNewVerEnabled;
    public SettingItem downloadNewVerItem;
    /**
     * Last value read from PreferenceUtil.isDaemonEnabled, used the same way for the keep-alive
     * switch.
     */
    public boolean keepAliveEnabled;
    public SettingItem keepAliveItem;
    public ActivityHelper conf;

    /**
     * Debuggable builds show the detailed version name plus a development-build suffix; other
     * builds show the plain version name. Both are prefixed with "v".
     */
    public final String getVersionText() {
        if (DebugFlags.isAppDebuggable(this)) {
            return "v" + DeviceUtils2.getDetailVersionName() + "(开发版)";
        } else {
            return "v" + DeviceUtils2.getVersionName();
        }
    }

    /**
     * The field is updated before setChecked, so if setChecked fires onCheckedChanged, isChecked
     * already equals keepAliveEnabled and nothing is written and no bubble is shown.
     */
    public final void syncKeepAliveSwitch(Context context) {
        keepAliveEnabled = PreferenceUtil.isDaemonEnabled(context);
        keepAliveItem.switchButton.setChecked(keepAliveEnabled);
    }

    /**
     * Same order as syncKeepAliveSwitch: the cached field first, then the switch, so the listener
     * sees no difference and does nothing.
     */
    public final void syncDownloadNewVerSwitch() {
        downloadNewVerEnabled = AutoDownloadSettings.isEnabled();
        downloadNewVerItem.switchButton.setChecked(downloadNewVerEnabled);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        this.setTitleText(R.string.setting_name_about);
        this.setLeftBtnText(getString(R.string.title_setting_main));
        versionText = (TextView) findViewById(R.id.item_velnelia_version);
        versionText.setText(getVersionText());
        upgradeItem = (SettingItem) findViewById(R.id.item_upgrade);
        logoImage = (ImageView) findViewById(R.id.item_velnelia_about_logo);
        copyrightText = (TextView) findViewById(R.id.text_copyright);
        icpText = (TextView) findViewById(R.id.text_icp_info);
        logoImage.setOnClickListener(this);
        upgradeItem.setOnClickListener(this);
        upgradeManager = new AboutUpgradeBridge(this);
        versionText.setOnClickListener(this);
        termsText = (TextView) findViewById(R.id.text_wy_fuwu_tiaokuan);
        complaintText = (TextView) findViewById(R.id.text_wy_tousu);
        termsText.setOnClickListener(this);
        complaintText.setOnClickListener(this);
        TextView privacyText = (TextView) findViewById(R.id.text_wy_privacy);
        basicPrivacyText = (TextView) findViewById(R.id.text_wy_basic_privacy);
        privacyText.setOnClickListener(this);
        basicPrivacyText.setOnClickListener(this);

        //保活
        keepAliveItem = (SettingItem) findViewById(R.id.item_keep_alive);
        keepAliveItem.setOnClickListener(this);
        keepAliveItem.switchButton.setOnCheckedChangeListener(this);

        downloadNewVerItem = (SettingItem) findViewById(R.id.item_download_new_ver);
        downloadNewVerItem.setOnClickListener(this);
        downloadNewVerItem.switchButton.setOnCheckedChangeListener(this);

        // The upgrade row is shown only when the cloud config's upgrade flag is set; onResume
        // reads the same flag again for the badge.
        boolean isBetaUserSupport = VelneliaApplication.getInstance().getCloudConfig().getUpgradeConfig().show;

        upgradeItem.setVisibility(isBetaUserSupport ? View.VISIBLE : View.GONE);
        int year = Calendar.getInstance().get(Calendar.YEAR);
        copyrightText.setText("Copyright " + (char) (169) + " 1998-" + year + " Example Corp. All Rights Reserved");
        icpText.setText("ICP备案号：粤B2-20090059-2023A >");
        icpText.setOnClickListener(this);
        conf = new ActivityHelper(this);
        // Attached here and paired with detach in onDestroy.
        conf.attach();
    }

    @Override
    public void onDestroy() {
        // The bridge is destroyed before super.onDestroy, while conf is detached after it and then
        // nulled.
        upgradeManager.destroy();
        super.onDestroy();
        conf.detach();
        conf = null;
    }

    @Override
    public boolean onDialogClick(int requestCode, Bundle args) {
        // Dialog results go to the bridge, and the click is always reported as handled.
        upgradeManager.onDialogClick(requestCode, args);
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both switches are re-read on every resume, so a setting changed elsewhere while this
        // screen was paused is shown correctly.
        syncDownloadNewVerSwitch();
        syncKeepAliveSwitch(this);
        boolean isBetaUserSupport = VelneliaApplication.getInstance().getCloudConfig().getUpgradeConfig().show;
        // The badge shows when the upgrade row is enabled and an update is needed, or whenever
        // GrayUpgradeManager wants its dialog, even if the row is hidden.
        upgradeItem.setNewAlert((isBetaUserSupport && upgradeManager.isUpdateNeeded()) || GrayUpgradeManager.getInstance().shouldShowDialog());
    }

    @Override
    public void onUserInteraction() {
        UserActivityTracker.recordInteraction();
        super.onUserInteraction();
    }

    @Override
    public void onCheckedChanged(CompoundButton view, boolean isChecked) {
        // Only a value that differs from the cached one counts as a user change. It is saved and
        // then re-synced, so the switch ends up showing what storage holds.
        if (view == downloadNewVerItem.switchButton && isChecked != downloadNewVerEnabled) {
            AutoDownloadSettings.setEnabled(isChecked);
            syncDownloadNewVerSwitch();
        } else if (view == keepAliveItem.switchButton && isChecked != keepAliveEnabled) {
            // The keep-alive change shows a restart notice, then saves the new value and re-syncs.
            showBubble(getString(R.string.take_effect_when_restart));
            PreferenceUtil.setDaemonEnabled(this, isChecked);
            syncKeepAliveSwitch(this);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.item_keep_alive:
                keepAliveItem.switchButton.toggle();
                break;
            case R.id.item_upgrade:
                upgradeManager.checkUpdate();
                break;
            case R.id.item_velnelia_about_logo:
                // five quick taps on the logo show the build version
                if (lastLogoClickTime != 0 && SystemClock.uptimeMillis() - lastLogoClickTime > 500) {
                    logoClickCount = 0;
                } else if (++logoClickCount == 5) {
                    int versionCode = DeviceUtils2.getVersionCode();
                    ToastUtil.showToast(this, DeviceUtils2.getVersionNameByCode(versionCode) + "(" + versionCode + ")", Toast.LENGTH_SHORT);
                    logoClickCount = 0;
                }
                lastLogoClickTime = SystemClock.uptimeMillis();
                break;
            case R.id.item_download_new_ver:
                downloadNewVerItem.switchButton.toggle();
                break;
            case R.id.text_wy_fuwu_tiaokuan: {
                // Each link case opens WebViewActivity in a new task, passing the page URL and,
                // where given, a title extra.
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("title", getString(R.string.wy_fuwu_tiaokuan));
                intent.putExtra("url", "https://www.cloudapp.example/mobile/xy.html");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
            break;
            case R.id.text_wy_tousu: {
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("title", getString(R.string.wy_tousu));
                intent.putExtra("url", "https://www.cloudapp.example/mobile/complaint.html");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
            break;
            case R.id.text_wy_privacy: {
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("title", getString(R.string.velnelia_privacy_protocol_s));
                intent.putExtra("url", "https://docs.cloudapp.example/doc/p/fc25bcaaaf19c8a4326213ad4a851bd22d74956c?dver=2.1.27262305&from=app");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
            break;
            case R.id.text_wy_basic_privacy: {
                Intent intent = new Intent(this, WebViewActivity.class);
                // Only a URL is passed here, with no title extra; the ICP case below does the
                // same.
                intent.putExtra("url", "https://docs.cloudapp.example/doc/p/fc3aa23c74975398bb137910e1310c635b306f53&from=app");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
            break;
            case R.id.text_icp_info: {
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("url", "https://beian.miit.gov.cn/#/home");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
            break;
        }
    }
}
