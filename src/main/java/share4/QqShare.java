/*
 * Shares text, images, news links and mini-program cards to QQ and Qzone, mostly by filling a
 * Bundle with the keys the Tencent SDK's shareToQQ and shareToQzone read and passing the result
 * listener through. createTencent runs on every share and sets the SDK's permission flag before
 * creating the instance. Plain-text shares skip the SDK and send explicit ACTION_SEND intents
 * through IntentShare.sendTextIntent. The two static lists hold the package names to query and a
 * lazily filled cache of resolved activities, used only by the Qzone text path.
 */
package share4;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;

import com.qq.qcloud.utils.CollectionUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;
import java.util.List;

import app.share5.ShareAppFilter;

/**
 * QQ分享
 */
public class QqShare {

    /**
     * Public and mutable; shareTextToQzone passes it to the activity query, so changing it changes
     * which apps are resolved.
     */
    public static List<String> targetPackages;
    static {
        targetPackages = new ArrayList<>();
        targetPackages.add("com.tencent.mobileqq");
        targetPackages.add("com.qzone");
    }

    /**
     * Filled on first use by shareTextToQzone; an empty result is queried again on the next call,
     * since emptiness is the only cache test.
     */
    public static List<ResolveInfo> resolveInfos = new ArrayList<>();

    public static Tencent createTencent(Activity activity) {
        Tencent.setIsPermissionGranted(true);
        // The file provider authority lets the SDK refer to local files through content URIs.
        return Tencent.createInstance("YOUR_QQ_APP_ID", activity, "com.qq.qcloud.fileprovider");
    }

    public static void shareImageToQq(Activity activity, String filePath, String title, IUiListener listener) {
        Bundle params = new Bundle();
        params.putString("imageLocalUrl", filePath);
        params.putString("appName", title);
        params.putInt("req_type", 5);
        params.putInt("cflag", 2);
        createTencent(activity).shareToQQ(activity, params, listener);
    }

    public static void shareTextToQqChat(Activity activity, String text) {
        Intent i = new Intent();
        // Targets a fixed activity by class name, so no chooser is shown.
        i.setClassName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
        IntentShare.sendTextIntent(activity, i, text, "text/plain");
    }

    @Deprecated
    public static void shareTextToQzone(Activity activity, String text) {
        if (CollectionUtils.isEmpty(resolveInfos)) {
            resolveInfos = ShareAppFilter.queryActivitiesForPackages("text/plain", targetPackages);
        }

        // Only the first resolved activity from package com.qzone is used; if none matches, the
        // method does nothing.
        for (ResolveInfo resolveInfo : resolveInfos) {
            if ("com.qzone".equals(resolveInfo.activityInfo.packageName)) {
                Intent i = new Intent();
                ActivityInfo info = resolveInfo.activityInfo;
                i.setClassName(info.packageName, info.name);
                IntentShare.sendTextIntent(activity, i, text, "text/plain");
                break;
            }
        }
    }

    public static void shareNewsToQq(Activity activity, String jumpUrl, String newsTitle, String newsSummary, String newsImageUrl, String appName, IUiListener listener) {
        Bundle parms = new Bundle();
        parms.putInt("req_type", 1);
        parms.putString("title", newsTitle);
        parms.putString("summary", newsSummary);
        parms.putString("targetUrl", jumpUrl);
        parms.putString("imageUrl", newsImageUrl);
        parms.putString("appName", appName);
        parms.putInt("cflag", 2);
        createTencent(activity).shareToQQ(activity, parms, listener);
    }

    public static void shareMiniProgramToQq(Activity activity, String jumpUrl, String newsTitle, String newsSummary, String newsImageUrl, String appName, IUiListener listener) {
        // 分享链接的最后一段路径作为 share_key
        List<String> pathSegments = Uri.parse(jumpUrl).getPathSegments();
        // The last path segment becomes the share key, or an empty string when the URL has no
        // path; for example a path /s/abc gives segments [s, abc] and key abc.
        String shareKey = pathSegments.isEmpty() ? "" : pathSegments.get(pathSegments.size() - 1);
        // The title is appended as the share_name value exactly as given, without encoding.
        String path = "/packages/miniapp-share/share-receive/share-receive?share_key=" + shareKey + "&share_name=" + newsTitle;
        Bundle parms = new Bundle();
        String miniProgramAppId = "YOUR_QQ_MINI_PROGRAM_APP_ID";
        parms.putInt("req_type", 7);
        parms.putString("title", newsTitle);
        parms.putString("summary", newsSummary);
        parms.putString("targetUrl", jumpUrl);
        parms.putString("imageUrl", newsImageUrl);
        parms.putString("appName", appName);
        parms.putInt("cflag", 7);
        parms.putString("mini_program_appid", miniProgramAppId);
        parms.putString("mini_program_path", path);
        createTencent(activity).shareToQQ(activity, parms, listener);
    }

    public static void shareNewsToQzone(Activity activity, String title, String desc, String targetUrl, String imageLocalUrl, ArrayList<String> imgUrls, String appName, IUiListener listener) {
        Bundle parms = new Bundle();
        parms.putString("title", title);
        parms.putString("summary", desc);
        parms.putString("targetUrl", targetUrl);
        // Remote images go in as a string list under imageUrl, while the local image has its own
        // key.
        parms.putStringArrayList("imageUrl", imgUrls);
        parms.putString("appName", appName);
        parms.putString("imageLocalUrl", imageLocalUrl);
        parms.putInt("req_type", 1);
        createTencent(activity).shareToQzone(activity, parms, listener);
    }
}
