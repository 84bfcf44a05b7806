/*
 * Encodes PCM chunks into an MP3 file through the LameNative encoder, with work arriving as queued
 * intents of three kinds. Init opens the target file and sets up the encoder, encode converts one
 * short array, and flush-close drains the encoder, closes the file and reports the result. The
 * stream, output buffer, path and sample count are static fields shared by these steps, so
 * requests must come as one init, then encodes, then one flush-close. An encode or flush with no
 * open stream reports 1880012. Results return through VoiceRecorder's onFileReady, onRecordError
 * and onRecordFinished.
 */
package voice;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.collect.CursorUtils;

import com.qq.qcloud.utils.BaseIntentService;
import com.qq.qcloud.utils.LogUtils;
import com.tencent.weiyun.lame.LameNative;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * <p>Description  : mp3编码Service.
 * <p>
 * 在一个独立的后台Service中将PCM数据编码为MP3格式，并回调到VoiceRecorder
 */

public final class Mp3EncodeService extends BaseIntentService {

    private static final String TAG = "Mp3EncodeService";
    private static final String ACTION_MP3_ENCODE_INIT = "com.qq.qcloud.action.MP3_ENCODE_INIT";
    private static final String ACTION_MP3_ENCODE_ENCODE = "com.qq.qcloud.action.MP3_ENCODE_ENCODE";
    private static final String ACTION_MP3_ENCODE_FLUSH_CLOSE = "com.qq.qcloud.action.MP3_ENCODE_FLUSH_CLOSE";

    /**
     * Output buffer for the encoder. It is allocated on the first encode or flush and dropped
     * after each flush-close.
     */
    public static byte[] encodeBuffer;
    public static BufferedOutputStream mp3Output;
    public static String mp3Path;
    /**
     * Number of mono 16-bit samples accepted since the last init. flushAndClose turns it into
     * milliseconds.
     */
    public static long encodedSamples = 0L;

    public Mp3EncodeService() {
        super("Mp3EncodeService");
    }

    /**
     * Null or empty chunks are dropped here and never queued.
     */
    public static void enqueueEncode(Context context, short[] buffer) {
        if (buffer == null || buffer.length <= 0) {
            return;
        }
        Intent intent = new Intent(context, Mp3EncodeService.class);
        intent.setAction(ACTION_MP3_ENCODE_ENCODE);
        intent.putExtra("intent_key_buffer", buffer);
        enqueue(intent);
    }

    public static void requestFlushClose(Context context) {
        Intent intent = new Intent(context, Mp3EncodeService.class);
        intent.setAction(ACTION_MP3_ENCODE_FLUSH_CLOSE);
        enqueue(intent);
    }

    /**
     * A null file is rejected at once with IllegalArgumentException instead of being queued.
     */
    public static void requestInit(Context context, File mp3File) {
        if (mp3File == null) {
            throw new IllegalArgumentException("mp3File should be no-null.");
        }
        Intent intent = new Intent(context, Mp3EncodeService.class);
        intent.setAction(ACTION_MP3_ENCODE_INIT);
        intent.putExtra("intent_key_file", mp3File);
        enqueue(intent);
    }

    @Override
    public void onHandleIntent(@Nullable Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (TextUtils.equals(action, ACTION_MP3_ENCODE_INIT)) {
            File targetFile = (File) intent.getSerializableExtra("intent_key_file");
            initEncoder(targetFile);
        } else if (TextUtils.equals(action, ACTION_MP3_ENCODE_ENCODE)) {
            short[] buffer = intent.getShortArrayExtra("intent_key_buffer");
            encodeChunk(buffer);
        } else if (TextUtils.equals(action, ACTION_MP3_ENCODE_FLUSH_CLOSE)) {
            flushAndClose();
        }
    }

    /**
     * The static reference is cleared after closing, so later encodes find no stream and report
     * 1880012 instead of writing to a closed stream.
     */
    public final void closeOutput() {
        BufferedOutputStream output = mp3Output;
        if (output != null) {
            CursorUtils.closeQuietly(output);
            mp3Output = null;
        }
    }

    public final void encodeChunk(short[] buffer) {
        if (mp3Output == null) {
            LogUtils.logError(TAG, "encode error, file stream is invalid");
            VoiceRecorder.getInstance().onRecordError(1880012);
            return;
        }
        if (encodeBuffer == null) {
            // 官方的建议大小是不小于 7200 bytes + (0.0125 * sizeof PCM samples)
            encodeBuffer = new byte[9760];
        }
        int bytesRead = buffer.length;
        // The mono array is passed as both channel inputs. The result is the count of MP3 bytes
        // placed in encodeBuffer, which the write below uses as its length.
        int encodeResult = LameNative.getInstance().encode(buffer, buffer, bytesRead, encodeBuffer);
        if (encodeResult >= 0) {
            // Samples are counted whenever the encoder accepts the chunk, including chunks it
            // buffers for later output.
            encodedSamples += buffer.length;
        }
        if (encodeResult > 0) {
            // A zero or negative result writes nothing.
            try {
                mp3Output.write(encodeBuffer, 0, encodeResult);
            } catch (IOException e) {
                LogUtils.logErrorThrowable(TAG, "encode write error", e);
                VoiceRecorder.getInstance().onRecordError(1880013);
            }
        }
    }

    public final void flushAndClose() {
        if (mp3Output == null) {
            LogUtils.logError(TAG, "flushAndClose error, file stream is invalid");
            VoiceRecorder.getInstance().onRecordError(1880012);
            return;
        }
        if (encodeBuffer == null) {
            // 官方的建议大小是不小于 7200 bytes + (0.0125 * sizeof PCM samples)
            encodeBuffer = new byte[9760];
        }
        // flush drains the frames the encoder still holds. When it yields bytes, the stream is
        // flushed in the finally block whether or not the write succeeded.
        int flushResult = LameNative.getInstance().flush(encodeBuffer);
        if (flushResult > 0) {
            try {
                mp3Output.write(encodeBuffer, 0, flushResult);
            } catch (IOException e) {
                LogUtils.logErrorThrowable(TAG, "flush write error", e);
                VoiceRecorder.getInstance().onRecordError(1880013);
            } finally {
                try {
                    mp3Output.flush();
                } catch (IOException ignore) {
                }
            }
        }
        // The encoder and file are closed and the buffer dropped before the callback, so the next
        // init starts from a fresh state.
        LameNative.getInstance().close();
        closeOutput();
        encodeBuffer = null;
        // At 16000 samples per second, 48000 samples give 48000 * 1000 / 16000 = 3000 ms.
        long duration = encodedSamples * 1000L / 16000;
        // The path and count are cleared only after onRecordFinished has received them.
        VoiceRecorder.getInstance().onRecordFinished(mp3Path, duration);
        mp3Path = null;
        encodedSamples = 0;
    }

    public final void initEncoder(File targetFile) {
        // Any stream left open from an earlier file is closed before the new one is opened.
        closeOutput();
        try {
            mp3Output = new BufferedOutputStream(new FileOutputStream(targetFile));
        } catch (FileNotFoundException e) {
            LogUtils.logErrorThrowable(TAG, "init error", e);
            // On failure the stream stays null and the encoder is not initialized. VoiceRecorder
            // receives 1880011, which it treats as a failed file creation.
            closeOutput();
            VoiceRecorder.getInstance().onRecordError(1880011);
            return;
        }
        LameNative.getInstance().init(16000, 1, 16000, 32, 7);
        mp3Path = targetFile.getAbsolutePath();
        // onFileReady is what starts recognition and the microphone, so capture begins only after
        // the file and encoder exist.
        VoiceRecorder.getInstance().onFileReady(mp3Path);
        encodedSamples = 0;
    }
}
