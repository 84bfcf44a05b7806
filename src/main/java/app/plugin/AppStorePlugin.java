/*
 * Plugin whose only action opens the signed-in user's recommended-apps URL in WebViewActivity
 * under the app store title. start and stop do nothing and getInfo returns null.
 */
package app.plugin;

import android.content.Context;
import android.content.Intent;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.WebViewActivity;
import com.qq.qcloud.meta.config.UserConfig;
import com.qq.qcloud.utils.LogUtils;

public class AppStorePlugin implements Plugin {

    public Context context;

    public AppStorePlugin(Context context) {
        this.context = context;
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void launch() {
        UserConfig.UserInfo user = VelneliaApplication.getInstance().getUserInfo();
        // Without user info there is no URL to open, so launch does nothing.
        if (user == null) {
            LogUtils.logInfo("AppStorePlugin", "user info is null.");
            return;
        }

        String url = user.getAndroidRecommendAppsUrl();
        Intent i = new Intent(context, WebViewActivity.class);
        WebViewActivity.putUrlAndTitle(i, url, context.getString(R.string.plugin_appstore));
        // FLAG_ACTIVITY_NEW_TASK is required when the context is not an Activity.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    @Override
    public ClipboardState getInfo() {
        return null;
    }

}
