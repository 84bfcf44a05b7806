/*
 * Relays activity lifecycle callbacks from the shared LifecycleDispatcher instance to one settable
 * listener. register hands the Application to the dispatcher and subscribes this object;
 * unregister only removes that subscription. Each callback passes its arguments on unchanged and
 * does nothing while no listener is set, so setListener may be called before or after register.
 */
package app.debug;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;

import oom.LifecycleDispatcher;
import oom.LifecycleDispatcher.ActivityListener;

public class ActivityLifecycleForwarder implements ActivityListener {

    public LifecycleDispatcher sdk = LifecycleDispatcher.getInstance();
    /**
     * Single downstream target: setting a new one replaces the old, and null stops forwarding
     * without unsubscribing from the dispatcher.
     */
    public ActivityListener listener =null;
    public void setListener(ActivityListener listener) {
        this.listener = listener;
    }

    public void register(Application application){
        sdk.register(application);
        sdk.addListener(this);
    }

    /**
     * Leaves the dispatcher's own registration with the Application in place; only this forwarder
     * stops receiving callbacks.
     */
    public void unregister(){
        sdk.removeListener(this);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (listener!=null){
            listener.onActivityCreated(activity,savedInstanceState);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (listener!=null){
            listener.onActivityDestroyed(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (listener!=null){
            listener.onActivityPaused(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (listener!=null){
            listener.onActivityResumed(activity);
        }
        ViewGroup rootView=(ViewGroup)activity.findViewById(Window.ID_ANDROID_CONTENT);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        if (listener!=null){
            listener.onActivitySaveInstanceState(activity,outState);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (listener!=null){
            listener.onActivityStarted(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (listener!=null){
            listener.onActivityStopped(activity);
        }
    }

}
