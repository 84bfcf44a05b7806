/*
 * Coordinates the voice-note detail screen around one note model, voiceNoteSession, and three
 * helpers: VoiceTextUi for the transcript text, VoiceRecordUi for recording and
 * VoicePlaybackController for audio. startVoiceSession must run first; it builds the model from
 * the activity content, binds the views and shows either the recording bar or the playback bar.
 * Playback ticks reach selectMarkAt through handleMessage and bold the frame being played, while
 * cursor moves italicize a hovered frame that a tap can seek to. Live recognition results enter
 * through onRecordProgress, saveRecording stores the finished audio, and edit mode pauses playback
 * while onDataUpdated mirrors text edits into the model.
 */
package com.qq.qcloud.note.voice;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import androidx.core.app.NotificationCompat;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.channel.model.share.ShareResponse;
import com.qq.qcloud.channel.model.share.args.ShareItemArgs;
import com.qq.qcloud.report.ReportDispatcher;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.Schema;
import com.qq.qcloud.widget.TitleBar;

import app.action.FileSystemServiceHelper;
import app.editor.DurationFormatter;
import app.image.ShareImageUtils;
import app.notify.ActionNotifier;
import voicenote.SpeechFrame;
import voicenote.VoiceNoteItem;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 语音笔记详情/编辑管理器
 */
public final class ViewVoiceNoteController implements View.OnClickListener {

    public final ViewVoiceNoteActivity activity;
    public TitleBar titleBar;
    public VoiceTextUi panel;
    public VoiceRecordUi editor;
    public VoicePlaybackController playback;
    public DurationFormatter timeFormatter;

    public View topBar;
    public View editBar;

    /**
     * Null until startVoiceSession runs; the getters below fall back to defaults while it is null,
     * but saveRecording and onRecordProgress dereference it directly and so expect a session.
     */
    public VoiceNoteItem voiceNoteSession;
    /**
     * Out-parameter for replaceLastFrame; it starts at (-1, -1), and onRecordProgress only updates
     * the panel when both coordinates come back non-negative.
     */
    public final Point offsetPoint;
    public boolean inEditMode;
    /**
     * Set only after a notification was posted, so hideNotification skips the cancel call when
     * nothing is showing.
     */
    public boolean notificationShown;
    /**
     * True while the last recognition result was partial; the next result then replaces the last
     * frame instead of appending a new one.
     */
    public volatile boolean pointSelectMode;
    /**
     * Frame matching the playback position, drawn bold by selectMarkAt; hover clearing skips a
     * frame equal to this one so its bold is kept.
     */
    public volatile SpeechFrame currentItem;
    /**
     * Frame under the text cursor, drawn italic by onPositionChanged and cleared when message 2021
     * reaches handleMessage; onItemClick seeks to its start.
     */
    public volatile SpeechFrame hoverItem;

    public ViewVoiceNoteController(ViewVoiceNoteActivity hostActivity) {
        activity = hostActivity;
        panel = new VoiceTextUi(activity, this);
        editor = new VoiceRecordUi(activity, this);
        playback = new VoicePlaybackController(activity, this);
        offsetPoint = new Point(-1, -1);
    }

    public boolean isInEditMode() {
        return inEditMode;
    }

    public boolean isActivityGone() {
        // A null or finishing activity counts as gone; late callbacks check this before touching
        // views.
        return activity == null || activity.isFinishing();
    }

    /**
     * A new note whose recorder reports isStarting asks before leaving, otherwise it just
     * finishes. An existing note first pushes its latest title, content and time to the activity,
     * so isContentChanged compares against current data and a changed note goes through
     * finishOrReturnToList.
     */
    public void onBackPressed() {
        if (activity.isNewNoteFlag()) {
            if (editor.isStarting()) {
                activity.showExitDialog();
            } else {
                activity.finishWithResult();
            }
        } else {
            updateActivityInfo();
            if (activity.isContentChanged()) {
                activity.finishOrReturnToList();
            } else {
                activity.finishWithResult();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_bar:
                ReportDispatcher.reportById(44003);
                enterEditMode();
                break;
            default:
                break;
        }
    }

    /**
     * Order matters: the model is built from the activity content and initViews finds the title
     * and edit bars before showEditBar or showDefaultBar touch them. isEditing picks the recording
     * layout; otherwise the playback bar is shown and the player bound to the note's audio.
     */
    public void startVoiceSession(boolean isEditing) {
        voiceNoteSession = new VoiceNoteItem(activity.getContent());
        initViews();
        panel.init();
        editor.bindViews();
        playback.bindLayout();
        if (isEditing) {
            showEditBar();
        } else {
            showDefaultBar();
        }
    }

    /**
     * 释放资源
     */
    public void releaseSession() {
        panel.release();
        editor.release();
        playback.releasePlayer();
        // Both highlight references are dropped so later callbacks find no frame from the released
        // session.
        currentItem = null;
        hoverItem = null;
        hideNotification();
    }

    /**
     * Result of turning the note into an image: dismisses the loading dialog that shareNote shows,
     * then opens the share screen only when the output file exists; an empty path or a missing
     * file shows the failure bubble instead.
     */
    public void onImageConverted(String outPath, String shareTips) {
        if (isActivityGone()) {
            return;
        }
        activity.dismissLoadingDialog();
        if (!TextUtils.isEmpty(outPath) && new File(outPath).exists()) {
            activity.showBubbleSucc(activity.getString(R.string.convert_image_succeed));
            ShareImageUtils.startShareImageActivity(activity, null, outPath, activity.getDisplayTitle(), shareTips);
        } else {
            activity.showBubble(activity.getString(R.string.convert_image_failed));
        }
    }

    /**
     * Empty or null messages are dropped without a bubble.
     */
    public void showFailureBubble(String errorMsg) {
        if (!TextUtils.isEmpty(errorMsg)) {
            activity.showBubbleFail(errorMsg);
        }
    }

    /**
     * The edit bar starts hidden and is shown later by showDefaultBar or restoreNormalMode. The
     * back button calls onBackPressed, so tapping it follows the same exit rules.
     */
    public final void initViews() {
        titleBar = activity.findViewById(R.id.title_bar);
        titleBar.setLeftBtnTextColor(activity.getResources().getColor(R.color.title_bar_default_text_color));
        titleBar.setRightBtnTextColor(activity.getResources().getColor(R.color.title_bar_default_text_color));

        titleBar.setLeftBtnTextAndBg(activity.getString(R.string.back_text), R.drawable.icon_title_bar_back);
        titleBar.setLeftBtnTextGravity(Gravity.CENTER);
        titleBar.setLeftBtnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        topBar = activity.findViewById(R.id.top_bar);
        editBar = activity.findViewById(R.id.edit_bar);
        editBar.setOnClickListener(this);
        editBar.setVisibility(View.GONE);
    }

    public void hidePanel() {
        panel.onPause();
    }

    public void onResume() {
        panel.onResume();
    }

    /**
     * 显示默认标题栏，返回 + 更多
     */
    public final void showDefaultBar() {
        titleBar.setLeftBtnTextAndBg(activity.getString(R.string.back_text), R.drawable.icon_title_bar_back);
        titleBar.setLeftBtnTextGravity(Gravity.CENTER);
        titleBar.setMoreBtnImageOptional(R.drawable.navbar_ic_black_more, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                activity.showOperationPopup();
            }
        });
        // Binding the player here also loads the audio after a recording finishes, because
        // saveRecording calls this method; bindPlayer sends the load request only once.
        playback.bindPlayer();
        // A visible edit bar is the entry into edit mode through onClick.
        editBar.setVisibility(View.VISIBLE);
    }

    /**
     * 显示标题栏：取消 + 仅支持普通话提示
     */
    public final void showEditBar() {
        titleBar.setLeftBtnTextAndBg(activity.getString(R.string.edit_cancel), R.drawable.transparent);
        titleBar.setLeftBtnTextGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        titleBar.setRightBtnText(activity.getString(R.string.voice_note_only_mandarin), null);
        titleBar.setRightBtnTextSize(14);
        // The right button becomes a disabled grey hint with no click listener.
        titleBar.setRightBtnState(false, activity.getResources().getColor(R.color.text_color_default_grey_dark_half));
        editor.showViews();
        // Hiding the edit bar keeps edit mode out of reach while the recording layout is shown.
        editBar.setVisibility(View.GONE);
    }

    /**
     * The playing state is mirrored into the text panel and the ongoing notification; stopping
     * cancels the notification.
     */
    public void setPlaying(boolean playing) {
        panel.setPlaying2(playing);
        if (playing) {
            showNotification(true);
        } else {
            hideNotification();
        }
    }

    public void setRecordingState(boolean isRecording) {
        panel.onWindowFocus(isRecording);
    }

    /**
     * 进入编辑模式
     */
    public final void enterEditMode() {
        titleBar.setRightBtnText(activity.getString(R.string.editor_rt_complete), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                restoreNormalMode();
            }
        });
        titleBar.setRightBtnTextSize(17);
        titleBar.setRightBtnState(true, activity.getResources().getColor(R.color.text_color_blue_new));
        // From here onDataUpdated and onPreviewPosition take effect, and onPositionChanged stops
        // drawing hover highlights.
        inEditMode = true;
        panel.showTools(false);
        // Puts the selection at the start of the frame being played, so editing begins where
        // listening stopped.
        if (currentItem != null) {
            panel.setSelectionEnd(currentItem.getStartOffset(), 0);
        }
        panel.setPlayingProgress2(playback.getCurrentTimeText());
        editBar.setVisibility(View.GONE);
        topBar.setVisibility(View.GONE);
        // pausePlayback also clears the focus-resume flag, so regaining audio focus cannot restart
        // audio during editing.
        if (playback.isPlaying()) {
            playback.pausePlayback();
        }
    }

    /**
     * 返回正常模式
     */
    public final void restoreNormalMode() {
        titleBar.setMoreBtnImageOptional(R.drawable.navbar_ic_black_more, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                activity.showOperationPopup();
            }
        });

        inEditMode = false;
        panel.hideTools();

        editBar.setVisibility(View.VISIBLE);
        topBar.setVisibility(View.VISIBLE);
        // The edited text is pushed to the activity so its change check and saved content include
        // the edits.
        updateActivityInfo();
        if (playback.isPlaying()) {
            playback.pausePlayback();
        }
    }

    /**
     * Each getter below tolerates a null session; the record time falls back to the current clock,
     * so a note without a session shows the present moment as its date.
     */
    public long getRecordTime() {
        return voiceNoteSession == null ? System.currentTimeMillis() : voiceNoteSession.getCtime();
    }

    public long getDuration() {
        return voiceNoteSession == null ? 0L : voiceNoteSession.getDuration();
    }

    public String getTextContent() {
        return voiceNoteSession == null ? "" : voiceNoteSession.toJsonText();
    }

    public List<Long> getMarks() {
        // Returns null rather than an empty list when there is no session.
        return voiceNoteSession == null ? null : voiceNoteSession.getFocusPoints();
    }

    public String getFilePath() {
        return voiceNoteSession == null ? "" : voiceNoteSession.getAttachmentUrl();
    }

    public void onPositionChanged(int editTextSelectionStart) {
        // 如果是新建模式
        if (activity.isNewNoteFlag()) {
            return;
        }
        // 如果处于编辑模式
        if (inEditMode) {
            return;
        }
        // Position 0 and below is ignored, so a cursor at the very start never triggers a lookup.
        if (editTextSelectionStart <= 0) {
            return;
        }

        // Looks up the frame covering the single character after the cursor; for example, cursor
        // 12 checks the range 12 to 13.
        SpeechFrame frame = voiceNoteSession == null ? null:
                voiceNoteSession.findFrameAtPosition(editTextSelectionStart, editTextSelectionStart + 1);
        if (frame == null) {
            return;
        }

        // Acts only when the cursor enters another frame: the old hover frame loses its italic
        // unless it is the bold playing frame, and the new frame gets italic unless it is already
        // bold. Moving within the same frame changes only the time hint.
        if (!frame.equals(hoverItem)) {
            if (hoverItem != null && !hoverItem.equals(currentItem)) {
                panel.extendRange(hoverItem.getStartOffset(), hoverItem.getTextLength());
            }
            hoverItem = frame;
            if (!frame.equals(currentItem)) {
                panel.applyItalic(frame.getStartOffset(), frame.getTextLength());
            }
        }

        // The formatter is created on first use and reused afterwards.
        if (timeFormatter == null) {
            timeFormatter = new DurationFormatter();
        }
        panel.showCursorHint(timeFormatter.format(frame.getStartTimestamp()));
    }

    /**
     * In edit mode, moving the cursor onto another frame seeks the audio to that frame's start
     * without starting playback; no seek happens when the frame is the one already playing.
     */
    public void onPreviewPosition(int editTextSelectionStart) {
        if (!inEditMode) {
            return;
        }
        SpeechFrame temp = voiceNoteSession == null ? null:
                voiceNoteSession.findFrameAtPosition(editTextSelectionStart, editTextSelectionStart + 1);
        if (temp != null && !temp.equals(currentItem)) {
            playback.seekPlaybackTo(temp.getStartTimestamp(), false);
        }
    }

    /**
     * Replays from the start of the hovered frame, starting playback if it is paused, but only
     * once the player is prepared.
     */
    public void onItemClick() {
        if (hoverItem != null) {
            playback.seekAndReplay(hoverItem.getStartTimestamp());
        }
    }

    /**
     * Mirrors panel edits into the model so its text tracks the panel; ignored outside edit mode
     * or before a session exists. A removal uses position and length, an insertion uses position
     * and data.
     */
    public void onDataUpdated(boolean isRemoveOp, int position, int length, String data) {
        if (voiceNoteSession == null || !inEditMode) {
            return;
        }
        if (isRemoveOp) {
            voiceNoteSession.removeRange(position, length);
        } else {
            voiceNoteSession.insertText(position, data);
        }
    }

    /**
     * Called when a recording ends. The raw path is stored as a file URL, which getFilePath later
     * hands to the player when showDefaultBar binds it.
     */
    public void saveRecording(List<Long> marks, String voicePath, long size, long ctime, long duration) {
        voiceNoteSession.addFocusPoints(marks);
        voiceNoteSession.setAttachmentUrl(Schema.FILE.toUrl(voicePath));
        voiceNoteSession.setSize(size);
        voiceNoteSession.setCtime(ctime);
        voiceNoteSession.setDuration(duration);
        updateActivityInfo();
        showDefaultBar();
    }

    public String getNoteTitle() {
        return voiceNoteSession == null ? "" : voiceNoteSession.getText();
    }

    public void stopEditorWhenPlaying() {
        // Cancels only for a new note whose recorder reports isStarting; existing notes are left
        // alone.
        if (activity.isNewNoteFlag() && editor.isStarting()) {
            stopEditor();
        }
    }

    public final void stopEditor() {
        editor.cancelRecording();
    }

    /**
     * onBackPressed, restoreNormalMode and saveRecording call this before the activity reads
     * title, content or time, so those values are current.
     */
    public void updateActivityInfo() {
        activity.updateNoteContent(getNoteTitle(), getTextContent(), getRecordTime());
    }

    /**
     * Each message goes to playback first, then the panel, then the recorder, stopping at the
     * first one that claims it. Message 2021 is checked afterwards in every case and clears the
     * hover italic unless that frame is the bold playing one.
     */
    public void handleMessage(Message msg) {
        if (!playback.handleProgressMessage(msg) && !panel.handleMessage(msg)) {
            editor.handleMessage(msg);
        }

        if (msg.what == 2021) {
            if (hoverItem != null) {
                final SpeechFrame frame = hoverItem;
                hoverItem = null;
                if (!frame.equals(currentItem)) {
                    panel.extendRange(frame.getStartOffset(), frame.getTextLength());
                }
            }
        }
    }

    /**
     * Driven by playback ticks: shows the progress text, finds the frame at the play timestamp
     * and, when it differs from currentItem, moves the bold highlight to it. A frame that has not
     * changed costs only the progress update.
     */
    public void selectMarkAt(long mark, String progress) {
        panel.setPlayingProgress2(progress);
        SpeechFrame temp;
        if (voiceNoteSession == null) {
            temp = null;
        } else {
            temp = voiceNoteSession.findFrameAtTimestamp(mark);
        }
        if (temp != null && !temp.equals(currentItem)) {
            if (currentItem != null) {
                panel.removeHighlightText(currentItem.getStartOffset(), currentItem.getTextLength());
            }
            currentItem = temp;
            panel.applyBold(currentItem.getStartOffset(), currentItem.getTextLength());
            if (!inEditMode) {
                // Outside edit mode the text also scrolls to the frame; the second argument is 1
                // for a frame with text and 0 for an empty one.
                panel.setScrollPosition(currentItem.getStartOffset(), currentItem.getTextLength() > 0 ? 1 : 0);
            }
        }
    }

    /**
     * Negative timestamps and empty words are ignored. Example: a partial result "hel" with isLast
     * false is appended as a new frame and sets pointSelectMode; the next result "hello" with
     * isLast true replaces that frame's text and clears the flag, so the following result starts a
     * new frame.
     */
    public void onRecordProgress(long ts, String words, boolean isLast) {
        if (ts < 0 || TextUtils.isEmpty(words)) {
            return;
        }
        if (pointSelectMode) {
            // 上一段结果未结束，替换最后一帧的文本
            voiceNoteSession.replaceLastFrame(words, offsetPoint);
            // A negative coordinate from replaceLastFrame leaves the panel untouched.
            if (offsetPoint.x >= 0 && offsetPoint.y >= 0) {
                panel.insertText(offsetPoint.x, offsetPoint.y, words);
            }
        } else {
            int startOffset = voiceNoteSession.appendFrame(ts, words);
            // A negative start offset from appendFrame adds nothing to the panel.
            if (startOffset >= 0) {
                panel.insertLink(startOffset, words);
            }
        }
        pointSelectMode = !isLast;
    }

    /**
     * Posts an ongoing notification that reopens this activity when tapped; its text reads playing
     * or recording by isPlaying. Any failure is only logged, so playback and recording continue
     * without it.
     */
    public final void showNotification(boolean isPlaying) {
        if (isActivityGone()) {
            return;
        }
        NotificationManager notificationManager = (NotificationManager) VelneliaApplication.getInstance()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            try {
                Class<?> intentClass = activity.getClass();
                Intent notificationIntent = new Intent(activity, intentClass);
                // FLAG_IMMUTABLE is required for PendingIntents on recent Android versions;
                // FLAG_UPDATE_CURRENT reuses the single intent for request code 0.
                PendingIntent pendingIntent = PendingIntent.getActivity(activity, 0, notificationIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                Notification notification = new NotificationCompat.Builder(VelneliaApplication.getInstance(), "notification_channel_3")
                        .setSmallIcon(R.drawable.icon_notification)
                        .setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS)
                        .setContentTitle(activity.getString(R.string.plus_item_voice))
                        .setContentText(activity.getString(
                                isPlaying ? R.string.voice_note_notification_playing : R.string.voice_note_notification_recording))
                        .setContentIntent(pendingIntent)
                        .build();
                // FLAG_NO_CLEAR and FLAG_ONGOING_EVENT keep the user from swiping the notification
                // away.
                notification.flags |= Notification.FLAG_NO_CLEAR | Notification.FLAG_ONGOING_EVENT;
                ActionNotifier.createChannels();
                // hideNotification cancels the same id 2012; posting again replaces the existing
                // notification instead of adding a second one.
                notificationManager.notify(2012, notification);
                notificationShown = true;
            } catch (Throwable th) {
                LogUtils.logErrorThrowable("ViewVoiceNoteController", "showNotification error", th);
            }
        }
    }

    /**
     * notificationShown is cleared only after a successful cancel, so a failed cancel is tried
     * again on the next call.
     */
    public final void hideNotification() {
        if (!notificationShown) {
            return;
        }
        NotificationManager notificationManager = (NotificationManager) VelneliaApplication.getInstance()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            try {
                notificationManager.cancel(2012);
                notificationShown = false;
            } catch (Throwable th) {
                LogUtils.logErrorThrowable("ViewVoiceNoteController", "hideNotification error", th);
            }
        }
    }

    /**
     * 生成分享笔记所需信息
     */
    public void shareNote(ListItems.NoteItem itemData) {
        if (itemData == null) {
            return;
        }
        // The loading dialog stays up until onImageConverted dismisses it.
        activity.showLoadingDialog(activity.getString(R.string.note_image_saving), false);
        String playUri = itemData.getFileId();
        if (TextUtils.isEmpty(playUri) || playUri.startsWith("LOCAL_")) {
            showShareLink(null);
        } else {
            ArrayList<ShareItemArgs> params = new ArrayList<>(1);
            ShareItemArgs param = new ShareItemArgs();
            param.fileId = playUri;
            params.add(param);
            FileSystemServiceHelper.getShareLinkDeprecated(params, null, null, 0, "", new FetchShareLinkCallback(this, activity.getHandler()));
        }
    }

    public final void showShareLink(String link) {
        panel.saveScreenshot(link);
    }

    public void togglePlayback() {
        playback.togglePlay();
    }

    public void updateNotification(boolean isPlaying) {
        if (isPlaying) {
            showNotification(false);
        } else {
            hideNotification();
        }
    }

    /**
     * Holds the controller only through a weak reference, so a slow request does not keep the
     * screen's controller alive.
     */
    public static final class FetchShareLinkCallback extends ResultReceiver {

        public WeakReference<ViewVoiceNoteController> callerRef;

        public FetchShareLinkCallback(ViewVoiceNoteController caller, Handler handler) {
            super(handler);
            callerRef = new WeakReference<>(caller);
        }

        @Override
        public void onReceiveResult(int resultCode, Bundle resultData) {
            ViewVoiceNoteController caller = callerRef.get();
            // The result is dropped once the controller is collected or the screen is finishing.
            if (caller == null || caller.activity.isFinishing()) {
                return;
            }
            String links = null;
            // Only result code 0 is read; any other code, or a missing response, passes a null
            // link so the screenshot is still saved.
            if (resultCode == 0) {
                ShareResponse response = resultData.getParcelable("com.qq.qcloud.extra.RESULT");
                if (response != null) {
                    links = response.shareUrl;
                }
            }
            caller.showShareLink(links);
        }
    }
}
