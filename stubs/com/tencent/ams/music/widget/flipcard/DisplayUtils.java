// Stand-in for the music widget SDK's screen size: the size its widgets lay out against.
package com.tencent.ams.music.widget.flipcard;

public class DisplayUtils {
    private static volatile int screenWidth;
    private static volatile int screenHeight;

    public static void setScreenSize(int width, int height) {
        screenWidth = width;
        screenHeight = height;
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    public static int getScreenHeight() {
        return screenHeight;
    }
}
