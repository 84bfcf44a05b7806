/*
 * Builds ACTION_SEND intents for text, images or stream URIs and hands them either to the system
 * chooser or directly to a mail app's compose screen. The direct routes all go through
 * shareToQqMail, which fills subject and text and then tries two compose activity class names in
 * turn via startIntent. The second class is tried only when the first cannot be resolved.
 * startIntent is the one place that catches ActivityNotFoundException and calls
 * JaldaRaHelper.setRewardPending on success. The chooser routes leave the target to the user and
 * report through an optional listener.
 */
package share4;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.qq.qcloud.share.ui.ShareToAppFragment;
import com.qq.qcloud.utils.LogUtils;
import share.OtherShareUtils;
import jaldara.JaldaRaHelper;

/**
 * 通用的 Intent 分享方式
 */
public class IntentShare {
    /**
     * Returns true only when startActivity did not throw, so a missing target leaves the reward
     * flag untouched and yields false.
     */
    public static boolean startIntent(Activity activity, Intent intent) {
        try {
            activity.startActivity(intent);
            JaldaRaHelper.setRewardPending();
            return true;
        } catch (ActivityNotFoundException e) {
            LogUtils.logErrorThrowable("OtherShareApi", e.getMessage(), e);
        }
        return false;
    }

    // 通过系统流程选择分享类型
    public static void shareImageWithChooser(final Activity activity, String filePath, String title, ShareToAppFragment.ShareToAppListener listener) {
        Intent intent = new Intent();
        // The stream extra holds whatever OtherShareUtils.queryImageUri returns for the path; the
        // action is added later by startChooser.
        intent.putExtra(Intent.EXTRA_STREAM, OtherShareUtils.queryImageUri(activity.getBaseContext(), filePath));
        intent.setType("image/*");
        startChooser(activity, title, intent, listener);
    }

    // 分享图片
    public static boolean shareImage(Activity activity, String subject, String text, String filePath) {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, OtherShareUtils.queryImageUri(activity.getBaseContext(), filePath));
        return shareToQqMail(activity, subject, text, intent);
    }

    @Deprecated
    public static void sendTextIntent(Activity activity, Intent i, String text, String type) {
        i.setAction(Intent.ACTION_SEND);
        i.setType(type);
        i.putExtra(Intent.EXTRA_TEXT, text);
        // Unlike startIntent, nothing is caught here, so an ActivityNotFoundException reaches the
        // caller.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(i);
    }

    // 通过系统流程选择分享类型
    public static void shareTextWithChooser(final Activity activity, String title, String subject, String text, ShareToAppFragment.ShareToAppListener listener) {
        Intent intent = new Intent();
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        startChooser(activity, title, intent, listener);
    }

    public static boolean shareText(Activity activity, String subject, String text) {
        Intent intent = new Intent();
        intent.setType("text/plain");
        return shareToQqMail(activity, subject, text, intent);
    }

    public static void startChooser(Activity activity, String title, Intent intent, ShareToAppFragment.ShareToAppListener listener) {
        intent.setAction(Intent.ACTION_SEND);
        // startActivity returns as soon as the chooser is launched, so onFinish below runs before
        // the user has picked a target.
        activity.startActivity(Intent.createChooser(intent, title));
        if (listener != null) {
            listener.onFinish();
        }
    }

    public static boolean launchQqMailCompose(Activity activity, Intent i) {
        // Overwrites any component already on the intent, which lets shareToQqMail reuse one
        // intent for both attempts.
        i.setClassName("com.tencent.androidqqmail", "com.tencent.qqmail.LaunchComposeMail");
        return startIntent(activity, i);
    }

    public static boolean launchQqMailLauncherCompose(Activity activity, Intent i) {
        i.setClassName("com.tencent.androidqqmail", "com.tencent.qqmail.launcher.third.LaunchComposeMail");
        return startIntent(activity, i);
    }

    public static boolean shareStreamText(Activity activity, String subject, String text, String uri) {
        Intent intent = new Intent();
        intent.setType("text/plain");
        // A null uri still puts the key, with a null value.
        intent.putExtra(Intent.EXTRA_STREAM, uri == null ? null : Uri.parse(uri));
        return shareToQqMail(activity, subject, text, intent);
    }

    public static boolean shareToQqMail(Activity activity, String subject, String text, Intent i) {
        i.setAction(Intent.ACTION_SEND);
        i.putExtra(Intent.EXTRA_SUBJECT, subject);
        i.putExtra(Intent.EXTRA_TEXT, text);

        // The || short-circuits: the launcher class is tried only when the first launch returns
        // false, and false overall means neither activity was found.
        return launchQqMailCompose(activity, i) ||
                launchQqMailLauncherCompose(activity, i);
    }
}
