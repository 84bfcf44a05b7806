/*
 * Opens the share page for a share key in the in-app web view, and does nothing when the activity
 * is null or the key is empty.
 */
package app.outlink;

import android.app.Activity;
import android.text.TextUtils;

import com.qq.qcloud.activity.WebViewActivity;

public final class ShareLinkOpener {
  public static void openShareLink(Activity activity, String shareKey) {
    if (activity == null || TextUtils.isEmpty(shareKey))
      return; 
    WebViewActivity.openUrl(activity, "https://share.cloud-drive.example/" + shareKey);
  }
}
