/*
 * Builds the reward overlay for a landing page: a dark top bar that can combine a countdown reward
 * message with a click-reward message, plus a centered toast that fades in and then shrinks away
 * toward the top-left corner. createRewardWrapper turns the JSON reward description and config
 * values into a RewardCountDown, a RewardBarModel or both. It then wraps the given page view in a
 * RewardUIWrapper that places a RewardBar above it. The countdown pushes text changes to the bar
 * through TextUpdateListener, and the bar rebuilds its colored text from both models on each
 * change. Callers drive the timer through the wrapper's pause, resume and stop, and call refresh
 * once the click reward is earned. The static bothRewardedText is shared by every bar and is
 * overwritten each time a click-reward wrapper is created.
 */
package com.qq.e.comm.plugin.base.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Movie;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qq.e.comm.plugin.base.media.image.ImageLoadListener;
import com.qq.e.comm.plugin.base.media.image.ImageLoader;
import com.qq.e.comm.plugin.config.ConfigManager2;
import com.qq.e.comm.plugin.device.Base64Bitmap;
import com.qq.e.comm.plugin.device.DeviceScreen;
import com.qq.e.comm.plugin.device.JsonUtil;
import app.thread.ThreadUtil2;
import com.qq.e.comm.plugin.device.TickTimer;
import com.qq.e.comm.util.GDTLogger;
import com.qq.e.comm.util.RoundRectUtil;

import java.util.Locale;

import org.json.JSONObject;

public final class LandingRewardHelper {


    /**
     * Text shown once both the countdown and the click reward are earned; it is static and
     * mutable, so every bar in the process reads whatever setBothRewardedText last wrote.
     */
    public static String bothRewardedText = "恭喜已获得奖励，和额外奖励";

    /**
     * 创建奖励UI容器，没有可用奖励时返回null
     */
    public static RewardUIWrapper createRewardWrapper(View landingPageWrapper, String jsonStr, String dptConfigMap) {
        //没有json字符串,说明没有奖励
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        if (landingPageWrapper == null) {
            return null;
        }
        // Two values decide what gets built: supportLandingPageClickReward enables the
        // click-reward model, and landingPageRewardLeftTime (default 0) feeds the countdown. When
        // both are off the method returns null, so callers must handle a null wrapper.
        JSONObject jsonObject = JsonUtil.parse(jsonStr);
        boolean customReward = JsonUtil.getBoolean(jsonObject, "supportLandingPageClickReward", false);
        int rewardLeft = JsonUtil.getInt(jsonObject, "landingPageRewardLeftTime", 0);
        GDTLogger.i("【getRewardUIWrapper】  supportLandingPageClicked = " + customReward + ";rewardLeft = " + rewardLeft);
        // 不支持点击奖励且没有倒计时
        if (!customReward && rewardLeft <= 0) {
            GDTLogger.i("【getRewardUIWrapper】 failed");
            return null;
        }
        RewardCountDown countDownRewardHolder = null;
        RewardBarModel clickRewardHolder = null;
        // 倒计时存在,并且支持新的倒计时模式
        if (rewardLeft > 0 && ConfigManager2.getSwitch("enableCountdownTimeNewStyle", 1, 1)) {
            // The countdown length is the JSON value plus the config adjustment, and
            // RewardCountDown treats it as milliseconds, so 15000 with an adjustment of 2000 gives
            // a 17000 ms countdown shown first as 17 seconds. With the config switch off no
            // countdown is built even with time left; without a click reward the wrapper then has
            // neither model.
            int countDownAdded = rewardLeft + ConfigManager2.getInt(dptConfigMap, "landingpageCountDownAdjust", 0);
            // The unrewarded format receives one int, the remaining whole seconds, through its %d.
            String unRewordCountDown = ConfigManager2.getString(dptConfigMap, "landingpageUnrewardText", "继续浏览%d秒可获得奖励");
            String rewordCountDown = ConfigManager2.getString(dptConfigMap, "landingpageRewardText", "恭喜已获得奖励");
            countDownRewardHolder = new RewardCountDown(countDownAdded, unRewordCountDown, rewordCountDown);
            GDTLogger.i("【getRewardUIWrapper】 countDownRewardHolder build!");
        }

        // Click-reward texts fall back to built-in defaults when the JSON gives empty values, then
        // get icingStuff appended.
        if (customReward) {

            // Suffix appended to the unrewarded text, the rewarded text and the shared
            // both-rewarded text, so all three end with the same extra reward; it defaults to
            // empty.
            String icingStuff = JsonUtil.getString(jsonObject, "landingPageTopBarCustomStuff", "");

            String unRewordText = JsonUtil.getString(jsonObject, "landingPageTopBarUnRewardText", "");
            if (TextUtils.isEmpty(unRewordText)) {
                unRewordText = "点击商品可获得额外";
            }
            unRewordText += icingStuff;
            String rewordText = JsonUtil.getString(jsonObject, "landingPageTopBarRewardText");
            if (TextUtils.isEmpty(rewordText)) {
                rewordText = "恭喜已获得";
            }
            rewordText += icingStuff;


            // Overwrites the static bothRewardedText for every bar, not only the one being built
            // here; it runs only when a click reward is supported.
            setBothRewardedText(dptConfigMap,icingStuff);
            String iconUrl = JsonUtil.getString(jsonObject, "landingPageTopBarRewardIcon");
            boolean rewarded = JsonUtil.getBoolean(jsonObject, "landingPageExtraRewarded");
            // The JSON duration is in seconds and becomes milliseconds, so 2 turns into 2000; a
            // missing or non-positive value falls back to the config value, default 3000 ms.
            long duration = JsonUtil.getLong(jsonObject, "landingPageToastDuration") * 1000L;
            if (duration <= 0) {
                duration = ConfigManager2.getInt(dptConfigMap, "landingPageRewardToastDuration", 3000);
            }
            String toastText = JsonUtil.getString(jsonObject, "landingPageToastText", "点击商品可获得额外奖励");
            // rewarded comes from landingPageExtraRewarded; when it is already true the wrapper
            // skips the toast and the bar shows the rewarded text from the start.
            clickRewardHolder = new RewardBarModel(unRewordText, rewordText, iconUrl, rewarded, duration, toastText);
            GDTLogger.i("【getRewardUIWrapper】 clickRewardHolder build!");

        }

        // The page view's context is reused for every view the wrapper creates.
        Context context = landingPageWrapper.getContext();

        // The page view becomes a child of the wrapper's inner layout here, so it must not already
        // be attached to another parent.
        return new RewardUIWrapper(context, landingPageWrapper, countDownRewardHolder, clickRewardHolder);

    }
    /**
     * Resets bothRewardedText to the configured value, whose default matches the field
     * initializer, then appends icingStuff when it is non-empty.
     */
    public static void setBothRewardedText(String configMap, String icingStuff) {
        bothRewardedText = ConfigManager2.getString(configMap, "landingpageBothRewardText", "恭喜已获得奖励，和额外奖励");
        if (!TextUtils.isEmpty(icingStuff)) {
            bothRewardedText += icingStuff;
        }
        GDTLogger.i("generateBothRewardedText " + bothRewardedText);

    }

    /**
     * Countdown state for the bar: it owns a TickTimer, turns each tick into either the formatted
     * seconds-left text or the rewarded text, and notifies its listener only when the whole-second
     * value changes.
     */
    public static class RewardCountDown {
        /**
         * Countdown length in milliseconds, also used to derive elapsedMs from each tick.
         */
        public int totalMs;
        private final String unrewardedFormat;
        private final String rewardedText;
        /**
         * Current display text; it starts as the formatted full length and ends as rewardedText,
         * which isRewardedShown detects by string equality.
         */
        public String text = "";
        /**
         * Last whole-second value passed to the listener; starting at 0 makes the first tick with
         * time left always notify.
         */
        private int lastSeconds = 0;
        /**
         * Milliseconds counted so far, read by RewardBar.getElapsedTime; it is set to totalMs on
         * finish and to 0 if a tick throws.
         */
        public long elapsedMs;
        /**
         * Created by startTimer but not started there; RewardBar starts it.
         */
        public TickTimer timer;

        private TextUpdateListener listener;

        public RewardCountDown(int totalMs, String unrewardedFormat, String rewardedText) {
            this.totalMs = totalMs;
            this.unrewardedFormat = unrewardedFormat;
            this.rewardedText = rewardedText;
            // The initial text uses integer division, so 15500 ms shows 15, while ticks round up
            // and would show 16 for the same time left.
            text = String.format(Locale.CHINA, unrewardedFormat, totalMs / 1000);
            startTimer();
        }

        /**
         * True once the text has switched to rewardedText, which happens when the countdown
         * reaches zero or finishes.
         */
        public boolean isRewardedShown() {
            if (!TextUtils.isEmpty(text)) {
                return text.equals(rewardedText);
            }
            return false;
        }


        public void startTimer() {
            // Builds the timer over totalMs; the constructor calls this, so each RewardCountDown
            // has a timer as soon as it exists, and a second call replaces the field with a fresh
            // timer.
            timer = new TickTimer(totalMs, 500L, false) {
                @Override
                public void onTick(long millisUntilFinished) {
                    try {
                        // Elapsed time is derived from what is left rather than counted, so pauses
                        // do not inflate it.
                        elapsedMs = totalMs - millisUntilFinished;
                        // Example with totalMs 10000: a tick with 3200 ms left gives elapsedMs
                        // 6800 and textValue ceil(3.2) = 4, so the text shows 4 seconds; at 0 ms
                        // left textValue is 0 and the rewarded text is shown.
                        int textValue = (int) Math.ceil(millisUntilFinished / 1000.0);
                        if (textValue != 0) {
                            // 更新剩余时间文本
                            text = String.format(Locale.CHINA, unrewardedFormat, textValue);
                        } else {
                            text = rewardedText;
                        }
                        GDTLogger.i(" rewardExpTime " + elapsedMs + " ;millisUntilFinished = " + millisUntilFinished + " textValue = " + textValue);
                        // Ticks within the same second rebuild the string but do not trigger a
                        // view update, so the bar redraws at most once per change of the seconds
                        // value.
                        if (lastSeconds != textValue) {
                            if (listener != null) {
                                GDTLogger.i(" rewardExpTime update");
                                listener.updateText();
                            }
                            lastSeconds = textValue;
                        }
                    } catch (Throwable t) {
                        GDTLogger.e(t.getMessage());
                        // On any exception the timer is stopped and elapsedMs cleared, so
                        // getElapsedTime reports 0 after a failed tick.
                        stop();
                        elapsedMs = 0L;
                    }
                }

                @Override
                public void onFinish() {
                    // 倒计时结束
                    text = rewardedText;
                    // Finishing sets the rewarded text and the full length unconditionally, and
                    // the listener is told even if the last tick already switched the text.
                    elapsedMs = totalMs;
                    GDTLogger.i(" onFinish rewardExpTime = " + elapsedMs);
                    if (listener != null) {
                        listener.updateText();
                    }
                }
            };

        }

        /**
         * The bar registers itself here; with no listener the text still advances but nothing is
         * redrawn.
         */
        public void setListener(TextUpdateListener listener) {
            this.listener = listener;
        }

        public String getText() {
            return text;
        }
    }

    /**
     * Click-reward data for the bar; rewarded selects which of the two texts getCurrentText
     * returns, and the bar writes it back each time it rebuilds its text.
     */
    public static class RewardBarModel {
        private String unrewardedText;
        private String rewardedText;
        public String iconUrl;
        /**
         * Read and written by the bar on every text rebuild; RewardBar.refresh sets it to true.
         */
        public volatile boolean rewarded = false;
        /**
         * How long the toast stays shown, in milliseconds, before it starts hiding.
         */
        public long durationMs;
        public String toastText = "";

        public RewardBarModel(String unrewardedText, String rewardedText, String iconUrl, boolean rewarded, long durationMs, String toastText) {
            this.unrewardedText = unrewardedText;
            this.rewardedText = rewardedText;
            this.iconUrl = iconUrl;
            this.rewarded = rewarded;
            this.durationMs = durationMs;
            this.toastText = toastText;
        }

        public String getCurrentText() {
            return rewarded ? rewardedText : unrewardedText;
        }

    }

    /**
     * Callback the countdown uses to ask its bar to redraw the text; RewardBar is the implementer
     * here.
     */
    public interface TextUpdateListener {
        void updateText();
    }

    /**
     * Horizontal bar with an icon and up to two lines of text; it listens to the countdown, joins
     * the countdown and click-reward texts into one colored string, and carries the timer controls
     * that RewardUIWrapper forwards to.
     */
    public static class RewardBar extends LinearLayout implements TextUpdateListener {

        private ImageView iconView;
        private TextView textView;
        private Context context;
        /**
         * Set true only after a remote icon loads; while it is false, refresh swaps in the
         * built-in default icon. It tracks the icon, not the click reward.
         */
        private volatile boolean rewarded = false;
        /**
         * Guards the first start of the timer, so resumeTimer calls resume instead of starting
         * again.
         */
        private volatile boolean timerStarted = false;
        RewardCountDown timerCountDown;
        RewardBarModel rewardModel;


        public RewardBar(Context context, RewardCountDown countDown, RewardBarModel rewardModel) {
            super(context);
            this.context = context;
            this.timerCountDown = countDown;
            this.rewardModel = rewardModel;
            if (countDown != null) {
                // From here on, any tick can call updateText, which posts a text change to this
                // view.
                countDown.setListener(this);
            }
            try {
                // The layout is built before the timer starts, so textView exists before the first
                // tick posts an update.
                buildLayout();
                if (!timerStarted) {
                    // The timer starts at construction. Any exception here, including one from
                    // building the layout, is logged and swallowed, which can leave a partly built
                    // bar.
                    timerCountDown.timer.start();
                    timerStarted = true;
                }

            } catch (Throwable e) {
                GDTLogger.e(e.getMessage());
            }
        }


        private void buildLayout() {
            // 1. 容器设置
            setOrientation(HORIZONTAL);
            // Mostly opaque black behind the white and yellow text.
            setBackgroundColor(Color.parseColor("#C8000000"));

            setPadding(0, DeviceScreen.dpToPx(context, 8), 0, DeviceScreen.dpToPx(context, 8));

            // 2. 添加图片
            iconView = new ImageView(context);
            // Icon height is fixed at 20 dp with a wrapping width; a loaded bitmap later gets an
            // explicit width matching its aspect ratio.
            LayoutParams imageParams = new LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    DeviceScreen.dpToPx(context, 20)
            );
            imageParams.gravity = Gravity.CENTER_VERTICAL;
            imageParams.leftMargin = DeviceScreen.dpToPx(context, 10);
            addView(iconView, imageParams);
            // Loading starts as soon as the icon view is added; its callbacks later set the bitmap
            // and the rewarded flag.
            loadIcon();

            // 3. 添加文本
            textView = new TextView(context);
            // The first text comes from the models' current state through buildCombinedText, which
            // writes rewardModel.rewarded back with its own value.
            textView.setText(getBarText());
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            // At most two lines, with an ellipsis at the end if the combined text is longer.
            textView.setMaxLines(2);
            textView.setLineSpacing(8, 1);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            LayoutParams textParams = new LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT
            );
            textParams.gravity = Gravity.CENTER_VERTICAL;
            textParams.leftMargin = DeviceScreen.dpToPx(context, 6);
            textParams.rightMargin = DeviceScreen.dpToPx(context, 6);

            addView(textView, textParams);
        }

        /**
         * Alias used by refresh; passing true there marks the click reward as earned.
         */
        private SpannableString buildText(boolean rewarded) {
            return buildCombinedText(rewarded);
        }

        /**
         * Both rewards count as earned only when the countdown text already equals its rewarded
         * text and the click model's flag is true; if either model is missing the result is false.
         */
        private boolean isBothRewarded() {
            if (timerCountDown != null && timerCountDown.isRewardedShown()
                    && rewardModel != null && rewardModel.rewarded) {
                return true;
            }
            return false;
        }

        private void loadIcon() {
            if (iconView == null) {
                GDTLogger.e("LandingPageRewardBar imageView is null");
                return;
            }
            // With no model there is no URL, so the default icon is used.
            String landingPageTopBarRewardIcon = "";
            if (rewardModel != null) {
                landingPageTopBarRewardIcon = rewardModel.iconUrl;
            }

            GDTLogger.i("LandingPageRewardBar icon url = " + landingPageTopBarRewardIcon);
            if (TextUtils.isEmpty(landingPageTopBarRewardIcon)) {
                GDTLogger.i("LandingPageRewardBar icon url is empty");
                // Built-in default icon from embedded image data, used when there is no URL or
                // loading fails.
                iconView.setImageBitmap(Base64Bitmap.decode("iVBORw0KGgoAAAANSUhEUgAAADYAAAA2CAYAAACMRWrdAAAACXBIWXMAACE4AAAhOAFFljFgAAAAAXNSR0IArs4c6QAAAARnQU1BAACxjwv8YQUAAAFhSURBVHgB7ZrRUcMwDEBljgFgg47ACMzABkwAGxBGYILABt0Ab0A3MBskGwiZmoPjHFs+N7XV6t3p8uHY0asa+ZILgKIoinJgEPGJYsI97xSbgrk3YY7H+bWgB4LUfxxHLkhNkfmP0JqFxLJyCanvqkNrMI2LyWWkPB/QGvy9P1hyDCnPCK3xSYfks3JMKYcFzWdVCuTkSP3AlDua1GVqkC70QIdbiitYn5lipGtyz381xrxBKRjfn3pjWMrfJMQmOE6lapipatexgZQY+z/REhKLOlzAiaJi0kiJWegfuzSQErun2EG/WNjnGMVABmqOvuX31vZ9m5/hHMlWzJPa4Zns6BfehrV89WufkC2tZ6EWrGf8s9YG6xlyOes+Jg0Vk4aKSUPFpKFi0lAxaaiYNFRMGiomDa5Yb2+EsvlwxV6gHxzFNncSS4zeCA10eIZ1K4eM8J9J3FE+n6AoiqIU8AXRuHeBJf8ApgAAAABJRU5ErkJggg=="));
                return;
            }
            ImageLoader.getInstance().load(landingPageTopBarRewardIcon, iconView, new ImageLoadListener() {
                @Override
                public void onLoadingStatus(String url, boolean isFromCache) {
                    GDTLogger.i("LandingPageRewardBar icon onLoadingStatus  cacheHit ? " + isFromCache);
                }

                @Override
                public void onLoadingComplete(String url, View view, Bitmap bitmap, Movie movie) {
                    try {
                        // A null or zero-height bitmap is handled like a failure; the zero check
                        // also keeps the aspect calculation below from dividing by zero.
                        if (bitmap == null || bitmap.getHeight() == 0) {
                            GDTLogger.i("LandingPageRewardBar onLoadingComplete, but bitmap is null");
                            rewarded = false;
                            ImageView imageViewRef = iconView;
                            if (imageViewRef != null) {
                                imageViewRef.setImageBitmap(Base64Bitmap.decode("iVBORw0KGgoAAAANSUhEUgAAADYAAAA2CAYAAACMRWrdAAAACXBIWXMAACE4AAAhOAFFljFgAAAAAXNSR0IArs4c6QAAAARnQU1BAACxjwv8YQUAAAFhSURBVHgB7ZrRUcMwDEBljgFgg47ACMzABkwAGxBGYILABt0Ab0A3MBskGwiZmoPjHFs+N7XV6t3p8uHY0asa+ZILgKIoinJgEPGJYsI97xSbgrk3YY7H+bWgB4LUfxxHLkhNkfmP0JqFxLJyCanvqkNrMI2LyWWkPB/QGvy9P1hyDCnPCK3xSYfks3JMKYcFzWdVCuTkSP3AlDua1GVqkC70QIdbiitYn5lipGtyz381xrxBKRjfn3pjWMrfJMQmOE6lapipatexgZQY+z/REhKLOlzAiaJi0kiJWegfuzSQErun2EG/WNjnGMVABmqOvuX31vZ9m5/hHMlWzJPa4Zns6BfehrV89WufkC2tZ6EWrGf8s9YG6xlyOes+Jg0Vk4aKSUPFpKFi0lAxaaiYNFRMGiomDa5Yb2+EsvlwxV6gHxzFNncSS4zeCA10eIZ1K4eM8J9J3FE+n6AoiqIU8AXRuHeBJf8ApgAAAABJRU5ErkJggg=="));
                            }
                        } else {
                            GDTLogger.i("LandingPageRewardBar icon load success : " + url);
                            ImageView imageViewRef = iconView;
                            if (imageViewRef != null) {
                                float width = bitmap.getWidth();
                                float height = bitmap.getHeight();
                                // Keeps the aspect ratio at the 20 dp height: a 60 by 20 bitmap on
                                // a screen where 20 dp is 40 px gets 60 / 20 * 40 = 120 px width.
                                imageViewRef.getLayoutParams().width = (int) (width / height * DeviceScreen.dpToPx(context, 20));
                                imageViewRef.setImageBitmap(bitmap);
                                // Marks the icon as loaded so later refresh calls keep this
                                // bitmap.
                                rewarded = true;
                            }
                        }
                    } catch (Throwable t) {
                        GDTLogger.e(t.getMessage());
                    }

                }

                @Override
                public void onLoadingFailed(String url, View view, int errorCode) {
                    GDTLogger.i("LandingPageRewardBar icon load fail : " + errorCode);
                    rewarded = false;
                    // The failure callback posts its fallback to the UI thread, while the complete
                    // callback above updates the view directly.
                    ThreadUtil2.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ImageView imageViewRef = iconView;
                            if (imageViewRef != null) {
                                imageViewRef.setImageBitmap(Base64Bitmap.decode("iVBORw0KGgoAAAANSUhEUgAAADYAAAA2CAYAAACMRWrdAAAACXBIWXMAACE4AAAhOAFFljFgAAAAAXNSR0IArs4c6QAAAARnQU1BAACxjwv8YQUAAAFhSURBVHgB7ZrRUcMwDEBljgFgg47ACMzABkwAGxBGYILABt0Ab0A3MBskGwiZmoPjHFs+N7XV6t3p8uHY0asa+ZILgKIoinJgEPGJYsI97xSbgrk3YY7H+bWgB4LUfxxHLkhNkfmP0JqFxLJyCanvqkNrMI2LyWWkPB/QGvy9P1hyDCnPCK3xSYfks3JMKYcFzWdVCuTkSP3AlDua1GVqkC70QIdbiitYn5lipGtyz381xrxBKRjfn3pjWMrfJMQmOE6lapipatexgZQY+z/REhKLOlzAiaJi0kiJWegfuzSQErun2EG/WNjnGMVABmqOvuX31vZ9m5/hHMlWzJPa4Zns6BfehrV89WufkC2tZ6EWrGf8s9YG6xlyOes+Jg0Vk4aKSUPFpKFi0lAxaaiYNFRMGiomDa5Yb2+EsvlwxV6gHxzFNncSS4zeCA10eIZ1K4eM8J9J3FE+n6AoiqIU8AXRuHeBJf8ApgAAAABJRU5ErkJggg=="));
                            }
                        }
                    });
                }
            });
        }

        /**
         * Called when the click reward is earned. The posted runnable shows the default icon if no
         * remote icon loaded, then rebuilds the text with rewarded true, which also sets
         * rewardModel.rewarded.
         */
        public void refresh() {
            post(new Runnable() {
                @Override
                public void run() {
                    if (iconView != null && !rewarded) {
                        GDTLogger.i("LandingPageRewardBar update default rewarded bitmap");
                        iconView.setImageBitmap(Base64Bitmap.decode("iVBORw0KGgoAAAANSUhEUgAAADYAAAA2CAYAAACMRWrdAAAACXBIWXMAACE4AAAhOAFFljFgAAAAAXNSR0IArs4c6QAAAARnQU1BAACxjwv8YQUAAAFhSURBVHgB7ZrRUcMwDEBljgFgg47ACMzABkwAGxBGYILABt0Ab0A3MBskGwiZmoPjHFs+N7XV6t3p8uHY0asa+ZILgKIoinJgEPGJYsI97xSbgrk3YY7H+bWgB4LUfxxHLkhNkfmP0JqFxLJyCanvqkNrMI2LyWWkPB/QGvy9P1hyDCnPCK3xSYfks3JMKYcFzWdVCuTkSP3AlDua1GVqkC70QIdbiitYn5lipGtyz381xrxBKRjfn3pjWMrfJMQmOE6lapipatexgZQY+z/REhKLOlzAiaJi0kiJWegfuzSQErun2EG/WNjnGMVABmqOvuX31vZ9m5/hHMlWzJPa4Zns6BfehrV89WufkC2tZ6EWrGf8s9YG6xlyOes+Jg0Vk4aKSUPFpKFi0lAxaaiYNFRMGiomDa5Yb2+EsvlwxV6gHxzFNncSS4zeCA10eIZ1K4eM8J9J3FE+n6AoiqIU8AXRuHeBJf8ApgAAAABJRU5ErkJggg=="));
                    }
                    if (textView != null) {
                        textView.setText(buildText(true));
                    }
                }
            });
        }

        /**
         * The first call starts the timer if the constructor did not; later calls resume it. After
         * stopTimer this still calls resume, not start, because timerStarted stays true.
         */
        public void resumeTimer() {
            if (timerCountDown != null && timerCountDown.timer != null) {
                GDTLogger.i("LandingPageRewardBar timer resume");
                TickTimer timer = timerCountDown.timer;
                if (!timerStarted) {
                    timer.start();
                    GDTLogger.i("LandingPageRewardBar timer started");
                    timerStarted = true;
                } else {
                    GDTLogger.i("LandingPageRewardBar timer restarted");
                    timer.resume();
                }

            }
        }

        /**
         * Stops and resets the timer, but leaves elapsedMs and timerStarted as they were.
         */
        public void stopTimer() {
            if (timerCountDown != null && timerCountDown.timer != null) {
                GDTLogger.i("LandingPageRewardBar timer stop");
                TickTimer timer = timerCountDown.timer;
                timer.stop();
                timer.reset();
            }
        }

        /**
         * Returns 0 when there is no countdown.
         */
        public long getElapsedTime() {
            long rewardElapsedMs = 0;
            if (timerCountDown != null) {
                rewardElapsedMs = timerCountDown.elapsedMs;
            }
            return rewardElapsedMs;
        }


        /**
         * Produces the bar text: the both-rewarded message when both rewards are earned, otherwise
         * the countdown text in white followed by the click-reward text in yellow. A full-width
         * comma joins the two only when both are non-empty.
         */
        private SpannableString buildCombinedText(boolean rewarded) {
            try {
                // 创建SpannableString用于设置不同样式文本
                // 组合剩余时间和奖励文本，并设置不同颜色
                if (rewardModel != null) {
                    // Writes the argument into the model first, so getCurrentText and
                    // isBothRewarded below see it; getBarText passes the current value back, so in
                    // practice only refresh changes it.
                    rewardModel.rewarded = rewarded;
                }
                // 两个都奖励过了，不需要分段显示
                if (isBothRewarded()) {
                    GDTLogger.i("updateCombineText both rewarded");
                    return new SpannableString(bothRewardedText);
                }
                String countDownText = "";
                if (timerCountDown != null) {
                    countDownText = timerCountDown.getText();
                }
                String rewardText = "";
                if (rewardModel != null) {
                    rewardText = rewardModel.getCurrentText();
                }
                // Example: a 10-character countdown text and an 8-character reward text become 11
                // + 8 = 19 characters, white over 0 to 11 with the comma included and yellow over
                // 11 to 19.
                if (!TextUtils.isEmpty(countDownText) && !TextUtils.isEmpty(rewardText)) {
                    countDownText += "，";
                }
                String str = countDownText + rewardText;
                // When both parts are empty, as with no models, the text is empty.
                if (TextUtils.isEmpty(str)) {
                    GDTLogger.i("updateCombineText str is empty");
                    return new SpannableString("");
                } else {
                    SpannableString spannableString = new SpannableString(str);
                    // 有倒计时文本
                    if (!TextUtils.isEmpty(countDownText)) {
                        spannableString.setSpan(
                                new ForegroundColorSpan(Color.WHITE),  // 白色
                                0,
                                countDownText.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        );

                        if (!TextUtils.isEmpty(rewardText)) {
                            spannableString.setSpan(
                                    new ForegroundColorSpan(Color.parseColor("#FFFFD164")),  // 黄色
                                    countDownText.length(),
                                    str.length(),
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            );
                        }
                    } else {
                        // Without countdown text the whole string is the reward text and is all
                        // yellow.
                        spannableString.setSpan(
                                new ForegroundColorSpan(Color.parseColor("#FFFFD164")),  // 黄色
                                0,
                                str.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        );
                    }


                    GDTLogger.d("spannableString =" + spannableString.toString());
                    return spannableString;
                }


            } catch (Throwable e) {
                GDTLogger.e(e.getMessage());
                // Any failure yields an empty text instead of propagating to the constructor or
                // the posted runnable.
                return new SpannableString("");
            }


        }

        /**
         * Only pauses a timer that has been started; before that it just logs.
         */
        public void pauseTimer() {
            if (timerCountDown != null) {
                TickTimer timer = timerCountDown.timer;
                if (timer != null && timerStarted) {
                    GDTLogger.i("LandingPageRewardBar timer pause");
                    timer.pause();
                } else {
                    GDTLogger.i("LandingPageRewardBar timer pause failed");
                }

            }
        }

        /**
         * Called by the countdown from its timer callbacks; posting moves the text change onto
         * this view's message queue.
         */
        @Override
        public void updateText() {
            post(new Runnable() {
                @Override
                public void run() {
                    if (textView != null) {
                        textView.setText(getBarText());

                    }
                }
            });

        }

        /**
         * Rebuilds the text with the model's current flag, so the click-reward state stays as it
         * is.
         */
        private SpannableString getBarText() {
            return buildCombinedText(rewardModel != null && rewardModel.rewarded);
        }

    }

    /**
     * Centered toast with a fixed icon and a message; show fades and scales it in, waits the given
     * time, then shrinks it, moves it away and hides it.
     */
    public static class RewardToastView extends LinearLayout {

        private Context context;
        private TextView textView;
        private ImageView iconView;
        /**
         * Kept so show can animate the background's alpha separately from the view's own alpha.
         */
        private Drawable background;

        public RewardToastView(Context context, String modelString) {
            super(context);
            this.context = context;
            try {
                // A build error is logged and can leave a toast without its icon or text.
                buildContent(modelString);
            } catch (Throwable e) {
                GDTLogger.e(e.getMessage());
            }


        }

        private void buildContent(String landingPageTopBarUnRewardText) {
            // 1. 容器设置
            setOrientation(VERTICAL);
            // Rounded black background with a 10 dp radius; its alpha starts at full, and show
            // animates it from 0 to 165.
            background = RoundRectUtil.createRoundRectDrawable(
                    DeviceScreen.dpToPx(context, 10), Color.BLACK, 255
            );
            setBackgroundDrawable(background);

            // 添加图片
            iconView = new ImageView(context);
            // Fixed icon from embedded image data, shown at 48 by 48 dp.
            iconView.setImageBitmap(Base64Bitmap.decode("iVBORw0KGgoAAAANSUhEUgAAAJAAAACQCAMAAADQmBKKAAABF1BMVEUAAAAXFxcLCwsFBQULCwsEBAT//v///v/+/f77+vv6+fr7+vve3t/EwcT////r6+v////+/f7//f/49/j39/fw8PGenp73+Pj09PXy8fPPz8/6+fvs7e79/f2urq7Mzs7z9PX9/P3//f/n6Onw8fH5+frv8PHu7+/8+/z9+/3v7+/y8/Tw8vPr7u/p6+vz8/Tp6ur7+vv29fbT1NTk5OTs7Oz09fbt7u/4+Pnx8vPl5+fv7/Ll5eXh4eH//f/9/f78/P3////5+fr6+fv7+/zy8/T4+Pn39/jz9PX19fb29vf09PXt8PHs7e7x8vPv8PHs7u/x8fLq6+vr7O3v7/Dp6uru7u/3+Pn6+/v29/fo6On8+/3q7Oz4CGYBAAAAPnRSTlMABAYICgvg74DBk2BIKiARENDAoyBkGeCCdCfgwqAXFOCxcGRA7+BRQDAg78SikpGBUUI4IxDw8NCxdTBFNIcsoVAAAAyESURBVHja7Jh7b9JgFMZBE3GSuKkYvM1N3XRz6tQ4L1GB9Pb2krZcCoVt3/9zeC59OS2CFFyif/DAumQN7a/Pec5531HZaKONNtpoo4022mijja5SO8f1D0eV/0Y7N2uddrtd271d+S/UeNwBAVKr9V8gNR6bFgEhUetm5Z+r6RhEBDyoO//apPsqRaKLqUc3jiv/VF99JuqISc//OgWN2zuVNXUWeBmRdmjFIDU+1OtH+dsfvDnxfMf4urveHPnuZkRjJEKtQnT2YN9X8DTmVr3Cev1kFPdcJDKtx/U1gA5cIJrARQ1TilaW6NWXOAp8BZ81jGad/xKGo4SI8IJrIL22NZFpWRzs0kTv+4NRbHvokWE4k9OzykEYXg664JFNRNApd1dt2m2biPy0QNQuQ/TufNgPyY0UgZS3f/Ay6Q4Gg7CbAJHiYNZWNeklE1EUNFCpHL0/Px8OB2ESuZBBw0SiIIpHvxF1Vpy1byM7V7XO0qrdPm5wNwzPQVw0lRXNR6JwcAlEcS/AZ6QL3t1ZaTBGNhAFgafSpR7tPN86tEzj8N5rcJaAhpdoEfuribpINIrROYcf8cYqQTo7yYh8IdIezZS/XrNAeOPgwYuwP0QgybWJOco8GgARBltlF1yJ6E2ERBSjfI5IR3l7tizigRtDWk4SIhpyrgkIiVKPibBo1PywKK1KdGATEA/IGaLascyHx6ZpEhHl1+6NBv1zJGKLEKjgERdtmss7K+Ro3yZlrVYkmj7ZDmwK8By88L5+YMdhvz9kizguOaKkG2KnudBpulHulgd6aOeJnPlE95RKGZfuSy0ORQP1BxiXCX6OmFIg6o26ACQpwsvdKj8bT4AmivJEDMRE25Rn5YNUCj7AaSTyg15CRP3LMLYDpQiICopEyWgEQAHWbMxAK2wiHrhIhDnyuGpWvtfuINGWFwRZ7HVYPDtOsGr9LNboHiExURzrBWT6fKU3Wnv7xFMc2UK0C4n2PTgNSBMHiQyKkQeVAaI+14yASCbaZ0e9yHbzoQSzSwf7PlqkiSbp7EJ7q/IKn7lnAy6YpD0CSCYadOOILCKeDtgEHpHh9HQy/5+Vn0WumyPSVZPNSB0SAyWIMKWYMh1sO+6Gl/3BtM+sTFhRkK8ECKd/+RgdBADE48iVcSREWxjhJAGiwCMig6YRNv8oDPU6QTXrwMuik34WuTFdiYBqpefjaSAezSMyAYiJXCBS7JGDHlE/ERClBT9FRIYDIh5LgFrlplG1Wtn+zESREBVzZEQx3blnu1yIsfaoF9Nf9W4D1O7wPDdAWEZ5slJFqxLRK4+qFi0mAitA2MtMRB6lvsf9VNhQgUfwHo8BejwuAtUaZYiqoG+eWyByZqvmxHkigz0ygAi8dRlyzEBgEckidXSkQSWKhjB03PuMHs3PETM5CQS4iwFmO4gIywbt5OeAQJoID5Ig1lGJgtEBZk2++edsjxQRJTHEaKIwHSanV01UFvQLMkOQUFJ2vRYtIZrq1PfyRMUtJMlJwjBbNCe0ugPRGJJE4pHMQC0NJA6Lbi7ND6uy12SiKL+IFD2yiIiaXGFDAxAi4VqCPFLhzKQ2JWqGqLa9kIaAxKWf0MXBfCJ9sQ4Qyb6CRNmFQMHxQnqAoVicINGthUBi0DV8XXs48bz8sqbyHmVEPU4RwMIInnaR9BPDayrtVqugRokQAQ72/gSbWCNBUmgEyoOD2ja0fgT2OViiCzgnKuaFucQf0e5CFDpoIHjvNYEoKCwisn3Q8kdYswkC8Zk/AMmv5RYxUVWA0KJPh8rzZpY1c5ZIJb2AgDSD0CBPCd1aCnQNRIf7iqrmFvdrlgChrMD2FH3tdgEnpKNKE9Xmb9WkYoTDOk3ZI70X8afTqCXqeATUAaD2rFpldHMRkDTZVFupohzN6X0JQ9tR+TEu3VQSqPbnmQg4oqfNVPGK6bJFsowXylaMVlu6vZQ+LjSIcfJMjw6FiC3iZXOmHJ3CXoBpyuvZsrHIb9D1a9d/OEqIZJWdrUZb1s3yWrx+AIwYRDCEcx1/HjoOEgXsEH9zdPE7kfCsofocII0kRIQDUA+clEwC6XEt5RFxqtZDurvQIel4Lhi97wHRxPdQvnwj2hLlia6oZlVBEh7EIX01CMnHLktz/6ddnT4uqhl7VNU8cEQ9bToQJKibUgCUfVlYmme95UP7k/OIgUiPmgYRqRR5TA10dUw3KguJWFXhYaJDw3BYhjEWoCvT9p+IqoVMs37RZi89bQNBHMCz7SqtSjjQVpxooI3UU0EUqlbl4iQVEMePtfMoqcT3/xyd8Xj5g82ay3gVceDin2ZmX7NH1cGUPbiiaYK+h5dGlLXnWGsP1wWLSIPbZ69FhBD5jJlaw2mzryfZvaPDMg6nap7wlRF7q6gkYfLH/qZGixMKTjqa4w19v+nxITKNjDHoV7ZebZ3H9CH6aLoOIOKBaFTQo8Vqda3vQVUD1BBh2iNAZwJax7Bojy/06a4jkd/sBfSt8KIaM5vRT4ZaVbdArZw9jHFaFPT0RaCsEs0w9FTHALVJlQemUUGijED3JIJHl/R20AIxERuaYZLM+6uUQ0Q546eDJRCqogPzfFkPGNPYO85TEmXcqWdREvUTootwxhrbvT1lEOdsy6INRKqg94ZGgPQAqnfWClTUDz6Zi/sR/eia+EZIHoQQ0UPm33IZ9QF6hxB1JA0gFm0ladfLqSIIJ2t42odrL+LBNSQTzSctuZnqgTDz6dNtz8A3rLC/nrEHdb3lEM0jRQ9CFJxoT7b8SQqRTP0ynk8jLRDGXiBCIsJdaFx7CMTrNYOSm10UqYM+G9MVo8ok00xAUtjrLGPQn6k+aEhfD1X14PF6PSIOglSkmzLuB2SeAyFAqOsj50FpseEXKOq70rlIG3RQTbNw1kTEY9+xSIZzeb64ne8Agkdh9+hsVmMtOvcgig8/bt4xSDNAWIhMhwigw69e5HJ+oqM+cA+gi2CEcJj1VTTKJWuuZM+/XkBDaXkEQAPv8ct1Xjqqn1JAc5pkkXaAPpmQSP6P64ckLS9L8aiDcP4IFJF4MM142Et+hC2pgvhpSB2EAAEUXq1FdCUPwwsBYdprBkiqOiySKNVVZE8X0tFP4jvq60UQ6cz5V4EKkqMjIoQQjU+kOcxPiPPdlEV6nuExgRCjcNvagyz99k/iOKlan5Qyacmo3V336DsvpQwgIVl7+XMpz/IcIdV7/gf6TKeIk9koaiZNbutOLE0ziFQSxt8KpczfYhkEk7X/WzXDnLaBIAqTep3WlvMjihIlQUJCPULv0Etw/3uwy7zNt85qGYf41aUFBPny5s0M3hCv4/94EstR7FpEVx26eDUr79GC6W+yJ/KsCnTp9MRfAGottHmsE5HxfKwI9CfyLMgQPBsOZFOyX1c++3yHp50hGk37DKCwe40s6/Hs3zqImhY1gEyng3jWINpeOwMi1A2xz3R6BVF/4YX5p3lCCgT+iKgZI14b+sLpDKjfbdfyJ4SutOilzYM4/hRQ6EO4bFfg2V9j80ryqE2ULvUZnX8jiiYdngYa3kI2qLMIxQugxj0jPBStF9JzPGOIkj2k6DugKF4yp2RdIuqfRjrn72ZP12szhlHd+AIKISFtf3j4Mqn8MsgZ1ayPRM3dR24zWZR0Og4/ic/OaNIf+eOEWo1GjLJHKlxfaDc+atM5fpWqDw48DhM/phUe9XJI//wb9w90+xQElImcklW/7iB98eCQbArZp+P770XpOVsATRnGB2LDMqyNRo0PCprGwU+PuSMekwa1myHOZOtZJH/kEzp9CzVMZuocKHnjGAQSRFohc5dQKJ06Dy0c1Tk/r9z0AhKRw4RDUjCBUYpI3WVnnPjs3CEReTjpk8yiRFQtWY2jliZ6b7icspFmbrE16HuA/FxLpUlyvwWlSF3Gw3gUjYjkDkjGY3KIaH0cqkc2RL7kT6SZ99gyoGKhialeak0aOEP5MUYiY9ryQ9t7++NXXTKY6JwGjkSDSeVPHrVDfutvAGJiF+l2S1fxhMgzXxsAeUWrX4xlRCrYAZMqX7RqxKOvNBpw7OF83fHgErKcVmGhlLJQMHZ1iegOCR6PCKqNoFS3gomH1X8kuYc9tzxrbxQReoSHVuty2bA/u0SQykEOKTwm7MEgj6cOEvNI4YRHbghB7+ovOEEGseeX83ADgksyGypEts0hccy2FyssN70eASC3ZHojImJE9yOU84wY0fhDyRY7ZFdVNd0caU7ekWWHCBktBhA0AC00CZ4CqZrb9+UrSfSWct00o/kECSg/Xa/1ArUAAAAASUVORK5CYII="));

            LayoutParams imageParams = new LayoutParams(
                    DeviceScreen.dpToPx(context, 48),
                    DeviceScreen.dpToPx(context, 48)
            );
            imageParams.gravity = Gravity.CENTER_HORIZONTAL;
            imageParams.topMargin = DeviceScreen.dpToPx(context, 45);
            addView(iconView, imageParams);

            textView = new TextView(context);
            textView.setText(landingPageTopBarUnRewardText);
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            textView.setLineSpacing(DeviceScreen.dpToPx(context, 2), 1);
            textView.setMaxLines(2);
            // About six ems wide, so with two lines at most, long messages are ellipsized.
            textView.setEms(6);
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            LayoutParams textParams = new LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT
            );
            textParams.gravity = Gravity.CENTER_HORIZONTAL;
            textParams.topMargin = DeviceScreen.dpToPx(context, 19);
            textParams.leftMargin = DeviceScreen.dpToPx(context, 15);
            textParams.rightMargin = DeviceScreen.dpToPx(context, 15);
            addView(textView, textParams);
        }


        /**
         * Plays the 300 ms entrance with all parts together: background alpha 0 to 165 out of 255,
         * icon and text alpha 0 to 1, whole view scale 0.8 to 1. The duration ms delay starts only
         * when it ends, so hiding begins about duration + 300 ms after this call and finishes 300
         * ms later.
         */
        public void show(final long duration) {
            try {
                ObjectAnimator bgAlpha = ObjectAnimator.ofInt(background, "alpha", 0, 165);
                ObjectAnimator iconAlpha = ObjectAnimator.ofFloat(iconView, "alpha", 0f, 1f);
                ObjectAnimator textAlpha = ObjectAnimator.ofFloat(textView, "alpha", 0f, 1f);
                ObjectAnimator scaleX = ObjectAnimator.ofFloat(RewardToastView.this, "scaleX", 0.8f, 1f);
                ObjectAnimator scaleY = ObjectAnimator.ofFloat(RewardToastView.this, "scaleY", 0.8f, 1f);

                AnimatorSet showSet = new AnimatorSet();
                showSet.play(bgAlpha)
                        .with(iconAlpha)
                        .with(textAlpha)
                        .with(scaleX)
                        .with(scaleY);
                showSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        hideAfter(RewardToastView.this, duration);
                    }
                });
                showSet.setDuration(300).start();

            } catch (Throwable t) {
                GDTLogger.e(t.getMessage());
            }
        }

        /**
         * Static entry point that schedules the hide on the given toast; the toast must not be
         * null.
         */
        public static void hideAfter(final RewardToastView toast, final long duration) {
            toast.scheduleHide(duration);
        }

        private void scheduleHide(long duration) {
            // Runs after duration ms on this view's message queue.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Fades from the view's current alpha rather than from 1, so a partly
                        // faded view does not jump.
                        ObjectAnimator bgAlpha = ObjectAnimator.ofFloat(RewardToastView.this, "alpha", getAlpha(), 0f);
                        ObjectAnimator scaleX = ObjectAnimator.ofFloat(RewardToastView.this, "scaleX", 1f, 0f);
                        ObjectAnimator scaleY = ObjectAnimator.ofFloat(RewardToastView.this, "scaleY", 1f, 0f);
                        // Moves the view's center to the parent's top-left origin while it
                        // shrinks: with left 270 and width 180 the X translation is -(270 + 90) =
                        // -360. Integer division rounds odd half-widths down.
                        ObjectAnimator translationX = ObjectAnimator.ofFloat(RewardToastView.this, "translationX", 0f, -((float) getLeft() + getWidth() / 2));
                        ObjectAnimator translationY = ObjectAnimator.ofFloat(RewardToastView.this, "translationY", 0f, -((float) getTop() + getHeight() / 2));
                        AnimatorSet hideSet = new AnimatorSet();
                        hideSet.playTogether(bgAlpha, scaleX, scaleY, translationX, translationY);
                        hideSet.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // GONE takes the toast out of layout; it stays a child of the
                                // wrapper.
                                RewardToastView.this.setVisibility(GONE);
                            }
                        });
                        hideSet.setDuration(300).start();
                    } catch (Throwable e) {
                        GDTLogger.e(e.getMessage());
                    }
                }
            }, duration);
        }
    }

    /**
     * UI总容器，负责布局和动画
     */
    public static class RewardUIWrapper extends FrameLayout {
        /**
         * The only bar; each public method below forwards to it when it is set.
         */
        private final RewardBar rewardBar;

        /**
         * Children: an inner vertical layout holding the bar on top and the page view below it,
         * plus, while a click reward is still pending, a 180 dp square toast centered over both.
         */
        public RewardUIWrapper(Context context, View landingPageWrapper, RewardCountDown countDown, RewardBarModel clickModel) {
            super(context);
            LinearLayout rootLL = new LinearLayout(context);
            rootLL.setOrientation(LinearLayout.VERTICAL);

            rewardBar = new RewardBar(context, countDown, clickModel);
            rootLL.addView(rewardBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

            rootLL.addView(landingPageWrapper, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            addView(rootLL, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            // 没有clickModel或已获得点击奖励时，不需要Toast
            if (clickModel != null) {
                // An already-earned click reward returns before any toast is created.
                if (clickModel.rewarded) {
                    return;
                }
                RewardToastView toast = new RewardToastView(context, clickModel.toastText);
                FrameLayout.LayoutParams params = new LayoutParams(DeviceScreen.dpToPx(context, 180), DeviceScreen.dpToPx(context, 180));
                params.gravity = Gravity.CENTER;
                // The entrance animation starts before the toast is added, and the hide delay
                // counts from its end.
                toast.show(clickModel.durationMs);
                addView(toast, params);
            }


        }

        /**
         * Pausing before the timer has started does nothing.
         */
        public void pause() {
            if (rewardBar != null) {
                rewardBar.pauseTimer();

            }
        }

        public void resume() {
            if (rewardBar != null) {
                rewardBar.resumeTimer();
            }
        }

        /**
         * Stops and resets the countdown; the elapsed time stays readable through getElapsedTime.
         */
        public void stop() {
            if (rewardBar != null) {
                rewardBar.stopTimer();
            }
        }


        /**
         * 刷新UI：更新图标与文本
         */
        public void refresh() {
            // Switches the bar to the rewarded click text, or to the both-rewarded text once the
            // countdown is also done.
            if (rewardBar != null) {
                rewardBar.refresh();
            }
        }

        /**
         * Elapsed countdown milliseconds, or 0 when there is no bar.
         */
        public long getElapsedTime() {
            if (rewardBar != null) {
                return rewardBar.getElapsedTime();
            }

            return 0;
        }
    }
}
