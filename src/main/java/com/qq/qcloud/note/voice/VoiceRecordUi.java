/*
 * Drives the recording screen of a voice note. It binds the record, mark and finish buttons, and
 * it starts, pauses and completes sessions on the shared VoiceRecorder instance. It turns the
 * recorder's callbacks into view changes and controller calls. bindViews must run before
 * showViews, which attaches this object to the recorder and to network events; release and
 * hideRecordingViews detach them. Recorder and network callbacks can arrive on other threads, so
 * the shared flags are volatile and view work is posted through ThreadUtil2.
 */
package com.qq.qcloud.note.voice;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.note.voice.ui.TimeLoopRuler;
import com.qq.qcloud.utils.NetworkUtils2;
import com.qq.qcloud.utils.PreferenceUtil;
import com.tencent.base.os.info.NetworkDash;
import com.tencent.base.os.info.NetworkState;
import com.tencent.base.os.info.NetworkStateListener;

import app.thread.ThreadUtil2;

import app.permission.AccountPermissionHelper;

import voice.VoiceRecorder;

public final class VoiceRecordUi implements View.OnClickListener, ViewVoiceNoteActivity.PermissionCallback, VoiceRecorder.RecorderCallback, NetworkStateListener{
	private final ViewVoiceNoteActivity activity;
	private final ViewVoiceNoteController controller;
	private ImageView recordButton;
	private TimeLoopRuler rulerView;
	private TextView hintText;
	private View recordBar;
	// 添加标注
	private View markButton;
	private View okButton;
	private View permissionsContent;
	private View permissionsRequest;

	/**
	 * End time in milliseconds of the last final recognition result, used to decide line breaks.
	 * Starting at Long.MAX_VALUE makes the gap for the first piece negative, so the first piece
	 * never starts a new line.
	 */
	private volatile long lastSegmentEnd = Long.MAX_VALUE;

	/**
	 * Set on the first onStartRecording and never cleared in this class, so
	 * startRecordingIfAllowed checks storage only before the first session starts.
	 */
	private volatile boolean starting;
	private volatile boolean recording;
	private volatile boolean noNetwork;
	/**
	 * 已添加标注，下一段最终转写结果的结束时间提前2秒记录，使之后的文字另起一行。
	 */
	private volatile boolean markPending;

	public VoiceRecordUi(ViewVoiceNoteActivity activity, ViewVoiceNoteController controller) {
		this.activity = activity;
		this.controller = controller;
	}

	/**
	 * Every control starts hidden except the permission request view. showViews reveals the
	 * recording controls, and showRecordingState reveals the mark and finish buttons.
	 */
	public void bindViews() {
		rulerView = (TimeLoopRuler) activity.findViewById(R.id.recording_ruler);
		hintText = (TextView) activity.findViewById(R.id.record_hint);
		recordBar = activity.findViewById(R.id.record_bar);
		recordButton = (ImageView) activity.findViewById(R.id.record_btn);
		// 添加标注
		markButton = activity.findViewById(R.id.record_mark);
		okButton = activity.findViewById(R.id.record_ok);
		permissionsContent = activity.findViewById(R.id.permissions_content);
		permissionsRequest = activity.findViewById(R.id.permissions_request);

		((TextView)markButton).getPaint().setFakeBoldText(true);
		((TextView)okButton).getPaint().setFakeBoldText(true);

		rulerView.setVisibility(View.GONE);
		hintText.setVisibility(View.GONE);
		recordBar.setVisibility(View.GONE);
		recordButton.setVisibility(View.GONE);
		markButton.setVisibility(View.GONE);
		okButton.setVisibility(View.GONE);
		permissionsContent.setVisibility(View.GONE);

		recordButton.setOnClickListener(this);
		markButton.setOnClickListener(this);
		okButton.setOnClickListener(this);
		permissionsRequest.setOnClickListener(this);
	}

	private void setKeepScreenOn(boolean keep) {
		if (activity.isFinishing()) {
			return;
		}
		Window window = activity.getWindow();
		if (window != null) {
			if (keep) {
				window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			} else {
				window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
		}
	}

	public void release() {
		noNetwork = false;
		NetworkDash.removeListener(this);
		VoiceRecorder.getInstance().clearListener();
	}

	/**
	 * Message 3010 fires after 30 seconds to drop the no-network hint, and 3011 fires after 2
	 * seconds to reinitialise the recognizer. Each acts only if a network is available when it is
	 * delivered.
	 */
	private void scheduleNoNetworkChecks() {
		activity.getHandler().sendEmptyMessageDelayed(3010, 30 * 1000);
		activity.getHandler().sendEmptyMessageDelayed(3011, 2000);
	}

	/**
	 * Cancels a pending 3010 so that an earlier reconnect check cannot hide this new hint.
	 */
	private void showNoNetworkHint() {
		activity.getHandler().removeMessages(3010);
		noNetwork = true;
		hintText.setText(activity.getText(R.string.voice_note_record_no_network));
		hintText.setVisibility(View.VISIBLE);
	}

	public void showViews() {
		recording = false;
		rulerView.setVisibility(View.VISIBLE);
		hintText.setVisibility(View.VISIBLE);
		recordBar.setVisibility(View.VISIBLE);
		recordButton.setVisibility(View.VISIBLE);
		NetworkDash.addListener(this);
		VoiceRecorder.getInstance().attach(this);
	}

	/**
	 * Both network messages are consumed even while the network is still down, and they are not
	 * retried. Any other message is left to the caller.
	 */
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 3010:
		case 3011:
			if (NetworkUtils2.isNetworkAvailable(activity)) {
				if (msg.what == 3010 && noNetwork) {
					noNetwork = false;
					hintText.setVisibility(View.GONE);
				}
				if (msg.what == 3011) {
					VoiceRecorder.getInstance().initRecognizer();
				}
			}
			return true;

		default:
			return false;
		}
	}

	public boolean isStarting() {
		return starting;
	}

	/**
	 * Checks run in order: storage space, then microphone permission, then the loading dialog and
	 * startSession. The storage check needs more than 5242880 bytes free. Example: cached totals
	 * of 100 MB with 97 MB used leave 3 MB, so the start is refused.
	 */
	private void startRecordingIfAllowed() {
		if (!starting && !checkStorageSpace(false, 5242880L, null)) {
			return;
		}
		if (!checkNetworkAvailable()) {
			return;
		}
		// The loading dialog is dismissed either here when start() returns false, or in
		// showRecordingState once onStartRecording arrives.
		activity.showLoadingDialog(activity.getString(R.string.voice_note_record_starting));
		if (!VoiceRecorder.getInstance().startSession()) {
			activity.dismissLoadingDialog();
		}
	}

	/**
	 * Checks only the audio permission. When it is missing, the method hides the hint, disables
	 * the record button and shows the permission panel; onPermissionGranted undoes these steps.
	 */
	private boolean checkNetworkAvailable(){
		if(!AccountPermissionHelper.isAudioGranted()){
			hintText.setVisibility(View.GONE);
			recordButton.setEnabled(false);
			permissionsContent.setVisibility(View.VISIBLE);
			return false;
		}
		return true;
	}

	/**
	 * Runs on the UI thread from onStartRecording. The network check after the UI switch still lets
	 * recording go on, only warning the user.
	 */
	private void showRecordingState() {
		starting = true;
		activity.dismissLoadingDialog();
		recording = true;
		hintText.setVisibility(View.GONE);
		recordButton.setImageResource(R.drawable.ic_note_voice_record_stop);
		markButton.setVisibility(View.VISIBLE);
		okButton.setVisibility(View.VISIBLE);
		rulerView.start();
		setKeepScreenOn(true);
		if (!NetworkUtils2.isNetworkAvailable(activity)) {
			activity.showNoNetworkDialog();
			showNoNetworkHint();
		}
	}

	/**
	 * Pauses rather than ends the session. The mark and finish buttons stay visible, and the
	 * record button returns to its start image.
	 */
	private void stopRecordingUi() {
		VoiceRecorder.getInstance().pauseSession();
		recording = false;
		hintText.setVisibility(View.GONE);
		recordButton.setImageResource(R.drawable.voice_note_record_start_selector);
		markButton.setVisibility(View.VISIBLE);
		okButton.setVisibility(View.VISIBLE);
		rulerView.stop();
		setKeepScreenOn(false);
		controller.updateNotification(false);
	}

	public void cancelRecording() {
		VoiceRecorder.getInstance().cancelRecognition();
		recording = false;
		rulerView.stop();
		setKeepScreenOn(false);
	}

	/**
	 * Free space is the cached total minus the cached used size. A total of -1 means unknown, and
	 * then only a waiting upload blocks. With showPanel set and no upload waiting yet,
	 * recordFilePath is stored as the waiting file, so later checks fail while that preference is
	 * non-empty.
	 */
	private boolean checkStorageSpace(boolean showPanel, long maxSize, String recordFilePath) {
		String waitFile = PreferenceUtil.getStringByKey("voice_note_upload_wait_space", null);
		boolean inWait = !TextUtils.isEmpty(waitFile);
		long totalSize = PreferenceUtil.getLongByKey("tools_total_space", true, -1L);
		long usedSize = PreferenceUtil.getLongByKey("tools_used_space", true, -1L);
		long freeSize = totalSize - usedSize;
		if (inWait || (totalSize >= 0 && freeSize <= maxSize)) {
			// 空间不足
			if (showPanel) {
				if (!inWait) {
					PreferenceUtil.setUserString("voice_note_upload_wait_space", recordFilePath);
				}
			}
			activity.showPlayerPanel(showPanel);
			return false;
		}
		return true;
	}

	/**
	 * The loading dialog opened here is closed in onFileSaved, onError or onFocusError.
	 */
	private void completeRecording() {
		activity.showLoadingDialog(activity.getString(R.string.voice_note_record_completing));
		VoiceRecorder.getInstance().stopRecognition();
		recording = false;
		rulerView.stop();
		setKeepScreenOn(false);
		controller.updateNotification(false);
	}

	@Override
	public void onFileSaved(final String filePath, final long size,
			final long createTime, final long duration) {
		ThreadUtil2.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The recorder may report after the activity is gone, and then nothing is saved.
				if (controller.isActivityGone()) {
					return ;
				}
				hideRecordingViews();
				activity.dismissLoadingDialog();
				controller.saveRecording(rulerView.getMarks(), filePath, size, createTime, duration);
				// The recording must fit in the free cloud space before it can be uploaded.
				checkStorageSpace(true, size, filePath);
			}
		});
	}

	private void hideRecordingViews(){
		rulerView.setVisibility(View.GONE);
		hintText.setVisibility(View.GONE);
		recordBar.setVisibility(View.GONE);
		recordButton.setVisibility(View.GONE);
		markButton.setVisibility(View.GONE);
		okButton.setVisibility(View.GONE);
		noNetwork = false;
		NetworkDash.removeListener(this);
	}

	/**
	 * Samples that arrive before bindViews, while rulerView is still null, are dropped.
	 */
	@Override
	public void onAudioLevel(long time, double value) {
		if (rulerView != null) {
			rulerView.addSample(time, value);
		}
	}

	/**
	 * The activity check runs on the calling thread, before the work is posted. stopRecordingUi
	 * then pauses the session so that the buttons match the stopped recorder.
	 */
	@Override
	public void onError(final String error) {
		if (!TextUtils.isEmpty(error)) { 
			if (controller.isActivityGone()) {
				return;
			}
			ThreadUtil2.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					stopRecordingUi();
					activity.dismissLoadingDialog();
					activity.showBubble(error);
				}
			});
		}
	}
	
	/**
	 * Unlike onError, this leaves the session and the record button as they are.
	 */
	@Override
	public void onFocusError(final String text) {
		if(!TextUtils.isEmpty(text)){
			if(controller.isActivityGone()){
				return;
			}
			ThreadUtil2.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					activity.dismissLoadingDialog();
					controller.showFailureBubble(text);
					controller.updateNotification(false);
				}
			});
		}
	}

	@Override
	public void onStartRecording() {
		ThreadUtil2.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showRecordingState();
				controller.updateNotification(true);
			}
		});
	}

	/**
	 * Prefixes a newline when a piece begins 2000 ms or more after the last final result. Example:
	 * a final result ending at 5.0 s stores 5000; a piece at 6.5 s gives a gap of 1500, so no
	 * break. After a mark, that same end is stored as 3000, so the gap becomes 3500 and the text
	 * breaks. Final results update lastSegmentEnd even when the activity is gone.
	 */
	@Override
	public void onPartialResult(final String piece, final boolean isFinal, final double beginTime, final double endTime) {
		if (TextUtils.isEmpty(piece)) {
			return;
		}
		long beginMillis = (long) (beginTime * 1000.0);
		// 与上一段最终结果间隔2秒以上时另起一行
		final boolean startWhiteLine = beginMillis - lastSegmentEnd >= 2000;
		String result = startWhiteLine ? "\n" + piece : piece;

		if (isFinal) {
			if (markPending) {
				markPending = false;
				lastSegmentEnd = (long) (endTime * 1000.0) - 2000;
			} else {				
				lastSegmentEnd = (long) (endTime * 1000.0);
			}
		}
		if (controller.isActivityGone()) {
			return;
		}
		controller.onRecordProgress(beginMillis, result, isFinal);
	}

	/**
	 * 添加标注
	 */
	private void addMarkRequest() {
		// The ruler keeps the mark for saveRecording. markPending makes the next final result push
		// the text that follows onto a new line.
		rulerView.addMark();
		markPending = true;
	}
	@Override
	public void onClick(View v) {
		if (v == recordButton) {
			if (recording) {
				stopRecordingUi();
			} else {
				startRecordingIfAllowed();
			}
		} else if (v == markButton) {
			addMarkRequest();
		} else if (v == okButton) {
			completeRecording();
		} else if(v == permissionsRequest){
			activity.setPermissionCallback(this);
		}
	}

	/**
	 * Ignored unless recording. A null prev counts as available when the network drops and as
	 * unavailable when it returns. Both posted tasks check recording again, because recording may
	 * stop before they run.
	 */
	@Override
	public void onNetworkStateChanged(NetworkState prev, NetworkState curr) {
		if(!recording){
			return ;
		}
		if ((prev == null || prev.isAvailable()) && curr != null && !curr.isAvailable()) { // 可用->不可用
			ThreadUtil2.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (activity.isFinishing() || !recording) {
						return;
					}
					activity.showNoNetworkDialog();
					showNoNetworkHint();
				}
			});
		} else if ((prev == null || !prev.isAvailable()) && curr != null && curr.isAvailable()) { // 不可用->可用
			ThreadUtil2.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (activity.isFinishing() || !recording) {
						return;
					}
					if (noNetwork) {
						scheduleNoNetworkChecks();
					}
				}
			});
		}
	}

	@Override
	public void onNoSpeech() {
		if (controller.isActivityGone()) {
			return;
		}
		if (NetworkUtils2.isNetworkAvailable(activity)) {
			activity.getHandler().sendEmptyMessageDelayed(3011, 2000L);
		}
	}

	@Override
	public void onPermissionGranted() {
		hintText.setVisibility(View.VISIBLE);
		recordButton.setEnabled(true);
		permissionsContent.setVisibility(View.GONE);
	}

}
