/*
 * Configures a WebView and routes its page events: downloads and URL-override decisions go to an
 * optional WebEventCallback, and JS confirm messages go to a JsBridge that can in turn ask the
 * view to load a URL. onPageStarted keeps firstUrl and currentUrl; firstUrl comes from the first
 * page and then fixes which origin may get geolocation and bridge dispatch. All setup happens in
 * the byte-taking constructor inside one try whose failure is swallowed, so a throw part-way
 * leaves the remaining settings unapplied and jsBridge possibly null.
 */
package talvarix.internal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import app.provider.PackageCompat;

/**
 * A WebView with JavaScript, DOM storage and database enabled. Geolocation is limited to the first
 * page's origin, and JS confirm dialogs from that origin are offered to JsBridge first.
 */
public class CustomWebView extends WebView
{
  public Context context;
  /**
   * Null until setWebViewEvenDispatcher is called; the download listener and
   * shouldOverrideUrlLoading both check for that.
   */
  public WebEventCallback eventDispatcher;
  /**
   * Main-looper handler used to show JS alert toasts.
   */
  public Handler handler = new Handler(Looper.getMainLooper());
  public String firstUrl = null;
  public String currentUrl = null;
  /**
   * Read in the constructor after field initializers have run, so there it is always true and zoom
   * depends only on the phone model.
   */
  public boolean supportZoomControl = true;
  public JsBridge jsBridge;

  public CustomWebView(Context context)
  {
    // The byte argument only selects the full constructor; its value is never read.
    this(context, (byte) 0);
  }

  public String getCurrentUrl()
  {
    return this.currentUrl;
  }

  public void setWebViewEvenDispatcher(WebEventCallback dispatcher)
  {
    this.eventDispatcher = dispatcher;
  }

  @SuppressLint("SetJavaScriptEnabled")
  public CustomWebView(Context context, byte unused)
  {
    super(context, null);
    this.context = context;
    try
    {
      setDownloadListener(new DownloadListener()
      {
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength)
        {
          // Records the page URL, not the download URL, before the download URL and content
          // disposition go to the dispatcher.
          CustomWebView.this.currentUrl = CustomWebView.this.getUrl();
          if (CustomWebView.this.eventDispatcher != null)
            CustomWebView.this.eventDispatcher.onEvent(url, contentDisposition);
        }
      });
      setWebViewClient(new CustomWebViewClient());
      setWebChromeClient(new CustomChromeClient());
      getSettings().setJavaScriptEnabled(true);
      getSettings().setDatabaseEnabled(true);
      getSettings().setDomStorageEnabled(true);
      getSettings().setUseWideViewPort(true);
      getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
      String userAgent = getSettings().getUserAgentString();
      PackageManager packageManager = AppContext.getContext().getPackageManager();
      String packageName = this.context.getPackageName();
      PackageInfo packageInfo = PackageCompat.getPackageInfo(packageManager, packageName, 0);
      // Appends a space, the package name, a slash and the version code; a version code of 42 ends
      // the agent with "/42".
      getSettings().setUserAgentString(userAgent + " " + packageName + "/" + packageInfo.versionCode);
      String phoneModel = PhoneInfoHelper.getPhoneModel();
      // Zoom is turned on only for a non-null model whose lower-cased name doesn't start with
      // "oms".
      if ((phoneModel != null) && (!phoneModel.toLowerCase().startsWith("oms")) && (this.supportZoomControl))
      {
        getSettings().setSupportZoom(true);
        getSettings().setBuiltInZoomControls(true);
      }
      // The bridge asks for navigation through this callback, which loads the given URL in this
      // view.
      this.jsBridge = new JsBridge(this.context, new StringCallback()
      {
        @Override
        public void onResult(String url)
        {
          CustomWebView.this.loadUrl(url);
        }
      });
      // Mode 0 is Context.MODE_PRIVATE; the directory's path is handed to the geolocation database
      // setting below.
      String databasePath = AppContext.getContext().getDir("database", 0).getPath();
      getSettings().setGeolocationEnabled(true);
      getSettings().setGeolocationDatabasePath(databasePath);
      // Mixed content mode and third-party cookies are set only when
      // PhoneInfoHelper.getBuildVersion() is 21 or more.
      if (PhoneInfoHelper.getBuildVersion() >= 21)
      {
        getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        CookieManager.getInstance().setAcceptThirdPartyCookies(this, true);
      }
      // Removes these three JavaScript interfaces when the build version is 11 or more.
      if ((PhoneInfoHelper.getBuildVersion() >= 11) && (11 <= PhoneInfoHelper.getBuildVersion()))
      {
        removeJavascriptInterface("searchBoxJavaBridge_");
        removeJavascriptInterface("accessibility");
        removeJavascriptInterface("accessibilityTraversal");
      }
      return;
    }
    catch (Throwable throwable)
    {
    }
  }

  public final class CustomChromeClient extends WebChromeClient
  {
    CustomChromeClient()
    {
    }

    public final void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback)
    {
      // Grants geolocation only to the first page's origin, and passes false so the grant isn't
      // retained.
      callback.invoke(origin, isFirstPageOrigin(origin), false);
      super.onGeolocationPermissionsShowPrompt(origin, callback);
    }

    private boolean isFirstPageOrigin(String origin)
    {
      String first = CustomWebView.this.firstUrl;
      // Scheme and host compare ignoring case and ports must match exactly; a first URL without a
      // port and an origin with an explicit 443 give -1 and 443, so the match fails.
      if (TextUtils.isEmpty(origin) || TextUtils.isEmpty(first))
        return false;
      Uri requested = Uri.parse(origin);
      Uri loaded = Uri.parse(first);
      return (requested.getScheme() != null) && requested.getScheme().equalsIgnoreCase(loaded.getScheme())
          && (requested.getHost() != null) && requested.getHost().equalsIgnoreCase(loaded.getHost())
          && (requested.getPort() == loaded.getPort());
    }

    public final void onHideCustomView()
    {
      super.onHideCustomView();
    }

    public final boolean onJsAlert(WebView view, String url, final String message, JsResult result)
    {
      // Shows the message as a toast through the main-looper handler, then still returns the
      // default handling's result.
      CustomWebView.this.handler.post(new Runnable()
      {
        public void run()
        {
          Toast.makeText(AppContext.getContext(), message, Toast.LENGTH_SHORT).show();
        }
      });
      return super.onJsAlert(view, url, message, result);
    }

    public final boolean onJsConfirm(WebView view, String url, String message, JsResult result)
    {
      // A message from the first page's origin that the bridge consumes is confirmed without a
      // dialog; any other message gets the default handling.
      if ((!TextUtils.isEmpty(message)) && (CustomWebView.this.jsBridge != null) && isFirstPageOrigin(url) && (CustomWebView.this.jsBridge.dispatchMessage(url, message)))
      {
        // result may be null; confirming it answers the page's confirm() with true.
        if (result != null)
          result.confirm();
        return true;
      }
      if (super.onJsConfirm(view, url, message, result))
        return true;
      return false;
    }

    public final void onProgressChanged(WebView view, int newProgress)
    {
    }

    public final void onReceivedTitle(WebView view, String title)
    {
      super.onReceivedTitle(view, title);
    }

    public final void onShowCustomView(View view, int requestedOrientation, WebChromeClient.CustomViewCallback callback)
    {
      super.onShowCustomView(view, requestedOrientation, callback);
    }

    public final void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback)
    {
      super.onShowCustomView(view, callback);
    }
  }

  public final class CustomWebViewClient extends WebViewClient
  {
    CustomWebViewClient()
    {
    }

    public final void doUpdateVisitedHistory(WebView view, String url, boolean isReload)
    {
      super.doUpdateVisitedHistory(view, url, isReload);
    }

    /**
     * Any Exception from the default onPageFinished is swallowed so it can't escape the callback.
     */
    public final void onPageFinished(WebView view, String url)
    {
      try
      {
        super.onPageFinished(view, url);
      }
      catch (Exception exception)
      {
      }
    }

    public final void onPageStarted(WebView view, String url, Bitmap favicon)
    {
      super.onPageStarted(view, url, favicon);
      // Set once, by the first page that starts, and it fixes the geolocation and bridge origin
      // for the rest of the view's life.
      if (TextUtils.isEmpty(CustomWebView.this.firstUrl))
        CustomWebView.this.firstUrl = url;
      // currentUrl also changes when a download starts.
      CustomWebView.this.currentUrl = url;
    }

    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
    {
      super.onReceivedError(view, errorCode, description, failingUrl);
    }

    public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
    {
      super.onReceivedSslError(view, handler, error);
    }

    public final boolean shouldOverrideUrlLoading(WebView view, String url)
    {
      // With a dispatcher the decision is its own; without one, false lets the WebView load the
      // URL itself.
      if (CustomWebView.this.eventDispatcher != null)
        return CustomWebView.this.eventDispatcher.shouldHandle(view, url);
      return false;
    }
  }
}
