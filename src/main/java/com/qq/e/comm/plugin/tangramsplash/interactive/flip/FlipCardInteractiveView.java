/*
 * Runs a splash flip-card interaction: it builds a third-party flip widget from the ad's area
 * geometry and interactive settings, and hands it to the listener once drawing is enabled after
 * the ad shows. Widget callbacks record tilt extremes, first interaction and success in shared
 * volatile fields. A finished flip reports an event, then on a worker thread either shows the
 * cached egg page or ends the interaction. onDestroy releases the widget, classifies the outcome
 * into flipMode and reports it. setViewHolder must run before startInteractive, because the image
 * view is read only while the widget is being built.
 */
package com.qq.e.comm.plugin.tangramsplash.interactive.flip;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.plugin.base.ad.model.AdData;
import com.qq.e.comm.plugin.base.ad.model.InteractiveInfo;
import com.qq.e.comm.plugin.base.ad.model.SplashAreaInfo;
import com.qq.e.comm.plugin.device.BitmapUtil;
import com.qq.e.comm.plugin.device.CacheFileUtil;
import com.qq.e.comm.plugin.device.DeviceScreen;
import com.qq.e.comm.plugin.device.InteractiveErrorRecorder;
import com.qq.e.comm.plugin.device.JsonUtil;
import app.thread.ThreadUtil2;
import com.qq.e.comm.plugin.stat.StatParams;
import com.qq.e.comm.plugin.stat.StatTraceInfo;
import com.qq.e.comm.plugin.stat.StatTracer;
import com.qq.e.comm.plugin.tangramsplash.interactive.InteractiveConfig;
import com.qq.e.comm.plugin.tangramsplash.interactive.InteractiveDrawHelper;
import com.qq.e.comm.plugin.tangramsplash.interactive.InteractiveListener;
import com.qq.e.comm.plugin.tangramsplash.interactive.InteractiveOption;
import com.qq.e.comm.plugin.tangramsplash.interactive.InteractiveUtil;
import com.qq.e.comm.plugin.tangramsplash.interactive.base.BaseInteractiveViewTask;
import com.qq.e.comm.plugin.tangramsplash.report.InteractiveReporter;
import com.qq.e.comm.plugin.tangramsplash.util.SessionIdProvider;
import com.qq.e.comm.plugin.tangramsplash.util.SplashUtil;
import com.qq.e.comm.util.GDTLogger;
import com.tencent.ams.music.widget.flipcard.FlipCardError;
import com.tencent.ams.music.widget.flipcard.FlipCardWidget;
import com.tencent.ams.music.widget.flipcard.FlipCardWidgetBuilder;
import com.tencent.ams.music.widget.flipcard.FlipCardWidgetBuilder.FlipDirection;

import java.io.File;
import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * FlipCardInteractiveView 开屏翻转互动
 */
public class FlipCardInteractiveView extends BaseInteractiveViewTask {
    /**
     * Stays null when building fails or has not happened, so every reader copies it into a local
     * and checks for null.
     */
    private FlipCardWidget cardWidget; // 当前翻转控件
    /**
     * Weak, so this task does not keep the host view alive; it is filled by setViewHolder and read
     * during building and in onDegreeChanged.
     */
    private WeakReference<ImageView> cardImageViewRef; // 当前承载翻转的ImageView
    /**
     * Integer.MAX_VALUE is the "no left reading yet" sentinel; only negative degreeX values lower
     * it, so readings -8 then -20 leave -20.
     */
    private double maxDegreeValueToLeft = Integer.MAX_VALUE; // 翻转至左侧时达到的最大的角度
    /**
     * Integer.MIN_VALUE is the "no right reading yet" sentinel; only non-negative degreeX values
     * raise it, so readings 12 then 30 leave 30.
     */
    private double maxDegreeValueToRight = Integer.MIN_VALUE; // 翻转至右侧时达到的最大的角度
    /**
     * Becomes true the first time |degreeX| exceeds 5, so onUserInteracted fires at most once per
     * task.
     */
    private volatile boolean flipping;
    /**
     * Set only by onFlipFinish and sent as "flipSuccess" in reportFlipResult.
     */
    private volatile boolean flipSuccess;
    /**
     * Sentinel until drawing is enabled; onFlipStart adds cost_time only after this has been set.
     */
    private volatile long flipStartTime = Integer.MIN_VALUE;
    /**
     * Error codes set 3 to 5 directly; decideFlipMode fills in 1 or 2 only while the value is
     * still -1, so an error outcome wins over angle-based ones.
     */
    private volatile int flipMode = -1; // 翻转的模式，-1表示未决定，1、2由翻转角度决定，3、4、5由错误码决定

    public FlipCardInteractiveView(AdData adData, InteractiveOption option) {
        super(adData, option);
    }

    @Override
    public boolean prepareResource() {
        // The only false result; every later branch returns true, including when the egg page file
        // is missing.
        if (mAdInfo == null || mInteractiveInfo == null) {
            GDTLogger.e("mAdInfo or mInteractiveInfo is null");
            return false;
        }
        // The default style has no egg page, so there is nothing to load.
        if (isDefaultStyle()) {
            GDTLogger.d("翻转无彩蛋页");
            return true;
        }
        // Looks up the cached egg page by position id and the egg page URL taken from the ad.
        File file = CacheFileUtil.getEggPageFile(mAdInfo.getPosId(),
                InteractiveUtil.getEggPageUrl(mAdInfo));
        if (file != null && file.exists()) {
            loadEggPage(file.getAbsolutePath());
        } else {
            // A missing file does not fail preparation; it is reported with event 1310370 and no
            // egg page is loaded.
            String positionId = mAdInfo.getPosId();
            InteractiveReporter.reportEvent(
                    1310370,
                    positionId,
                    mAdInfo,
                    mAdInfo.getInteractiveInfo().getSubType(),
                    mOption.startMode);
        }
        return true;
    }

    @Override
    public void startInteractive() {
        // 构建FlipCard控件
        buildFlipWidget();
        startEnableDrawAfterAdShow(new InteractiveDrawHelper.Callback() {
            @Override
            public void onResult(boolean enable) {
                GDTLogger.d("startEnableDrawAfterAdShow cardWidget ："
                        + "enable " + enable);
                // Local copy so the null check and the later uses see the same widget.
                FlipCardWidget widget = cardWidget;
                if (widget == null) {
                    GDTLogger.e("cardWidget == null return .");
                    return;
                }
                if (enable) {
                    // Start point for the cost_time measured in onFlipStart.
                    flipStartTime = System.currentTimeMillis();
                    onWidgetShow();
                    // Layout params come from values the widget returns; the view is pinned to the
                    // bottom centre of the host.
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                            widget.x(), widget.w());
                    params.bottomMargin = widget.v();
                    params.gravity = Gravity.BOTTOM | Gravity.CENTER;
                    // 控件可以渲染后，通知外部添加widget
                    InteractiveListener listener = mListener;
                    if (listener != null) {
                        // A listener failure is caught and printed so it does not escape the draw
                        // callback.
                        try {
                            if (widget.u() != null) {
                                listener.addInteractiveView(widget.u(), params);
                            }
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    }
                } else {
                    // When drawing is not allowed, the disable flag is reported, widget.r() is
                    // called and the widget's view is hidden rather than added.
                    onWidgetDisabled(mDisableFlag);
                    GDTLogger.d("InterativeViewTask cardWidget not enable");
                    widget.r();
                    if (widget.u() != null) {
                        widget.u().setVisibility(View.GONE);
                    }
                }
            }
        });
    }
    // 是否是默认样式
    private boolean isDefaultStyle() {
        // True when the sub type equals the no-egg-page constant; prepareResource then skips
        // loading and jumpAfterFlip ends straight away.
        return (mInteractiveInfo.getSubType() == InteractiveConfig.SUB_TYPE_NO_EGG_PAGE);
    }

    // 构建活动
    private void buildFlipWidget() {
        // Copied to final locals for null checks; the anonymous callback below still reads fields
        // directly.
        final AdData adInfo = mAdInfo;
        final InteractiveInfo interactiveInfo = mInteractiveInfo;
        if (adInfo == null || interactiveInfo == null) {
            GDTLogger.e("buildFlipWidget error, adInfo or interactiveInfo null");
            return;
        }
        // Without the area info for key 7 there is no geometry, so nothing is built and cardWidget
        // stays unset.
        final SplashAreaInfo areaInfo = adInfo.getSplashAreaInfo(7);
        if (areaInfo == null) {
            GDTLogger.e("buildFlipWidget error, splashAreaInfo null");
            return;
        }

        // Cached gesture resource for the interactive resource URL; it is decoded below as the
        // flip image.
        final File gestureFile = CacheFileUtil.getResourceFile(1, adInfo.getPosId(),
                interactiveInfo.getResourceUrl());

        // Margins are scaled horizontally or vertically against the device screen using the app
        // context.
        int x = DeviceScreen.scaleHorizontal(GDTADManager.getInstance().getAppContext(), areaInfo.getLeftMargin());
        int marginR = DeviceScreen.scaleHorizontal(GDTADManager.getInstance().getAppContext(), areaInfo.getRightMargin());
        int bottomMargin = DeviceScreen.scaleVertical(GDTADManager.getInstance().getAppContext(), areaInfo.getBottomMargin());
        int screenWidth = DeviceScreen.getScreenWidth(GDTADManager.getInstance().getAppContext());
        // Width is the screen width minus both margins, scaled by the area's width ratio; for
        // example a 1080 screen with 60 on each side gives 960 before scaling.
        int realWidth = DeviceScreen.scaleByRatio(screenWidth - x - marginR, areaInfo.getWidthRatio());

        try {
            // Any FlipCardError thrown while building is routed to handleFlipError, which leaves
            // cardWidget unassigned.
            cardWidget = FlipCardWidgetBuilder.b(GDTADManager.getInstance().getAppContext())
                    .t(BitmapUtil.decodeFile(gestureFile, null)) // 设置翻转的图片
                    .C(cardImageViewRef == null ? null : cardImageViewRef.get())
                    .v(interactiveInfo.getFlipTitle())
                    .u(interactiveInfo.getFlipSubTitle())
                    .r(getFlipDirection()) // 设置翻转方向
                    .q(interactiveInfo.getTargetAngle())
                    .p(interactiveInfo.getMinAngle())
                    .B(interactiveInfo.getFlipStyle())
                    .s(interactiveInfo.getSensitivity())
                    .x(bottomMargin) // 控件的底边距
                    .y(x) // 控件距离左边的距离，也就是x轴坐标
                    .w(realWidth) // 控件的宽度
                    .A(new FlipCardLogger()) // 设置日志
                    .z(new com.tencent.ams.music.widget.flipcard.b_2() { // 设置回调
                        @Override
                        public void onInit(int code) {
                            GDTLogger.d("FlipCardWidget onInit :" + code);
                        }

                        @Override
                        public void onError(int code, String msg) {
                            handleFlipError(code, msg);
                        }

                        @Override
                        public void onDegreeChanged(int degreeX, int degreeY) {
                            GDTLogger.d("FlipCardWidget onDegreeChanged :" + degreeX + " , " + degreeY);
                            // The two maxima are updated independently, so a card tilted both ways
                            // keeps an extreme for each side.
                            if (degreeX >= 0 && degreeX > maxDegreeValueToRight) {
                                maxDegreeValueToRight = degreeX;
                            }
                            if (degreeX < 0 && degreeX < maxDegreeValueToLeft) {
                                maxDegreeValueToLeft = degreeX;
                            }
                            // 转动角度超过5度时，认为翻转已开始
                            if (!flipping && Math.abs(degreeX) > 5) {
                                // Crossing 5 degrees in either direction counts as the user
                                // starting to flip.
                                flipping = true;
                                onUserInteracted();
                            }
                            // 满足条件且纵向角度不超过5度时，去掉承载图片的背景
                            if (SplashUtil.shouldResetImageBackground(GDTADManager.getInstance().getAppContext())) {
                                // When the utility allows it and vertical tilt is within 5
                                // degrees, the host image's background is made transparent and
                                // widget.F(false) is called.
                                if (Math.abs(degreeY) <= 5) {
                                    ImageView imageView = (cardImageViewRef == null ? null : cardImageViewRef.get());
                                    if (imageView != null) {
                                        imageView.setBackgroundColor(Color.TRANSPARENT);
                                        if (cardWidget != null) {
                                            cardWidget.F(false);
                                        }
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFlipFinish(boolean congratulationsPage) {
                            GDTLogger.d("FlipCardWidget onFlipFinish :" + congratulationsPage);
                            // Marks success before jumpAfterFlip, which always reports the
                            // congratulations event from this path.
                            flipSuccess = true;
                            jumpAfterFlip(true);
                        }

                        @Override
                        public void onFlipStart() {
                            GDTLogger.d("FlipCardWidget onFlipStart");
                            StatParams params = new StatParams();
                            // Elapsed time from drawing being enabled to the first flip, tracked
                            // with event 1310410.
                            if (flipStartTime != Integer.MIN_VALUE) {
                                params.put("cost_time", System.currentTimeMillis() - flipStartTime);
                            }
                            StatTracer.trackEvent(1310410, 0, null, params);
                        }
                    }) //设置事件回调
                    .a(); // 开始构建
        } catch (FlipCardError e) {
            handleFlipError(e.a(), e.getMessage());
        }
    }

    // 获取翻转的方向
    private FlipDirection getFlipDirection() {
        // Maps 1 to LEFT, 2 to RIGHT and 3 to BOTH; a missing config or any other value gives
        // null, which is what the builder receives.
        if (mAdInfo != null && mAdInfo.getInteractiveInfo() != null) {
            // 解析翻转的方向
            final int type = mAdInfo.getInteractiveInfo().getFlipDirection();
            if (type == 1) {
                return FlipDirection.LEFT;
            } else if (type == 2) {
                return FlipDirection.RIGHT;
            } else if (type == 3) {
                return FlipDirection.BOTH;
            }
        }
        return null;
    }

    /**
     * Maps the widget error code to an outcome mode and forwards the error to the listener.
     */
    private void handleFlipError(int code, String msg) {
        GDTLogger.e("FlipCardWidget onError :" + code + " , " + msg);
        // Code 1003 gives mode 3 and is also recorded against the sub type, or -1 when info is
        // missing; 1001 and 1002 give mode 4; any other code gives mode 5.
        if (code == 1003) {
            flipMode = 3;
            int aid = mInteractiveInfo != null ? mInteractiveInfo.getSubType() : -1;
            InteractiveErrorRecorder.record(aid, 7);
        } else if (code == 1001 || code == 1002) {
            flipMode = 4;
        } else {
            flipMode = 5;
        }
        InteractiveListener listener = mListener;
        if (listener != null) {
            listener.onInteractiveError(code, msg);
        }
    }

    /**
     * The event is reported on the calling thread; the waiting and end callbacks run on the
     * ThreadUtil2 executor.
     */
    public void jumpAfterFlip(boolean congratulationsPage) {
        reportFlipEvent(congratulationsPage);
        ThreadUtil2.execute(new Runnable() {
            @Override
            public void run() {
                InteractiveListener listener = mListener;
                try {
                    // With no interactive info nothing happens and the listener never gets
                    // onInteractiveEnd.
                    if (mInteractiveInfo != null) {
                        if (mInteractiveInfo.needDelayBeforeJump()) {
                            // Optional 500 ms pause, configured per ad, before leaving the card.
                            SplashUtil.sleep(500);
                        }
                        // 直接跳转，默认样式
                        if (isDefaultStyle()) {
                            if (listener != null) {
                                listener.onInteractiveEnd(true);
                            }
                            finishInteraction();
                            return;
                        }
                        JSONObject viewSizeJson = buildViewSizeJson();
                        FlipCardWidget widget = cardWidget;
                        // onInteractiveEnd(false) follows only when the egg page controller
                        // reports the page shown; a missing controller or a failed show falls
                        // through to onInteractiveEnd(true).
                        if (mEggPageController != null) {
                            if (mEggPageController.showEggPage(mWebView, viewSizeJson, widget == null ? null :
                                    widget.u())) {
                                if (listener != null) {
                                    listener.onInteractiveEnd(false);
                                }
                                finishInteraction();
                                return;
                            }
                        }
                        if (listener != null) {
                            listener.onInteractiveEnd(true);
                        }
                        finishInteraction();
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        });
    }

    private void reportFlipEvent(boolean congratulationsPage) {
        // 1310605 for a congratulations page, 1310606 otherwise.
        int event = congratulationsPage ? 1310605 : 1310606;
        if (mAdInfo != null && mOption != null) {
            String positionId = mAdInfo.getPosId();
            InteractiveReporter.reportEvent(
                    event,
                    positionId,
                    mAdInfo,
                    mAdInfo.getInteractiveInfo().getSubType(),
                    mOption.startMode);
        }
    }

    /**
     * Returns null without a widget view; the sizes are the view's current ones, which Android
     * reports as 0 before layout.
     */
    private JSONObject buildViewSizeJson() {
        FlipCardWidget widget = cardWidget;
        if (widget == null || widget.u() == null) {
            return null;
        }
        JSONObject viewSizeJson = JsonUtil.newObject();
        JsonUtil.put(viewSizeJson, "view_width", widget.u().getWidth());
        JsonUtil.put(viewSizeJson, "view_height", widget.u().getHeight());
        return viewSizeJson;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Egg page pause and resume are forwarded only once a web view and controller exist.
        if (mWebView != null && mEggPageController != null) {
            mEggPageController.resume(mWebView);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mWebView != null && mEggPageController != null) {
            mEggPageController.pause(mWebView);
        }
    }

    @Override
    public void onDestroy() {
        // Order matters: the widget is cleared, the mode is decided, then reported, since
        // reportFlipResult sends flipMode as it stands.
        super.onDestroy();
        clearFlipWidget();

        decideFlipMode();

        reportFlipResult(flipMode);
    }

    @Override
    public void clearFromOutSide() {
        GDTLogger.i(" clearFromOutSide :" + Thread.currentThread());
        clearFlipWidget();
    }

    private void clearFlipWidget() {
        // Any Throwable from widget.r() is logged so clearing never propagates an error.
        try {
            FlipCardWidget widget = cardWidget;
            if (widget != null) {
                widget.r();
            }
        } catch (Throwable throwable) {
            GDTLogger.e(" clearFromOutSide error :", throwable);
        }
    }

    /**
     * Example with min angle 10 and target 30: only right 8 recorded gives mode 1; left -20 and
     * right 25 give mode 2; both at 30 or more leave -1.
     */
    private void decideFlipMode() {
        //---------------------------------------模式决策开始----------------------------------------------------
        if (flipMode == -1) {
            // An unrecorded side keeps its sentinel, whose absolute value exceeds any angle, so
            // only a recorded side can fall below the minimum.
            if ((maxDegreeValueToLeft != Integer.MAX_VALUE || maxDegreeValueToRight != Integer.MIN_VALUE)
                    && (Math.abs(maxDegreeValueToLeft) < mInteractiveInfo.getMinAngle()
                    || Math.abs(maxDegreeValueToRight) < mInteractiveInfo.getMinAngle())) {
                flipMode = 1;
            } else if (maxDegreeValueToLeft != Integer.MAX_VALUE && maxDegreeValueToRight != Integer.MIN_VALUE
                    && (Math.abs(maxDegreeValueToLeft) < mInteractiveInfo.getTargetAngle()
                    || Math.abs(maxDegreeValueToRight) < mInteractiveInfo.getTargetAngle())) {
                flipMode = 2;
            }
        }
        //---------------------------------------模式决策结束----------------------------------------------------
    }

    /**
     * Without ad info nothing is reported; the code argument is sent as httpErrorCode unless it is
     * -1.
     */
    public void reportFlipResult(int code) {
        if (mAdInfo == null) {
            return;
        }
        StatTraceInfo traceBuilder = new StatTraceInfo();
        traceBuilder.setPosId(mAdInfo.getPosId());
        traceBuilder.setCl(mAdInfo.getCl());
        traceBuilder.setTraceId(mAdInfo.getTraceId());
        StatParams params = new StatParams();
        int errCode = Integer.MIN_VALUE;
        if (mAdInfo.getInteractiveInfo() != null) {
            errCode = mAdInfo.getInteractiveInfo().getSubType();
        }
        // The "error_code" parameter carries the interactive sub type and is omitted when there is
        // no interactive info.
        if (errCode != Integer.MIN_VALUE) {
            params.put("error_code", String.valueOf(errCode));
        }
        if (mOption != null) {
            params.put("startMode", SessionIdProvider.toReportValue(mOption.startMode));
        }
        // Each maximum is sent only when its side actually received a reading.
        if (maxDegreeValueToRight != Integer.MIN_VALUE) {
            params.put("maxDegreeValueToRight", maxDegreeValueToRight);
        }
        if (maxDegreeValueToLeft != Integer.MAX_VALUE) {
            params.put("maxDegreeValueToLeft", maxDegreeValueToLeft);
        }
        params.put("flipSuccess", SessionIdProvider.toReportValue(flipSuccess));
        if (code != -1) {
            params.put("httpErrorCode", code);
        }
        StatTracer.trackEvent(1310394, 0, traceBuilder, params);
    }

    @Override
    public void setViewHolder(InteractiveConfig.ViewHolder holder) {
        if (holder != null) {
            cardImageViewRef = new WeakReference<>(holder.imageView);
        }
    }

    /**
     * Forwards the widget's log calls to GDTLogger, joining tag and content with a comma; the
     * private constructor limits creation to this outer class.
     */
    public static class FlipCardLogger implements com.tencent.ams.music.widget.flipcard.f_2 {
        private FlipCardLogger() {
        }

        @Override
        public int logLevel() {
            return 0;
        }

        @Override
        public void d(String tag, String content) {
            GDTLogger.d(tag + ", " + content);
        }

        @Override
        public void i(String tag, String content) {
            GDTLogger.i(tag + ", " + content);
        }

        @Override
        public void w(String tag, String content) {
            GDTLogger.w(tag + ", " + content);
        }

        @Override
        public void e(String tag, String content, Throwable e) {
            GDTLogger.e(tag + ", " + content, e);
        }
    }
}
