// Stand-in for the fusion widget library's animation settings: whether animations run on the old renderer.
package com.tencent.ams.fusion.widget.animatorview;

public class AnimatorConfig {
    private static volatile boolean runOnOldRenderer;

    public static void setRunOnOldRenderer(boolean old) {
        runOnOldRenderer = old;
    }

    public static boolean isRunOnOldRenderer() {
        return runOnOldRenderer;
    }
}
