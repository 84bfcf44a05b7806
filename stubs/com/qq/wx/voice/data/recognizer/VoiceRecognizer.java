// Stand-in for the chat app's speech recognition SDK: there is no recognition service here, so it takes the audio and recognises nothing; sessions start, run and end, with no text.
package com.qq.wx.voice.data.recognizer;

import android.content.Context;
import android.util.Log;

public final class VoiceRecognizer {
    private static final String TAG = "VoiceRecognizer";
    private static final VoiceRecognizer INSTANCE = new VoiceRecognizer();

    private VoiceRecognizerListener listener;
    private boolean initialised;
    private boolean running;

    private VoiceRecognizer() {
    }

    public static VoiceRecognizer shareInstance() {
        return INSTANCE;
    }

    public synchronized void setListener(VoiceRecognizerListener listener) {
        this.listener = listener;
    }

    public void setContRes(boolean continuousResults) {
    }

    public void setContReco(boolean continuousRecognition) {
    }

    public void setResultType(int resultType) {
    }

    public void setSilentTime(int silentMillis) {
    }

    public synchronized int init(Context context, String appId) {
        initialised = true;
        Log.i(TAG, "no speech recognition service: audio is taken but no text comes back");
        return 0;
    }

    public synchronized int start() {
        if (!initialised) {
            return -1;
        }
        running = true;
        notifyState(VoiceRecordState.Start);
        return 0;
    }

    /**
     * Takes the audio; the last call (isEnd) ends the session.
     */
    public synchronized int appendData(byte[] data, int offset, int length, boolean isEnd) {
        if (!running) {
            return isEnd ? 0 : -1;
        }
        if (isEnd) {
            running = false;
            notifyState(VoiceRecordState.Complete);
        }
        return 0;
    }

    public synchronized int cancel() {
        if (running) {
            running = false;
            notifyState(VoiceRecordState.Canceled);
        }
        return 0;
    }

    public synchronized int destroy() {
        running = false;
        initialised = false;
        listener = null;
        return 0;
    }

    private void notifyState(VoiceRecordState state) {
        if (listener != null) {
            listener.onGetVoiceRecordState(state);
        }
    }
}
