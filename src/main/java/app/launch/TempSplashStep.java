/*
 * Shows a locally stored splash image for a set time as one launch step, when the user is logged
 * in and the splash message says it is showable now. start reads the splash message and ends with
 * false when it cannot be shown; otherwise it inflates the stub and loads splash_file.png from
 * storage. A delayed 1000 message to TempSplashHandler ends the step after the message's show
 * duration. When the image is clickable, a tap opens a checked web URL with request code 10002,
 * and onStepResult ends the step when that page returns.
 */
package app.launch;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import app.action.ServiceActions;
import stepcore.ActivityStep;
import stepcore.StepCallback;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.WebViewActivity;
import com.qq.qcloud.helper.AppLaunchHelper;
import com.qq.qcloud.helper.SplashMessageHelper;
import com.qq.qcloud.image.ImageBox;
import com.qq.qcloud.utils.AssertUtil;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.StorageUtils;

import corona.graffito.source.StringKey;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * description: 临时闪屏
 */
public class TempSplashStep implements ActivityStep {

    public StepCallback callback;
    public ViewStub splashStub;
    public Activity activity;
    public Handler handler;

    public TempSplashStep(Activity activity, ViewStub stub) {
        // The Handler binds to the looper of the constructing thread.
        handler = new Handler(new TempSplashHandler(this));
        this.activity = activity;
        this.splashStub = stub;
    }

    @Override
    public void start(@NonNull StepCallback finish) {
        this.callback = finish;
        SplashMessageHelper.SplashMessage splashMessage = new SplashMessageHelper.SplashMessage();
        // Runs the same login and showable test as the next line. When it fails,
        // checkLanvaLioVersion is called before the step reports false.
        checkValidity(splashMessage);
        if (!VelneliaApplication.getInstance().isLoggedIn() || !splashMessage.isShowable(System.currentTimeMillis())) {
            finish.onResult(false);
        }else{
            showSplash(splashMessage);
            AppLaunchHelper.disableRecord();
        }
    }

    @Override
    public void onStepResult(int requestCode, int resultCode, Intent data) {
        // 10002 matches the request code used when a tap opens WebViewActivity, so returning from
        // that page ends the step with true.
        if (requestCode == 10002) {
            if (callback != null) {
                callback.onResult(true);
            }
        }
    }

    @Override
    public void cancel() {
        // Only clears callback. A queued 1000 message stays in the queue but then reports nothing.
        callback = null;
    }

    /**
     * 检查splash是否有效，并在后台更新
     */
    public final void checkValidity(SplashMessageHelper.SplashMessage splashMessage) {
        long currentTime = System.currentTimeMillis();
        /*
            无效时交由后台更新
         */
        if (!VelneliaApplication.getInstance().isLoggedIn() || !splashMessage.isShowable(currentTime)) {
            ServiceActions.checkLanvaLioVersion();
        }
    }

    public final void showSplash(SplashMessageHelper.SplashMessage splashMessage) {
        if (activity == null || splashStub == null) {
            // Without an activity or stub there is nothing to show, so the step ends with true.
            callback.onResult(true);
            return;
        }
        // A ViewStub can be inflated only once, so showSplash must run at most once per step.
        View root = splashStub.inflate();
        final ViewGroup splashView = root.findViewById(R.id.splash_temp);

        try {
            File imgFile = new File(StorageUtils.getStorageDir(), "splash_file.png");

            ImageBox mImg = root.findViewById(R.id.splash_temp_imgView);
            mImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The key joins path, modification time and size, so it changes whenever the file is
            // rewritten or changes size.
            StringKey key = new StringKey(imgFile.getAbsolutePath() + "_" + imgFile.lastModified() + "_" + imgFile.length());
            mImg.setSalt(key).loadImageUrlWithContext(imgFile.getAbsolutePath(), VelneliaApplication.getInstance());
            // A splash that is not clickable only waits its show duration and then ends the step.
            if (!splashMessage.isClickable()) {
                handler.sendEmptyMessageDelayed(1000, splashMessage.getShowDuration());
                return;
            }
            mImg.setClickable(true);
            // The message is stored in the view tag, and the click handler reads it back from the
            // clicked view.
            mImg.setTag(splashMessage);
            mImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String url = null;
                    if (view.getTag() instanceof SplashMessageHelper.SplashMessage) {
                        SplashMessageHelper.SplashMessage message = (SplashMessageHelper.SplashMessage) view.getTag();
                        url = message.getClickUrl();
                        url = buildClickUrl(url);
                    }
                    if (TextUtils.isEmpty(url)) {
                        return;
                    }
                    // Started through the activity with request code 10002, which is the code
                    // onStepResult waits for.
                    activity.startActivityForResult(new Intent(activity, WebViewActivity.class).putExtra("url", url), 10002);
                }

                public final String buildClickUrl(String url) {
                    String result = "";
                    long clientuin = VelneliaApplication.getInstance().getUin();
                    // The login web key is hex-encoded. When there is no key, an empty string
                    // replaces the placeholder.
                    byte[] key = VelneliaApplication.getInstance().getLoginManager().getLoginInfo().getStWebKey();
                    String clientkey = "";
                    if (key != null) {
                        clientkey = AssertUtil.toHexString(key);
                    }
                    LogUtils.logDebug("TempSplashStep", "clientUin:" + clientuin);

                    // For example, a template containing uin=${clientuin} with uin 123 becomes
                    // uin=123.
                    result = url.replace("${clientuin}", clientuin + "")
                            .replace("${clientkey}", clientkey);
                    if(!TextUtils.isEmpty(result)){
                        try {
                            URL clickUrl = new URL(result);
                            String clickUrlHost = clickUrl.getHost().toLowerCase();
                            Pattern pattern = Pattern.compile(".*\\.(cloudstore\\.example|portal\\.example)");
                            Matcher matcher = pattern.matcher(clickUrlHost);
                            if (!matcher.matches()) {
                                LogUtils.logError("TempSplashStep", "invalid splash click url");
                                result = "";
                            }
                        } catch (MalformedURLException e) {
                            LogUtils.logErrorThrowable("TempSplashStep", "check splash click url", e);
                            result = "";
                        }
                    }

                    return result;
                }
            });
            // Clickable splashes use the same timer, so they also end on their own unless the page
            // result comes first.
            long duration = splashMessage.getShowDuration();
            handler.sendEmptyMessageDelayed(1000, duration);
        } catch (OutOfMemoryError oom) {
            splashView.setVisibility(View.GONE);
            LogUtils.logError("TempSplashStep", "catch temp splash oom");
            callback.onResult(true);
        }
    }

    public static class TempSplashHandler implements Handler.Callback {
        public WeakReference<TempSplashStep> hostRef;

        public TempSplashHandler(TempSplashStep host) {
            hostRef = new WeakReference<>(host);
        }

        @Override
        public boolean handleMessage(Message msg) {
            final TempSplashStep step = hostRef.get();
            if (step == null) {
                return false;
            }
            // Only message 1000, the show-duration timer, ends the step. After cancel, the null
            // callback makes it do nothing.
            if (msg.what == 1000) {
                if (step.callback != null) {
                    step.callback.onResult(true);
                }
            }
            return false;
        }
    }
}
