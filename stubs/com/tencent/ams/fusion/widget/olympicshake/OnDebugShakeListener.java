// Stand-in for the ad widget library's shake debug listener: receives each accelerometer reading.
package com.tencent.ams.fusion.widget.olympicshake;

public interface OnDebugShakeListener {
    void onShakeSensorChanged(double[] pointRealAccelerations);
}
