/*
 * Shows a notice about the storage clean-up period in one of three modes passed in the launch
 * intent. Modes 0 and 2 build a native screen from the JSON returned by AppConfig.getFrozenTips: a
 * title, a warning with a day count filled in, optional explanations, a rule link and two buttons.
 * isAlert switches that screen to a red alert style. Mode 1 hides the native content and shows a
 * web dialog whose dismissal finishes the activity. Leaving by the close icon or the back key sets
 * RESULT_OK for the caller.
 */
package com.qq.qcloud.activity.tips;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.ManagerUserSpaceActivity;
import com.qq.qcloud.activity.WebViewActivity;
import com.qq.qcloud.dialog.web.WebDialog;
import com.qq.qcloud.helper.UIHelper2;

import org.json.JSONObject;

import app.settings.AppConfig;
import app.provider.UserActivityTracker;

public class VelneliaClearPeriodTipsActivity extends CommonTipsActivity {

    public TextView titleView;
    public TextView tipsView;
    public Button positiveButton;
    public Button negativeButton;
    public TextView explainView0;
    public TextView explainView1;
    public TextView ruleLinkView;
    public View containerView;
    public ImageView closeImage;
    public View totalContainerView;
    /**
     * -1 means no mode was given; bindViews finishes the activity in that case.
     */
    public int mode = -1;
    public boolean isAlert = false;

    /**
     * From an Activity this starts for result with a fixed request code so the caller gets the
     * RESULT_OK; from any other context no result can be returned.
     */
    public static void launch(Context context, int position, boolean isAlert) {
        if (context != null) {
            Intent intent = new Intent(context, VelneliaClearPeriodTipsActivity.class);
            intent.putExtra("INTENT_MDOE", position);
            intent.putExtra("INTENT_IS_ALERT", isAlert);
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, 3312);
            } else {
                context.startActivity(intent);
            }
        }
    }

    public static void launchForResult(Activity activity, int position, boolean isAlert, int requestCode) {
        if (activity != null) {
            Intent intent = new Intent(activity, VelneliaClearPeriodTipsActivity.class);
            intent.putExtra("INTENT_MDOE", position);
            intent.putExtra("INTENT_IS_ALERT", isAlert);
            activity.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public void onUserInteraction() {
        UserActivityTracker.notifyInteraction();
        super.onUserInteraction();
    }

    @Override
    public void setupLayout() {
        setContentViewNoTitle(R.layout.clean_period_layout);
    }

    @Override
    public void bindViews() {
        Intent intent = getIntent();
        if (null != intent) {
            // The extra key is read with the same spelling used by both launch methods; changing
            // one without the others makes mode fall back to -1.
            mode = intent.getIntExtra("INTENT_MDOE", -1);
            isAlert = intent.getBooleanExtra("INTENT_IS_ALERT", false);
        }

        // finish() does not return early, so the views below are still looked up and bindData
        // still runs with mode -1, which matches no case.
        if (mode == -1) {
            finish();
        }

        titleView = (TextView) findViewById(R.id.title);
        tipsView = (TextView) findViewById(R.id.tips);
        positiveButton = (Button) findViewById(R.id.btn_pos);
        negativeButton = (Button) findViewById(R.id.btn_nag);

        explainView0 = (TextView) findViewById(R.id.explainText0);
        explainView1 = (TextView) findViewById(R.id.explainText1);
        ruleLinkView = (TextView) findViewById(R.id.explainText2);
        containerView = findViewById(R.id.ll_container);
        closeImage = (ImageView) findViewById(R.id.close);
        totalContainerView = findViewById(R.id.ll_total_container);
    }

    @Override
    public void bindData() {
        switch (mode) {
            case 0:
            case 2: {
                // getString on JSONObject throws for a missing key, so a config without title,
                // warningText, buttonText, buttonUrl, ruleLink or ruleUrl aborts the whole bind
                // into the catch below. The optString fields fall back to "".
                String dataJson = AppConfig.getFrozenTips();
                try {
                    JSONObject json = new JSONObject(dataJson);
                    // Mode 2 keeps all the JSON texts but uses a local string as the title instead
                    // of the JSON title.
                    String title = mode == 2
                            ? getResources().getString(R.string.current_operate_can_not_use)
                            : json.getString("title");
                    final String warningText = json.getString("warningText");
                    String highlightText = json.optString("highlightText");
                    final String buttonText = json.getString("buttonText");
                    final String buttonUrl = json.getString("buttonUrl");
                    final String explainText0 = json.optString("explainText0");
                    final String explainText1 = json.optString("explainText1");
                    final String explainText2 = json.optString("explainText2");
                    final String ruleLink = json.getString("ruleLink");
                    final String ruleUrl = json.getString("ruleUrl");
                    CharacterStyle span = new ForegroundColorSpan(getResources().getColor(R.color.vip_text_color_yellow));

                    // Alert style is applied before the texts are set, and the rule link is marked
                    // with an underline instead of the yellow color so it stays white like the
                    // rest of the alert text.
                    if (isAlert){
                        applyAlertStyle();
                        span = new UnderlineSpan();
                    }

                    titleView.setText(title);
                    int leftDays = 0;
                    // Without user info the count defaults to 30 days.
                    if (null == VelneliaApplication.getInstance().getUserInfo()){
                        leftDays = 30;
                    }else {
                        leftDays = VelneliaApplication.getInstance().getUserInfo().getUserLeftCleaningDays();
                    }
                    // Every $LINK$ placeholder becomes the day count plus the 天 suffix, e.g. 12
                    // days gives "12天". highlightText gets the same replacement so it can still be
                    // found inside the warning.
                    String s = warningText.replace("$LINK$", leftDays + "天");
                    highlightText = highlightText.replace("$LINK$", leftDays + "天");
                    SpannableStringBuilder builder = new SpannableStringBuilder(s);
                    // Only the first occurrence of the highlight is bolded; if it is empty or not
                    // present the warning is shown without bold.
                    if (!TextUtils.isEmpty(highlightText) && s.contains(highlightText)) {
                        int index = s.indexOf(highlightText);
                        int end = index + highlightText.length();

                        builder.setSpan(new StyleSpan(Typeface.BOLD),
                            index, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    tipsView.setText(builder);
                    positiveButton.setText(buttonText);
                    negativeButton.setText(getResources().getString(R.string.tools_setting_item_cleanup_velnelia));
                    explainView0.setText(explainText0);
                    explainView1.setText(explainText1);
                    // Empty explanation lines are hidden so they take no space; they are never
                    // made visible again here.
                    if (TextUtils.isEmpty(explainText0)) {
                        explainView0.setVisibility(View.GONE);
                    }

                    if (TextUtils.isEmpty(explainText1)) {
                        explainView1.setVisibility(View.GONE);
                    }

                    // $LINK$ in the rule text is replaced by the link label, and the span covers
                    // that label. For example "See $LINK$" with ruleLink "rules" becomes "See
                    // rules" with the span over 4..9.
                    String rule = explainText2 == null ? "" : explainText2;
                    rule = rule.replace("$LINK$", ruleLink);
                    SpannableStringBuilder ruleBuilder = new SpannableStringBuilder(rule);
                    int index = rule.indexOf(ruleLink);
                    int count = ruleLink.length();
                    // If the label is not in the text, the span covers the whole rule text
                    // instead; for an empty rule that is the empty range 0..0.
                    if (index < 0) {
                        index = 0;
                        count = rule.length();
                    }
                    // The whole rule line is clickable (listener below), not just the spanned
                    // part.
                    ruleBuilder.setSpan(span,
                            index, index + count,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ruleLinkView.setText(ruleBuilder);

                    positiveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openButtonUrl(buttonText, buttonUrl);
                        }
                    });

                    negativeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openUserSpace();
                        }
                    });


                    ruleLinkView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WebViewActivity.openUrl(VelneliaClearPeriodTipsActivity.this, ruleUrl);
                        }
                    });

                    // The close icon is shown only for modes 0 and 2, and it returns RESULT_OK
                    // like the back key does.
                    closeImage.setVisibility(View.VISIBLE);
                    closeImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setResult(RESULT_OK);
                            finish();
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            case 1: {
                // Mode 1 hides the native content so only the web dialog is seen; dismissing the
                // dialog is the way this mode finishes.
                totalContainerView.setVisibility(View.GONE);
                Dialog webDialog = WebDialog.create(this, "https://h5.cloudvault.example/vip_frozen", false, false, UIHelper2.dpToPx(this, 3.0f));
                webDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // 网页弹窗关闭时，同时关闭Activity
                        finish();
                    }
                });
                webDialog.show();
            }
            break;
        }
    }

    public final void openUserSpace() {
        startActivity(new Intent(this, ManagerUserSpaceActivity.class));
    }

    public final void openButtonUrl(String title, String url) {
        // An empty URL makes the positive button do nothing.
        if (!TextUtils.isEmpty(url)) {
            WebViewActivity.openUrlWithTitle(this, title, url);
        }
    }

    /**
     * Recolors the container red and all text white; the positive button is inverted to a white
     * background with red bold text.
     */
    public final void applyAlertStyle() {
        int alertColor = getResources().getColor(R.color.yellow_bar_bg_alert_red);
        containerView.setBackgroundColor(alertColor);
        titleView.setTextColor(Color.WHITE);
        tipsView.setTextColor(Color.WHITE);
        positiveButton.setBackgroundColor(Color.WHITE);
        positiveButton.setTextColor(alertColor);
        positiveButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        negativeButton.setTextColor(Color.WHITE);
        negativeButton.setBackground(getResources().getDrawable(R.drawable.white_border));
        explainView0.setTextColor(Color.WHITE);
        explainView1.setTextColor(Color.WHITE);
        ruleLinkView.setTextColor(Color.WHITE);
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In mode 1 the back key is consumed here, so the activity does not close behind the web
        // dialog.
        if (KeyEvent.KEYCODE_BACK == keyCode && mode == 1) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
