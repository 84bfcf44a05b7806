/*
 * Coordinates a voice-note session across the microphone service, the MP3 encoding service and the
 * shared VoiceRecognizer, and reports progress to a RecorderCallback. attach stores the callback
 * and re-initializes the recognizer. startSession creates the audio file in the background, and
 * onFileReady then starts recognition and the microphone. Each buffer passes through onAudioData
 * to the encoder, the callback and the recognizer. Stop or cancel clears the flow id, the read
 * loop ends, and stopRecord flushes the encoder and releases the recognizer. The volatile state
 * field guides every step across the main thread and service callbacks.
 */
package voice;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.AnyThread;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.collect.CursorUtils;
import app.collect.SingletonFactory;
import app.note.NoteCacheUtil;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.utils.AsyncJob;
import com.qq.qcloud.utils.LogUtils;
import com.qq.wx.voice.data.recognizer.VoiceRecognizer;
import com.qq.wx.voice.data.recognizer.VoiceRecognizerListener;
import com.qq.wx.voice.data.recognizer.VoiceRecognizerResult;
import com.qq.wx.voice.data.recognizer.VoiceRecordState;

import java.io.File;

import task.TaskRunner;

/**
 * <p>Description  : 录音管理器
 * <p>
 * 整合录音、识别功能，提供UI接口
 * 管理AudioRecordService、Mp3EncodeService和语音识别VoiceRecognizer
 */

public final class VoiceRecorder implements VoiceRecognizerListener {

    /**
     * IDLE waits for startSession, and ENCODE_READY waits for the file and recorder to come up.
     * RECORDING is set once reads begin, and CANCELLED or COMPLETE mark how the session ends.
     * notifyError sets -1, which matches none of these, so startSession refuses until attach
     * resets the state to IDLE.
     */
    private static final int STATE_IDLE = 1; // 待起录
    private static final int STATE_ENCODE_READY = 2; // 待编码
    private static final int STATE_RECORDING = 3; // 录音中
    private static final int STATE_RECORDING_CANCELLED = 4; // 取消录音
    private static final int STATE_RECORDING_COMPLETE = 5; // 完成录音

    /**
     * Module codes only choose the message in notifyError and label logged warnings.
     */
    private static final int ERROR_MODULE_RECORDER = 0;
    private static final int ERROR_MODULE_ENCODER = 1;
    private static final int ERROR_MODULE_RECOGNIZER = 2;

    public static SingletonFactory<VoiceRecorder, Void> instanceHolder = new SingletonFactory<VoiceRecorder, Void>() {
        @Override
        public VoiceRecorder create(Void arg) {
            return new VoiceRecorder();
        }
    };

    @AnyThread
    public static VoiceRecorder getInstance() {
        return instanceHolder.get(null);
    }

    /**
     * Counts bytes of PCM received, not samples, and bytesToSeconds turns it into elapsed seconds.
     * attach resets it but a pause does not, so elapsed time carries across a pause.
     */
    public volatile long audioSampleCount = 0;
    /**
     * Seconds of audio already captured when the recognizer was last started. It is added to the
     * recognizer's start and stop times.
     */
    public volatile double timeOffset = 0;
    @NonNull
    public final Context context;

    public volatile int state;
    /**
     * Path of the MP3 being written; a non-empty value means an encoder file is open. startSession
     * uses it to resume into the same file, and stop and cancel use it to decide whether to flush.
     * onRecordFinished and a failed file creation clear it.
     */
    public volatile String resultPath;
    @Nullable
    public RecorderCallback listener;
    @Nullable
    public volatile RecognitionResult pendingResult;
    /**
     * Set when the recognizer cancels during recording. resumeAfterFocus then restarts recognition
     * once.
     */
    public volatile boolean cancelPending = false;

    public VoiceRecorder() {
        this.context = VelneliaApplication.getInstance().getApplicationContext();
    }

    /**
     * The shared recognizer is cancelled first only for a cancelled session, and is destroyed in
     * every case. attach must initialize it again before the next session.
     */
    public final void releaseRecognizer() {
        if (state == STATE_RECORDING_CANCELLED) {
            VoiceRecognizer.shareInstance().cancel();
        }
        VoiceRecognizer.shareInstance().destroy();
    }

    public final void clearAudioFlow() {
        AudioRecordService.resetFlowId();
    }

    /**
     * Ends the read loop without a terminal state. stopRecord then sees IDLE and neither flushes
     * nor releases, so resultPath stays set and the next startSession continues the same file.
     */
    @MainThread
    public void pauseSession() {
        if (state == STATE_RECORDING) {
            state = STATE_IDLE;
            clearAudioFlow();
        }
    }

    @MainThread
    public void clearListener() {
        this.listener = null;
    }

    /**
     * During recording, only the flow id is cleared; the loop's exit calls stopRecord, which sees
     * CANCELLED, flushes and releases. In any other state no loop will do that, so the flush (when
     * a file is open) and the release happen here.
     */
    @MainThread
    public void cancelRecognition() {
        int lastState = state;
        state = STATE_RECORDING_CANCELLED;
        if (lastState == STATE_RECORDING) {
            clearAudioFlow();
        } else {
            if (!TextUtils.isEmpty(resultPath)) {
                flushEncoder();
            }
            releaseRecognizer();
        }
    }

    public final void flushEncoder() {
        Mp3EncodeService.requestFlushClose(context);
    }

    /**
     * Routes the same way as cancelRecognition but sets COMPLETE, so onRecordFinished hands the
     * file to the listener instead of deleting it.
     */
    @MainThread
    public void stopRecognition() {
        int lastState = state;
        state = STATE_RECORDING_COMPLETE;
        if (lastState == STATE_RECORDING) {
            clearAudioFlow();
        } else {
            if (!TextUtils.isEmpty(resultPath)) {
                flushEncoder();
            }
            releaseRecognizer();
        }
    }

    public final void sendToEncoder(short[] buffer) {
        Mp3EncodeService.enqueueEncode(context, buffer);
    }

    /**
     * The callback is stored even if recognizer init fails. In that case notifyError has already
     * run and state is not reset to IDLE.
     */
    @MainThread
    public void attach(RecorderCallback callback) {
        // 每次使用前都重新初始化识别器
        this.listener = callback;
        if (initRecognizer()) {
            state = STATE_IDLE;
            audioSampleCount = 0;
            if (pendingResult == null) {
                pendingResult = new RecognitionResult();
            } else {
                pendingResult.clear();
            }
        }
    }

    /**
     * Works only from IDLE, and returns true once the start is queued, not once recording begins.
     * With no open file, recognition and capture wait for onFileReady. After a pause resultPath is
     * still set, so both start at once into the same file.
     */
    @MainThread
    public boolean startSession() {
        if (state == STATE_IDLE) {
            state = STATE_ENCODE_READY;
            cancelPending = false;
            if (TextUtils.isEmpty(resultPath)) {
                startRecordFile();
            } else {
                if (startRecognize()) {
                    startRecordService();
                }
            }
            return true;
        }
        return false;
    }

    /**
     * The value from getUin is passed to createAudioFile, and the file is created off the main
     * thread.
     */
    public final void startRecordFile() {
        final long recordId = VelneliaApplication.getInstance().getUin();
        AsyncJob.execute(new AsyncJob<File>() {
            @Override
            public File doInBackground(TaskRunner.TaskContext taskContext) {
                return NoteCacheUtil.createAudioFile(recordId);
            }

            @Override
            public void onPostExecute(TaskRunner.TaskContext taskContext, @Nullable File file) {
                // The file is used only if the session is still ENCODE_READY, so a stop or cancel
                // during creation leaves it unopened. A null file is reported as an encoder error
                // with code 0.
                if (file != null) {
                    if (state == STATE_ENCODE_READY) {
                        resultPath = file.getAbsolutePath();
                        Mp3EncodeService.requestInit(context, file);
                    }
                } else {
                    notifyError(ERROR_MODULE_ENCODER, 0);
                }
            }
        });
    }

    /**
     * Configures the shared recognizer with this object as listener before init. A negative init
     * result is reported as a recognizer error and returns false.
     */
    public final boolean initRecognizer() {
        VoiceRecognizer.shareInstance().setListener(this);
        VoiceRecognizer.shareInstance().setContRes(true);
        VoiceRecognizer.shareInstance().setContReco(true);
        VoiceRecognizer.shareInstance().setResultType(1);
        VoiceRecognizer.shareInstance().setSilentTime(1000);
        int ret = VoiceRecognizer.shareInstance().init(context, "YOUR_APP_ID");
        if (ret < 0) {
            LogUtils.logError("RecordManager", "initRecognize error, ret=" + ret);
            notifyError(ERROR_MODULE_RECOGNIZER, ret);
            return false;
        }
        return true;
    }

    /**
     * Called by the encoder service after flush-close. A cancelled session's file is deleted, and
     * a completed one is reported with its size, modification time and duration in ms. In other
     * states, such as after an error, the file is kept and nothing is reported.
     */
    public void onRecordFinished(@Nullable String path, long duration) {
        resultPath = null;
        if (state == STATE_RECORDING_CANCELLED) {
            if (!TextUtils.isEmpty(path)) {
                CursorUtils.deleteFile(new File(path), true);
            }
        } else if (state == STATE_RECORDING_COMPLETE) {
            if (listener != null) {
                File file = new File(path);
                listener.onFileSaved(path, file.length(), file.lastModified(), duration);
            }
        }
    }

    /**
     * Only 1880011, the failed file creation, ends the session, and only while it is still
     * ENCODE_READY; other encoder codes are only logged.
     */
    public void onRecordError(int errorCode) {
        // 1880011: 创建MP3文件失败
        if (errorCode == 1880011) {
            resultPath = null;
            if (state == STATE_ENCODE_READY) {
                notifyError(ERROR_MODULE_ENCODER, errorCode);
            }
        } else {
            logWarning(ERROR_MODULE_ENCODER, errorCode);
        }
    }

    /**
     * Ignored unless still ENCODE_READY, so a stop or cancel while the file was opening does not
     * start capture. The microphone starts only if the recognizer started.
     */
    public void onFileReady(String path) {
        if (state == STATE_ENCODE_READY) {
            if (startRecognize()) {
                startRecordService();
            }
        }
    }

    @Override
    public void onGetError(int errorCode) {
        LogUtils.logError("RecordManager", "onGetError=" + errorCode);
        // The two codes -201 and -202 reach the callback as no speech; every other recognizer
        // error is only logged.
        if (errorCode == -201 || errorCode == -202) {
            if (listener != null) {
                listener.onNoSpeech();
            }
        } else {
            logWarning(ERROR_MODULE_RECOGNIZER, errorCode);
        }
    }

    @Override
    public void onGetResult(VoiceRecognizerResult result) {
        if (result == null) {
            return;
        }
        // Example: with timeOffset 2.0 after a restart, a result with startTime 0.5 and stopTime
        // 1.2 is reported as 2.5 and 3.2.
        double start = result.startTime + timeOffset;
        double stop = result.stopTime + timeOffset;
        if (pendingResult != null) {
            pendingResult.set(result.text, result.isEnd, start, stop);
        }
        if (listener != null) {
            listener.onPartialResult(result.text, result.isEnd, start, stop);
        }
    }

    @Override
    public void onGetVoicePackage(byte[] packagetText, String format) {
        // do nothing
    }

    @Override
    public void onGetVoiceRecordState(VoiceRecordState state) {
        LogUtils.logInfo("RecordManager", "onGetVoiceRecordState=" + state);
        // The parameter shadows the state field, so the field is read as this.state. cancelPending
        // lets resumeAfterFocus restart recognition later.
        if (state == VoiceRecordState.Canceling && this.state == STATE_RECORDING) {
            // 识别被取消时，把尚未结束的识别结果作为最终结果回调
            if (listener != null && pendingResult != null
                    && !pendingResult.isEnd && !TextUtils.isEmpty(pendingResult.text)) {
                listener.onPartialResult(pendingResult.text, true, pendingResult.startTime, pendingResult.stopTime);
            }
            cancelPending = true;
        }
    }

    @Override
    public void onVolumeChanged(int volume) {
        // do nothing
    }

    /**
     * Does nothing once cancelled. Otherwise state becomes -1 whether or not a listener is set, so
     * the session cannot go on until attach. The error code is formatted into the module's message
     * string.
     */
    public final void notifyError(int module, int errorCode) {
        if (state == STATE_RECORDING_CANCELLED) {
            return;
        }
        state = -1;
        if (listener != null) {
            int res;
            switch (module) {
                case ERROR_MODULE_RECORDER:
                    res = R.string.voice_note_record_record_error;
                    break;
                case ERROR_MODULE_ENCODER:
                    res = R.string.voice_note_record_encode_error;
                    break;
                case ERROR_MODULE_RECOGNIZER:
                default:
                    res = R.string.voice_note_record_recognize_error;
                    break;
            }
            listener.onError(context.getString(res, errorCode));
        }
    }

    /**
     * Unlike notifyError, this leaves state unchanged, so a recording in progress continues.
     */
    public final void notifyFocusError(int errorCode) {
        if (state == STATE_RECORDING_CANCELLED) {
            return;
        }
        if (listener != null) {
            listener.onFocusError(context.getString(R.string.voice_note_play_focus_error, errorCode));
        }
    }

    /**
     * Runs on the recording thread when the read loop ends. After a pause the state is IDLE, so
     * the file stays open and the recognizer stays alive for resuming.
     */
    public void stopRecord() {
        // 不管是正常结束录音还是中断录音，AudioRecorde都需要作相应的清理工作
        VoiceRecognizer.shareInstance().appendData(null, 0, 0, true);
        if (state == STATE_RECORDING_COMPLETE || state == STATE_RECORDING_CANCELLED) {
            flushEncoder();
            releaseRecognizer();
        }
    }

    /**
     * audioSampleCount grows by bytesRead before the clamp below. Byte pairs are combined
     * little-endian, so 0x34 followed by 0x12 gives 0x1234. The shorts go to the encoder queue,
     * time and level go to the callback, and the raw bytes go to the recognizer.
     */
    public void onAudioData(byte[] buffer, int bytesRead) {
        audioSampleCount += bytesRead;
        if (bytesRead > buffer.length) {
            bytesRead = buffer.length;
        }
        short[] shorts = new short[bytesRead / 2];
        for (int i = 0; i < bytesRead; i += 2) {
            // 大于Byte.MAX的时候，byteToShort[i>>1]是负数
            shorts[i >> 1] = (short) ((buffer[i + 1] & 0xff) << 8 | (buffer[i] & 0xff));
        }
        // 发录音线程录制编码
        sendToEncoder(shorts);
        // 向UI返回
        if (listener != null) {
            // Example: 48000 bytes received so far gives 1.5 seconds, reported as 1500 ms.
            double time = AudioRecordService.bytesToSeconds(audioSampleCount);
            long micTime = (long) (time * 1000);
            double volumeDb = AudioRecordService.computeVolumeDb(buffer);
            listener.onAudioLevel(micTime, volumeDb);
        }
        // 发送给语音识别
        int ret = VoiceRecognizer.shareInstance().appendData(buffer, 0, bytesRead, false);
        if (ret < 0) {
            logWarning(ERROR_MODULE_RECOGNIZER, ret);
        }
    }

    // 处理录音错误，包括录制错误和音频焦点错误
    public void handleAudioError(int errorCode) {
        // Recorder failures reach the UI only while still ENCODE_READY. A state error (1880003)
        // also returns to IDLE so startSession can be retried, while the other two leave the state
        // at -1 set by notifyError. Negative read results fall to the default case and are only
        // logged.
        switch (errorCode) {
            case 1880002: // 录制错误
            case 1880001: // 初始化错误
            case 1880003: // 录制状态错误
                if (state == STATE_ENCODE_READY) {
                    notifyError(ERROR_MODULE_RECORDER, errorCode);
                    if (errorCode == 1880003) {
                        // 录制状态异常时回到待起录状态
                        state = STATE_IDLE;
                    }
                }
                break;
            // A focus failure before recording returns to IDLE, while during recording the state
            // is kept. The focus message is sent in both cases unless the session was cancelled.
            case 1880004: // 音频焦点错误
                if (state == STATE_ENCODE_READY) {
                    state = STATE_IDLE;
                }
                notifyFocusError(errorCode);
                break;
            default:
                logWarning(ERROR_MODULE_RECORDER, errorCode);
        }
    }

    /**
     * Only the step from ENCODE_READY to RECORDING notifies onStartRecording; a late call after
     * stop or cancel changes nothing.
     */
    public void onRecordStarted() {
        if (state == STATE_ENCODE_READY) {
            state = STATE_RECORDING;
            if (listener != null) {
                listener.onStartRecording();
            }
        }
    }

    public final void logWarning(int errorModule, int errorCode) {
        LogUtils.logWarn("RecordManager", "onWarning: module=" + errorModule + ", errorCode=" + errorCode);
    }

    public final boolean startRecognize() {
        int ret = VoiceRecognizer.shareInstance().start();
        if (ret < 0) {
            LogUtils.logError("RecordManager", "startRecognize error, ret=" + ret);
            notifyError(ERROR_MODULE_RECOGNIZER, ret);
            return false;
        }
        // Taken only after a successful start, so the times from this recognizer run are shifted
        // by the audio already captured. On the first start after attach, this is 0.
        timeOffset = AudioRecordService.bytesToSeconds(audioSampleCount);
        return true;
    }

    public final void startRecordService() {
        AudioRecordService.startRecording(context);
    }

    /**
     * Restarts recognition only when the recognizer cancelled itself during the current recording.
     * The flag is cleared first, so this happens once per cancel.
     */
    public void resumeAfterFocus() {
        if (state == STATE_RECORDING && cancelPending) {
            cancelPending = false;
            startRecognize();
        }
    }

    /**
     * Mutable holder for the most recent recognizer result, reused across sessions through clear.
     */
    public static final class RecognitionResult {

        public String text;
        public boolean isEnd;
        public double startTime;
        public double stopTime;

        public final synchronized void clear() {
            this.text = null;
            this.isEnd = false;
            this.startTime = 0;
            this.stopTime = 0;
        }

        public final synchronized void set(String text, boolean isEnd, double startTime,
                              double stopTime) {
            this.text = text;
            this.isEnd = isEnd;
            this.startTime = startTime;
            this.stopTime = stopTime;
        }
    }

    /**
     * Callback to the UI. onAudioLevel receives elapsed milliseconds and a level from
     * computeVolumeDb. onFileSaved receives the MP3 path, its length, its modification time and
     * its duration in ms.
     */
    public interface RecorderCallback {

        void onPartialResult(String text, boolean isEnd, double start, double stop);

        void onAudioLevel(long pts, double dB);

        void onStartRecording();

        void onNoSpeech();

        void onFileSaved(String wavPath, long wavLength, long wavModify, long wavDuration);

        void onError(String error);

        void onFocusError(String error);
    }
}
