package com.tencent.ams.music.widget;

/**
 * Receives the type the jump was triggered with.
 */
public interface JumpListener {

    /**
     * 触发跳转
     *
     * @param jumpType 触发跳转的类型
     */
    void jump(int jumpType);
}
