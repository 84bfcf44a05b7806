/*
 * Shows an appeal prompt for the share named by the "share_key" intent extra. The prompt text ends
 * in an inline icon that opens a detail page, and an appeal button opens an appeal page in
 * WebViewActivity. Logged-in users get a URL with only the share key. Logged-out users also get a
 * URL-encoded description of the share items currently held in ShareLinkService.selectedItems. The
 * close and appeal buttons both finish this activity.
 */
package com.qq.qcloud.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.share.service.ShareLinkService;
import share.ShareEntryUtils;
import com.qq.qcloud.utils.Logger;

import java.net.URLEncoder;

@Deprecated
public class AppealsActivity extends BaseFragmentActivity {

    private static final String TAG = "AppealsActivity";
    private TextView tipsView;
    private Button appealsButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewNoTitle(R.layout.activity_appeals);

        final String shareKey = getIntent().getStringExtra("share_key");
        // Both appeal URLs need the key, so a null or empty extra ends the screen before any view
        // is wired.
        if (TextUtils.isEmpty(shareKey)) {
            finish();
            return;
        }

        tipsView = (TextView) findViewById(R.id.appeals_tips);
        showTips(shareKey);

        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        appealsButton = (Button) findViewById(R.id.appeals);
        appealsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getApp().isLogin()) {
                    openAppealsPage(shareKey);
                } else {
                    openAppealsPageWithFile(shareKey);
                }
                // The prompt finishes right after the web page is started, so going back from that
                // page skips it.
                finish();
            }
        });
    }

    private void showTips(String shareKey) {
        Drawable bitmap = getResources().getDrawable(R.drawable.ic_details);
        bitmap.setBounds(0, 0, bitmap.getIntrinsicWidth(),bitmap.getIntrinsicHeight());
        String tips = getString(R.string.appeals_tips);

        // The "[tips]" text exists only to give the spans a range: the image span draws the icon
        // over those six characters, and the clickable span on the same range makes the icon
        // tappable.
        SpannableString spannableString = new SpannableString(tips + "[tips]");
        spannableString.setSpan(new ImageSpan(bitmap, ImageSpan.ALIGN_BOTTOM), tips.length() , tips.length() + "[tips]".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                openDetailPage();

            }

            // The empty body keeps ClickableSpan's default link colour and underline off the icon.
            @Override
            public void updateDrawState(TextPaint ds) {
            }
        }, tips.length() , tips.length() + "[tips]".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tipsView.setText(spannableString);
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan.
        tipsView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void openDetailPage() {
        WebViewActivity.start(this, getString(R.string.view_detail), "http://jump.filebox.example/?from=4033");
    }

    private void openAppealsPage(String shareKey) {
        String url = String.format("http://jump.filebox.example/?from=4030&share_key=%s", shareKey);
        Logger.d(TAG, "url: " + url);
        WebViewActivity.start(this, getString(R.string.view_detail), url);
    }

    private void openAppealsPageWithFile(String shareKey) {
        // The item description is URL-encoded so that it fits into the query string, while
        // shareKey is inserted as it is.
        String url = String.format("http://jump.filebox.example/?from=4031&share_key=%s&filename=%s", shareKey, URLEncoder.encode(ShareEntryUtils.describeItems(ShareLinkService.selectedItems)));
        Logger.d(TAG, "url: " + url);
        WebViewActivity.start(this, getString(R.string.view_detail), url);
    }
}
