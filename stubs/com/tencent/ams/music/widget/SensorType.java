// Stand-in for the music widget SDK's choice of sensor that drives the shake/scroll widgets.
package com.tencent.ams.music.widget;

public enum SensorType {
    /** Orientation and acceleration together (MixDetector). */
    MIX,
    /** The orientation sensor alone (OrientationDetector). */
    ORIENTATION
}
