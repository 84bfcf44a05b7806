/*
 * Runs the launch splash. It picks one of three splash views, waits for a timeout, and returns to
 * its caller once the content database answers a query. onCreate starts metadata init and a
 * database probe in the background, then posts the view choice and the timeout scheduling in that
 * order. The independent-password check answers through the two callbacks with
 * MSG_CHECK_INDEPENT_PW_STATUS. handleMsg stores that answer, and finishWithResult turns it into a
 * null or empty result intent. A RESULT_OK from a page opened by a splash tap or by openUrl also
 * ends this screen.
 */
package com.qq.qcloud.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.helper.SplashHelper;
import com.qq.qcloud.image.ImageBox;
import app.login2.WnsLoginProxy;
import com.qq.qcloud.login.LoginManager;
import com.qq.qcloud.meta.MetaInitializer;
import com.qq.qcloud.meta.config.UserConfig;
import com.qq.qcloud.provider.FileSystemContract;
import com.qq.qcloud.qboss.QbossManager;
import com.qq.qcloud.qboss.webview.QbossWebViewActivity;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.service.ServiceCallback;
import com.qq.qcloud.service.ServiceRequests;
import com.qq.qcloud.utils.Logger;
import com.qq.qcloud.utils.ActivityCleaner;
import com.qq.qcloud.utils.PrefUtils;
import com.qq.qcloud.utils.BackgroundTask;
import com.qq.qcloud.utils.ByteUtils;
import com.qq.qcloud.utils.PathUtils;
import com.qq.qcloud.utils.thread.TaskRunner;
import com.qq.qcloud.utils.SizeFormatter;
import com.qq.qcloud.wxapi.AppRegister;
import com.tencent.component.utils.ThreadUtils;
import app.collect.CursorUtils;

import corona.graffito.source.StringKey;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SplashActivity extends BaseFragmentActivity implements View.OnClickListener {

    private static final String TAG = "SplashActivity";
    /**
     * This is the wait used when an operation view is shown, copied into displayDuration by
     * showOperationView; 4000 ms by default.
     */
    public static long splashDuration = 4000;

    /**
     * The listener is kept in this field so that onDestroy can unregister it.
     */
    private LoginManager.LoginListener loginListener;

    /**
     * MSG_TIMEOUT and onTimeout set this flag; tryFinish does nothing until it is true.
     */
    private boolean isTimeout = false;

    /**
     * handleMsg sets this flag, or the check in checkIndependentPwd does when it can be skipped.
     * If it is still false at the end, finishWithResult falls back to the cached flag.
     */
    private boolean independentPwdChecked = false;
    /**
     * This becomes true only through a MSG_CHECK_INDEPENT_PW_STATUS message with a non-zero arg1,
     * and it never goes back to false.
     */
    private boolean shouldInputPassword = false;
    private ViewGroup operationContainer;
    private ViewGroup tempContainer;
    private ViewGroup normalContainer;
    private ViewGroup avatarContainer;
    /**
     * initConfig builds this object; showSplash, the image views and buildSplashUrl read it.
     */
    SplashHelper.SplashConfig splashConfig = null;
    /**
     * Default wait before the timeout, in milliseconds. It is read by scheduleTimeout inside
     * checkIndependentPwd after the splash view is chosen.
     */
    private long displayDuration = 1000;
    /**
     * The flag is true only after showOperationView, and onDestroy uses it to clear the
     * splash-showing state.
     */
    private boolean splashShown = false;
    /**
     * The background probe in prepareDb writes this flag. While it is false, tryFinish probes
     * again instead of finishing.
     */
    private boolean dbReady = false;
    /**
     * startTime is used only for the total time logged in onDestroy.
     */
    private long startTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewNoTitle(R.layout.activity_splash_full);
        setShieldMessageWhenPaused(false);
        startTime = System.currentTimeMillis();
        setActivityWithoutLock();
        initViews();
        initConfig();
        // The probe starts early so that dbReady may already be true when the timeout fires, which
        // saves a second query.
        prepareDb();
        // Metadata init runs on the app task runner, and the splash does not wait for it.
        VelneliaApplication.getInstance().getTaskRunner().submit(new TaskRunner.Task<Void>() {

            @Override
            public Void run(TaskRunner.TaskContext ctx) {
                MetaInitializer.init();
                return null;
            }

        });
        // Posted so the splash view is chosen after onCreate returns. checkIndependentPwd then
        // schedules the timeout in a later post, so durations set by showOperationView or
        // showTempSplash apply to this timeout.
        getHandler().post(new Runnable() {

            @Override
            public void run() {
                showSplash();
            }
        });
        checkIndependentPwd();
    }

    private void initViews() {
        operationContainer = (ViewGroup) findViewById(R.id.splash_operation);
        tempContainer = (ViewGroup) findViewById(R.id.splash_temp);
        normalContainer = (ViewGroup) findViewById(R.id.splash_normal);
        avatarContainer = (ViewGroup) findViewById(R.id.splash_avatar);
    }

    private void initConfig() {
        splashConfig = new SplashHelper.SplashConfig();
        long now = System.currentTimeMillis();
        // A new config is requested when the user is logged out or the stored config is not valid
        // now. showSplash uses the same test to choose the view.
        if (!VelneliaApplication.getInstance().isLogin() || !splashConfig.isValid(now)) {
            ServiceRequests.fetchSplashConfig();
        }
    }

    private void showSplash() {
        // A logged-in user with a valid config gets the temporary image splash. Everyone else gets
        // an operation view, or, when none is available, the avatar splash.
        if (!VelneliaApplication.getInstance().isLogin() || !splashConfig.isValid(System.currentTimeMillis())) {
            View view = QbossManager.getInstance().createSplashView(this);
            if (view == null) {
                // Without an operation view, displayDuration keeps its 1000 ms default.
                checkLogin();
                return;
            } else {
                showOperationView(view);
            }
        } else {
            showTempSplash();
        }
    }

    private void checkLogin() {
        if (!VelneliaApplication.getInstance().isLogin()) {  // wait for the login result before showing the avatar
            loginListener = new LoginManager.LoginListener() {
                @Override
                public void onResult(WnsLoginProxy.LoginResult result) {
                    Logger.d(TAG, "get result: " + result.retCode);
                    // Only retCode 0 shows the avatar, and it is switched to the UI thread because
                    // views are changed. Any other result leaves the normal container on screen.
                    if (result.retCode == 0) {
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showAvatarSplash();
                            }
                        });
                    }
                }

                @Override
                public void onKeyReceived(String account, byte[] pwd) {
                }
            };
            VelneliaApplication.getInstance().getLoginManager().addListener(loginListener);
        } else {
            showAvatarSplash();
        }
    }

    private void showOperationView(View view) {
        normalContainer.setVisibility(View.GONE);
        operationContainer.setVisibility(View.VISIBLE);
        // For example, the timeout becomes 4000 ms here instead of 1000 ms, as long as this runs
        // before the post that schedules the timeout.
        displayDuration = splashDuration;
        splashShown = true;
        operationContainer.addView(view);
    }

    private void showTempSplash() {
        normalContainer.setVisibility(View.GONE);
        tempContainer.setVisibility(View.VISIBLE);
        try {
            File file = new File(PathUtils.getSplashDir(), "splash_file.png");
            ImageBox img = (ImageBox) findViewById(R.id.splash_imgView);
            img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The salt is built as path + "_" + lastModified + "_" + length, so the same file name
            // with a new time or size gives a different key.
            img.setSalt(new StringKey(file.getAbsolutePath() + "_" + file.lastModified() + "_" + file.length())).loadImageUrlWithContext(file.getAbsolutePath(), this);
            // The click listener and the configured duration are used only when the config is
            // clickable; a non-clickable image keeps the 1000 ms wait.
            if (splashConfig.isClickable()) {
                img.setClickable(true);
                img.setOnClickListener(this);
                displayDuration = splashConfig.getDuration();
            }
        } catch (OutOfMemoryError error) {
            normalContainer.setVisibility(View.VISIBLE);
            tempContainer.setVisibility(View.GONE);
            Logger.e(TAG, "catch temp splash oom");
        }
    }

    private void showAvatarSplash() {
        normalContainer.setVisibility(View.GONE);
        avatarContainer.setVisibility(View.VISIBLE);
        try {
            // The avatar and VIP flag files carry the account ID as a prefix, so each account
            // reads its own images from the splash directory.
            File file = new File(PathUtils.getSplashDir(), VelneliaApplication.getInstance().getAccountId() + "splash_avator.png");
            ImageBox image = (ImageBox) findViewById(R.id.user_image);
            image.setPlaceholderRes(R.drawable.avatar).setFallbackRes(R.drawable.avatar).setSalt(new StringKey(file.getAbsolutePath() + "_" + file.lastModified() + "_" + file.length())).loadImageUrlWithContext(file.getAbsolutePath(), this);
            ImageBox vipFlagImg = (ImageBox) findViewById(R.id.vip_flag_icon);
            if (splashConfig.hasVipFlag()) {
                findViewById(R.id.vip_hello).setVisibility(View.VISIBLE);
                File vipFlagFile = new File(PathUtils.getSplashDir(), VelneliaApplication.getInstance().getAccountId() + "splash_vip_flag.png");
                vipFlagImg.setVisibility(View.VISIBLE);
                vipFlagImg.setPlaceholderRes(R.drawable.vip_1_default).setFallbackRes(R.drawable.vip_1_default).setSalt(new StringKey(vipFlagFile.getAbsolutePath() + "_" + vipFlagFile.lastModified() + "_" + vipFlagFile.length())).loadImageUrlWithContext(vipFlagFile.getAbsolutePath(), this);
            } else {
                findViewById(R.id.vip_hello).setVisibility(View.GONE);
                vipFlagImg.setVisibility(View.GONE);
            }
            // -1 is the default for a value that was never stored. All four values must be present
            // before any quota text is filled in.
            long totalSpaceSize = PrefUtils.getLong("tools_total_space", true, -1L);
            long usedSpaceSize = PrefUtils.getLong("tools_used_space", true, -1L);
            long totalHighSpeedFlowSize = PrefUtils.getLong("tools_total_high_speed_flow", true, -1L);
            long usedHighSpeedFlowSize = PrefUtils.getLong("tools_used_high_speed_flow", true, -1L);
            if (totalSpaceSize != -1 && usedSpaceSize != -1 && usedHighSpeedFlowSize != -1 && totalHighSpeedFlowSize != -1) {
                TextView usedSpaceTv = (TextView) findViewById(R.id.tv_used_space_info);
                TextView toatlSpaceTv = (TextView) findViewById(R.id.tv_total_space_info);
                String usedSpaceStr = SizeFormatter.formatSize(usedSpaceSize);
                String totalSpaceStr = SizeFormatter.formatSize(totalSpaceSize);
                usedSpaceTv.setText(usedSpaceStr);
                toatlSpaceTv.setText(totalSpaceStr);
                TextView usedHighSpeedFlowTv = (TextView) findViewById(R.id.text_used_flow_tip);
                TextView totalHighSpeedFlowTv = (TextView) findViewById(R.id.text_total_flow_tip);
                String usedFlowStr = SizeFormatter.formatSize(usedHighSpeedFlowSize);
                String totalFlowStr = SizeFormatter.formatSize(totalHighSpeedFlowSize);
                usedHighSpeedFlowTv.setText(usedFlowStr);
                totalHighSpeedFlowTv.setText(totalFlowStr);
                UserConfig.UserInfo status = getApp().getUserInfo();
                // When there is no user info, the sizes are shown but keep the colours from the
                // layout.
                if (status != null) {
                    if (status.isVip()) {
                        // For VIP users the used-space text turns red when 1 GiB (1073741824
                        // bytes) or less is left. For example, a total of 10 GiB with 9.5 GiB used
                        // leaves 0.5 GiB, so the text turns red.
                        final long VDISK_DANGER_LEVEL = 1024 * 1024 * 1024l; // 1G
                        if (totalSpaceSize - usedSpaceSize <= VDISK_DANGER_LEVEL) {
                            usedSpaceTv.setTextColor(getResources().getColor(R.color.transparent_red));
                        } else {
                            usedSpaceTv.setTextColor(getResources().getColor(R.color.task_bt_text_color));
                        }
                        // For VIP users the flow text turns red when 1000 MiB (1048576000 bytes)
                        // or less of high-speed flow is left.
                        final long FLOW_DANGER_LEVEL = 1000 * 1024 * 1024l; // 1000M
                        if (totalHighSpeedFlowSize - usedHighSpeedFlowSize <= FLOW_DANGER_LEVEL) {
                            usedHighSpeedFlowTv.setTextColor(getResources().getColor(R.color.transparent_red));
                        } else {
                            usedHighSpeedFlowTv.setTextColor(getResources().getColor(R.color.task_bt_text_color));
                        }
                    } else {
                        // For other users both limits are 100 MiB (104857600 bytes). For example,
                        // a total of 2 GiB with 1.95 GiB used leaves about 51 MiB, so the
                        // used-space text turns red.
                        final long VDISK_DANGER_LEVEL = 100 * 1024 * 1024l; // 100M
                        if (totalSpaceSize - usedSpaceSize <= VDISK_DANGER_LEVEL) {
                            usedSpaceTv.setTextColor(getResources().getColor(R.color.transparent_red));
                        } else {
                            usedSpaceTv.setTextColor(getResources().getColor(R.color.task_bt_text_color));
                        }
                        final long FLOW_DANGER_LEVEL = 100 * 1024 * 1024l; // 100M
                        if (totalHighSpeedFlowSize - usedHighSpeedFlowSize <= FLOW_DANGER_LEVEL) {
                            usedHighSpeedFlowTv.setTextColor(getResources().getColor(R.color.transparent_red));
                        } else {
                            usedHighSpeedFlowTv.setTextColor(getResources().getColor(R.color.task_bt_text_color));
                        }
                    }
                }
            }
        } catch (OutOfMemoryError error) {
            normalContainer.setVisibility(View.VISIBLE);
            avatarContainer.setVisibility(View.GONE);
            Logger.e(TAG, "catch avatar splash oom");
        }
    }

    private void checkIndependentPwd() {
        getHandler().post(new Runnable() {

            @Override
            public void run() {
                // The timeout is scheduled before the password check, so the splash ends on time
                // even if no answer comes back.
                scheduleTimeout(displayDuration);
                // 网络可用且尚未验证时，才需要检查独立密码
                if (!checkAndShowNetworkStatus(false) || VelneliaApplication.getInstance().isIndependentPwdVerified()) {
                    // When the check is skipped, it counts as answered at once and no request is
                    // sent.
                    independentPwdChecked = true;
                    Logger.i(TAG, "Do not have to check independent password");
                    return;
                }
                // The cached flag decides the request: if it is true the password status is
                // verified, and otherwise the server is asked whether the password is turned on.
                if (VelneliaApplication.getInstance().getAdCache().getBoolean()) {
                    queryIndependentPwdStatus();
                } else {
                    queryIndependentPwd();
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void scheduleTimeout(long duration) {
        // MSG_TIMEOUT reaches handleMsg after the given delay. The app registration is posted to
        // the same handler, so it runs after the current message.
        getHandler().sendEmptyMessageDelayed(MSG_TIMEOUT, duration);
        getHandler().post(new Runnable() {

            @Override
            public void run() {
                AppRegister.register(VelneliaApplication.getInstance());
            }
        });
    }

    /**
     * These message codes are handled in handleMsg. The two request codes are checked in
     * onActivityResult; REQUEST_GO_AWAY is the one used by openUrl and by the splash tap.
     */
    private static final int MSG_TIMEOUT = 2001;

    private static final int MSG_CHECK_INDEPENT_PW_STATUS = 2000;

    private static final int REQUEST_AGREEMENT = 1000;

    private static final int REQUEST_GO_AWAY = 1001;

    @Override
    protected void handleMsg(Message msg) {
        if (msg.what == MSG_TIMEOUT) {
            isTimeout = true;
            tryFinish();
        } else if (msg.what == MSG_CHECK_INDEPENT_PW_STATUS) {
            independentPwdChecked = true;
            // The callbacks send arg1 = 1 when a password must be entered, and arg1 = 0 or an
            // empty message when it need not be.
            if (msg.arg1 != 0) {
                shouldInputPassword = true;
            }
            Logger.v(TAG, "handleMsg:checkIndepentReturn=" + independentPwdChecked + ",shouldInputIndependentPw:" + shouldInputPassword);
            // A password answer on its own never finishes the screen, because tryFinish still
            // waits for isTimeout.
            tryFinish();
        }
        // Every message also goes to the base handler.
        super.handleMsg(msg);
    }

    /**
     * This ends the wait at once, with the same effect as a MSG_TIMEOUT message.
     */
    public void onTimeout() {
        isTimeout = true;
        tryFinish();
    }

    public void openUrl(String url) {
        Intent i = new Intent(this, QbossWebViewActivity.class);
        i.putExtra("url", url);
        // REQUEST_GO_AWAY means a RESULT_OK from the opened page finishes this screen with
        // RESULT_OK.
        startActivityForResult(i, REQUEST_GO_AWAY);
    }

    private boolean isDbReady() {
        boolean res = false;
        Cursor cursor = null;
        try {
            // Any non-null cursor for the database URI counts as ready. Any exception is logged
            // and counts as not ready.
            cursor = getContentResolver().query(FileSystemContract.getDatabaseUri(), null, null, null, null);
            if (cursor != null)
                res = true;
        } catch (Throwable th) {
            Logger.e(TAG, "query error", th);
        } finally {
            CursorUtils.close(cursor);
        }
        return res;
    }

    private void prepareDb() {
        BackgroundTask.execute(new BackgroundTask<Boolean>() {
            @Override
            public Boolean doInBackground(TaskRunner.TaskContext context) {
                return isDbReady();
            }

            @Override
            public void onPostExecute(TaskRunner.TaskContext context, Boolean result) {
                // tryFinish reads the stored result to decide whether another probe is needed.
                dbReady = result;
            }
        });
    }

    private void tryFinish() {
        if (isTimeout) {
            // once timed out, leave as soon as the db is ready
            if (!dbReady) {
                // If the probe fails, MSG_TIMEOUT is sent again after 500 ms. This repeats through
                // handleMsg and tryFinish every half second until the database answers.
                BackgroundTask.execute(new BackgroundTask<Boolean>() {
                    @Override
                    public Boolean doInBackground(TaskRunner.TaskContext context) {
                        return isDbReady();
                    }

                    @Override
                    public void onPostExecute(TaskRunner.TaskContext context, Boolean result) {
                        if (result) {
                            finishWithResult();
                        } else {
                            // retry later
                            getHandler().sendEmptyMessageDelayed(MSG_TIMEOUT, 500);
                            Logger.w(TAG, "timeout finish, but db not prepared(opened), we have to wait for a while.");
                        }
                    }
                });
            } else {
                finishWithResult();
            }
        } else {
            Logger.i(TAG, "continue wait for condition mIsTimeout:" + isTimeout + " independent return:"
                    + independentPwdChecked);
        }
    }

    private void finishWithResult() {
        Logger.i(TAG, "db is ok");
        // set intent in result
        Intent intent = null;
        // An empty result intent is added when the independent password has to be entered, or,
        // while the check has not answered, when the feature is enabled.
        // The caller can tell the two cases apart by whether the intent is null.
        if (shouldInputPassword || (!independentPwdChecked && VelneliaApplication.getInstance().getAdCache().getBoolean())) {
            // For example, if the check has not answered, shouldInputPassword is false and the
            // cached flag is true, the result carries an empty intent; with the flag false, the
            // result carries null.
            intent = new Intent();
        }
        setResult(RESULT_OK, intent);
        finish();
        Logger.v(TAG, "timeout finish: need to input password:" + (intent != null));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A non-OK result from any request finishes without a result, so the caller sees the
        // default canceled code.
        if (resultCode != RESULT_OK) {
            finish();
        } else {
            if (requestCode == REQUEST_AGREEMENT) {
                // This stores that the agreement need not be shown again before passing OK on.
                PrefUtils.putBoolean("show_agreement_activity", false);
                setResult(RESULT_OK);
                finish();
            } else if (requestCode == REQUEST_GO_AWAY) {
                setResult(RESULT_OK);
                finish();
            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.splash_imgView:
                String url = buildSplashUrl();
                // An empty URL, either because none was configured or because the host check
                // rejected it, makes the tap do nothing.
                if (TextUtils.isEmpty(url)) {
                    return;
                } else {
                    Intent i = new Intent(this, WebViewActivity.class);
                    i.putExtra("url", url);
                    startActivityForResult(i, REQUEST_GO_AWAY);
                }
                break;
        }
    }

    private String buildSplashUrl() {
        long uin = VelneliaApplication.getInstance().getUin();
        String key = "";
        byte[] t = VelneliaApplication.getInstance().getLoginManager().getLoginInfo().getStWebKey();
        if (t != null) {
            // The web key bytes are hex-encoded to fill ${clientkey}. Without a key the
            // placeholder becomes empty, and the log only shows whether a key exists.
            key = ByteUtils.toHex(t);
        }
        Logger.v(TAG, "clientUin:" + uin);
        Logger.v(TAG, "clientKey:" + (TextUtils.isEmpty(key) ? "" : "***"));
        // The placeholders are filled before the host check, so the check applies to the final
        // URL.
        String url = splashConfig.getClickUrl().replace("${clientuin}", "" + uin).replace("${clientkey}", key);
        if (!TextUtils.isEmpty(url)) {
            try {
                URL tmp = new URL(url);
                String host = tmp.getHost().toLowerCase();
                // The lowercased host must match as a whole: it needs at least one label before
                // one of the two listed domains. For example, "m.filebox.example" passes, but
                // "filebox.example" on its own does not.
                Pattern pattern = Pattern.compile(".*\\.(filebox\\.example|chatcorp\\.example)");
                Matcher matcher = pattern.matcher(host);
                if (!matcher.matches()) {
                    Logger.e(TAG, "invalid splash click url");
                    url = "";
                }
            } catch (MalformedURLException e) {
                Logger.e(TAG, "check splash click url", e);
                url = "";
            }
        }
        return url;
    }

    /**
     * 向网络读取独立密码开关状态
     */
    private void queryIndependentPwd() {
        Logger.i(TAG, "start check Independent Password is open");
        ServiceRequests.queryIndependentPwdOpen(new PwdStatusCallback(SplashActivity.this));
    }

    /**
     * 有独立密码时，向网络验证其状态
     */
    private void queryIndependentPwdStatus() {
        ServiceRequests.verifyIndependentPwd(new PwdVerifyCallback(SplashActivity.this));
    }

    @Override
    protected void onDestroy() {
        Logger.v(TAG, "splash use time:" + (System.currentTimeMillis() - startTime));
        // The splash-showing state is cleared only when an operation view was shown.
        if (splashShown) {
            ServiceRequests.setSplashShowing(false);
        }
        super.onDestroy();
        ActivityCleaner.release(this);
        // A listener is set only when checkLogin had to wait for login; removing it ends callbacks
        // into this finished activity.
        if (loginListener != null)
            VelneliaApplication.getInstance().getLoginManager().removeListener(loginListener);
    }

    /**
     * This callback handles the answer to whether the independent password is turned on. If it is
     * on, the message carries arg1 = 1. If it is off or the request failed, a plain message is
     * sent, so the splash goes on without asking for the password.
     */
    private static class PwdStatusCallback extends ServiceCallback {

        public PwdStatusCallback(SplashActivity activity) {
            super(activity);
        }

        @Override
        protected void onReceiveResult(Object activity, int requestCode, PackMap result) {
            SplashActivity splash = (SplashActivity) activity;
            // The value passed in as requestCode is read as the request's return code, where 0
            // means success.
            handleStatusResult(splash, requestCode, result);
        }

        protected void handleStatusResult(SplashActivity activity, int returnCode, PackMap result) {
            if (returnCode == 0) {
                if ((Boolean) result.get("com.qq.qcloud.userconfig.INDEPENTPWD_OPEN")) { // 用户已开启独立密码
                    activity.sendMessage(MSG_CHECK_INDEPENT_PW_STATUS, 1, 0);
                } else {
                    activity.getHandler().sendEmptyMessage(MSG_CHECK_INDEPENT_PW_STATUS);
                }
            } else {
                activity.getHandler().sendEmptyMessage(MSG_CHECK_INDEPENT_PW_STATUS);
            }
        }
    }

    /**
     * This callback handles verification of the independent password. Success sends a plain
     * message, and error code 1913 sends arg1 = 1. Any other error sends nothing, so
     * independentPwdChecked stays false and finishWithResult falls back to the cached flag.
     */
    private static class PwdVerifyCallback extends ServiceCallback {

        public PwdVerifyCallback(SplashActivity activity) {
            super(activity);
        }

        @Override
        protected void onReceiveResult(Object activity, int requestCode, PackMap result) {
            SplashActivity splash = (SplashActivity) activity;
            handleCheckResult(splash, requestCode, result);
        }

        protected void handleCheckResult(SplashActivity activity, int returnCode, PackMap result) {
            if (returnCode == 0) {
                activity.getHandler().sendEmptyMessage(MSG_CHECK_INDEPENT_PW_STATUS);
            } else if (1913 == (Integer) result.get("com.qq.qcloud.extra.ERROR_CODE")) {
                activity.sendMessage(MSG_CHECK_INDEPENT_PW_STATUS, 1, 0);
            }
        }
    }

}
