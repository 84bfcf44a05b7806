/*
 * Base screen that ties app-wide services to the activity lifecycle. Creation starts FileStartTask
 * and caches the AppContext singleton, and destruction stops it, runs AppCleaner and releases the
 * message holder. While resumed, the optional callback handler receives ConnectivityMonitor
 * updates, and each pause locks the app through LockManager unless the lock is pending or
 * disabled. Messages sent through getHandler return to handleMessage, which passes them to the
 * overridable onMessageReceived, so subclasses only override that hook.
 */
package com.qq.qcloud;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.qq.qcloud.helper.AppCleaner;
import com.qq.qcloud.helper.ConnectivityMonitor;
import com.qq.qcloud.lock.LockManager;
import com.qq.qcloud.lock.LockStateTracker;
import com.qq.qcloud.pref.ThemeConfig;
import com.qq.qcloud.util.NetworkUtil;
import com.qq.qcloud.widget.ToastBuilder;

public class BaseActivity extends Activity implements Handler.Callback {
    /**
     * Set in onCreate; onStart, onResume, onPause and the network helpers all dereference it, so
     * they rely on onCreate having run first.
     */
    public AppContext appContext;

    /**
     * Built with this activity as its Handler.Callback, so every message sent through getHandler
     * ends up in handleMessage.
     */
    private MessageHandlerHolder messageHandler = new MessageHandlerHolder(this /* callback*/);
    
    /**
     * Created on the first toast call and reused for every later one.
     */
    private ToastBuilder toast = null;
    
    /**
     * Starts at -1 so the first applyThemeToList call styles the views unless the config itself
     * reports -1.
     */
    private int currentThemeId = -1;
    private ThemeConfig themeSettings;
    
    /**
     * Stays null until initHandler runs; while null, onResume and onPause skip connectivity
     * registration entirely.
     */
    private Handler callbackHandler = null; 
    
    private LockStateTracker lockState = new LockStateTracker();
    
    /**
     * Once set by disableLock, nothing in this class clears it again.
     */
    private boolean lockDisabled = false;

    @Override
    protected void onCreate(Bundle bundle) {
    	super.onCreate(bundle);
        // Paired with FileStartTask.stop in onDestroy.
        FileStartTask.start(this);
        appContext = AppContext.getInstance();
    }

    @Override
    protected void onStart() {
        // super.onStart still runs after finish(), because Android requires the super call in
        // lifecycle overrides.
        if (appContext.isExiting()) {
            this.finish();
        }
        super.onStart();
    }

    @Override
    protected void onResume() {
        if (null != callbackHandler) {
            // Registered on resume and removed on pause, so only a foreground activity receives
            // connectivity messages.
            ConnectivityMonitor.getInstance(appContext).register(callbackHandler);
        }
        if (!lockDisabled) {
            lockState.track(this);
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (null != callbackHandler) {
            ConnectivityMonitor.getInstance(appContext).unregister(callbackHandler);
        }
        // setLockPending(true) lets this one pause pass without locking the app.
        if (!lockDisabled && !lockState.pending) {
            LockManager.getInstance(this).setLocked(true);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
    	FileStartTask.stop(this);
        AppCleaner.clean();
        super.onDestroy();
        // The holder is released only after the framework teardown has finished.
        messageHandler.release();
    }

    protected void onMessageReceived(Message msg) {
    }

    public final Handler getHandler() {
        return messageHandler.getHandler();
    }
    
    public final void sendRefreshMessage() {
    	// Message what 2 with both args 0 and no object, delivered to onMessageReceived.
    	Message.obtain(messageHandler.getHandler(), 2, 0, 0).sendToTarget();
    }
    
    public final void sendUpdateMessage() {
        // Message what 10010 with a null object.
        Message.obtain(messageHandler.getHandler(), 10010, null).sendToTarget();
    }
    
    public final void sendDelayedMessage(int what, int arg1, int arg2, Object obj, long delayMillis) {
        Handler handler = messageHandler.getHandler();
        // Builds the message from the same handler so that the target is set before the delayed
        // send.
        handler.sendMessageDelayed(handler.obtainMessage(what, arg1, arg2, obj), delayMillis);
    }
    
    @Override
    public final boolean handleMessage(Message msg) {
        onMessageReceived(msg);
        // Returning true marks the message as handled, so the Handler does not run its own
        // handleMessage as well.
        return true;
    }
    
    /**
     * 显示提示语的泡泡
     * @param msg 提示语
     */
    public final void showToastMessage(String msg) {
    	if (toast == null)
    		toast = new ToastBuilder(this);
    	// getDimension returns float pixels; the cast truncates, so 48.7 becomes 48.
    	int topMargin = (int)getResources().getDimension(R.dimen.login_toast_margintop);
    	toast.showText(msg)
    		.setMargin(0, topMargin);
    }
    
    /**
     * 显示提示语的泡泡
     * @param id 提示语常量ID
     */
    public final void showToastResource(int id) {
    	if (toast == null)
    		toast = new ToastBuilder(this);
    	int topMargin = (int)getResources().getDimension(R.dimen.login_toast_margintop);
    	toast.showText(id)
    		.setMargin(0, topMargin);
    }
    
    /**
     * Restyles only when the configured theme id differs from the last applied one. The content
     * view must contain a RelativeLayout with id main_layout.
     */
    protected void applyThemeToList(ListView listView) {
        if (themeSettings == null) {
            themeSettings = new ThemeConfig(this);
        }
        if (currentThemeId != themeSettings.getThemeId()) {
            currentThemeId = themeSettings.getThemeId();
            RelativeLayout mainLayout = (RelativeLayout)findViewById(R.id.main_layout);
            
            //apply the background
            Drawable backDrawable = themeSettings.getBackgroundDrawable();
            if (backDrawable != null) {
                mainLayout.setBackgroundDrawable(backDrawable);
            }
            else {
                // A theme without a background drawable falls back to plain white.
                mainLayout.setBackgroundResource(android.R.color.white);
            }
            
            //apply the list divider
            Drawable divider = themeSettings.getDividerDrawable();
            if (divider != null) {
                listView.setDivider(divider);
                // Only theme 4 forces a 2-pixel height on its own divider; other themes keep the
                // list's current height.
                if (themeSettings.getThemeId() == 4) {
                    listView.setDividerHeight(2);
                }
            }
            else {
                // With no theme divider, the color resource is used and the height is set to 2.
                listView.setDivider(new ColorDrawable(getResources().getColor(R.color.list_divider_color)));
                listView.setDividerHeight(2);
            }
        }
    }
    
    /**
     * 创建在onResume时注册、onPause时注销的回调Handler。
     */
    protected final void initHandler() {
        // Call before onResume so that the first resume already registers this handler.
        callbackHandler = new ActivityHandler(this);
    }
    
    protected void onInitViews() {
        //根据实际情况，相应的Activity里增加具体实现。
    }
    
    protected final String getNetworkStateText() {
        // Starts with the no-network text; for example, type 3 picks the 2G/3G string, type 1 the
        // Wi-Fi string, and 0 or any other value keeps this default.
        String text = getString(R.string.net_state_no_network);
        int network = NetworkUtil.getNetworkType(appContext.getContext());
        switch (network) {
        case 2:
        case 3:
            text = getString(R.string.net_state_2g_3g);
            break;
        case 1:
            text = getString(R.string.net_state_wifi);
            break;
        default:
            break;
        }
        return text;
    }
    
    protected final int getNetworkStateIcon() {
        // Same mapping as getNetworkStateText, but it returns drawable ids instead.
        int resId = R.drawable.network_status_no_network;
        int network = NetworkUtil.getNetworkType(appContext.getContext());
        switch (network) {
        case 2:
        case 3:
            resId = R.drawable.network_status_2g3g;
            break;
        case 1:
            resId = R.drawable.network_status_wifi;
            break;
        default:
            break;
        }
        return resId;
    }
    
    public final void applyLock() {
        if (!lockDisabled) {
            // Ignored once disableLock has been called.
            lockState.apply();
        }
    }
    
    public final void setLockPending(boolean lockPending) {
        lockState.pending = lockPending;
    }
    
    public final void disableLock() {
        // Turns off tracking on resume, locking on pause, applyLock and the lock result handling
        // in onActivityResult.
        lockDisabled = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!lockDisabled) {
            // Request 62 returning result 2 finishes the screen and then reports the cancel to
            // LockManager; any other pair goes to the superclass.
            if (62 == requestCode && resultCode == 2) {
                finish();
                LockManager.getInstance(this).onLockCancelled();
            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
    
    /**
     * Public with a View parameter, so a layout can name it as an onClick handler to absorb taps.
     */
    public void onClickDoNothing(View view) {
        // do nothing
    }
    
    public final void dismissErrorDialog() {
        try {
            // Swallowing the exception lets callers dismiss dialog 406 whether or not it is
            // currently managed.
            dismissDialog(406);
        } catch (IllegalArgumentException e) {
            // the dialog was never shown
        }
    }
}
