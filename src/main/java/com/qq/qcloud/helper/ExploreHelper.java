/*
 * Reads the explore-centre entry from cloud config as a pipe-separated "flag|name|url" string and
 * opens its URL in WebViewActivity. Each getter splits the string again on every call, and both
 * open methods return silently when no URL can be found.
 */
package com.qq.qcloud.helper;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.WebViewActivity;
import com.qq.qcloud.utils.LogUtils;

public class ExploreHelper {

    public static String getExploreCenterConfig() {
        VelneliaApplication app = VelneliaApplication.getInstance();
        // The built-in default has flag 0, so the entry stays disabled unless cloud config sets it
        // to 1. The default still supplies a name and URL.
        return VelneliaApplication.getInstance().getCloudConfig().getConfigString("Explore_center",
                "0|" + app.getString(R.string.tools_setting_item_explore_centre) + "|https://jump.cloudapp.example/?from=4036");
    }

    /**
     * The title falls back to the explore-centre string resource when empty. left_textview is
     * added only when non-empty.
     */
    public static void openExploreCenter(Activity context, String title, String left_textview) {
        String url = getExploreCenterUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, WebViewActivity.class);
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra("title", title);
        } else {
            intent.putExtra("title", context.getString(R.string.tools_setting_item_explore_centre));
        }
        if (!TextUtils.isEmpty(left_textview)) {
            intent.putExtra("left_textview", left_textview);
        }
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    /**
     * Same Intent as openExploreCenter, but started for a result with requestCode, so the caller's
     * onActivityResult receives it.
     */
    public static void openExploreCenterForResult(Activity context, String title, String left_textview, int requestCode) {
        String url = getExploreCenterUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, WebViewActivity.class);
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra("title", title);
        } else {
            intent.putExtra("title", context.getString(R.string.tools_setting_item_explore_centre));
        }
        if (!TextUtils.isEmpty(left_textview)) {
            intent.putExtra("left_textview", left_textview);
        }
        intent.putExtra("url", url);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * 探索中心入口是否开启。
     */
    public static boolean isExploreCenterEnabled() {
        String text = getExploreCenterConfig();
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        try {
            // The pipe is escaped because split takes a regex, where a bare | would split between
            // every character.
            String[] texts = text.split("\\|");
            if (texts.length > 0) {
                // Only the exact string "1" enables the entry. For example, "1 |name|url" stays
                // disabled.
                return texts[0].equals("1");
            }
        } catch (Exception e) {
            LogUtils.logErrorThrowable("ExploreHelper", "showExploreCenter ", e);
            return false;
        }

        return false;
    }

    /**
     * 获取探索中心入口名称
     */
    public static String getExploreCenterName() {
        String text = getExploreCenterConfig();
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            String[] texts = text.split("\\|");
            // Name is the second field. A config with one field, such as "1", yields null.
            if (texts.length > 1) {
                return texts[1];
            }
        } catch (Exception e) {
            LogUtils.logErrorThrowable("ExploreHelper", "getExploreCenterName ", e);
        }

        return null;
    }

    /**
     * 获取探索中心跳转url
     */
    public static String getExploreCenterUrl() {
        String text = getExploreCenterConfig();
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            String[] texts = text.split("\\|");
            // split drops trailing empty strings, so "1|name|" has length 2 and yields null rather
            // than an empty URL. That makes the open methods return without starting anything.
            if (texts.length > 2) {
                return texts[2];
            }
        } catch (Exception e) {
            LogUtils.logErrorThrowable("ExploreHelper", "getExploreCenterUrl ", e);
        }

        return null;
    }
}
