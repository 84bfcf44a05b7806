/*
 * Shows the current session's peer device and lets the user pick files, photos, videos or history
 * entries to send to it. onCreate takes the device from LoginManager and closes at once if there
 * is none. onClick checks external storage and opens one of four pickers with request codes 0 to
 * 3; the launching flag allows only one picker until onResume clears it. onActivityResult reads
 * the picked paths under the extra key for that request code, keeps those with non-zero length and
 * hands them to SendReceiveMain as a sender session. The back and settings buttons end the session
 * and clear pending transfer tasks.
 */
package com.qq.qcloud.wt;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.qq.qcloud.BaseActivity;
import com.qq.qcloud.FileBrowserActivity;
import com.qq.qcloud.R;
import com.qq.qcloud.SelectGalleryActivity;
import com.qq.qcloud.SelectPhotoActivity;
import com.qq.qcloud.widget.ToastBuilder;
import com.qq.qcloud.wt.config.ConfigManager;
import com.qq.qcloud.wt.core.LoginManager;
import com.qq.qcloud.wt.core.WtHandlerRegistry;
import com.qq.qcloud.wt.model.DeviceItem;
import com.qq.qcloud.wt.task.TransferTaskManager;
import com.qq.qcloud.wt.util.ToastUtil;
import com.qq.qcloud.wt.ui.FileChooseWidget;

import java.io.File;
import java.util.ArrayList;

import org.cybergarage.upnp.Device;
import org.slf4j.LoggerFactory;

public class SessionMain extends BaseActivity implements View.OnClickListener {

	private View backButton;
	private View settingButton;

	/**
	 * Peer taken from LoginManager in onCreate; isWifiTransferOld reads its UDN, and it is null
	 * only when onCreate has already called finish.
	 */
	private Device device;

	private FileChooseWidget fileChooseWidget;

	/**
	 * Set when a picker is started and cleared in onResume, so repeated taps before the picker
	 * returns start no second picker.
	 */
	private boolean launching = false;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.wt_session_main);

		fileChooseWidget = (FileChooseWidget) findViewById(R.id.choose_file_widget);
		fileChooseWidget.setChooseClickListener(this);

		backButton = findViewById(R.id.btn_back);
		settingButton = findViewById(R.id.btn_setting);
		backButton.setOnClickListener(this);
		settingButton.setOnClickListener(this);

		device = LoginManager.getInstance().getCurrentDevice();
		if (null != device) {
			fileChooseWidget.setDeviceName(device.getFriendlyName());
			// The device type extra defaults to 1; types 1 to 3 and any unlisted value get the
			// Android icon, 502 gets the iPad icon and 1001 to 1003 get the mbp icon.
			final int device_type = getIntent().getIntExtra("INTENT_EXTRA_DEVICE_TYPE", 1);
			final ImageView imageView = (ImageView) findViewById(R.id.device_icon);
			switch (device_type) {
			case 1:
			case 2:
			case 3:
				imageView.setImageResource(R.drawable.icon_state_android_3);
				break;
			case 502:
				imageView.setImageResource(R.drawable.icon_state_ipad_3);
				break;
			case 1001:
			case 1002:
			case 1003:
				imageView.setImageResource(R.drawable.icon_state_mbp_3);
				break;
			default:
				imageView.setImageResource(R.drawable.icon_state_android_3);
				break;
			}
		} else {
			// Without a current device there is nothing to send to, so the activity shows a toast
			// and closes.
			ToastUtil.show(R.string.wording_toast_invalid_device);
			finish();
			LoggerFactory.getLogger("SessionMain").info("init:mDev is null.");
		}
	}

	@Override
	protected void onResume() {
		launching = false;
		// Rechecked on every resume, so turning discovery off in SettingsMain closes this screen
		// when the user comes back.
		if (!ConfigManager.getInstance().isEnabled()) {
			LoggerFactory.getLogger("SessionMain").info("wt is disabled.");
			finish();
		}
		super.onResume();
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// A cancelled picker leaves this screen as it is; the super call below also runs only on
		// RESULT_OK.
		if (resultCode == RESULT_OK) {
			ArrayList<String> selected_files_path = null;
			// Request codes match those passed in onClick: 0 is the file browser, 1 (photos) and 3
			// (videos) share the SELECTED_MEDIA key, and 2 is history.
			switch (requestCode) {
			case 0:
				selected_files_path = data.getStringArrayListExtra("SELECTED_FILES_PATH");
				break;
			case 1:
			case 3:
				selected_files_path = data.getStringArrayListExtra("SELECTED_MEDIA");
				break;
			case 2:
				selected_files_path = data.getStringArrayListExtra("INTENT_SELECTED_HISTORY");
				break;
			}
			// only files with content are sent
			final ArrayList<String> emptyFilePathsList = new ArrayList<String>(selected_files_path.size());
			File fileTest;
			for (String filePath : selected_files_path) {
				fileTest = new File(filePath);
				// A missing file also reports length 0, so it is dropped as well. Example: picking
				// a.txt (0 bytes) and b.jpg (2 KB) sends only b.jpg, while picking only a.txt
				// shows the all-file-is-null toast.
				if (fileTest.length() != 0) {
					emptyFilePathsList.add(filePath);
				}
			}
			if (emptyFilePathsList.size() > 0) {
				LoginManager.getInstance().setSessionType("Sender");
				final Intent send_intent = new Intent(SessionMain.this, SendReceiveMain.class);
				LoginManager.getInstance().setSessionType("Sender");
				send_intent.putStringArrayListExtra("SEND_FILES", emptyFilePathsList);
				// The device id and device type are passed on unchanged from this activity's own
				// intent, so SendReceiveMain targets the same peer.
				send_intent.putExtra("INTENT_EXTRA_DEV", getIntent().getStringExtra("INTENT_EXTRA_DEV"));
				send_intent.putExtra("INTENT_EXTRA_SESSION_TYPE", "Sender");
				send_intent.putExtra("INTENT_EXTRA_DEVICE_TYPE",
						getIntent().getIntExtra("INTENT_EXTRA_DEVICE_TYPE", 1));
				startActivity(send_intent);
				// Finishing here makes SendReceiveMain replace this screen rather than stack on
				// top of it.
				finish();
			} else {
				new ToastBuilder(this).setText(R.string.wording_all_file_is_null).show();
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onClick(final View view) {
		if (view == backButton) {
			// Back and settings both tear the session down; only back closes this screen, while
			// settings leaves it on the stack under SettingsMain.
			LoginManager.getInstance().endSession();
			TransferTaskManager.getInstance().clear();
			finish();
		} else if (view == settingButton) {
			LoginManager.getInstance().endSession();
			TransferTaskManager.getInstance().clear();
			startActivity(new Intent(this, SettingsMain.class));
		} else {
			final String state = Environment.getExternalStorageState();
			// The pickers read from external storage, so both read-write and read-only mounts are
			// accepted and any other state stops here.
			if (!Environment.MEDIA_MOUNTED.equals(state) && !Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
				new ToastBuilder(this).setText(R.string.media_unavailable).show();
				return;
			}
			if (view == fileChooseWidget.getChooseFileButton()) {
				if (!launching) {
					final Intent intent = new Intent(this, FileBrowserActivity.class);
					intent.putExtra("fromKey", "_wt");
					intent.putExtra("wifi_transfer_old", isWifiTransferOld());
					intent.putExtra("select_model_with_all_select", false);
					startActivityForResult(intent, 0);
					launching = true;
				}
			} else if (view == fileChooseWidget.getImgButton()) {
				if (!launching) {
					final Intent intent = new Intent(this, SelectGalleryActivity.class);
					intent.putExtra("fromKey", "_wt");
					intent.putExtra("wifi_transfer_old", isWifiTransferOld());
					intent.putExtra("MediaType", "media_type_photo");
					intent.putExtra("titleName", getString(R.string.upload_menu_picture));
					intent.putExtra("select_model_with_all_select", false);
					startActivityForResult(intent, 1);
					launching = true;
				}
			} else if (view == fileChooseWidget.getHistoryButton()) {
				if (!launching) {
					// History uses a PICK action bound explicitly to HistoryMain and receives only
					// the old-protocol flag, not the fromKey or selection extras.
					final Intent intent = new Intent("android.intent.action.PICK");
					intent.putExtra("wifi_transfer_old", isWifiTransferOld());
					intent.setComponent(new ComponentName(this, HistoryMain.class));
					startActivityForResult(intent, 2);
					launching = true;
				}
			} else if (view == fileChooseWidget.getVideoButton()) {
				if (!launching) {
					final Intent intent = new Intent(this, SelectPhotoActivity.class);
					intent.putExtra("fromKey", "_wt");
					intent.putExtra("wifi_transfer_old", isWifiTransferOld());
					intent.putExtra("MediaType", "media_type_video");
					intent.putExtra("BUCKET_NAME", getString(R.string.upload_menu_video));
					intent.putExtra("select_model_with_all_select", false);
					startActivityForResult(intent, 3);
					launching = true;
				}
			}
		}
	}

	/**
	 * Only type 1001 can be an old-protocol peer: it counts as old when the registry knows the
	 * device by UDN and its capabilities lack the value 2. An unknown device or any other type
	 * gives false. Example: capabilities 5 gives 5 & 2 = 0, so old; capabilities 6 gives 2, so not
	 * old.
	 */
	private boolean isWifiTransferOld() {
		final int deviceType = getIntent().getIntExtra("INTENT_EXTRA_DEVICE_TYPE", 1);
		boolean isOldWifiTransfer = false;
		if (1001 == deviceType) {
			final DeviceItem localDev = WtHandlerRegistry.getInstance().findDevice(device.getUDN());
			if (localDev != null) {
				// capability bit 2 marks a peer that speaks the newer transfer protocol
				if ((localDev.getCapabilities() & 2) == 0) {
					isOldWifiTransfer = true;
				} else {
					isOldWifiTransfer = false;
				}
			}
		}
		return isOldWifiTransfer;
	}
}
