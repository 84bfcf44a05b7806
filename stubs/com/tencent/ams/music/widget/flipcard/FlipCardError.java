// Stand-in for the music widget SDK's error thrown when a flip-card detector cannot work (e.g. a sensor is missing).
package com.tencent.ams.music.widget.flipcard;

public class FlipCardError extends Exception {
    public final int code;

    public FlipCardError(int code, String message) {
        super(message);
        this.code = code;
    }

    /** The error code. */
    public int a() {
        return code;
    }
}
