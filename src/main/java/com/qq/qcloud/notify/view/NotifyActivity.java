/*
 * Dialog-style screen for the current bell notification. onCreate loads the notification whose id
 * NotifyManager reports, closes at once if none is found, and otherwise shows it as a GIF, a
 * bitmap or plain text. Expired data is abandoned and the screen closes. Tapping the content opens
 * the go URL in WebViewActivity with the user's uin and web key put into placeholders. Tapping,
 * cancelling or pressing back each abandon the current bell id through NotifyManager and finish.
 */
package com.qq.qcloud.notify.view;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.activity.WebViewActivity;
import com.qq.qcloud.helper.BitmapHelper;
import com.qq.qcloud.helper.FileIconHelper;
import com.qq.qcloud.helper.UIHelper2;
import com.qq.qcloud.meta.config.UserConfig;
import com.qq.qcloud.notify.BellNotifyData;
import com.qq.qcloud.utils.AssertUtil;
import com.qq.qcloud.utils.DeviceUtils2;
import com.qq.qcloud.utils.FileUtils2;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.widget.gif.GifView;

import java.io.File;
import java.io.FileInputStream;

import app.notify.NotifyManager;
import app.provider.UserActivityTracker;

public class NotifyActivity extends BaseFragmentActivity {

    public GifView notifyGif;
    public ImageView notifyImage;
    public TextView notifyText;
    /**
     * Set in onCreate and read by showNotifyContent. It stays null when the bell id is 0 or below
     * or nothing is stored for it.
     */
    public BellNotifyData notifyData;

    @Override
    public void onUserInteraction() {
        // Records every touch or key interaction before the normal handling runs.
        UserActivityTracker.recordInteraction();
        super.onUserInteraction();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is locked except when running on API level O with a target SDK of P or above.
        // With a lower target SDK it is locked even on O.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O || DeviceUtils2.getTargetSdkVersion() < Build.VERSION_CODES.P) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentViewNoTitle(R.layout.activity_notify);
        this.notifyGif = (GifView)findViewById(R.id.notify_gif);
        this.notifyImage = (ImageView)findViewById(R.id.notify_image);
        this.notifyText = (TextView)findViewById(R.id.notify_text);

        long id = NotifyManager.getBellNotifyId();
        // Only positive ids are looked up; otherwise notifyData stays null and the screen finishes
        // below.
        if(id > 0) {
            notifyData = NotifyManager.loadBellNotifyData(id);
        }

        if(notifyData == null) {
            LogUtils.logInfo("NotifyActivity", "notify data null.");
            finish();
            return;
        }

        showNotifyContent();
        //弹出Notify对话框时，及时刷新红点状态
        VelneliaApplication.getInstance().getNotifyPuller().refreshState();
    }

    public final void showNotifyContent() {
        BellNotifyData data = notifyData;
        // User info supplies the server time used for the expiry check, so without it nothing is
        // shown.
        UserConfig.UserInfo ui = VelneliaApplication.getInstance().getUserInfo();
        if(ui == null){
            LogUtils.logInfo("NotifyActivity", "user info is null.");
            this.finish();
            return;
        }

        // For an expired notification the screen finishes and its id is passed to abandonNotify.
        if(data == null || data.checkExpired(ui.getServerTime())) {
            LogUtils.logDebug("NotifyActivity", "bell is null or expired.");
            this.finish();
            NotifyManager.abandonNotify(data.notify_id);
            return;
        }

        // A non-empty resource URL takes priority over text. If that resource is not a picture,
        // showResource returns early and the text is not shown either.
        if(data.notify_resource_url != null
            && !data.notify_resource_url.equals("")) {
            showResource(data.notify_resource_url);
        } else if(data.notify_text != null) {
            showText(data.notify_text);
        }
    }

    public final void showGifImage(String path) {
        // Only the GIF view is made visible. An unreadable file is logged and the view is left
        // without an image.
        this.notifyText.setVisibility(View.GONE);
        this.notifyGif.setVisibility(View.VISIBLE);
        this.notifyImage.setVisibility(View.GONE);

        this.notifyGif.setGifImageType(GifView.GifImageType.COVER);
        FileInputStream fs = null;
        try {
            fs = new FileInputStream(new File(path));
        } catch (Exception e) {
            LogUtils.logErrorThrowable("NotifyActivity", "", e);
            fs = null;
        }

        if(fs != null) {
            this.notifyGif.setGifImage(fs);
        }
    }

    public final void showBitmapImage(String path) {
        this.notifyText.setVisibility(View.GONE);
        this.notifyGif.setVisibility(View.GONE);
        this.notifyImage.setVisibility(View.VISIBLE);

        // Width times height is passed as the pixel budget for sampling. A 1080 by 1920 screen
        // gives 2073600.
        int sw = UIHelper2.getScreenWidth(this);
        int sh = UIHelper2.getScreenHeight(this);
        try {
            Bitmap bmp = BitmapHelper.readBitmapWithSampleSize(path, sh * sw);
            this.notifyImage.setImageBitmap(bmp);
        } catch (Exception e) {
            LogUtils.logErrorThrowable("NotifyActivity", "", e);
        }
    }

    public final void showResource(String url) {
        // The image is read from the local cache path built from the URL. A null path means
        // nothing is shown.
        String rscPath = NotifyManager.buildCacheFilePath(url);
        if(rscPath == null) {
            LogUtils.logInfo("NotifyActivity", "local resrouce path null.");
            return;
        }

        // The file name decides the route: names that are not pictures are ignored, GIFs go to the
        // GIF view and other pictures to the bitmap view.
        String name = FileUtils2.getFileName(rscPath);
        if(!FileIconHelper.getInstance().isPhoto(name)) {
            LogUtils.logInfo("NotifyActivity", "resource not pic.");
            return;
        }

        if(FileIconHelper.getInstance().isGif(name)) {
            showGifImage(rscPath);
        } else {
            showBitmapImage(rscPath);
        }
    }

    public final void showText(String text) {
        this.notifyText.setText(text);
        this.notifyText.setVisibility(View.VISIBLE);
        this.notifyGif.setVisibility(View.GONE);
        this.notifyImage.setVisibility(View.GONE);
    }

    /**
     * Replaces every ${clientuin} with the numeric uin and every ${clientkey} with the web key
     * string, or with an empty string when there is no key. With uin 12345, "a?u=${clientuin}"
     * becomes "a?u=12345".
     */
    public final String fillClientParams(String goUrl) {
        long uin = VelneliaApplication.getInstance().getUin();
        String stKey = "";
        byte[] key = VelneliaApplication.getInstance().getLoginManager().getLoginInfo().getStWebKey();
        if(key != null) {
            stKey = AssertUtil.bytesToString(key);
        }

        LogUtils.logDebug("NotifyActivity", "clientUin:" + uin);
        goUrl = goUrl.replace("${clientuin}", uin+"");
        return goUrl.replace("${clientkey}", stKey);
    }

    public final boolean openGoUrl() {
        // Reloads the data by the current bell id rather than using notifyData. It returns false
        // when there is no go URL.
        BellNotifyData data = NotifyManager.loadBellNotifyData(NotifyManager.getBellNotifyId());
        if(data == null || data.notify_go_url == null || data.notify_go_url.equals("")) {
            LogUtils.logInfo("NotifyActivity", "go url is null.");
            return false;
        }

        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("title",
                this.getString(R.string.system_notify_title));
        intent.putExtra("url",
                fillClientParams(data.notify_go_url));

        startActivity(intent);
        return true;
    }

    @SuppressWarnings("unused")
    public void onNotifyClick(View view) {
        // Only a successful open abandons the notification and closes the screen; with no go URL,
        // a tap leaves everything as is.
        if(openGoUrl()) {
            NotifyManager.abandonNotify(NotifyManager.getBellNotifyId());
            this.finish();
        }
    }

    @SuppressWarnings("unused")
    public void onCancel(View view) {
        // Cancelling counts as dismissing, so the current bell id is abandoned before finishing.
        NotifyManager.abandonNotify(NotifyManager.getBellNotifyId());
        this.finish();

        //去掉对话框关闭时的动画
        overridePendingTransition(0, 0);
    }

    /**
     * Back behaves exactly like onCancel.
     */
    @Override
    public void onBackPressed() {
        NotifyManager.abandonNotify(NotifyManager.getBellNotifyId());
        this.finish();

        //去掉对话框关闭时的动画
        overridePendingTransition(0, 0);
    }
}
