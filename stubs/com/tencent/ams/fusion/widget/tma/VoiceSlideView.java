// Stand-in for the fusion widget library's blow-or-lean slope card: keeps the microphone settings it is given; no microphone is recorded here.
package com.tencent.ams.fusion.widget.tma;

import android.content.Context;

import com.tencent.ams.fusion.widget.slopecard.SlopeCardView;

public class VoiceSlideView extends SlopeCardView {
    public interface OnVoiceRecordListener {
        void onAudioRecordError();
    }

    private OnVoiceRecordListener voiceRecordListener;
    private int t1;
    private int count;
    private int sampleRate;

    public VoiceSlideView(Context context) {
        super(context);
    }

    public void setOnVoiceRecordListener(OnVoiceRecordListener listener) {
        this.voiceRecordListener = listener;
    }

    public void setT1(int t1) {
        this.t1 = t1;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }
}
