// Stand-in for the chat app's speech recognition SDK: the states a recognition session goes through.
package com.qq.wx.voice.data.recognizer;

public enum VoiceRecordState {
    Start, Recording, Complete, Canceling, Canceled
}
