/*
 * Bridges the voice-note screen to PlayService: commands go out as start, pause, seek and close
 * intents, and results come back through the listener callbacks here. bindPlayer loads the note's
 * audio once, and prepared gates most commands until onPrepared arrives. While playing, a 300 ms
 * handler tick reads position and duration into a shared array, updates PlayingLayout and calls
 * selectMarkAt so the text follows the audio. Audio focus loss pauses playback and resumes it on
 * regain, unless the user paused in between.
 */
package com.qq.qcloud.note.voice;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.qq.qcloud.R;
import com.qq.qcloud.note.voice.ui.PlayingLayout;
import com.qq.qcloud.utils.NetworkUtils2;
import com.qq.qcloud.utils.DateUtils;

import app.audio.AbstractPlaybackListener;
import app.audio.PlayService;
import app.thread.ThreadUtil2;

/**
 * 语音笔记详情 - 语音播放控制协调组件
 */
public final class VoicePlaybackController extends AbstractPlaybackListener implements PlayingLayout.PlaybackHandler {

	public final ViewVoiceNoteActivity activity;
	public final ViewVoiceNoteController controller;
	public PlayingLayout playingLayout;

	/**
	 * Set once the init intent is sent; stops bindPlayer from loading again and tells
	 * releasePlayer whether there is anything to close.
	 */
	public volatile boolean sourceLoaded;
	/**
	 * Reused buffer: index 0 holds the position and index 1 the duration; a negative duration is
	 * treated as not ready.
	 */
	public final long[] positionAndDuration = new long[2];
	/**
	 * True while progress ticks should keep reposting themselves.
	 */
	public volatile boolean progressTicking;
	public volatile boolean prepared;
	/**
	 * Set when a focus loss paused playback; cleared by pausePlayback and by the next focus gain.
	 */
	private volatile boolean resumeOnFocusGain;

	public VoicePlaybackController(ViewVoiceNoteActivity hostActivity, ViewVoiceNoteController controller) {
		this.activity = hostActivity;
		this.controller = controller;
	}

	public void bindLayout() {
		playingLayout = activity.findViewById(R.id.playing_layer);
		playingLayout.setPlayingHandler(this);
		playingLayout.setVisibility(View.GONE);
	}

	/**
	 * Resets the layout to a stopped state showing the note's date, duration and marks. The
	 * listener is registered before the init intent is sent.
	 */
	public void bindPlayer() {
		prepared = false;
		playingLayout.setPlaying(false);
		playingLayout.setInfo(activity.getString(R.string.voice_note_play_info,
				DateUtils.formatSlashDateTime(controller.getRecordTime())));
		playingLayout.updateProgress(0L);
		playingLayout.setTotalTime(controller.getDuration());
		playingLayout.setMarks(controller.getMarks());
		playingLayout.setVisibility(View.VISIBLE);

		controller.setPlaying(false);

		String voiceUrl = controller.getFilePath();
		if (!sourceLoaded && !TextUtils.isEmpty(voiceUrl)) {
			sourceLoaded = true;
			// 保存回调
			PlayService.setListener(this);
			PlayService.sendInitIntent(activity.getApplicationContext(), voiceUrl);
		}
	}

	public void releasePlayer() {
		if (sourceLoaded) {
			PlayService.setListener(null);
			PlayService.sendCloseIntent(activity.getApplicationContext());
		}
		// prepared is cleared even when nothing was loaded, so later commands are not sent to the
		// service.
		prepared = false;
	}

	public void pausePlayback() {
		// A user pause clears the resume flag so regained focus does not restart audio; the
		// service is told the pause may be resumed.
		resumeOnFocusGain = false;
		stopPlayback(true);
	}

	public void startPlayback() {
		if (prepared) {
			PlayService.sendStartIntent(activity.getApplicationContext());
			scheduleProgressTick();

			playingLayout.setPlaying(true);
			controller.setPlaying(true);
		} else {
			// Nothing is sent to an unprepared player; the bubble says loading when the network is
			// up, or that it is down.
			activity.showBubble(NetworkUtils2.isNetworkAvailable(activity) ? R.string.loading_wait : R.string.tips_network_unavailable);
		}
	}

	public final void stopPlayback(boolean canResume) {
		if (prepared) {
			PlayService.sendPauseIntent(activity.getApplicationContext(), canResume);
		}

		cancelProgressTick();
		playingLayout.setPlaying(false);
		controller.setPlaying(false);
	}

	/**
	 * Seeks only a prepared player; with autoStart, paused audio also starts.
	 */
	public void seekPlaybackTo(long position, boolean autoStart) {
		if (prepared) {
			PlayService.sendSeekIntent(activity.getApplicationContext(), position);
			if (autoStart && !isPlaying()) {
				startPlayback();
			}
		}

	}

	public void seekAndReplay(long position) {
		seekPlaybackTo(position, true);
	}

	/**
	 * Fills positionAndDuration from the player and returns it.
	 */
	public final long[] readProgress() {
		PlayService.getProgress(positionAndDuration);
		return positionAndDuration;
	}

	public String getCurrentTimeText() {
		// Example: not prepared gives 0; prepared with a reported duration of -1 also gives 0;
		// otherwise the reported position is shown. readProgress fills the array before index 0 is
		// read.
		return playingLayout.updateProgress(prepared ? readProgress()[1] < 0 ? 0 : positionAndDuration[0] : 0L);
	}

	public boolean isPlaying() {
		return prepared && PlayService.isPlaying();
	}

	public final void cancelProgressTick() {
		progressTicking = false;
		activity.getHandler().removeMessages(1010);
	}

	public final void scheduleProgressTick() {
		if (prepared) {
			progressTicking = true;
			// Removing pending 1010 messages first keeps a single tick chain when start is called
			// repeatedly.
			activity.getHandler().removeMessages(1010);
			activity.getHandler().sendEmptyMessageDelayed(1010, 300L);
		}
	}

	public final void postProgressTick() {
		if (prepared) {
			activity.getHandler().sendEmptyMessageDelayed(1010, 300L);
		}
	}

	/**
	 * Claims only message 1010. Each tick refreshes progress, total time and the text highlight,
	 * then reposts itself while progressTicking is set; cancelProgressTick ends the chain.
	 */
	public boolean handleProgressMessage(Message msg) {
		if (msg.what != 1010) {
			return false;
		}
		if (prepared && readProgress()[1] >= 0) {
			String progress = playingLayout.updateProgress(positionAndDuration[0]);
			playingLayout.setTotalTime(positionAndDuration[1]);
			controller.selectMarkAt(positionAndDuration[0], progress);
		}
		if (progressTicking) {
			postProgressTick();
		}
		return true;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		prepared = true;
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
		// In edit mode with no running ticks, a finished seek posts one tick, so the bold frame
		// follows the new position while paused.
		if (!progressTicking && controller.isInEditMode()) {
			postProgressTick();
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if (activity.isFinishing()) {
			return;
		}
		if (prepared) {
			// At the end the player is rewound to 0 without restarting, and the UI shows stopped.
			seekPlaybackTo(0L, false);
			playingLayout.setPlaying(false);
			controller.setPlaying(false);
		}
	}

	@Override
	public void onFocusChanged(int focusChange) {
		if (activity.isFinishing()) {
			return;
		}
		// Regaining focus restarts playback only if a focus loss had paused it. Every kind of
		// focus loss pauses without the resume flag.
		boolean shouldPlay = prepared && PlayService.isPlaying();
		switch (focusChange) {
		case AudioManager.AUDIOFOCUS_GAIN: {
			if (!shouldPlay && resumeOnFocusGain) {
				startPlayback();
			}
			resumeOnFocusGain = false;
		}
		break;
		case AudioManager.AUDIOFOCUS_LOSS:
		case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
		case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK: {
			if (shouldPlay) {
				stopPlayback(false);
				resumeOnFocusGain = true;
			}
		}
		break;
		case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
		default:
			break;
		}
	}

	@Override
	public void onClose() {
		prepared = false;
		if (activity.isFinishing()) {
			return;
		}
		playingLayout.setPlaying(false);
		controller.setPlaying(false);
	}

	@Override
	public void onPlayError(int what) {
		if (activity.isFinishing()) {
			return;
		}
		// These three codes only show a message and leave the player prepared; 1880033 uses the
		// focus-error text.
		if (what == 1880031
				|| what == 1880032
				|| what == 1880033) {
			int resId = R.string.voice_note_play_error;
			if (what == 1880033) {
				resId = R.string.voice_note_play_focus_error;
			}
			controller.showFailureBubble(activity.getString(resId, what));
		} else {
			// Any other error marks the player unprepared, and the UI reset runs through
			// runOnUiThread.
			prepared = false;
			ThreadUtil2.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					playingLayout.setPlaying(false);
					controller.setPlaying(false);
				}
			});

			if (!NetworkUtils2.isNetworkAvailable(activity)) {
				activity.showBubble(R.string.tips_network_unavailable);
			} else {
				controller.showFailureBubble(activity.getString(R.string.voice_note_play_error, what));
			}

		}
	}

	@Override
	public void togglePlay() {
		if (isPlaying()) {
			pausePlayback();
		} else {
			startPlayback();
		}
	}

	@Override
	public void seekTo(long progress) {
		seekPlaybackTo(progress, false);
	}
}
