package app.outlink;

import android.app.Activity;
import android.text.TextUtils;

import com.qq.qcloud.activity.WebViewActivity;

public final class ShareLinkOpener {
  public static void openShareLink(Activity paramActivity, String paramString) {
    // Nothing happens without an activity or a share key; the key is appended to the share base
    // URL.
    if (paramActivity == null || TextUtils.isEmpty(paramString))
      return; 
    WebViewActivity.openUrl(paramActivity, "https://share.cloud-drive.example/" + paramString);
  }
}
