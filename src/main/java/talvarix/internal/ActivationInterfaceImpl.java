/*
 * Connects a JsBridge to the activation interface. The bridge produces URLs through a
 * StringCallback, and each non-empty URL goes to whichever receivers are registered: the interface
 * callback gets it through loadUrl, and the shell handler callback gets it wrapped in a Message.
 * The setters store the receivers and clearCallback drops both. JavaScript confirm dialogs are
 * handed to the bridge, downloads go to WebDownloadManager, and onDestory releases the bridge.
 */
package talvarix.internal;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import dualsim.common.IKcActivationInterface;

public final class ActivationInterfaceImpl implements IKcActivationInterface {
   public IKcActivationInterface.Callback callback;
   public Handler.Callback shellCallback;
   public JsBridge core;

   public ActivationInterfaceImpl(Context context) {
      core = new JsBridge(context, new StringCallback() {
         @Override
         public final void onResult(String url) {
            try {
               // An empty URL is dropped. So is any URL that arrives while both receivers are
               // null, so results delivered after clearCallback are lost.
               if (!TextUtils.isEmpty(url) && (ActivationInterfaceImpl.getCallback(ActivationInterfaceImpl.this) != null || ActivationInterfaceImpl.getShellCallback(ActivationInterfaceImpl.this) != null)) {
                  if (ActivationInterfaceImpl.getCallback(ActivationInterfaceImpl.this) != null) {
                     ActivationInterfaceImpl.getCallback(ActivationInterfaceImpl.this).loadUrl(url);
                  }
                  if (ActivationInterfaceImpl.getShellCallback(ActivationInterfaceImpl.this) != null) {
                     // Only obj carries the URL, and what stays 0. handleMessage runs directly on
                     // the bridge's calling thread rather than being posted to a Handler.
                     Message message = new Message();
                     message.obj = url;
                     ActivationInterfaceImpl.getShellCallback(ActivationInterfaceImpl.this).handleMessage(message);
                  }
               }
            } catch (Throwable e) {
               // A failure thrown by either receiver is reported here and does not reach the
               // bridge.
               ErrorReporter.reportError();
            }
         }
      });
   }

   /**
    * Static accessors read the current field values, so a receiver set or cleared after
    * construction is seen on the next URL.
    */
   public static IKcActivationInterface.Callback getCallback(ActivationInterfaceImpl impl) {
      return impl.callback;
   }

   public static Handler.Callback getShellCallback(ActivationInterfaceImpl impl) {
      return impl.shellCallback;
   }

   @Override
   public final void clearCallback() {
      callback = null;
      shellCallback = null;
   }

   @Override
   public final String getActivationUrl() {
      // The default URL is always built with the flag false.
      return UrlHelper.buildDefaultUrl(false);
   }

   @Override
   public final void onDestory() {
      JsBridge core = this.core;
      if (core == null) {
         return;
      }
      core.release();
   }

   @Override
   public final boolean onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
      WebDownloadManager.getInstance();
      // The download is queued using only the URL and content disposition. True is returned
      // regardless of the outcome, which marks the download as handled.
      WebDownloadManager.getInstance().enqueueDownload(url, contentDisposition);
      return true;
   }

   @Override
   public final boolean onJsConfirm(String message, String value) {
      JsBridge core = this.core;
      if (core == null) {
         // Without a bridge the confirm is reported as not handled.
         return false;
      }
      return core.dispatchMessage(message, value);
   }

   @Override
   public final void setCallback(IKcActivationInterface.Callback callback) {
      this.callback = callback;
   }

   @Override
   public final void setShellCallback(Handler.Callback shellCallback) {
      this.shellCallback = shellCallback;
   }
}
