// Stand-in for the music widget SDK's flip card logger (obfuscated name kept).
package com.tencent.ams.music.widget.flipcard;

public interface f_2 {
    int logLevel();

    void d(String tag, String content);

    void i(String tag, String content);

    void w(String tag, String content);

    void e(String tag, String content, Throwable e);
}
