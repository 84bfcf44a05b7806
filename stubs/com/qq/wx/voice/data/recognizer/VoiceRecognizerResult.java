// Stand-in for the chat app's speech recognition SDK: one piece of recognised text and where it lies in the audio, in seconds.
package com.qq.wx.voice.data.recognizer;

public class VoiceRecognizerResult {
    public String text;
    public boolean isEnd;
    public double startTime;
    public double stopTime;
}
