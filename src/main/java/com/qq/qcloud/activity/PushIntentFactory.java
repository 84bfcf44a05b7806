/*
 * Builds the intents that open VelneliaRootActivity from a push notification, in two kinds: a bare
 * command carried as the data URI, and a push-info object carried with its scheme or URL, the
 * object itself and a title. Each PendingIntent builder wraps its Intent builder under its own
 * fixed request code. The codes are 2005 and 2006, so the two kinds never replace each other.
 * FLAG_UPDATE_CURRENT makes a later pending intent of the same kind, with the same action and
 * data, refresh the extras of the existing one.
 */
package com.qq.qcloud.activity;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.qq.qcloud.R;
import com.qq.qcloud.channel.PushChannel;

public class PushIntentFactory {

    public static Intent createPushIntent(String command, Context context){
        Intent intent = new Intent(context, VelneliaRootActivity.class);
        intent.setAction("com.qq.qcloud.intent.ACTION_PB_PUSH");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Combined with NEW_TASK, this clears any existing task so the root activity starts as the
        // only activity in it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // A null or empty command leaves the intent without data, so the root activity receives
        // only the action.
        if (command != null && !TextUtils.isEmpty(command)){
            intent.setData(Uri.parse(command));
        }
        return intent;
    }


    public static PendingIntent createPushPendingIntent(String command, Context context){
        // FLAG_IMMUTABLE stops the holder of the pending intent from filling in or changing the
        // intent's fields.
        return PendingIntent.getActivity(context, 2005, createPushIntent(command, context), PendingIntent.FLAG_IMMUTABLE
                | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static Intent createVelneliaIntent(PushChannel.PushInfo info, Context context){
        Intent intent = new Intent(context, VelneliaRootActivity.class);
        intent.setAction("com.qq.qcloud.intent.action.WYSCHEME");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String command = info.schemaOrUrl;
        // Only null is skipped here; an empty string is still parsed and set as data.
        if (command != null) {
            intent.setData(Uri.parse(command));
        }
        // The whole push info travels as an extra next to the URI, so the receiver can read fields
        // beyond the scheme.
        intent.putExtra("key_push_data", info);
        String title = info.title;
        // A push with no title falls back to the app name, so the "title" extra is never null.
        if (title == null) {
            title = context.getString(R.string.app_name);
        }
        intent.putExtra("title", title);
        return intent;
    }

    /**
     * 微云跳转其他页面
     * @param info 推送信息
     * @param context 上下文
     * @return pending intent
     */
    public static PendingIntent createVelneliaPendingIntent(PushChannel.PushInfo info, Context context){
        return PendingIntent.getActivity(context, 2006, createVelneliaIntent(info, context), PendingIntent.FLAG_IMMUTABLE
                | PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
