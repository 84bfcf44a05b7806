/*
 * Routes JavaScript bridge calls either straight to a local IJsHandler or across processes through
 * SharkControl, chosen each time by AppContext.isServerProcess(). In the server process,
 * setCallback, clearCallback and onJsConfirm delegate to jsHandler; until setJsHandler has been
 * called they do nothing, and onJsConfirm returns false. In other processes, setCallback registers
 * a JsBridge2StubFactory so that incoming IPC data reaches callback through JsBridge2Stub.
 * clearCallback sends a command and releases that factory, so a later setCallback registers a new
 * one.
 */
package talvarix.internal;

import android.os.Bundle;

import pelmelix.common.gourd.vine.IJsHandler;

public final class JsBridge2 implements UrlBridge {
    /**
     * Read at delivery time by both the server-side JsCallback and the client-side JsBridge2Stub,
     * so replacing it redirects later data without registering again.
     */
    public UrlBridge.DataCallback callback;
    public IpcCallbackHolder<ResultHandler> ipcStubFactory;
    public IJsHandler jsHandler;

    public JsBridge2() {
        try {
            ErrorReporter.info("hostjs", "HostJsHandlerImp() called");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void clearCallback() {
        if (AppContext.isServerProcess()) {
            if (this.jsHandler != null) {
                this.jsHandler.clearCallback();
                return;
            }
            return;
        }
        SharkControl control = ServiceLocator.get(SharkControl.class);
        control.sendBundle(6, 805306376, new Bundle(), new Bundle());
        control.request(this.ipcStubFactory);
        // Dropping the factory lets the next setCallback create and register a fresh one.
        this.ipcStubFactory = null;
    }

    @Override
    public void setCallback(final UrlBridge.DataCallback cb) {
        try {
            this.callback = cb;
            if (AppContext.isServerProcess()) {
                if (this.jsHandler != null) {
                    this.jsHandler.setCallback(new IJsHandler.JsCallback() {
                        @Override
                        public void callback(String data) {
                            if (JsBridge2.this.callback != null) {
                                JsBridge2.this.callback.onData(data);
                            }
                        }
                    });
                    return;
                }
                return;
            }
            SharkControl control = ServiceLocator.get(SharkControl.class);
            // The factory is registered once; later setCallback calls only resend the command
            // below.
            if (this.ipcStubFactory == null) {
                JsBridge2StubFactory jsBridge2StubFactory = new JsBridge2StubFactory(this);
                this.ipcStubFactory = jsBridge2StubFactory;
                control.requestAsync(6, 805306374, jsBridge2StubFactory);
            }
            control.sendBundle(6, 805306375, new Bundle(), new Bundle());
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    @Override
    public void setJsHandler(IJsHandler handler) {
        this.jsHandler = handler;
    }

    @Override
    public boolean onJsConfirm(String url, String msg) {
        try {
            if (AppContext.isServerProcess()) {
                ErrorReporter.info("hostjs", "[server] onJsConfirm call");
                if (this.jsHandler != null) {
                    ErrorReporter.info("hostjs", "[server] onJsConfirm end");
                    return this.jsHandler.onJsConfirm(url, msg);
                }
            } else {
                ErrorReporter.info("hostjs", "[client] onJsConfirm call");
                SharkControl control = ServiceLocator.get(SharkControl.class);
                // The arguments travel in data under the keys "url" and "message". The answer is
                // read back from extData after the call.
                Bundle data = new Bundle();
                data.putString("url", url);
                data.putString("message", msg);
                Bundle extData = new Bundle();
                control.sendBundle(6, 805306373, data, extData);
                ErrorReporter.info("hostjs", "[client] onJsConfirm end:" + extData.getBoolean("ret"));
                // Bundle.getBoolean returns false when "ret" is absent, so a reply that sets
                // nothing counts as a refusal.
                return extData.getBoolean("ret");
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
        // Reached when the server process has no jsHandler or when any step threw.
        return false;
    }
}
