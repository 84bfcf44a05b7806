/*
 * Adds URL loading and teardown to CustomWebView for pages whose URL comes from a subclass's
 * getTargetUrl. startLoad or loadTargetUrl fetches the URL, and a main-looper Handler performs the
 * actual loadUrl, so the load runs on the main thread whichever thread asked for it. The
 * constructor wires a WebEventReceiver in as the event dispatcher. onDestroy clears that
 * receiver's listeners, unregisters its broadcast receiver and releases the JS bridge.
 */
package talvarix.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.provider.AppBroadcastHelper;

public abstract class BaseWebPage extends CustomWebView {
    public WebEventReceiver receiverManager;
    /**
     * Hides CustomWebView.handler; code inside CustomWebView keeps using its own field.
     */
    public Handler handler;

    public BaseWebPage(Context context) {
        // The WebView gets the application context, while the WebEventReceiver below gets the
        // context passed in.
        super(context.getApplicationContext());

        try {
            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    try {
                        String url = (String) msg.obj;
                        loadUrl(url);
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }
            };

            receiverManager = new WebEventReceiver(context);
            setWebViewEvenDispatcher(receiverManager);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public final void loadTargetUrl() {
        try {
            String url = getTargetUrl();
            if (url != null) {
                // Message what 1 carries the URL as obj; a null URL means nothing is posted.
                handler.sendMessage(handler.obtainMessage(1, url));
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public void onDestroy() {
        try {
            try {
                // If the constructor failed before creating receiverManager, this throws and the
                // inner catch skips the unregistering.
                receiverManager.listeners.clear();
                BroadcastReceiver receiver = receiverManager.receiver;
                if (receiver != null) {
                    AppBroadcastHelper.unregisterReceiver(receiverManager.context, receiver);
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }

        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        if (jsBridge != null) {
            jsBridge.release();
        }

    }

    public void startLoad() {
        try {
            // On the main thread the work goes to the RequestExecutor under the task name shown;
            // on any other thread loadTargetUrl runs on the caller's thread.
            if (Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId()) {
                ServiceLocator.get(RequestExecutor.class).postAtTime(new Runnable() {
                    @Override
                    public void run() {
                        loadTargetUrl();
                    }
                }, "KcUserCenter_Load");
            } else {
                loadTargetUrl();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public abstract String getTargetUrl();
}
