/*
 * Declares the contract a splash-ad host implements: queries for layout, timing and which custom
 * controls or modes to allow, and callbacks for rendering, timer ticks, skips, jumps, video
 * events, downgrades and errors.
 */
package ad.splash;

/**
 * No method has a default body, so an implementation must answer every query and accept every
 * callback.
 */
public interface SplashAdControl {
    /**
     * 开屏底部安全区高度。
     */
    int getBottomSafeAreaHeight();

    // 是否显示自定义角标
    boolean canShowCustomAdIcon();

    // 是否支持开屏自定义语音按钮
    boolean canShowCustomVoiceButton();

    // 是否支持视频模式下自定义语音按钮
    boolean canShowVideoVoiceButton();

    // 是否自定义跳过按钮
    boolean canShowCustomSkipButton(boolean createBySelf);

    // 语音按钮点击
    boolean handleVoiceButtonClick();

    // 降级
    int onDowngrade();

    // 开屏播放视频静音状态变化
    void onVideoMuteChanged(float volume);

    // 跳过回调
    void onAdSkipped(boolean manual, int mode);

    // 跳转回调
    void onAdJump(int clickType, float seconds, float clickPositionInfo);

    // 视频播放器事件变化回调
    void onVideoPlayerEventChange(int type);

    // 渲染完成回调
    void onRenderFinish();

    // 计时器循环回调
    void onTimerTick(int countdown);

    // 错误回调
    void onError(int error);

    // js调用错误回调
    void onJSHandlerError();

    // 是否自定义WiFi预加载
    boolean canShowCustomWifiPreload();

    // 视频是否可播放
    boolean isVideoPlayable(String path, String url);

    boolean canShowFreeMode();

    // 获取开屏单次展示的存活时间
    int getTimeLife();

    // 获取计时器间隔（毫秒）
    int getTimerIntervalMs();
}
