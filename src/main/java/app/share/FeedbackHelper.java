/*
 * Opens the feedback page in WebViewActivity as a POST carrying the given body, titled from the
 * feedback_title string; openFeedback uses the built-in address, and openFeedbackPage falls back
 * to it when the URL is null or empty.
 */
package app.share;

import android.app.Activity;
import android.text.TextUtils;

import com.qq.qcloud.R;
import com.qq.qcloud.activity.WebViewActivity;

public final class FeedbackHelper {

	private static final String SEND_FEEDBACK_URL = "https://h5.cloud.example/support";

	public static void openFeedback(Activity activity,String postData) {
		openFeedbackPage(activity,SEND_FEEDBACK_URL,postData);
	}

	public static void openFeedbackPage(Activity activity, String url,String postData) {
		if (TextUtils.isEmpty(url)) {
			url = SEND_FEEDBACK_URL;
		}

		final String title = activity.getString(R.string.feedback_title);

		WebViewActivity.openPostUrl(activity, title, url, "",postData);
	}
}
