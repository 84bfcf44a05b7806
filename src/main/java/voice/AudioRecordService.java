/*
 * Captures 16 kHz mono 16-bit PCM from the microphone on a background worker and hands each buffer
 * to the VoiceRecorder singleton, which feeds the MP3 encoder and the recognizer. startRecording
 * reserves a flow id in the shared static currentFlowId and enqueues a start intent.
 * onHandleIntent raises the thread to urgent-audio priority and runs recordLoop, which keeps
 * reading while currentFlowId still equals its own id. Clearing currentFlowId through resetFlowId
 * ends the loop, after which the recorder is stopped and released and its audio effects are freed.
 * Failures reach VoiceRecorder.handleAudioError as numeric codes.
 */
package voice;

import android.content.Context;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.AutomaticGainControl;
import android.media.audiofx.NoiseSuppressor;
import android.os.Process;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.provider.AudioRecordGuard;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.utils.BaseIntentService;
import com.qq.qcloud.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * <p>Description  : 录音Service.
 *
 * 从麦克风获取声音，并回传给录音管理器VoiceRecorder，由此传递给MP3编码和语音识别
 */

public final class AudioRecordService extends BaseIntentService implements AudioManager.OnAudioFocusChangeListener {

    private static final String TAG = "AudioRecordService";
    private static final String ACTION_AUDIO_RECORD_START = "com.qq.qcloud.action.AUDIO_RECORD_START";
    // 记录开始录音时的标志id，供外部更新这个变量而让录音循环结束从而使线程执行结束
    public static volatile int currentFlowId = 0;
    /**
     * Source of flow ids. It starts at 1, so a freshly issued id differs from 0, the value that
     * means no recording is active.
     */
    public static final AtomicInteger flowIdGenerator = new AtomicInteger(1);

    public AudioRecordService() {
        super("AudioRecordService");
    }

    /**
     * Converts a byte count in the PCM format used here into seconds, at 16000 samples per second
     * and 2 bytes per sample. For example, 64000 bytes gives 2.0, and a count of zero or less
     * gives 0.
     */
    public static double bytesToSeconds(long bytes) {
        if (bytes <= 0) return 0D;
        return (double) bytes / (16000 * 2);
    }

    /**
     * 目前(VoiceDef.BITS_PER_SAMPLE * VoiceDef.SAMPLE_RATE = 16 * 16000 Hz)
     * 即每秒16000个样本，每个样本16比特（即两个byte）
     */
    public static double computeVolumeDb(byte[] buffer) {
        // Returns 0 for a null or empty buffer. Otherwise each little-endian byte pair is read
        // unsigned, and values above 32767 count by their distance from 65535. The sum is divided
        // by the byte length, halved to x, and mapped to 10 * log10(1 + x). Example: the 4-byte
        // buffer 0x10 0x00 0xF0 0xFF gives samples 16 and 15, a total of 31, a mean of 7.75, x of
        // 3.875 and about 6.88.
        double volumeDb = 0D;
        if (buffer != null && buffer.length > 0) {
            double totalEnergy = 0D;
            for (int i = 0; i < buffer.length; i += 2) {
                // 转化为0-65535的无符号short
                int n = ((buffer[i] & 0xff) + ((buffer[i + 1] & 0xff) << 8));
                // 转为绝对值，目前只是用了log函数做一个等比压缩，其实音强和音量并不是等比的
                if (n >= 32768) {
                    n = 65535 - n;
                }
                totalEnergy += Math.abs(n);
            }
            double meanEnergy = totalEnergy / buffer.length;
            double x = meanEnergy / 2D/* 16Bit放大倍数 */;
            volumeDb =  10 * Math.log10(1 + x);
        }
        return volumeDb;
    }

    /**
     * Only one flow can be started at a time: a non-zero currentFlowId means a loop is running or
     * queued, so the call returns without enqueueing. The id is stored before the intent is
     * queued, so the worker's loop condition already holds when reading begins.
     */
    public static void startRecording(Context context) {
        if (currentFlowId != 0) {
            return;
        }
        int flowId = currentFlowId = flowIdGenerator.getAndIncrement();
        Intent intent = new Intent(context, AudioRecordService.class);
        intent.setAction(ACTION_AUDIO_RECORD_START);
        intent.putExtra("flow_id", flowId);
        enqueue(intent);
    }

    public static void resetFlowId() {
        currentFlowId = 0;
    }

    @Override
    public void onHandleIntent(@Nullable Intent intent) {
        if (intent == null) {
            return;
        }
        // Raises the worker thread to the platform's urgent-audio priority before the blocking
        // read loop starts.
        Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
        String action = intent.getAction();
        if (TextUtils.equals(action, ACTION_AUDIO_RECORD_START)) {
            // If the extra is missing, flowId is -1 and the loop runs only while currentFlowId
            // also equals -1.
            int flowId = intent.getIntExtra("flow_id", -1);
            recordLoop(flowId);
        }
    }

    /**
     * Attaches noise suppression, automatic gain control and echo cancellation to the recorder's
     * session, each only when the device reports it available and create returns non-null. Each
     * effect is added to the list before it is enabled, so releaseEffects still frees it if
     * enabling throws. Any Throwable skips the remaining effects, and the partial list is
     * returned. A null recorder gives null, which releaseEffects accepts.
     */
    @Nullable
    public final List<AudioEffect> createEffects(AudioRecord audioRecord) {
        if (audioRecord == null) {
            return null;
        }
        final int audioSession = audioRecord.getAudioSessionId();
        List<AudioEffect> audioEffects = new ArrayList<>(3);
        try {
            if (NoiseSuppressor.isAvailable()) {
                AudioEffect effect = NoiseSuppressor.create(audioSession);
                if (effect != null) {
                    audioEffects.add(effect);
                    effect.setEnabled(true);
                }
            }
            if (AutomaticGainControl.isAvailable()) {
                AudioEffect effect = AutomaticGainControl.create(audioSession);
                if (effect != null) {
                    audioEffects.add(effect);
                    effect.setEnabled(true);
                }
            }
            if (AcousticEchoCanceler.isAvailable()) {
                AudioEffect effect = AcousticEchoCanceler.create(audioSession);
                if (effect != null) {
                    audioEffects.add(effect);
                    effect.setEnabled(true);
                }
            }
        } catch (Throwable ignore) {
        }
        return audioEffects;
    }

    /**
     * Disables and then releases each effect, swallowing failures so that one bad effect does not
     * stop the rest from being released.
     */
    public final void releaseEffects(@Nullable List<AudioEffect> effects) {
        if (effects == null) {
            return;
        }
        for (AudioEffect audioEffect : effects) {
            if (audioEffect != null) {
                try {
                    audioEffect.setEnabled(false);
                    audioEffect.release();
                } catch (Throwable ignore) {
                }
            }
        }
    }

    public final void recordLoop(int flowId) {
        final int CHANNEL = AudioFormat.CHANNEL_IN_MONO;
        final int ENCODING = AudioFormat.ENCODING_PCM_16BIT;
        final int FREQUENCY = 16000;
        // A negative error result from getMinBufferSize is also replaced by the floor below.
        int bufferSize = AudioRecord.getMinBufferSize(FREQUENCY, CHANNEL, ENCODING);
        // 保证至少200ms的音频段
        long minWaveLength = (200 * (long) FREQUENCY * 16 / 8) / 1000;
        if (bufferSize < minWaveLength) {
            bufferSize = (int) minWaveLength;
        }
        byte[] buffer = new byte[bufferSize];

        AudioRecord audioRecord;
        try {
            // An unsupported parameter combination throws IllegalArgumentException. The recorder
            // is then null, and the initialization-error branch below reports 1880001.
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, FREQUENCY, CHANNEL, ENCODING, bufferSize);
        } catch (IllegalArgumentException e) {
            LogUtils.logErrorThrowable(TAG, "init error", e);
            audioRecord = null;
        }
        // Effects are created before the state check, so the shared cleanup at the end releases
        // them on every path.
        List<AudioEffect> effectList = createEffects(audioRecord);

        int errorCode = 0;
        if (audioRecord != null && audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
            AudioManager audioManager = (AudioManager) VelneliaApplication.getInstance().getSystemService(Context.AUDIO_SERVICE); // 获取音频管理器
            if (audioManager != null) {
                // Transient exclusive focus is requested with this service as listener, so
                // onAudioFocusChange hears losses while recording. When no AudioManager is
                // available, recording goes ahead without focus.
                int result = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE);
                if (result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                    // 获取音频焦点失败
                    errorCode = 1880004;
                }
            }
            // The recording-error code is set before the start attempt, so a start that throws
            // leaves it in place. It is cleared only once the recorder is confirmed to be
            // recording.
            if (errorCode == 0) {
                // 录制错误
                errorCode = 1880002;
                boolean started = true;
                try {
                    AudioRecordGuard.startRecordingGuarded(audioRecord);
                } catch (IllegalStateException e) {
                    // startRecordingGuarded 出现异常，说明录音机没有启动成功
                    started = false;
                }
                // Focus is abandoned on both failure paths, because the loop that would abandon it
                // later never runs.
                if (!started) {
                    if (audioManager != null) {
                        audioManager.abandonAudioFocus(this);
                    }
                } else if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                    // 录制状态错误
                    errorCode = 1880003;
                    if (audioManager != null) {
                        audioManager.abandonAudioFocus(this);
                    }
                } else {
                    // Moves VoiceRecorder from encode-ready to recording before the first buffer
                    // is delivered.
                    VoiceRecorder.getInstance().onRecordStarted();
                    errorCode = 0;
                    // Each pass reads up to bufferSize bytes. The loop exits when another thread
                    // changes currentFlowId, or when read returns zero or a negative error, which
                    // becomes errorCode. A zero result leaves errorCode at 0, so nothing is
                    // reported for it.
                    while (currentFlowId == flowId) {
                        int bytesRead = audioRecord.read(buffer, 0, bufferSize);
                        if (bytesRead <= 0) {
                            errorCode = bytesRead;
                            break;
                        }
                        VoiceRecorder.getInstance().onAudioData(buffer, bytesRead);
                    }
                    // stopRecord runs whichever way the loop ended, so the recognizer gets its
                    // end-of-data call and the session state decides whether to flush.
                    VoiceRecorder.getInstance().stopRecord();
                    if (audioManager != null) {
                        audioManager.abandonAudioFocus(this);
                    }
                }
            }
        } else {
            // 初始化错误
            errorCode = 1880001;
        }

        // Failure paths report here and reset the flow id so a new recording can start. On a
        // normal stop, whoever ended the loop already cleared the id.
        if (errorCode != 0) {
            VoiceRecorder.getInstance().handleAudioError(errorCode);
            // 重置flowId，允许重新开始录音
            resetFlowId();
        }
        // stop can throw IllegalStateException on a recorder that never started; that is ignored
        // so release still runs.
        if (audioRecord != null) {
            try {
                audioRecord.stop();
            } catch (IllegalStateException e) {
                // ignore
            }
        }
        if (audioRecord != null) {
            audioRecord.release();
        }
        releaseEffects(effectList);
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Focus changes after the flow id has been cleared are ignored. A permanent, transient or
        // duckable loss is reported as focus error 1880004, and the read loop keeps running
        // because currentFlowId is left as it is.
        if (currentFlowId == 0) return;
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                int errorCode = 1880004;
                VoiceRecorder.getInstance().handleAudioError(errorCode);
                break;
        }
    }
}
