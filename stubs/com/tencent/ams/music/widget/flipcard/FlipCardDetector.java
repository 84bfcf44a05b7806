// Stand-in for the music widget SDK's flip-card detector type (started, stopped and destroyed by its view).
package com.tencent.ams.music.widget.flipcard;

public interface FlipCardDetector {
    void start();

    void stop();

    void destroy();
}
