// Stand-in for the music widget SDK's flip card callback (obfuscated name kept): how a flip goes.
package com.tencent.ams.music.widget.flipcard;

public interface b_2 {
    void onInit(int code);

    void onError(int code, String msg);

    void onDegreeChanged(int degreeX, int degreeY);

    void onFlipStart();

    void onFlipFinish(boolean congratulationsPage);
}
