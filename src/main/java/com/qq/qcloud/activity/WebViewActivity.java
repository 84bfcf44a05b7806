/*
 * Opens web pages through static helpers that mostly end in buildIntent. buildIntent resolves the
 * value with toUrl and stores the "url" and "title" extras. It adds "left_textview" only when that
 * text is given, and FLAG_ACTIVITY_NEW_TASK for non-activity contexts. The open, start and launch
 * variants differ only in whether a result is asked for and whether an activity or a fragment
 * receives it. On creation the page takes its title from the "title" extra and then hides its
 * title bars.
 */
package com.qq.qcloud.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * 通用网页页面：按 intent 中的 url（及可选的 title、左侧按钮文字、POST 数据）打开网页。
 * 传入的不是网址而是会员支付入口的 aid（如 "an_wdkthy"）时，打开该 aid 对应的会员支付页。
 */
public class WebViewActivity extends WebViewNoTitleBarActivity {

    /** 会员支付跳转页，aid 原样拼在最后 */
    public static final String PAY_JUMP_URL = "https://jump.clouddisk.example/?from=3054&aid=";

    /** 带标题栏的网页：子类用基础标题栏的标题和左右按钮 */
    @Override
    public void setContentViewNoTitle(int resourceId) {
        setContentView(resourceId);
    }

    /** One title bar: the window's, with the page's title; the web layout's own goes. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title is set after super.onCreate. Intents built by openUrl or launch carry a null
        // title.
        setTitleText(getIntent().getStringExtra("title"));
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        // Both hides run after the parent has built its bar, so they override whatever visibility
        // the parent chose.
        titleBar.setVisibility(View.GONE);
        setTitleBarVisible(false);
    }

    /**
     * A value with a scheme ("https://...") is a page address; anything else is a pay aid.
     */
    public static String toUrl(String urlOrAid) {
        if (urlOrAid == null || urlOrAid.contains("://")) {
            return urlOrAid;
        }
        return PAY_JUMP_URL + urlOrAid;
    }

    public static Intent putUrlAndTitle(Intent intent, String url, String title) {
        // Both extras are always written, so a null title is stored as a null extra.
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        return intent;
    }

    public static Intent setIntent(Intent intent, String url, String title) {
        return putUrlAndTitle(intent, url, title);
    }

    public static Intent buildIntent(Context context, String title, String url, String leftText) {
        Intent intent = new Intent(context, WebViewActivity.class);
        // Only buildIntent runs toUrl. Callers of putUrlAndTitle or setIntent store the value
        // untouched, so an aid passed there is not turned into a pay page.
        putUrlAndTitle(intent, toUrl(url), title);
        // With a null leftText the extra stays absent rather than being stored as null.
        if (leftText != null) {
            intent.putExtra("left_textview", leftText);
        }
        // Started from a non-activity context, the page needs a task of its own.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public static void openUrl(Context context, String url) {
        context.startActivity(buildIntent(context, null, url, null));
    }

    public static void openUrlWithTitle(Context context, String title, String url) {
        context.startActivity(buildIntent(context, title, url, null));
    }

    public static void openUrlWithTitleAndLeftText(Context context, String title, String url, String leftText) {
        context.startActivity(buildIntent(context, title, url, leftText));
    }

    public static void start(Context context, String url) {
        openUrl(context, url);
    }

    public static void start(Context context, String title, String url) {
        openUrlWithTitle(context, title, url);
    }

    public static void start(Context context, String title, String url, String leftText) {
        openUrlWithTitleAndLeftText(context, title, url, leftText);
    }

    /**
     * The page is loaded with postData as the body of a POST request.
     */
    public static void openPostUrl(Context context, String title, String url, String leftText, String postData) {
        Intent intent = buildIntent(context, title, url, leftText);
        // post_value is added after buildIntent, so the url it goes with has already been resolved
        // by toUrl.
        intent.putExtra("post_value", postData);
        context.startActivity(intent);
    }

    public static void openUrlForResult(Activity activity, String url, int requestCode) {
        activity.startActivityForResult(buildIntent(activity, null, url, null), requestCode);
    }

    public static void startForResult(Activity activity, String url, int requestCode) {
        openUrlForResult(activity, url, requestCode);
    }

    public static void launch(Activity activity, String aid) {
        openUrl(activity, aid);
    }

    public static void launchForResult(Activity activity, String aid, int requestCode) {
        openUrlForResult(activity, aid, requestCode);
    }

    /**
     * A non-null fragment receives onActivityResult itself; with null, the result goes to the
     * activity.
     */
    public static void launchFromFragment(Activity activity, Fragment fragment, String aid, int requestCode) {
        Intent intent = buildIntent(activity, null, aid, null);
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    public static void openUrlForFragmentResult(Activity activity, Fragment fragment, String aid, int requestCode) {
        launchFromFragment(activity, fragment, aid, requestCode);
    }
}
