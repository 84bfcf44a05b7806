// Stand-in for the chat app's speech recognition SDK: what the recognizer reports to its user.
package com.qq.wx.voice.data.recognizer;

public interface VoiceRecognizerListener {
    void onGetError(int errorCode);

    void onGetResult(VoiceRecognizerResult result);

    void onGetVoicePackage(byte[] data, String format);

    void onGetVoiceRecordState(VoiceRecordState state);

    void onVolumeChanged(int volume);
}
