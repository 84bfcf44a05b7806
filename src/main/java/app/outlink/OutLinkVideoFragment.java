/*
 * Adapts the video viewer to play the video from a shared link. When full screen changes, it sets
 * the title bar, its padding and the close button on a hosting OutLinkVideoActivity, and it reads
 * an auto-play flag from its arguments. On a fetch error it asks FileSystemServiceHelper for a
 * fresh download URL. OutLinkUrlCallback then either starts playback with that URL and an optional
 * cookie, or shows the base error using the returned code and message.
 */
package app.outlink;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.qq.qcloud.activity.detail.ViewDetailActivity;
import com.qq.qcloud.activity.detail.ViewVideoFragment;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.outlink.OutLinkVideoActivity;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.CompatUtils;
import com.qq.qcloud.utils.LogUtils;

import app.action.FileSystemServiceHelper;
import app.action.WeakResultCallback;

public class OutLinkVideoFragment extends ViewVideoFragment {
  /**
   * Read from the arguments in onActivityCreated and cleared by the first refreshPlayer, so auto
   * play starts at most once.
   */
  public boolean autoPlay;
  
  
  @Override
  public void applySystemUi(boolean isFullMode, boolean isSplitMode) {
    Activity activity = getActivity();
    if (activity == null)
      return; 
    Window window = activity.getWindow();
    if (window == null)
      return; 
    View decorView = window.getDecorView();
    // Full mode sets these visibility flags and gives a transparent status bar; otherwise the
    // flags are cleared and the bar is black.
    decorView.setSystemUiVisibility(isFullMode ? 1280 : 0);
    // Required for setStatusBarColor to take effect.
    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    window.setStatusBarColor((isFullMode ? Color.TRANSPARENT : Color.BLACK));
    // Only the out-link activity has a title bar to pad; any other host gets just the window
    // changes.
    if (activity instanceof OutLinkVideoActivity) {
      OutLinkVideoActivity outLinkVideoActivity = (OutLinkVideoActivity)activity;
      int i;
      if (isFullMode) {
        // Title bar padding becomes the status bar height, halved in split mode.
        i = CompatUtils.getStatusBarHeight(getActivity());
        // For example, a status bar height of 72 px gives 36 px of padding in split mode.
        if (isSplitMode)
          i /= 2; 
      } else {
        i = 0;
      } 
      outLinkVideoActivity.setTitleBarPaddingTop(i);
    } 
  }
  
  @Override
  public void setTitleBarVisible(boolean visible) {
    Activity activity = getActivity();
    // Skipped when the activity is gone, is of another type, or is finishing.
    if (activity != null && activity instanceof OutLinkVideoActivity && !activity.isFinishing())
      ((OutLinkVideoActivity)activity).setTitleBarVisible((visible ? View.VISIBLE : View.GONE)); 
  }
  
  @Override
  public void refreshPlayer() {
    super.refreshPlayer();
    if (autoPlay) {
      // Cleared before togglePlay, so later refreshes do not toggle playback again.
      autoPlay = false;
      togglePlay();
    } 
  }
  
  @Override
  public ViewDetailActivity getViewDetailActivity() {
    return null;
  }
  
  @Override
  public void notifyDataChange() {}
  
  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    Bundle bundle = getArguments();
    if (bundle != null)
      autoPlay = bundle.getBoolean("intent_key_auto_play"); 
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Marks the page visible from the moment it is created.
    this.mPageVisible = true;
  }
  
  @Override
  public void setFullScreenMode(boolean isFullMode, boolean isSplitMode) {
    super.setFullScreenMode(isFullMode, isSplitMode);
    Activity activity = getActivity();
    // The left button is in close mode only outside full screen.
    if (activity instanceof OutLinkVideoActivity && !activity.isFinishing())
      ((OutLinkVideoActivity)activity).setLeftButtonCloseMode(!isFullMode); 
  }
  
  @Override
  public void performItemOperation(ListItems.CommonItem item, int operation) {
    switch (operation) {
      // Operation 7 also sends message 10 to the handler before the base class handles the
      // operation.
      case 7:
        getHandler().sendEmptyMessage(10);
        break;
    } 
    super.performItemOperation(item, operation);
  }
  
  /**
   * Instead of showing the error, a fresh share download URL is requested while a video item
   * exists; the callback shows the error directly on failure.
   */
  @Override
  public void showFetchError(int errno, String msg) {
    ListItems.VideoItem videoItem = getVideoItem();
    if (videoItem != null) {
      FileSystemServiceHelper.getOutlinkDownloadUrl(
          videoItem.getShareKey(), 0L,videoItem.getFileId(),
          videoItem.getFileName(), videoItem.getParentDirKey(),
          videoItem.getFileSize(), new OutLinkUrlCallback(this));
    } else {
      super.showFetchError(errno, msg);
    } 
  }
  
  /**
   * Skips this class's URL refetch, so the callback can show the base error without asking again.
   */
  private void showFetchErrorDirect(int errno, String msg) {
    super.showFetchError(errno, msg);
  }
  
  /**
   * The item and the auto-play flag go into the arguments, and the key must match the one read in
   * onActivityCreated. setAutoPlayEnabled is always called with true, whatever the autoPlay
   * argument is.
   */
  public static OutLinkVideoFragment newInstance(ListItems.VideoItem item, boolean autoPlay) {
    OutLinkVideoFragment fragment = new OutLinkVideoFragment();
    Bundle arguments = new Bundle();
    arguments.putParcelable("meta.item", item);
    arguments.putBoolean("intent_key_auto_play", autoPlay);
    fragment.setArguments(arguments);
    fragment.setAutoPlayEnabled(true);
    return fragment;
  }
  
  /**
   * The callback always passes flags 0 and a null token.
   */
  public static void startPlayback(OutLinkVideoFragment fragment, String url, String cookie, int flags, String token) {
    fragment.setPlayParams(url, cookie, flags, token);
  }
  
  /**
   * Built with the fragment's handler; a result is ignored once the fragment is no longer active.
   */
  public static class OutLinkUrlCallback extends WeakResultCallback<OutLinkVideoFragment> {
    public OutLinkUrlCallback(OutLinkVideoFragment fragment) {
      super(fragment, fragment.getHandler());
    }
    
    @Override
    public void onReceiveResult(OutLinkVideoFragment fragment, int resultCode, PackMap result) {
      String url, cookie, str3;
      int errorCode;
      if (!fragment.isActive())
        return; 
      if (resultCode == 0) {
        // The HTTPS URL is preferred, and the plain URL is used only when it is empty.
        url = (String)result.get("com.qq.qcloud.OUTLINK_DOWNLOAD_URL_HTTPS");
        if (TextUtils.isEmpty(url))
          url = (String)result.get("com.qq.qcloud.OUTLINK_DOWNLOAD_URL"); 
        cookie = (String)result.get("com.qq.qcloud.OUTLINK_DOWNLOAD_COOKIE_NAME");
        str3 = (String)result.get("com.qq.qcloud.OUTLINK_DOWNLOAD_COOKIE_VALUE");
        // The cookie is joined as name=value only when both parts are non-empty, otherwise it is
        // null; for example, name sid and value abc give sid=abc.
        if (!TextUtils.isEmpty(cookie) && !TextUtils.isEmpty(str3)) {
          cookie = cookie + "=" + str3;
        } else {
          cookie = null;
        } 
        OutLinkVideoFragment.startPlayback(fragment, url, cookie, 0, null);
      } else {
        // Failure results are expected to carry the error code as an Integer and the message as a
        // String.
        errorCode = ((Integer)result.get("com.qq.qcloud.extra.ERROR_CODE")).intValue();
        str3 = (String)result.get("com.qq.qcloud.extra.ERROR_MSG");
        LogUtils.logError("OutLinkVideoFragment", "Url fetched error, err Code: " + errorCode);
        fragment.showFetchErrorDirect(errorCode, str3);
      } 
    }
  }
}
