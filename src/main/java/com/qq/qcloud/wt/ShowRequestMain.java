/*
 * Shows an incoming file-transfer request from another device and lets the user accept it by
 * sliding a control button upward, or refuse it with the close button or the Back key. The request
 * is the DataPacket held by LoginManager. onCreate fills in the device name and a file summary
 * from it. onTouch moves the button in 20-pixel steps through slideControlButton, and releasing
 * the button hands off to onAccept. Accepting checks storage, marks each non-null file with status
 * "1" and starts a LoadMediaTask thread. Refusing marks files "0" and starts a CancelPhotoListener
 * thread. sendAcceptOrDeny posts the accept-or-deny UPnP action and reports the outcome as
 * messages to MessageDispatcher's handler.
 */
package com.qq.qcloud.wt;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qq.qcloud.AppRuntime;
import com.qq.qcloud.BaseActivity;
import com.qq.qcloud.R;
import com.qq.qcloud.active.ActiveManager;
import com.qq.qcloud.task.TaskExecutor;
import com.qq.qcloud.lock.AppLockManager;
import com.qq.qcloud.lock.LockManager;
import com.qq.qcloud.util.StorageUtil;
import com.qq.qcloud.widget.ToastBuilder;
import com.qq.qcloud.wt.config.ConfigManager;
import com.qq.qcloud.wt.core.LoginManager;
import com.qq.qcloud.wt.c.SavePathHelper;
import com.qq.qcloud.wt.core.SoundManager;
import com.qq.qcloud.wt.core.WtHandlerRegistry;
import com.qq.qcloud.wt.d.DataPacket;
import com.qq.qcloud.wt.model.DeviceItem;
import com.qq.qcloud.wt.e.ActionInvoker;
import com.qq.qcloud.wt.message.MessageDispatcher;
import com.qq.qcloud.wt.f.FileList;
import com.qq.qcloud.wt.f.TransferEntity;
import com.qq.qcloud.wt.task.TransferTaskManager;
import com.qq.qcloud.wt.net.DeviceNetworkUtil;
import com.qq.qcloud.wt.util.ToastUtil;

import org.cybergarage.upnp.Action;
import org.cybergarage.upnp.Device;
import org.slf4j.LoggerFactory;

/**
 * 传送请求页面。
 * 
 */
public class ShowRequestMain extends BaseActivity implements View.OnClickListener, View.OnTouchListener {
	private TextView deviceNameView;
	private TextView filesTextView;
	private View closeButton;
	private View controlButton;
	private View controlButtonShadow;
	private View tipView;

	/**
	 * Y position at the last step of the button; it is reset after each step, so the next delta is
	 * measured from that point.
	 */
	private float touchStartY = 0.0f;
	/**
	 * Set on ACTION_DOWN and cleared on release or cancel; only a gesture that began with a down
	 * event reaches onAccept.
	 */
	private boolean isTouching = false;

	/**
	 * Stops onResume from replaying the request sound each time the activity comes back.
	 */
	private boolean requestSoundPlayed = false;
	/**
	 * Defaults to 1 and is replaced in onCreate from the registered DeviceItem; openReceiveMain
	 * forwards it to SendReceiveMain.
	 */
	int deviceType = 1;

	/**
	 * Set once the accept thread has started; a later release at the bottom then withdraws the
	 * acceptance in onAccept.
	 */
	private boolean accepted = false;
	/**
	 * True between onResume and onPause; controls whether the cancel toast is shown.
	 */
	private boolean isForeground = false;
	/**
	 * Registered with MessageDispatcher in onCreate and replaced with null in onDestroy.
	 */
	private Handler handler = getHandler();

	/**
	 * Opens SendReceiveMain as the receiver, passing the sender address, the session type and
	 * deviceType. If there is no DataPacket, it only logs. In both cases the page closes through
	 * superFinish, which skips the lock handling of finish().
	 */
	static void openReceiveMain(ShowRequestMain main) {
		LoginManager.getInstance().setSessionType("Receiver");
		Intent intent = new Intent(main, SendReceiveMain.class);
		DataPacket dataPacket = LoginManager.getInstance().getDataPacket();
		if (dataPacket != null) {
			intent.putExtra("INTENT_EXTRA_DEV", dataPacket.deviceAddress);
			intent.putExtra("INTENT_EXTRA_SESSION_TYPE", "Receiver");
			intent.putExtra("INTENT_EXTRA_DEVICE_TYPE", main.deviceType);
			main.startActivity(intent);
		} else {
			LoggerFactory.getLogger("ShowRequestMain").info("openReceiveMain:dataPacket is null.");
		}
		main.superFinish();
	}

	/**
	 * Returns true only when the FileShareAcceptOrDeny action is posted successfully. The target
	 * device is resolved from the packet's address and uuid. The file list is sent serialized, so
	 * each entity's status travels with it. On any failure (no device, no list, no action, or a
	 * failed post), it posts 111 when allDenied holds and 110 otherwise, followed by 158. On
	 * success it posts 105 with allDenied as the message object.
	 */
	static boolean sendAcceptOrDeny(ShowRequestMain main, DataPacket dataPacket) {
		boolean invoked = false;
		AppRuntime.getInstance().onNetworkAction();
		Device device = ToastUtil.getDevice(dataPacket.deviceAddress, dataPacket.uuid);
		// The inUuid argument is built from this device's own id.
		String uuid = SavePathHelper.buildUuid(DeviceNetworkUtil.getDeviceId(main));
		String uin = ConfigManager.getInstance().getUin();
		ActionInvoker.getInstance();
		FileList entities = dataPacket.fileList;
		LoggerFactory.getLogger("ActionInvoker").info("invokeFileShareAcceptOrDeny");
		// true when no entity carries a status other than "0"
		boolean allDenied = true;
		// Null entities, null statuses and status "0" all leave allDenied true. For example,
		// statuses "0", null and "1" give false because of the third entity.
		for (int i = 0; i < entities.size(); i++) {
			TransferEntity tranEntity = entities.get(i);
			if (tranEntity != null && tranEntity.status != null && !tranEntity.status.equals("0")) {
				allDenied &= false;
			} else {
				allDenied &= true;
			}
		}
		// Each failure branch below repeats the same 111-or-110 report followed by 158, and each
		// message is posted only when the dispatcher has a handler.
		if (device == null) {
			LoggerFactory.getLogger("ActionInvoker").info("invokeFileShareAcceptOrDeny:Dev is null.");
			if (allDenied) {
				if (MessageDispatcher.getInstance().getHandler() != null) {
					Message message = MessageDispatcher.getInstance().getHandler().obtainMessage(111);
					message.obj = null;
					message.sendToTarget();
				}
			} else if (MessageDispatcher.getInstance().getHandler() != null) {
				Message message = MessageDispatcher.getInstance().getHandler().obtainMessage(110);
				message.obj = null;
				message.sendToTarget();
			}
			if (MessageDispatcher.getInstance().getHandler() != null) {
				Message message = MessageDispatcher.getInstance().getHandler().obtainMessage(158);
				message.obj = null;
				message.sendToTarget();
			}
		} else if (entities == null) {
			LoggerFactory.getLogger("ActionInvoker").info("invokeFileShareAcceptOrDeny:entities is null.");
			if (allDenied) {
				if (MessageDispatcher.getInstance().getHandler() != null) {
					Message message = MessageDispatcher.getInstance().getHandler().obtainMessage(111);
					message.obj = null;
					message.sendToTarget();
				}
			} else if (MessageDispatcher.getInstance().getHandler() != null) {
				Message message = MessageDispatcher.getInstance().getHandler().obtainMessage(110);
				message.obj = null;
				message.sendToTarget();
			}
			if (MessageDispatcher.getInstance().getHandler() != null) {
				Message message = MessageDispatcher.getInstance().getHandler().obtainMessage(158);
				message.obj = null;
				message.sendToTarget();
			}
		} else {
			Action action = device.getAction("FileShareAcceptOrDeny");
			if (action == null) {
				LoggerFactory.getLogger("ActionInvoker").info("invokeFileShareAcceptOrDeny:action  is null.");
				if (allDenied) {
					if (MessageDispatcher.getInstance().getHandler() != null) {
						Message message = MessageDispatcher.getInstance().getHandler().obtainMessage(111);
						message.obj = null;
						message.sendToTarget();
					}
				} else if (MessageDispatcher.getInstance().getHandler() != null) {
					Message message = MessageDispatcher.getInstance().getHandler().obtainMessage(110);
					message.obj = null;
					message.sendToTarget();
				}
				if (MessageDispatcher.getInstance().getHandler() != null) {
					Message message = MessageDispatcher.getInstance().getHandler().obtainMessage(158);
					message.obj = null;
					message.sendToTarget();
				}
			} else {
				action.setArgumentValue("inUuid", uuid);
				action.setArgumentValue("inUin", uin);
				// Each call takes the next sequence number from SoundManager's generator.
				action.setArgumentValue("inSeq", SoundManager.getInstance().getSeqGenerator().nextSeq());
				action.setArgumentValue("inFiles", entities.serialize());
				if (!action.postControlAction()) {
					LoggerFactory.getLogger("ActionInvoker").info("invokeFileShareAcceptOrDeny:action invoke failed");
					if (allDenied) {
						if (MessageDispatcher.getInstance().getHandler() != null) {
							Message message = MessageDispatcher.getInstance().getHandler().obtainMessage(111);
							message.obj = null;
							message.sendToTarget();
						}
					} else if (MessageDispatcher.getInstance().getHandler() != null) {
						Message message = MessageDispatcher.getInstance().getHandler().obtainMessage(110);
						message.obj = null;
						message.sendToTarget();
					}
					if (MessageDispatcher.getInstance().getHandler() != null) {
						Message message = MessageDispatcher.getInstance().getHandler().obtainMessage(158);
						message.obj = null;
						message.sendToTarget();
					}
				} else {
					// Boxed so it can be carried as message.obj.
					Boolean result = allDenied;
					if (MessageDispatcher.getInstance().getHandler() != null) {
						Message message = MessageDispatcher.getInstance().getHandler().obtainMessage(105);
						message.obj = result;
						message.sendToTarget();
					}
					invoked = true;
				}
			}
		}
		return invoked;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wt_show_request_main);

		deviceNameView = (TextView)findViewById(R.id.wt_request_dev);
		filesTextView = (TextView)findViewById(R.id.wt_request_files_text);
		closeButton = findViewById(R.id.wt_close);
		controlButton = findViewById(R.id.wt_controlBtn);
		controlButtonShadow = findViewById(R.id.wt_controlBtnShadow);
		tipView = findViewById(R.id.wt_tipView);

		controlButton.setOnTouchListener(this);
		closeButton.setOnClickListener(this);

		// Without a pending request the page closes at once, but the ActiveManager start, the lock
		// flag and the handler registration below still run.
		DataPacket dataPacket = LoginManager.getInstance().getDataPacket();
		if (dataPacket == null) {
			finish();
			LoggerFactory.getLogger("ShowRequestMain").info("init:dataPacket is null.");
		} else {
			String deviceName = "";
			// Known devices are looked up by the "uuid:"-prefixed id, and the same key is used for
			// the DeviceItem below.
			String deviceId = "uuid:" + dataPacket.uuid;
			Device deviceInfo = ToastUtil.findDevice(deviceId);
			if (deviceInfo != null) {
				deviceName = deviceInfo.getFriendlyName();
			} else {
				deviceName = dataPacket.deviceName;
				String ip = dataPacket.deviceAddress;
				TaskExecutor.getInstance().execute(new ConfirmPhotoListener(this, ip));
			}
			deviceNameView.setText(deviceName);

			if (dataPacket.fileList != null && dataPacket.fileList.size() > 0) {
				TransferEntity tranEntity = dataPacket.fileList.get(0);
				// The summary names the first file and the total count, for example the first
				// file's name and 3 for a three-file request.
				filesTextView.setText(getString(R.string.wording_share_dlg_message, tranEntity.name, dataPacket.fileList.size()));
			}

			DeviceItem deviceItem = WtHandlerRegistry.getInstance().getDeviceItem(deviceId);
			if (deviceItem != null) {
				deviceType = deviceItem.getDeviceType();
			}

			// The shadow pulses between 100% and 120% of its size around its centre, taking one
			// second each way, with no end.
			ScaleAnimation shadowAnimation = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			shadowAnimation.setDuration(1000);
			shadowAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
			shadowAnimation.setRepeatCount(Animation.INFINITE);
			shadowAnimation.setRepeatMode(Animation.REVERSE);
			controlButtonShadow.startAnimation(shadowAnimation);
		}
		ActiveManager.getInstance().start();
		setLockPending(true);
		MessageDispatcher.getInstance().registerHandler(handler);

		Intent intent = getIntent();
		// A launch with "background" set moves the task behind others; onResume also skips the
		// sound in that case.
		boolean background = intent.getBooleanExtra("background", false);
		if (background) {
			moveTaskToBack(true);
		}
	}

	@Override
	protected void onResume() {
		// The sound plays at most once, and only while ConfigManager reports the guide as not
		// shown and the launch was not a background one.
		if (!ConfigManager.getInstance().isGuideShown() && !requestSoundPlayed) {

			Intent intent = getIntent();
			boolean background = intent.getBooleanExtra("background", false);
			if (!background) {
				// Sound slot 2 is loaded from the request resource only when it is not already
				// playing, then played.
				if (!SoundManager.getInstance().getPlayer().isPlaying(2)) {
					SoundManager.getInstance().getPlayer().load(2, R.raw.request_coming);
				}
				SoundManager.getInstance().getPlayer().play(2);
				requestSoundPlayed = true;
			}
		}
		isForeground = true;
		super.onResume();
	}

	@Override
	protected void onPause() {
		isForeground = false;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Registers null in place of this page's handler, pairing with the registration in
		// onCreate.
		MessageDispatcher.getInstance().registerHandler(null);
		ActiveManager.getInstance().stop();
		super.onDestroy();
	}

	@Override
	public final void onMessageReceived(final Message msg) {
		// Message 102 closes the page and shows the cancel toast only while the page is visible;
		// message 158 closes it silently.
		switch (msg.what) {
		case 102:
			if (isForeground) {
				ToastUtil.showToast(R.string.wording_toast_cancel_task);
			}
			finish();
			break;
		case 158:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			isTouching = true;
			touchStartY = event.getY();
			LoggerFactory.getLogger("ShowRequestMain").trace("down");
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			if (isTouching) {
				// The delta is positive when the finger moves up, because screen Y grows downward.
				int delta = (int)(touchStartY - event.getY());
				if (Math.abs(delta) >= 20) {
					LoggerFactory.getLogger("ShowRequestMain").trace("delta=" + delta);
					if (delta > 0) {
						slideControlButton(20);
					} else {
						slideControlButton(-20);
					}
					touchStartY = event.getY();
				}
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			if (isTouching) {
				onAccept();
			}
			isTouching = false;
		} else if (event.getAction() == MotionEvent.ACTION_OUTSIDE || event.getAction() == MotionEvent.ACTION_CANCEL) {
			if (isTouching) {
				onAccept();
			}
			isTouching = false;
		}
		return false;
	}

	/**
	 * Sets each non-null file's status to "0" before handing the packet to CancelPhotoListener on
	 * its own thread.
	 */
	private void sendDenyRequest(DataPacket dataPacket) {
		for (int i = 0; i < dataPacket.fileList.size(); i++) {
			TransferEntity tranEntity = dataPacket.fileList.get(i);
			if (tranEntity != null) {
				tranEntity.status = "0";
			}
		}

		new Thread(new CancelPhotoListener(this, dataPacket), "SendDenyThread").start();
	}

	/**
	 * Refuses the pending request and shows the receiver-cancel toast; with no packet it only
	 * logs.
	 */
	private void onRefuse() {
		DataPacket dataPacket = LoginManager.getInstance().getDataPacket();
		if (dataPacket == null) {
			LoggerFactory.getLogger("ShowRequestMain").info("onRefuse:dataPacket is null.");
		} else {
			sendDenyRequest(dataPacket);
			new ToastBuilder(this).setText(R.string.wifi_receiver_cancel_text).show();
		}
	}

	private void onAccept() {
		// Runs on release. The button snaps to the top when its bottom margin has reached half of
		// its 64dp height, and drops to the bottom otherwise. For example, a density of 2 gives
		// btnHeight 128, so a margin of 64 or more accepts.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)controlButton.getLayoutParams();
		int btnHeight = (int)(64 * getResources().getDisplayMetrics().density + 0.5f);
		if (params.bottomMargin >= btnHeight / 2) {
			LoggerFactory.getLogger("ShowRequestMain").info("onAccept");
			DataPacket dataPacket = LoginManager.getInstance().getDataPacket();
			if (dataPacket == null) {
				LoggerFactory.getLogger("ShowRequestMain").info("onAccept:dataPacket is null.");
			} else {
				// Null entries add nothing to the total size checked against free space.
				long totalSize = 0;
				for (int i = 0; i < dataPacket.fileList.size(); i++) {
					TransferEntity tranEntity = dataPacket.fileList.get(i);
					if (tranEntity != null) {
						totalSize += tranEntity.size;
					}
				}
				// When storage is missing or there is too little space, the request is refused and
				// the page closes, but the button still snaps to the top below.
				if (!StorageUtil.isExternalStorageMounted()) {
					ToastUtil.showToast(R.string.media_unavailable);
					sendDenyRequest(dataPacket);
					LoggerFactory.getLogger("ShowRequestMain").info("onAccept:external storage not mounted.");
					finish();
				} else if (totalSize > StorageUtil.getFreeSpace()) {
					ToastUtil.showToast(R.string.wording_toast_sdcard_space_limit);
					sendDenyRequest(dataPacket);
					LoggerFactory.getLogger("ShowRequestMain").info("onAccept:freespace not enough.");
					finish();
				} else {
					// The save path is derived from the session key and stored in LoginManager
					// together with the files before the accept thread starts.
					String savePath = SavePathHelper.getSavePath(dataPacket.sessionKey);
					LoginManager.getInstance().setSavePath(savePath);
					LoginManager.getInstance().addFiles(savePath, dataPacket.fileList);
					LoginManager.getInstance().setAccepted(true);

					for (int i = 0; i < dataPacket.fileList.size(); i++) {
						TransferEntity tranEntity = dataPacket.fileList.get(i);
						if (tranEntity != null) {
							tranEntity.status = "1";
						}
					}

					accepted = true;
					new Thread(new LoadMediaTask(this, dataPacket, savePath), "sendAcceptAndRequestFilesThread").start();
				}
			}
			// Snaps the button to the top after any accept attempt.
			params.bottomMargin = btnHeight;
		} else {
			params.bottomMargin = 0;
		}
		controlButton.setLayoutParams(params);

		// The shadow stays 11dp below the button's margin.
		RelativeLayout.LayoutParams shadowParams = (RelativeLayout.LayoutParams)controlButtonShadow.getLayoutParams();
		int offset = (int)(11 * getResources().getDisplayMetrics().density + 0.5f);
		shadowParams.bottomMargin = params.bottomMargin - offset;

		// After acceptance, releasing the button at the bottom withdraws it: LoginManager is
		// reset, all transfer tasks are cancelled and the page closes. The call that accepts never
		// gets here, because it just set the margin to btnHeight.
		if (params.bottomMargin == 0 && accepted) {
			LoginManager.getInstance().reset();
			TransferTaskManager.getInstance().cancelAll();
			finish();
		}
	}

	/**
	 * Moves the button by delta pixels, clamped to the range 0 to btnHeight. The tip is shown only
	 * while the button rests at the bottom.
	 */
	private void slideControlButton(final int delta) {
		int btnHeight = (int)(64 * getResources().getDisplayMetrics().density + 0.5f);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)controlButton.getLayoutParams();
		params.bottomMargin += delta;
		if (params.bottomMargin >= btnHeight) {
			params.bottomMargin = btnHeight;
		}
		if (params.bottomMargin < 0) {
			params.bottomMargin = 0;
		}
		controlButton.setLayoutParams(params);

		RelativeLayout.LayoutParams shadowParams = (RelativeLayout.LayoutParams)controlButtonShadow.getLayoutParams();
		int offset = (int)(11 * getResources().getDisplayMetrics().density + 0.5f);
		shadowParams.bottomMargin = params.bottomMargin - offset;

		if (params.bottomMargin > 0) {
			tipView.setVisibility(View.INVISIBLE);
		} else {
			tipView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		onRefuse();
		finish();
	}

	@Override
	public void finish() {
		if (AppLockManager.getInstance().isLockEnabled()) {
			LockManager.getInstance(this).clearLock();
			AppLockManager.getInstance().setLocked(false);
		}
		setLockPending(false);
		super.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first Back press refuses the request, so a held key does not resend the denial.
		// The lock state is cleared as in finish(), and super then handles the key.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			onRefuse();
			if (AppLockManager.getInstance().isLockEnabled()) {
				LockManager.getInstance(this).clearLock();
				AppLockManager.getInstance().setLocked(false);
			}
			setLockPending(false);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Request code 62 with result 1 marks the app as unlocked.
		if (62 == requestCode && resultCode == 1) {
			AppLockManager.getInstance().setLocked(false);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// Closes the activity without the lock handling of finish()
	private void superFinish() {
		super.finish();
	}
}
