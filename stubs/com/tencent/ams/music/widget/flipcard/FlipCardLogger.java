// Stand-in for the music widget SDK's logger handed to the flip-card detectors.
package com.tencent.ams.music.widget.flipcard;

public interface FlipCardLogger {
    void i(String tag, String content);

    void w(String tag, String content);

    void e(String tag, String content, Throwable e);
}
