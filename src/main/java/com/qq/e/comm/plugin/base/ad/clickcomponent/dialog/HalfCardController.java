/*
 * Shows an ad landing page, a LandingPageView from the dynamicwidget library, in a full-screen
 * transparent dialog tied to one ClickInfo. show() reads per-scene configuration, writes global
 * settings into DWConfig, converts the AdModel to AdInfo, creates a HalfCardLandingView and posts
 * a ShowDialogTask to the UI thread, which creates the Dialog and stores it in the shared dialog
 * field. The view's callbacks, the back key and render-phase JS errors all go through dismiss(),
 * which closes that dialog, reports onDismiss to the click callback and destroys the view. show()
 * returning true means only that the task was posted.
 */
package com.qq.e.comm.plugin.base.ad.clickcomponent.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.qq.e.comm.plugin.base.ad.clickcomponent.ClickInfo;
import com.qq.e.comm.plugin.base.ad.clickcomponent.event.ClickEventDispatcher;
import com.qq.e.comm.plugin.base.ad.convert.AdInfoConverter;
import com.qq.e.comm.plugin.base.ad.model.AdModel;
import com.qq.e.comm.plugin.base.ad.util.common.AdJumpHelper;
import com.qq.e.comm.plugin.base.ad.util.common.AdShowManager;
import com.qq.e.comm.plugin.config.ConfigManager2;
import com.qq.e.comm.plugin.device.DeviceUiUtil;
import com.qq.e.comm.plugin.device.StatParamsBuilder;
import app.thread.ThreadUtil2;
import com.qq.e.comm.plugin.device.ToastUtil;
import com.qq.e.comm.plugin.stat.StatTracer;
import com.qq.e.comm.util.GDTLogger;
import com.tencent.ams.dynamicwidget.AppConfigGetter;
import com.tencent.ams.dynamicwidget.DWConfig;
import com.tencent.ams.dynamicwidget.data.AdInfo;
import com.tencent.ams.dynamicwidget.landingpage.LandingPageView;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class HalfCardController {
    /**
     * Read once, when the class is initialised, from the "halfCardRenderTimeout" key with 200 as
     * the default; later config changes have no effect on it.
     */
    private final static int renderTimeout = ConfigManager2.getInt("halfCardRenderTimeout", 200);

    private final ClickInfo clickInfo;
    /**
     * Set by ShowDialogTask on the UI thread and cleared by dismiss(); it holds at most one
     * dialog, so a second show() overwrites the reference to the first.
     */
    private Dialog dialog;

    public static int getRenderTimeout2() {
        return HalfCardController.renderTimeout;
    }

    public HalfCardController(ClickInfo clickInfo) {
        this.clickInfo = clickInfo;
    }

    /**
     * An inner class, so each view can reach the enclosing controller's clickInfo and dismiss
     * logic. createTime marks construction, and each log line reports the elapsed milliseconds
     * since then.
     */
    public class HalfCardLandingView extends LandingPageView {
        /**
         * Set by the render-finish callback and read in the JS-error callback; volatile makes the
         * write visible even if the two callbacks run on different threads.
         */
        private volatile boolean rendered = false;
        private final long createTime = System.currentTimeMillis();

        public HalfCardLandingView(Context context, AdInfo adInfo) {
            super(context, adInfo, true);
        }

        /**
         * Integer.MIN_VALUE is a sentinel for "no code": logEvent passes it and the suffix is left
         * off, while onEngineNotReady passes a real code, for example 5, which appends " code 5".
         */
        private void logEventWithCode(String event, int code) {
            long cost = 0;
            if (createTime > 0) {
                cost = System.currentTimeMillis() - createTime;
            }
            GDTLogger.i("HalfCardController " + event + ", cost time = " + cost + (code != Integer.MIN_VALUE ? " code " + code : ""));
        }

        private void logEvent(String event) {
            logEventWithCode(event, Integer.MIN_VALUE);
        }

        /**
         * super.onAdClick runs first, then the click is resolved against the controller's
         * ClickInfo rather than anything carried by the view.
         */
        @Override
        public void onAdClick(float x, float y) {
            super.onAdClick(x, y);
            logEvent(String.format("onAdClick ,x = %f; y = %f", x, y));
            ClickInfo clickInfo = HalfCardController.this.clickInfo;
            if (clickInfo == null) {
                GDTLogger.i("HalfCardController onAdClick clickInfo is null");
                return;
            }
            String destUrl = clickInfo.getDestUrl();
            // With no destination URL the card stays open and a network error toast is shown;
            // runOnUiThread makes sure the toast is posted on the UI thread whichever thread
            // delivered the click.
            if (TextUtils.isEmpty(destUrl)) {
                GDTLogger.i("HalfCardController onAdClick but dest url is empty");
                ThreadUtil2.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast("网络错误，请重试");
                    }
                });
            } else {
                AdJumpHelper.openUrl(getContext(), clickInfo.getAdData(), destUrl);
                // Closing after a successful jump depends on the per-scene
                // "halfCardEnableDismissAfterClick" switch; when it is off, the card stays open
                // behind the opened page.
                if (ConfigManager2.isEnabled(clickInfo.getScene(), "halfCardEnableDismissAfterClick", 0, 1)) {
                    dismissHalfCard(HalfCardController.this, this);
                }
            }
        }

        /**
         * Any close from inside the page, whatever the reported area, dismisses the whole card and
         * destroys this view.
         */
        @Override
        public void onAdClose(float v, float v1, int i) {
            super.onAdClose(v, v1, i);
            dismissHalfCard(HalfCardController.this, this);
            logEvent(String.format("onAdClose ,x = %f; y = %f; area = %d", v, v1, i));
        }

        @Override
        public void onEngineLoadFinish(String s, AdInfo adInfo, long l) {
            super.onEngineLoadFinish(s, adInfo, l);
            logEvent("onEngineLoadFinish");
        }

        @Override
        public void onEngineLoadStart(String s, AdInfo adInfo) {
            super.onEngineLoadStart(s, adInfo);
            logEvent("onEngineLoadStart");
        }

        @Override
        public void onEngineNotReady(String s, AdInfo adInfo, long l, int i) {
            super.onEngineNotReady(s, adInfo, l, i);
            logEventWithCode("onEngineNotReady", i);
        }

        @Override
        public void onJsRuntimeError(String s, AdInfo adInfo, String s1) {
            super.onJsRuntimeError(s, adInfo, s1);
            logEvent("onJsRuntimeError " + s1);
            // A JS error closes the card only before onViewRenderFinish has set rendered; errors
            // after a successful render are only logged.
            if (!rendered) {
                GDTLogger.i("HalfCardController toast show!");
                dismissHalfCard(HalfCardController.this, this);
            }
        }

        @Override
        public void onLandingPageWillShow() {
            super.onLandingPageWillShow();
        }

        @Override
        public void onViewCreateSuccess(String s, AdInfo adInfo) {
            super.onViewCreateSuccess(s, adInfo);
            logEvent("onViewCreateSuccess");
        }

        @Override
        public void onViewRenderFinish(String s, AdInfo adInfo) {
            super.onViewRenderFinish(s, adInfo);
            logEvent("onViewRenderFinish");
            rendered = true;
        }

        @Override
        public void onViewRenderTimeout(String s, AdInfo adInfo) {
            super.onViewRenderTimeout(s, adInfo);
            logEvent("onViewRenderTimeout");
        }

        @Override
        public void destroy() {
            super.destroy();
            logEvent("destroy");
        }

        /**
         * Hands the library the class-wide timeout read from config instead of the library's own
         * value.
         */
        @Override
        public long getRenderTimeout() {
            return HalfCardController.getRenderTimeout2();
        }

        @NotNull
        @Override
        public Object getTag() {
            return super.getTag_2();
        }
    }

    /**
     * Full-screen, transparent, LAST_APPLICATION_WINDOW layout parameters; ShowDialogTask assigns
     * them to the dialog window in place of its defaults.
     */
    private WindowManager.LayoutParams createLayoutParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(//创建一个新的LayoutParams
                ViewGroup.LayoutParams.MATCH_PARENT,//宽度设置为全屏
                ViewGroup.LayoutParams.MATCH_PARENT,//高度设置为全屏
                WindowManager.LayoutParams.LAST_APPLICATION_WINDOW,//设置Type
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,//布局占满整个屏幕
                PixelFormat.TRANSPARENT);//透明窗口
        // Cutout handling is delegated to AdShowManager only on API 28 and later, where the
        // platform exposes display cutout modes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            AdShowManager.setCutoutMode(params, 1);
        }
        return params;
    }

    /**
     * Returns false only for a null context or an exception during setup; true means the show task
     * was posted, not that the dialog actually appeared.
     */
    public boolean show(Context context, AdModel adModel) {
        if (context == null) {
            GDTLogger.i("HalfCardController tryShow context is null");
            return false;
        }
        try {
            // Without a ClickInfo the empty scene string is used for every config lookup below.
            java.lang.String scene = clickInfo != null ? clickInfo.getScene() : "";
            boolean isRenderNative = ConfigManager2.isEnabled(scene, "halfCardNativeRender", 1, 1);
            GDTLogger.i("HalfCardController tryShow render Native ? " + isRenderNative);
            // The DWConfig settings in this method go on a shared singleton, so they remain in
            // effect for any landing page created later, not just this one.
            DWConfig.INSTANCE.setLandingPageDowngradeNative(isRenderNative);
            AdInfo adInfo = AdInfoConverter.convert(adModel);
            final HalfCardLandingView view = new HalfCardLandingView(context, adInfo);
            // When the switch is on, the view's dark mode follows the device setting as read right
            // now; later system changes are not pushed to the view.
            if (ConfigManager2.isEnabled(scene, "halfCardEnableDarkMode", 1, 1)) {
                view.setDarkMode(DeviceUiUtil.isDarkMode());
            }
            final java.lang.String sceneCopy = scene;
            // The getter ignores the requested keys and always builds one group,
            // "ad_halfCard_style". The theme color is added only when configured and non-empty,
            // and dark mode is written as "1" or "0", evaluated again on each call.
            DWConfig.INSTANCE.setAppConfigGetter(new AppConfigGetter() {
                @Override
                public Map<String, Map<String, String>> getConfig(String[] keyArr) {
                    Map<String, Map<String, String>> config = new HashMap<>();
                    try {
                        Map<String, String> data = new HashMap<>();
                        java.lang.String cardThemeColor = ConfigManager2.getString(sceneCopy, "halfCardThemeColor", "");
                        if (!TextUtils.isEmpty(cardThemeColor)) {
                            data.put("ad_halfCard_theme_color", cardThemeColor);
                        }
                        data.put("ad_halfCard_darkMode", DeviceUiUtil.isDarkMode() ? "1" : "0");

                        config.put("ad_halfCard_style", data);
                        GDTLogger.i("HalfCardController getDynamicConfig: " + config);
                    } catch (Throwable t) {
                        GDTLogger.e(t.getMessage());
                    }
                    return config;
                }
            });
            return showDialog(context, view);
        } catch (Throwable t) {
            GDTLogger.e(t.getMessage());
        }
        return false;
    }

    /**
     * Runs on the UI thread because Dialog creation and show() have to happen there; errors are
     * only logged, since the caller already got true from showDialog.
     */
    private class ShowDialogTask implements Runnable {
        final Context context;
        final HalfCardLandingView view;

        public ShowDialogTask(Context context, HalfCardLandingView view) {
            this.context = context;
            this.view = view;
        }

        @Override
        public void run() {
            try {
                Dialog dialog = new Dialog(context);
                // The back key is consumed on its UP event and routed through dismissHalfCard, so
                // the usual cancel does not run and onDismiss and view destruction take place;
                // DOWN events return false and fall through.
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_UP) {
                            dismissHalfCard(HalfCardController.this, view);
                            return true;
                        }
                        return false;
                    }
                });
                // The field is set before the window check, so even a dialog that never shows
                // stays referenced until dismiss() finds it is not showing.
                HalfCardController.this.dialog = dialog;
                Window window = dialog.getWindow();
                if (window == null) {
                    GDTLogger.e("HalfCardController [showDialog] window is null!");
                    return;
                }
                dialog.setContentView(view);

                // Replaces the window attributes completely with the full-screen parameters from
                // createLayoutParams rather than copying and editing the defaults.
                window.setAttributes(getWindowLayoutParams(HalfCardController.this));

                GradientDrawable dw = new GradientDrawable();
                dw.setColor(Color.TRANSPARENT);
                window.setBackgroundDrawable(dw);

                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
                GDTLogger.i("HalfCardController [showDialog] success");
                // onShow is reported to the click callback only after dialog.show() returns
                // without throwing.
                ClickEventDispatcher.dispatch(HalfCardController.this.clickInfo.getCallback(), "onShow");
            } catch (Throwable t) {
                GDTLogger.e(t.getMessage());
            }
        }
    }

    private boolean showDialog(Context context, final HalfCardLandingView view) {
        if (context != null && view != null) {
            ThreadUtil2.runOnUiThread(new ShowDialogTask(context, view));
            return true;
        } else {
            GDTLogger.e("[showDialog] param is invalid");
            return false;
        }
    }

    /**
     * Static forwarding helpers give the inner classes and other classes in the package access to
     * the private members.
     */
    static void dismissHalfCard(HalfCardController controller, HalfCardLandingView view) {
        controller.dismiss(view);
    }

    /**
     * Safe to call more than once: after the first call the field is null, so onDismiss is
     * reported once, while the stat event is tracked and view.destroy() is called again on each
     * call.
     */
    private void dismiss(HalfCardLandingView view) {
        try {
            trackEvent(4001071);
            GDTLogger.i("HalfCardController dismiss card");
            // Only a dialog that is still showing is dismissed and reported; the view is destroyed
            // even when no dialog is showing, for example when a JS error comes before the show
            // task ran.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
                ClickEventDispatcher.dispatch(clickInfo.getCallback(), "onDismiss");
            }
            if (view != null) {
                view.destroy();
            }
        } catch (Throwable t) {
            GDTLogger.e(t.getMessage());
        }
    }

    /**
     * Stat parameters are built from this controller's ClickInfo, so every tracked event is tied
     * to the ad that was clicked.
     */
    private void trackEvent(int eventId) {
        StatTracer.trackEvent(eventId, 0, StatParamsBuilder.build(clickInfo, null), null);
    }

    static ClickInfo getClickInfo(HalfCardController controller) {
        return controller.clickInfo;
    }

    /**
     * Returns the dialog it was given so it can be used inline in an assignment.
     */
    static Dialog setDialog(HalfCardController controller, Dialog dialog) {
        controller.dialog = dialog;
        return dialog;
    }

    static WindowManager.LayoutParams getWindowLayoutParams(HalfCardController controller){
        return controller.createLayoutParams();
    }
}
