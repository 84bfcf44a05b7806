/*
 * Settings screen with two toggles, device discovery and sound, each made of a row and its
 * checkbox that share one click handler. onResume refreshes both checkboxes from ConfigManager,
 * and the sound box is shown checked when sound is not muted. Muting unloads the sounds and stops
 * any that are playing; unmuting loads the two sound slots again. Turning discovery off goes
 * through a confirmation dialog, then leaves all devices and ends the session on a worker thread.
 * Turning it on starts DeviceManager, which reports a network change when done, unless the network
 * check fails.
 */
package com.qq.qcloud.wt;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.qq.qcloud.BaseActivity;
import com.qq.qcloud.R;
import com.qq.qcloud.statistics.StatisticsReportHelper;
import com.qq.qcloud.util.DialogHelper;
import com.qq.qcloud.wt.config.ConfigManager;
import com.qq.qcloud.wt.core.DeviceManager;
import com.qq.qcloud.wt.core.LoginManager;
import com.qq.qcloud.wt.core.SoundManager;
import com.qq.qcloud.wt.core.TaskListener;
import com.qq.qcloud.wt.util.NetworkUtil;

import org.slf4j.LoggerFactory;

public class SettingsMain extends BaseActivity implements View.OnClickListener {

	private View discoveryItem;
	private CheckBox discoveryCheckBox;
	private View muteItem;
	private CheckBox muteCheckBox;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.wt_settings_main);

		discoveryItem = findViewById(R.id.wt_pref_device_discovery);
		discoveryCheckBox = (CheckBox) findViewById(R.id.wt_pref_dev_discovery_checkbox);
		muteItem = findViewById(R.id.wt_pref_mute);
		muteCheckBox = (CheckBox) findViewById(R.id.wt_pref_mute_checkbox);

		discoveryItem.setOnClickListener(this);
		discoveryCheckBox.setOnClickListener(this);
		muteItem.setOnClickListener(this);
		muteCheckBox.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		syncCheckBoxes();
		super.onResume();
	}

	/**
	 * Runs on every resume, so the boxes follow ConfigManager rather than any state a checkbox
	 * kept from earlier taps.
	 */
	final void syncCheckBoxes() {
		boolean enable = ConfigManager.getInstance().isEnabled();
		discoveryCheckBox.setChecked(enable);
		muteCheckBox.setChecked(!ConfigManager.getInstance().isMuted());
	}

	@Override
	public void onClick(final View v) {
		// Tapping the row flips the box by hand, while tapping the box itself has already flipped
		// it, so either way toggleDeviceDiscovery sees the box in its new state; that method
		// decides from the config, not from the box.
		if (v == discoveryItem) {
			discoveryCheckBox.setChecked(!discoveryCheckBox.isChecked());
			toggleDeviceDiscovery();
		} else if (v == discoveryCheckBox) {
			toggleDeviceDiscovery();
		} else if (v == muteItem || v == muteCheckBox) {
			final ConfigManager config = ConfigManager.getInstance();
			if (config == null) {
				LoggerFactory.getLogger("SettingsMain").warn("DeviceConfig is null.");
				return;
			}

			final DeviceManager deviceManager = DeviceManager.getInstance();
			if (deviceManager == null) {
				LoggerFactory.getLogger("SettingsMain").warn("DeviceManager is null.");
				return;
			}

			final SoundManager soundManager = deviceManager.getSoundManager();
			if (soundManager == null) {
				LoggerFactory.getLogger("SettingsMain").warn("SoundManager is null.");
				return;
			}

			// The checkbox shows the inverse of muted, so after muting it reads unchecked.
			config.setMuted(!config.isMuted());
			muteCheckBox.setChecked(!config.isMuted());

			if (config.isMuted()) {
				StatisticsReportHelper.getInstance(this).insertStatistics(155, 2, 3);
				soundManager.unloadAll();
				deviceManager.stopSounds();
			} else {
				StatisticsReportHelper.getInstance(this).insertStatistics(154, 1, 3);
				// Slot 1 holds the transfer-complete sound and slot 2 the incoming-request sound;
				// the same slots are loaded when discovery is turned on.
				soundManager.load(1, R.raw.translate_complete);
				soundManager.load(2, R.raw.request_coming);
			}
		}
	}

	/**
	 * Reached only after the user confirms, by which time the config is already disabled.
	 */
	private void disableDeviceDiscovery() {
		StatisticsReportHelper.getInstance(this).insertStatistics(153, 2, 3);
		// leaving the session talks to the peers, so it runs off the UI thread
		new Thread(new Runnable() {

			@Override
			public void run() {
				LoginManager.getInstance().requestAllDevicesLeave();
				LoginManager.getInstance().endSession();
			}
		}).start();
	}

	private void toggleDeviceDiscovery() {
		final ConfigManager config = ConfigManager.getInstance();
		if (config == null) {
			LoggerFactory.getLogger("SettingsMain").warn("DeviceConfig is null.");
			return;
		}

		// Turning discovery off needs confirmation; turning it on happens at once.
		if (config.isEnabled()) {
			final Dialog dialog = DialogHelper.createDialog(this, this.getString(R.string.wording_device_discovery),
					this.getString(R.string.wording_device_discovery_message), 
					this.getString(R.string.ok),
					this.getString(R.string.cancel), 
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(final DialogInterface dialog, final int which) {
							// Only the positive button disables discovery. The negative button and
							// cancel both set the box back to checked, because the tap had already
							// unchecked it.
							if (which == DialogInterface.BUTTON_POSITIVE) {
								config.setEnabled(false);
								discoveryCheckBox.setChecked(false);
								disableDeviceDiscovery();
							}
						}
					}, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(final DialogInterface dialog, final int which) {
							discoveryCheckBox.setChecked(true);
							config.setEnabled(true);
						}
					});
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(final DialogInterface dialog) {
					discoveryCheckBox.setChecked(true);
				}
			});
			dialog.show();
		} else {
			// Enabling is stored before the network check, so with no network or on cmcc,
			// discovery stays enabled in config but DeviceManager is not started.
			discoveryCheckBox.setChecked(true);
			config.setEnabled(true);
			if (!NetworkUtil.isNetworkOk(getApplicationContext())
					|| NetworkUtil.isCmcc(getApplicationContext())) {
				LoggerFactory.getLogger("SettingsMain").info("network not ok or cmcc.");
				return;
			}

			final ConfigManager deviceConfig = ConfigManager.getInstance();
			if (deviceConfig == null) {
				LoggerFactory.getLogger("SettingsMain").warn("DeviceConfig is null.");
				return;
			}

			final DeviceManager deviceManager = DeviceManager.getInstance();
			if (deviceManager == null) {
				LoggerFactory.getLogger("SettingsMain").warn("DeviceManager is null.");
				return;
			}

			// Sounds are loaded only when not muted, matching the unmute path in onClick.
			if (!deviceConfig.isMuted()) {
				deviceManager.getSoundManager().load(1, R.raw.translate_complete);
				deviceManager.getSoundManager().load(2, R.raw.request_coming);
			}

			// Once the device manager has started, peers are told of the network change.
			deviceManager.start(new TaskListener() {

				@Override
				public void onTaskFinished() {
					LoginManager.getInstance().sendNetworkChange();
				}
			});
			StatisticsReportHelper.getInstance(this).insertStatistics(152, 1, 3);
		}
	}
}
